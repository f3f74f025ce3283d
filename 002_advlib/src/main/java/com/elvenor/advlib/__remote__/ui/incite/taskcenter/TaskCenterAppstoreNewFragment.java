/*
 * Builds the newer task center screen as one ListView whose first row is a coin banner and whose
 * other rows are task grades. loadData asks the presenter for grades, and showTaskGrade refills
 * the list the adapter shares. The add-coin and award callbacks show a dialog or a toast. The
 * banner's coin figure is summed from locally stored done tasks completed today, and Observable
 * events with code 25 open the award dialog.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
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

public class TaskCenterAppstoreNewFragment extends TaskCenterAppstoreFragment {
    private TaskCenterBannerNew bannerNew;
    private List<TaskGrade> mList = new ArrayList<>();
    private AppstoreAdapter mAdapter;
    private Activity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the inherited init with this fragment before onCreateView calls createView.
        init(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(getActivity());
    }

    @Override
    public View createView(Activity activity) {
        mActivity = activity;
        RelativeLayout relativeLayout = new RelativeLayout(activity);

        ListView listView = new ListView(activity);
        listView.setDividerHeight(0);
        mAdapter = new AppstoreAdapter(activity, mList);
        // The adapter passes the inherited presenter, as it is at this moment, to every grade row
        // it builds.
        mAdapter.setPresenter(presenter);

        bannerNew = new TaskCenterBannerNew(activity);
        FrameLayout banner = new FrameLayout(activity);
        banner.addView(bannerNew, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // The banner goes into a FrameLayout with 8dp side padding and becomes row 0 of the
        // adapter, matching the padding of the grade rows.
        mAdapter.setTopBanner(banner);

        int padding = ICliUtils.PixelUtils.dp2px(activity, 8);

        banner.setPadding(padding, 0, padding, 0);


        listView.setAdapter(mAdapter);


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.addView(listView, layoutParams);


        return relativeLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void loadData(Context context) {
        if (presenter != null) {
            presenter.loadTaskGrade(context);
            // Nothing loads when presenter is null; otherwise the coin banner is recomputed from
            // local data alongside the grade request.
            updateTaskCoinNumber();
        }
    }

    @Override
    public void refresh(Context context, TaskCenterRefreshListener refreshListener) {
        super.refresh(context, refreshListener);

        // bannerNew exists only after createView, so an earlier refresh runs only the inherited
        // refresh.
        if (bannerNew != null) {
            bannerNew.loadData();
        }
    }

    @Override
    public void updateTaskCoinNumber() {
        try {
            // Only tasks dated today count: tasks worth 10 and 20 today and one worth 50 yesterday
            // give 30. A null or empty list leaves the total at 0.
            List<MyTask> tasks = TaskModel.loadDoneTasksFromLocal();
            int totalTaskCoin = 0;
            if (tasks != null && !tasks.isEmpty()) {
                for (int i = 0; i < tasks.size(); i++) {
                    MyTask myTask = tasks.get(i);
                    if (ICliUtils.DateUtils.isToday(myTask.getTime())) {
                        totalTaskCoin += myTask.getCoin();
                    }
                }
            }

            // The raw total is converted by AppStoreFragment.getCoin before display. Any exception
            // in this method is printed and reported asynchronously instead of propagating.
            bannerNew.updateTaskCoin(AppStoreFragment.getCoin(totalTaskCoin));
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_TaskCenterAppstoreNewFragment_updateTaskCoinNumber", e.getMessage(), e);
        }
    }

    @Override
    public void onAddCoinSuccess(IAppStore appStore) {
        if (mActivity != null) {
            // The dialog shows the app's remaining coin and uses the banner's taskEarn view as its
            // finish view. Nothing is shown until createView has stored mActivity.
            AddCoinDialog dialog = new AddCoinDialog(mActivity, AppStoreFragment.getCoin(appStore.getApps().getMtv_remain_coin()));

            dialog.setFinishView(bannerNew.taskEarn);
            dialog.show();
        }
    }

    @Override
    protected void getAwardSuccess(MyTask task) {
        if (mActivity != null) {
            // Same as onAddCoinSuccess, but the amount is the awarded task's own coin.
            AddCoinDialog dialog = new AddCoinDialog(mActivity, AppStoreFragment.getCoin(task.getCoin()));
            dialog.setFinishView(bannerNew.taskEarn);
            dialog.show();
        }
    }

    @Override
    public void onAddCoinFail(IAppStore iAppStore, String errMsg) {
        if (mActivity != null) {
            ToastUtils.showShort(mActivity, "加金币失败");
        }

        try {
            // The failure is reported with today's date as yyyy-MM-dd plus the error message, and
            // errors while reporting go to BugMan.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String date = format.format(new Date());
            ReportManager.reportEvent(iAppStore.getApps(), "ADD_COIN_FAIL", date, errMsg);
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_TaskCenterAppstoreNewFragment_onAddCoinFail", e.getMessage(), e);
        }
    }

    @Override
    public void onAddCoinRepeat(IAppStore iAppStore) {
        // The repeat is reported even with no activity attached; only the toast depends on
        // mActivity.
        ReportManager.reportEvent(iAppStore, "GET_AWARD_REPEAT_MY");
        if (mActivity != null) {
            ToastUtils.showLong(mActivity, "不能重复领取");
        }
    }


    @Override
    public void showTaskGrade(List<TaskGrade> taskGradeList) {
        // mList is refilled in place because the adapter holds this same list object, so assigning
        // a new list would leave the adapter on the old rows.
        mList.clear();
        mList.addAll(taskGradeList);
        mAdapter.notifyDataSetChanged();

        ImageLoader.get().preload(ImageLoader.HOST_IMG_CDN + "icon_add_gold.png");
        ImageLoader.get().preload(ImageLoader.HOST_IMG_CDN + "icon_add_gold_move.png");
    }

    @Override
    public void update(Observable observable, Object o) {
        // o must be an EventMsg or the cast throws. For code 25, obj must be a MyTask, and other
        // codes are ignored.
        EventMsg eventMsg = (EventMsg) o;

        if (eventMsg.what == 25) {
            MyTask task = (MyTask) eventMsg.obj;

            getAwardSuccess(task);
        }
    }

    /**
     * Row 0 is the banner and row n is grade n-1. Every call builds fresh views, and convertView
     * is never reused.
     */
    static class AppstoreAdapter extends BaseAdapter {
        private Context mContext;
        private List<TaskGrade> mList;
        private IAppStorePresenter mPresenter;

        public void setPresenter(IAppStorePresenter presenter) {
            this.mPresenter = presenter;
        }

        public AppstoreAdapter(Context context, List<TaskGrade> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            // Adds one row for the banner, so three grades give four rows.
            return mList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // first row is the banner, the rest are task grades
            if (position == 0) {
                // Returns whatever setTopBanner stored, so the banner must be set before the list
                // asks for row 0.
                return mBanner;
            }

            // Position 2 maps to mList index 1.
            TaskGrade taskGrade = mList.get(position - 1);

            TaskGradeItemLayout itemLayout = new TaskGradeItemLayout(mContext);
            itemLayout.title.setText(taskGrade.getTitle());
            itemLayout.description.setText(taskGrade.getDescription());
            itemLayout.setPresenter(mPresenter);
            itemLayout.setApps(mContext, taskGrade);

            FrameLayout container = new FrameLayout(mContext);
            container.addView(itemLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            int paddingX = ICliUtils.PixelUtils.dp2px(mContext, 8);
            int paddingY = ICliUtils.PixelUtils.dp2px(mContext, 0);
            container.setPadding(paddingX, paddingY, paddingX, paddingY);

            return container;
        }

        private View mBanner;

        public void setTopBanner(View banner) {
            this.mBanner = banner;
        }
    }

}
