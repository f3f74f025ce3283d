/*
 * Builds a task-center screen as a list whose first row is a sign-in banner and whose remaining
 * rows are task or welfare group cards, one per TaskGrade. The inherited presenter supplies the
 * data: loadData asks it for task grades, and showTaskGrade copies a result into mList, which the
 * adapter shares by reference, then marks the adapter for a full rebind. createView must run
 * before showTaskGrade, because that is where the adapter and banner are created. Coin callbacks
 * show toasts, and failures and repeats are also reported through ReportManager.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.bugman.BugMan;
import com.elvenor.advlib.__remote__.framework.ImageLoader;
import com.elvenor.advlib.__remote__.ui.incite.IAppStore;
import com.elvenor.advlib.__remote__.ui.incite.IAppStorePresenter;
import com.elvenor.advlib.__remote__.ui.incite.MyTask;
import com.elvenor.advlib.__remote__.ui.incite.ReportManager;
import com.elvenor.advlib.__remote__.ui.incite.TaskCenterAppstoreFragment;
import com.elvenor.advlib.__remote__.ui.incite.TaskModel;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;
import com.elvenor.advlib.ui.front.TaskCenterRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;

public class InciteFragment extends TaskCenterAppstoreFragment {


    /**
     * Shared with InciteAdapter by reference, so it is cleared and refilled in place rather than
     * replaced; a new list object would not reach the adapter.
     */
    private List<TaskGrade> mList = new ArrayList<>();
    private InciteAdapter mAdapter;
    /**
     * Set in createView; until then the coin callbacks skip their toasts.
     */
    private Activity mActivity;

    /**
     * Kept so refresh can reload sign data; null until createView runs, in which case refresh only
     * does the base refresh.
     */
    private InciteHeadBanner banner;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Fragment fragment) {
        // The slot id goes into the fragment's own argument bundle before super.init, so the base
        // init already runs with it present; a fragment without arguments gets no slot id.
        Bundle arg = fragment.getArguments();
        if (arg != null) {
            arg.putString("adslotid", "7139668");
        }

        super.init(fragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Delegates to createView with the hosting activity, building the whole hierarchy in code
        // instead of inflating a layout.
        return createView(getActivity());
    }

    @Override
    public View createView(Activity activity) {
        mActivity = activity;

        RelativeLayout root = new RelativeLayout(activity);

        ListView listView = new ListView(activity);
        // A transparent divider with a 12dp height works as vertical spacing between the group
        // cards.
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));

        int dp12 = ICliUtils.PixelUtils.dp2px(activity.getApplicationContext(), 12);
        listView.setDividerHeight(dp12);
        mAdapter = new InciteAdapter(activity, mList);
        // presenter comes from the base class; whatever it holds now is what every welfare group
        // built later receives.
        mAdapter.setPresenter(presenter);

        banner = new InciteHeadBanner(activity);

        // The banner is wrapped so it gets full width and its own height when the ListView shows
        // it as row 0.
        FrameLayout layout = new FrameLayout(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(banner, lp);
        // Must happen before the list first renders, since getView returns this view for position
        // 0.
        mAdapter.setTopBanner(layout);

        listView.setAdapter(mAdapter);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        root.addView(listView, layoutParams);

        root.setBackgroundColor(Color.parseColor("#FFF6F7F9"));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void loadData(Context context) {
        // Without a presenter nothing is requested and the list shows only the banner row.
        if (presenter != null) {
            presenter.loadTaskGrade(context);
            updateTaskCoinNumber();
        }
    }

    @Override
    public void resume(Context context) {
        super.resume(context);
    }



    @Override
    public void refresh(Context context, TaskCenterRefreshListener taskCenterRefreshListener) {
        // The base refresh runs first, then the banner reloads its sign data.
        super.refresh(context, taskCenterRefreshListener);
        if (banner != null) {
            banner.loadData();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
    }

    @Override
    public void updateTaskCoinNumber() {
        // Sums the coins of locally stored done tasks whose time is today; for example done tasks
        // worth 10 and 20 today plus one worth 5 yesterday give 30. Any exception while loading or
        // summing is printed and reported through BugMan instead of being thrown.
        try {
            int coinNum = 0;
            List<MyTask> myTasks = TaskModel.loadDoneTasksFromLocal();
            if (myTasks != null && !myTasks.isEmpty()) {
                for (int i = 0; i < myTasks.size(); i++) {
                    MyTask task = myTasks.get(i);
                    if (ICliUtils.DateUtils.isToday(task.getTime())) {
                        coinNum += task.getCoin();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_InciteFragment_updateTaskCoinNumber", e.getMessage(), e);
        }
    }

    @Override
    public void onAddCoinSuccess(IAppStore task) {
        if (mActivity != null) {
        }
    }

    @Override
    protected void getAwardSuccess(final MyTask myTask) {
        if (mActivity != null) {
        }
    }

    @Override
    public void onAddCoinFail(IAppStore task, String msg) {
        if (mActivity != null) {
            ToastUtils.showShort(mActivity, "加金币失败");
        }
        // The failure event is stamped with today's date as yyyy-MM-dd. A null task or a failing
        // report is caught here and sent to BugMan, after the toast has already shown.
        try {

            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            String format = f.format(new Date());
            ReportManager.reportEvent(task.getApps(), "ADD_COIN_FAIL", format, msg);

        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_InciteFragment_onAddCoinFail", e.getMessage(), e);
        }
    }

    @Override
    public void onAddCoinRepeat(IAppStore task) {
        // The event is reported before the activity check, so it is sent even when no toast can be
        // shown.
        ReportManager.reportEvent(task, "GET_AWARD_REPEAT_MY");

        if (mActivity != null) {
            ToastUtils.showLong(mActivity, "不能重复领取");
        }

    }


    @Override
    public void showTaskGrade(List<TaskGrade> taskGrades) {

        // A null argument would throw in addAll after the list has already been emptied.
        mList.clear();
        mList.addAll(taskGrades);

        // Forces every group row to rebind on the next getView pass; otherwise a recycled row is
        // rebound only when its tag names another grade. mAdapter exists only after createView.
        mAdapter.setRefresh(true);
        mAdapter.notifyDataSetChanged();

        // Warms the image cache for two coin icons.
        ImageLoader.get().preload(ImageLoader.HOST_IMG_CDN + "icon_add_gold.png");
        ImageLoader.get().preload(ImageLoader.HOST_IMG_CDN + "icon_add_gold_move.png");
    }

    /**
     * Adapter with the banner at position 0 and one row per grade after it, so a row's grade is
     * mList.get(position - 1); position 3, for example, shows index 2. Each group row is a
     * FrameLayout with 12dp side padding around a TaskGroupLayout or WelfareGroupLayout, and the
     * row's tag holds the grade it was last bound to.
     */
    static class InciteAdapter extends BaseAdapter {
        public static final int TYPE_HEAD_BANNER = 1;
        public static final int TYPE_TASK = 2;
        public static final int TYPE_WELFARE = 3;
        private Context mContext;
        private List<TaskGrade> mList;

        /**
         * Set by showTaskGrade; cleared inside getView once a welfare row has been rebound.
         */
        private boolean mIsRefresh;

        public void setRefresh(boolean isRefresh) {
            mIsRefresh = isRefresh;
        }

        private IAppStorePresenter mPresenter;

        public void setPresenter(IAppStorePresenter presenter) {
            this.mPresenter = presenter;
        }

        public InciteAdapter(Context context, List<TaskGrade> list) {
            this.mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            // One extra row for the banner, so an empty grade list still shows the banner.
            return mList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        /**
         * View types follow the grade's own type, matching how getView branches, so a recycled
         * row always holds the same group layout as the grade it is bound to.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEAD_BANNER;
            }

            return mList.get(position - 1).getType() == TYPE_TASK ? TYPE_TASK : TYPE_WELFARE;
        }

        @Override
        public int getViewTypeCount() {
            // getItemViewType only returns 1, 2 or 3, which stay below this count as ListView
            // requires.
            return 100;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private View mBanner;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                // The same banner view is returned every time and convertView is ignored; without
                // setTopBanner this row would be null.
                return mBanner;
            }

            TaskGrade taskGrade = mList.get(position - 1);
            // A recycled row needs a rebind only when it was last bound to another grade.
            boolean recycled = convertView != null && convertView.getTag() != taskGrade;

            // grade type 2 is a task group, everything else a welfare group
            if (taskGrade.getType() == TYPE_TASK) {


                if (convertView == null) {
                    TaskGroupLayout taskGroup = new TaskGroupLayout(mContext);
                    // A newly built row is bound at once, so the rebind check below matters only
                    // for recycled rows or while mIsRefresh is set.
                    taskGroup.setTaskGroupData(mContext, taskGrade);

                    FrameLayout layout = new FrameLayout(mContext);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    layout.addView(taskGroup, lp);
                    int dp12 = ICliUtils.PixelUtils.dp2px(mContext, 12);
                    int dp0 = ICliUtils.PixelUtils.dp2px(mContext, 0);
                    layout.setPadding(dp12, dp0, dp12, dp0);
                    convertView = layout;
                }

                // A newly built row already has its data; this rebinds recycled rows after
                // showTaskGrade and whenever the list hands back a row of another grade.
                if (mIsRefresh || recycled) {

                    FrameLayout layout = (FrameLayout) convertView;

                    // The group is the wrapper's only child; if a recycled row holds the other
                    // group kind, the instanceof check leaves it unbound.
                    View child = layout.getChildAt(0);
                    if (child != null) {
                        if (child instanceof TaskGroupLayout) {
                            TaskGroupLayout taskGroup = (TaskGroupLayout) child;
                            taskGroup.setTaskGroupData(mContext, taskGrade);
                        }
                    }
                }


            } else {
                if (convertView == null) {
                    WelfareGroupLayout welfareGroup = new WelfareGroupLayout(mContext);
                    // The presenter is given only at construction, so a recycled welfare row keeps
                    // the presenter it was built with.
                    welfareGroup.setPresenter(mPresenter);
                    welfareGroup.setWelfareData(mContext, taskGrade);

                    FrameLayout layout = new FrameLayout(mContext);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    layout.addView(welfareGroup, lp);
                    int dp12 = ICliUtils.PixelUtils.dp2px(mContext, 12);
                    int dp0 = ICliUtils.PixelUtils.dp2px(mContext, 0);
                    layout.setPadding(dp12, dp0, dp12, dp0);
                    convertView = layout;


                }

                if (mIsRefresh || recycled) {
                    FrameLayout layout = (FrameLayout) convertView;
                    View child = layout.getChildAt(0);
                    if (child != null) {
                        if (child instanceof WelfareGroupLayout) {
                            WelfareGroupLayout welfareGroup = (WelfareGroupLayout) child;
                            welfareGroup.setWelfareData(mContext, taskGrade);
                        }
                    }

                    // The flag is cleared only in the welfare branch, after the first welfare row
                    // has been bound; rows of another grade are still rebound while it is false.
                    mIsRefresh = false;
                }
            }
            // Tagging each row with its grade lets the next call compare identity and skip
            // rebinding when the same grade returns to the same row.
            convertView.setTag(taskGrade);
            return convertView;
        }

        public void setTopBanner(View layout) {
            this.mBanner = layout;
        }
    }
}
