/*
 * Builds a white rounded card with a fixed heading, a coin badge to its right and a list of trial
 * tasks below it. setTaskGroupData fills the list, and update keeps it current from event-bus
 * messages. The view is registered with EventBus when it is attached to a window and unregistered
 * when detached. update handles three message codes: 10 replaces a task and re-sorts by state, 11
 * records a finished task and removes it from the list, and 25 shows a coin dialog after a short
 * delay.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.clicache.universe.UniBundle;
import com.elvenor.advlib.__remote__.framework.ImageLoader;
import com.elvenor.advlib.__remote__.framework.Transformation;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.util.Background;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.util.Gradient;
import com.elvenor.advlib.__remote__.ui.elements.ExTextView;
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.__remote__.ui.incite.IAppStore;
import com.elvenor.advlib.__remote__.ui.incite.MyTask;
import com.elvenor.advlib.__remote__.ui.incite.MyTasksFragment;
import com.elvenor.advlib.__remote__.ui.incite.ReportManager;
import com.elvenor.advlib.__remote__.ui.incite.Task;
import com.elvenor.advlib.__remote__.ui.incite.TaskDialog;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class TaskGroupLayout extends RelativeLayout implements Observer {

    private ListView listView;
    private AwardTextView award;
    private TaskAdapter mAdapter;
    /**
     * Set only by setTaskGroupData; update reads it for codes 10 and 11, so data must be set
     * before those messages arrive.
     */
    private List<IAppStore> mApps;

    public TaskGroupLayout(Context context) {
        super(context);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with unRegister in onDetachedFromWindow, so registration lasts only while the view
        // is attached.
        EventBus.get().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.get().unRegister(this);
    }

    private void initView(Context context) {
        //标题
        ExTextView title = new ExTextView(context);
        title.setText("试玩列表");
        // The fixed id is the anchor for the badge's RIGHT_OF and ALIGN_TOP rules and the list's
        // BELOW rule.
        int titleId = 60001;
        title.setId(titleId);
        title.setTextColor(Color.parseColor("#FF3D3D3D"));
        title.setTextSize(18);
        addView(title);
        //金币信息
        award = new AwardTextView(context);
        award.setTextSize(10);
        int padding = ICliUtils.PixelUtils.dp2px(context, 5);
        award.setPadding(padding, 0, padding, 0);
        award.setTextColor(Color.WHITE);
        int coin;
        // Reads the per-user key first, for example sUserId "u1" gives "u1taskCoin". If that reads
        // 0, it falls back to the shared "taskCoin" key, so a stored zero for the user is treated
        // like a missing value.
        if (UniBundle.getInt(AppStoreFragment.sUserId + "taskCoin") == 0) {
            coin = UniBundle.getInt("taskCoin");
        } else {
            coin = UniBundle.getInt(AppStoreFragment.sUserId + "taskCoin");
        }
        award.setContent(AppStoreFragment.getCoin(coin));
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RIGHT_OF, titleId);
        lp.addRule(ALIGN_TOP, titleId);
        lp.leftMargin = ICliUtils.PixelUtils.dp2px(context, 8);
        lp.topMargin = ICliUtils.PixelUtils.dp2px(context, 3);
        addView(award, lp);
        GradientDrawable gradientDrawable = Gradient.builder(context)
                .colors("#FF6161-#FF885B")
                .gradientType("LINEAR_GRADIENT")
                .orientation("LEFT_RIGHT")
                .gradientRadius("0")
                .buildGradientDrawable();
        // Three corners use 9dp and the bottom-left uses only 2dp, which gives the badge its tag
        // shape.
        int radius = ICliUtils.PixelUtils.dp2px(context, 9);
        int bottom = ICliUtils.PixelUtils.dp2px(context, 2);
        GradientDrawable bgDrawable = Background.build()
                .gradient(gradientDrawable)
                .topLeftRadius(radius)
                .topRightRadius(radius)
                .bottomLeftRadius(bottom)
                .bottomRightRadius(radius)
                .createBackground();
        award.setBackgroundDrawable(bgDrawable);
        //列表
        listView = new InnerListView(context);
        LayoutParams listLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listLp.addRule(BELOW, titleId);
        listLp.topMargin = ICliUtils.PixelUtils.dp2px(context, 12);
        listView.setDivider(new ColorDrawable(Color.parseColor("#EEEEEE")));
        listView.setDividerHeight(ICliUtils.PixelUtils.dp2px(context, 1));
        addView(listView, listLp);
        //设置背景
        GradientDrawable background = Background.build()
                .radius(ICliUtils.PixelUtils.dp2px(context, 6))
                .color(Color.WHITE)
                .createBackground();
        ViewCompat.setBackground(this, background);
        int paddingLeft = ICliUtils.PixelUtils.dp2px(context, 12);
        int paddingRight = ICliUtils.PixelUtils.dp2px(context, 12);
        int paddingTop = ICliUtils.PixelUtils.dp2px(context, 20);
        int paddingBottom = ICliUtils.PixelUtils.dp2px(context, 11);
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Builds a new adapter on every call, replacing any earlier one, and keeps the task list for
     * later edits in update.
     */
    public void setTaskGroupData(Context context, final TaskGrade taskGrade) {
        mApps = taskGrade.getApps();
        mAdapter = new TaskAdapter(context, taskGrade.getApps());
        listView.setAdapter(mAdapter);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The argument is cast without a check; codes other than 10, 11 and 25 are ignored.
        EventMsg msg = (EventMsg) arg;
        if (msg.what == 10) {
            // 对task的操作，根据状态排序
            Map map = (Map) msg.obj;
            Task task = (Task) map.get("task");
            // Messages for tasks in state 2 are dropped before any lookup, sort or refresh.
            if (task.getTask_state() != 2) {
                // Only the first entry with the same idea id is replaced. If none matches, the
                // list is still re-sorted and refreshed.
                for (int i = 0; i < mApps.size(); i++) {
                    Task apps = mApps.get(i).getApps();
                    int ideaId = apps.getIdea_id();
                    if (ideaId == task.getIdea_id()) {
                        mApps.set(i, task);
                        break;
                    }
                }
                // Sorts by descending task state, for example states [0, 1, 0] become [1, 0, 0].
                // Collections.sort is stable, so tasks with equal state keep their relative order.
                Collections.sort(mApps, new Comparator<IAppStore>() {
                    @Override
                    public int compare(IAppStore lhs, IAppStore rhs) {
                        return rhs.getApps().getTask_state() - lhs.getApps().getTask_state();
                    }
                });

                mAdapter.notifyDataSetChanged();
            }
        } else if (msg.what == 11) {
            //移除完成的task
            MyTask myTask = (MyTask) msg.obj;
            // The finished task is recorded before it is removed from this list.
            MyTasksFragment.putMyTask(myTask);
            for (int i = 0; i < mApps.size(); i++) {
                Task apps = mApps.get(i).getApps();
                int ideaId = apps.getIdea_id();
                // The message's id is compared against each entry's idea id; only the first match
                // is removed.
                if (ideaId == myTask.getId()) {
                    mApps.remove(i);
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
            UniBundle.remove("currentTask");
        } else if (msg.what == 25) {
            final MyTask myTask = (MyTask) msg.obj;
            // Shows the dialog 200 ms later instead of at once, inside the same update call.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAddCoinDialog(myTask);
                }
            }, 200);
        }
    }

    private void showAddCoinDialog(MyTask myTask) {
        // The dialog is built only when a context is available.
        if (getContext() != null) {
            AddCoinDialog dialog = new AddCoinDialog(getContext(), AppStoreFragment.getCoin(myTask.getCoin()));
            // The badge view is handed to the dialog together with the coin text from getCoin.
            dialog.setFinishView(award);
            dialog.show();
        }
    }

    /**
     * Reads tasks by position only; getItem returns null and getItemId returns 0 for every row, so
     * nothing should rely on those two methods.
     */
    static class TaskAdapter extends BaseAdapter {

        private Context mContext;
        private List<IAppStore> mApps;

        public TaskAdapter(Context context, List<IAppStore> apps) {
            mContext = context;
            mApps = apps;
        }

        @Override
        public int getCount() {
            return mApps.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Task task = mApps.get(position).getApps();
            // convertView is ignored, so each call builds a fresh row, starts a new image load and
            // attaches a new click listener.
            TaskGroupItemLayout layout = new TaskGroupItemLayout(mContext);
            //加载图片
            ImageLoader.get()
                    .with(task.getApp_logo(), layout.icon)
                    .transformation(new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap bitmap) {
                            if (bitmap != null) {
                                // Corners are rounded by 5dp after loading; a null bitmap is
                                // passed through unchanged.
                                bitmap = ImageLoader.getRoundedCornerBitmap(bitmap, ICliUtils.PixelUtils.dp2px(mContext, 5));
                            }
                            return bitmap;
                        }
                    })
                    .start();
            //标题信息
            layout.name.setText(task.getApp_name());
            //体验奖励信息
            String reward = "+" + AppStoreFragment.getCoin(task.getCoin());
            SpannableString ss = new SpannableString(reward);
            AbsoluteSizeSpan bigSizeSpan = new AbsoluteSizeSpan(ICliUtils.PixelUtils.dp2px(mContext, 14));
            // The span covers only index 0, the "+" sign. For "+50", only "+" is drawn at 14dp
            // (set in pixels) and the rest keeps the button's size.
            ss.setSpan(bigSizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            layout.btn.setText(ss);
            //任务信息
            if (task.getTask_state() == 1) {
                layout.des.setTextColor(Color.parseColor("#FFE171"));
                layout.des.setText("进行中...");
            } else {
                layout.des.setTextColor(Color.parseColor("#3D3D3D"));
                layout.des.setText(task.getLong_desc());
            }
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's position is passed to the dialog along with the task.
                    new TaskDialog(mContext, task, position, "").show();
                    ReportManager.reportEvent(task, "REPORT_CLICK", "");
                    // The REPORT_CLICK event is always sent. reportClick is skipped when the
                    // feature's string form contains "420", and a null feature becomes "null".
                    if (!String.valueOf(task.getFeature()).contains("420")) {
                        ReportManager.reportClick(task);
                    }
                }
            });
            // Impression URLs are requested only the first time a given Task object is bound. The
            // flag is set even when the list is null, so later rebinds send nothing.
            if (!task.isShow()) {
                List<String> imp = task.getImp();
                if (imp != null) {
                    for (String s : imp) {
                        HttpLite.get().doGet(s, null, null);
                    }
                }
                task.setShow(true);
            }
            return layout;
        }
    }

}
