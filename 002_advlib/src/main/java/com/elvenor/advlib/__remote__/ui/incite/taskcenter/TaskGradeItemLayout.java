/*
 * Renders one task-grade card: a title, a description and a four-column grid of app tasks, and
 * keeps that grid in step with task events. While attached, the layout is registered with EventBus
 * as an Observer, and update() rewrites the list it shares with its AppAdapter, then refreshes the
 * grid. The adapter builds each cell and handles taps by grade type: type 2 opens a TaskDialog,
 * while type 1 moves a MyTask through states 3 (download or install), 0 (launch, then a 30-second
 * timer) and 1 (claim coins, ending at 2). Call setPresenter before setApps, because the adapter
 * gets the presenter only when setApps creates it.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.bugman.BugMan;
import com.elvenor.advlib.__remote__.core.clicache.universe.UniBundle;
import com.elvenor.advlib.__remote__.framework.ImageLoader;
import com.elvenor.advlib.__remote__.ui.elements.ApkItemView;
import com.elvenor.advlib.__remote__.ui.elements.ExTextView;
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;
import com.elvenor.advlib.__remote__.ui.incite.DownloadUtil;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.IAppStore;
import com.elvenor.advlib.__remote__.ui.incite.IAppStorePresenter;
import com.elvenor.advlib.__remote__.ui.incite.JsonUtils;
import com.elvenor.advlib.__remote__.ui.incite.MyTask;
import com.elvenor.advlib.__remote__.ui.incite.MyTasksFragment;
import com.elvenor.advlib.__remote__.ui.incite.ReportManager;
import com.elvenor.advlib.__remote__.ui.incite.Task;
import com.elvenor.advlib.__remote__.ui.incite.TaskDialog;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 分组item
 */

public class TaskGradeItemLayout extends RelativeLayout implements Observer {

    public ExTextView title;
    public ExTextView description;
    public NoScrollGridView gridView;
    /**
     * The same list object is handed to AppAdapter in setApps, so edits made in update() are seen
     * by the adapter once it is notified.
     */
    private List<IAppStore> mApps;
    private AppAdapter mAdapter;
    private int mTaskGradeType;
    private IAppStorePresenter mPresenter;

    public TaskGradeItemLayout(Context context) {
        super(context);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        // Registration here is paired with unRegister in onDetachedFromWindow, so update() only
        // receives events while the card is on screen.
        EventBus.get().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.get().unRegister(this);
        // mAdapter exists only after setApps; onDestory unregisters the adapter's package receiver
        // and, for grade type 2, saves the in-progress tasks.
        if(mAdapter!=null){
            mAdapter.onDestory();
        }
        super.onDetachedFromWindow();
    }

    private void initView(Context context) {
        // These two ids are what the BELOW rules below refer to, so the view that carries each id
        // must be added before the view that depends on it.
        int titleID = 6001;
        int descriptionID = 6002;

        title = new ExTextView(context);
        title.setTextColor(Color.parseColor("#3D3D3D"));
        title.setTextSize(18);
        title.setText("初出茅庐");
        title.getPaint().setFakeBoldText(true);
        title.setId(titleID);
        LayoutParams titleLp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        addView(title, titleLp);

        description = new ExTextView(context);
        description.setTextColor(Color.parseColor("#999999"));
        description.setTextSize(14);
        description.setText("点击打开试玩，领取120金币");
        description.setId(descriptionID);
        LayoutParams descriptionLp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        // BELOW places the description below the view with titleID; the grid uses the same rule
        // with descriptionID. Both ids must stay distinct within this layout.
        descriptionLp.addRule(RelativeLayout.BELOW, titleID);
        descriptionLp.topMargin = ICliUtils.PixelUtils.dp2px(context, 6);
        addView(description, descriptionLp);


        gridView = new NoScrollGridView(context);
        LayoutParams gvLp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        );
        gvLp.addRule(RelativeLayout.BELOW, descriptionID);
        gvLp.topMargin = ICliUtils.PixelUtils.dp2px(context, 16);
        addView(gridView, gvLp);

        int paddingH = ICliUtils.PixelUtils.dp2px(context, 24);
        int paddingT = ICliUtils.PixelUtils.dp2px(context, 32);
        int paddingB = ICliUtils.PixelUtils.dp2px(context, 28);
        // The padding is converted from dp, so the card keeps the same physical spacing on screens
        // of any density.
        setPadding(paddingH, paddingT, paddingH, paddingB);

        ShadowDrawable.setShadowDrawable(this, Color.WHITE, ICliUtils.PixelUtils.dp2px(context, 6), Color.parseColor("#1F394945"), ICliUtils.PixelUtils.dp2px(context, 8)
                , 0, 0);
        // Turning off clipping on the card and its padding lets child drawing extend beyond those
        // bounds.
        setClipChildren(false);
        setClipToPadding(false);
    }


    /**
     * Replaces the adapter on every call and gives it the presenter stored at this moment; a later
     * setPresenter call does not reach an adapter that already exists.
     */
    public void setApps(Context context, TaskGrade taskGrade) {
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(ICliUtils.PixelUtils.dp2px(context, 24));
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setSelector(new ColorDrawable(0));//去掉点击时的背景
        // The grade type decides how AppAdapter reacts to taps: 2 opens a dialog and 1 runs the
        // MyTask state steps.
        mTaskGradeType=taskGrade.getType();
        mApps = taskGrade.getApps();
        mAdapter=new AppAdapter(context, mApps, mTaskGradeType);
        mAdapter.setPresenter(mPresenter);
        gridView.setAdapter(mAdapter);
        gridView.setClipChildren(false);
        gridView.setClipToPadding(false);

    }

    public void setPresenter(IAppStorePresenter presenter) {
        this.mPresenter = presenter;
    }


    @Override
    public void update(Observable o, Object arg) {
        EventMsg msg = (EventMsg) arg;
        if (msg.what == 10) {
            Map<String, Object> param = (Map<String, Object>) msg.obj;
            Task task = (Task) param.get("task");
            // A task whose state is 2 leaves the list as it is, so neither the replacement nor the
            // re-sort happens.
            if(task.getTask_state()==2){
                return;
            }
            // Matches on idea id and replaces only the first match; if nothing matches, the list
            // is still re-sorted.
            for (int i = 0; i < mApps.size(); i++) {
                Task t = mApps.get(i).getApps();
                if (t.getIdea_id() == task.getIdea_id()) {
                    mApps.set(i, task);
                    break;
                }
            }
            // Sorts by task state, highest first; for example, states 0, 2, 1 become 2, 1, 0. The
            // subtraction comparator relies on states being small integers.
            Collections.sort(mApps, new Comparator<IAppStore>() {
                @Override
                public int compare(IAppStore o1, IAppStore o2) {
                    return o2.getApps().getTask_state()-o1.getApps().getTask_state();
                }
            });
            mAdapter.notifyDataSetChanged();
        }else if(msg.what==11){
            // Message 11 stores the MyTask, then drops the grid entry whose idea id equals that
            // MyTask's id.
            MyTask myTask= (MyTask) msg.obj;
            MyTasksFragment.putMyTask(myTask);
            for (int i = 0; i < mApps.size(); i++) {
                Task t = mApps.get(i).getApps();
                if (t.getIdea_id() == myTask.getId()) {
                    mApps.remove(i);
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
            // Clears the stored current-task entry once the finished task has been handled.
            UniBundle.remove("currentTask");
        }


    }

    static class AppAdapter extends BaseAdapter {

        /**
         * A static handler on the main looper that download progress and timer callbacks use to
         * reach the UI thread before touching views or the list.
         */
        public static Handler sHandler = new Handler(Looper.getMainLooper());
        private Context mContext;
        private List<IAppStore> mApps;
        private int mType;
        private String mPackageName="";
        private Context mAppContext;
        private IAppStorePresenter mPresenter;
        /**
         * Listens for package installs, to finish the install step, and for the resume action, to
         * cancel the open timer.
         */
        private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // An install broadcast's data has the form "package:<name>", so the split takes
                // the part after the colon and compares it with the package recorded when the
                // install began.
                String packageName = intent.getData().toString();
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {//安装完成
                    if (!TextUtils.isEmpty(packageName)) {
                       String pn= packageName.split(":")[1];
                       if(mPackageName.equals(pn)){
                           currentDownTask.setState(0);
                           MyTasksFragment.putMyTask(currentDownTask);
                           notifyDataSetChanged();
                       }
                    }
                }else if("com.elvenor.adv.task_resume".equals(action)){
                    if(mTimer!=null){
                        mTimer.cancel();
                    }
                }
            }
        };
        /**
         * Holds the most recent 30-second open timer, which the resume broadcast cancels.
         */
        private Timer mTimer;
        public MyTask currentOpenTask;
        /**
         * Set when an item in state 3 is tapped; the receiver marks it installed and the fail
         * callback reports it.
         */
        private MyTask currentDownTask;

        public AppAdapter(Context context, List<IAppStore> list, int type) {
            mContext = context;
            mAppContext=context.getApplicationContext();
            mApps = list;
            mType = type;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction("com.elvenor.adv.task_resume");
            // The filter also carries the package data scheme, so the custom resume action only
            // matches intents that include package-scheme data.
            intentFilter.addDataScheme("package");
            // The receiver is registered on the context passed in, and onDestory unregisters it
            // from that same stored context, so the two must refer to the same object.
            context.registerReceiver(broadcastReceiver, intentFilter);
        }

        public void setPresenter(IAppStorePresenter presenter) {
            this.mPresenter = presenter;
        }
        /**
         * Unregisters the receiver and releases DownloadUtil, and for grade type 2 saves the tasks
         * in progress; any exception is printed and reported instead of being thrown.
         */
        public void onDestory(){
            if(mContext!=null){
                try {
                    mContext.unregisterReceiver(broadcastReceiver);
                    DownloadUtil.get().destroy();
                    if(mType == 2) {
                        List<Task> list = new ArrayList<>();
                        // Collects tasks from the start of the list only while their state is 1
                        // and stops at the first other state. For example, states 1, 1, 0, 1 save
                        // the first two tasks.
                        for (int i = 0; i < mApps.size(); i++) {
                            Task task = mApps.get(i).getApps();
                            int state = task.getTask_state();
                            if (state != 1) {
                                break;
                            }
                            list.add(task);
                        }
                        // The key is prefixed with the user id, so each user keeps a separate JSON
                        // list of tasks in progress.
                        UniBundle.putString(AppStoreFragment.sUserId + "doingTasks", JsonUtils.beanListToJson(list));
                        UniBundle.remove("currentTask");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    BugMan.asyncReportException(this,"exp_TaskGradeItemLayout_onDestory",e.getMessage(),e);
                }
            }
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new AppItemLayout is built on every call and convertView is ignored, so no cell
            // state carries over between calls.
            AppItemLayout itemLayout = new AppItemLayout(mContext);

            final IAppStore app = mApps.get(position);
            final Task task = app.getApps();
            ImageLoader.get().load(task.getApp_logo(), itemLayout.icon);
            itemLayout.name.setText(task.getApp_name());
            itemLayout.setActionBtnText(mType, app);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mType == 2) {
                        // The position is passed on to TaskDialog together with the task.
                        new TaskDialog(mContext, task, position, "").show();
                    } else if (mType == 1) {
                        if (app instanceof MyTask) {
                            int state = ((MyTask) app).getState();
                            // State 3 is the download step. The task is set to 4 before any work
                            // begins, and the fail callback returns it to 3 so the next tap can
                            // retry.
                            if (state == 3) {//待下载

                                currentDownTask= (MyTask) app;
                                ((MyTask) app).setState(4);
                                String packagePath = ((MyTask) app).getPackagePath();
                                // If an earlier download left a readable APK, the system installer
                                // opens directly and its package name is recorded, so the receiver
                                // can move this task to state 0 once installed.
                                if (!TextUtils.isEmpty(packagePath)) {
                                    String pN=ICliUtils.APKUtils.getPackageName(mContext,packagePath);
                                    if(!TextUtils.isEmpty(pN)){
                                        mPackageName = pN;
                                        ICliUtils.APKUtils.jumpToSystemInstaller(mContext,packagePath);
                                        return;
                                    }
                                }

                                DownloadUtil.get().startDownload(mContext, ((MyTask) app), new ApkItemView.DownloadStateListener() {
                                    @Override
                                    public void onProgress(final float progress) {
                                        sHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Math.ceil returns a double, so a progress of 0.423
                                                // appears as "43.0%".
                                                String percent=Math.ceil(progress*100)+"%";
                                                itemLayout.actionBtn.setText(percent);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onPause(String reason) {
                                    }

                                    @Override
                                    public void onFinish(String packagePath) {
                                        ((MyTask) app).setPackagePath(packagePath);
                                        mPackageName = ICliUtils.APKUtils.getPackageName(mContext,packagePath);
                                    }

                                    @Override
                                    public void onFail(String url) {
                                     ((MyTask) app).setState(3);
                                     // Reports the failure against currentDownTask, the task set
                                     // when this download started.
                                     ReportManager.reportEvent(currentDownTask,"DOWNLOAD_FAIL",url);
                                    }
                                });
                            } else if (state == 0) {//已下载
                             // State 0 is the installed step: the app is opened, and after 30
                             // seconds the main-thread callback sets state 1 and refreshes the
                             // grid.
                             currentOpenTask= (MyTask) app;
                             ToastUtils.showLong(mContext,"打开试玩30秒,即可领金币");
                             // A new Timer is made on each tap and mTimer points to the latest, so
                             // the resume broadcast cancels only that one.
                             mTimer=new Timer();
                             mTimer.schedule(new TimerTask() {
                                 @Override
                                 public void run() {
                                     sHandler.post(new Runnable() {
                                         @Override
                                         public void run() {
                                             ((MyTask) app).setState(1);
                                             notifyDataSetChanged();
                                         }
                                     });
                                 }
                             },30*1000);

                                ReportManager.reportEvent(app, "OPEN_APP_AGAIN");
                                PackageManager packageManager = mContext.getPackageManager();
                                if (packageManager != null) {
                                    try {
                                        // A null launch intent means the package has no launchable
                                        // activity, so a toast is shown and nothing is started.
                                        Intent intent = packageManager.getLaunchIntentForPackage(((MyTask) app).getPackageName());
                                        if (intent != null) {
                                            mContext.startActivity(intent);
                                        } else {
                                            ToastUtils.showLong(mContext, "很抱歉，找不到该应用。");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BugMan.asyncReportException(this,"exp_TaskGradeItemLayout_getView",e.getMessage(),e);
                                    }
                                }
                            } else if (state == 1) {//待加币
                             // State 1 is the claim step. Without a presenter the tap does
                             // nothing; with one, success sets state 2, saves the task and
                             // refreshes the grid.
                             if(mPresenter!=null){
                                 //调用领取接口，成功后改成已完成
                                 mPresenter.addCoin(app, itemLayout.actionBtn, new AddCoinListener() {
                                     @Override
                                     public void onSuccess(IAppStore target,boolean isRepeat) {
                                         // target is the item the presenter reports back, while
                                         // the state change below applies to the item that was
                                         // tapped.
                                         ReportManager.reportEvent(target,"ADD_COIN_MY");
                                         // The task marked as state 2 is the task that received
                                         // the coin.
                                         ((MyTask) app).setState(2);
                                         MyTasksFragment.putMyTask((MyTask) app);
                                         notifyDataSetChanged();
                                     }

                                     @Override
                                     public void onFail() {
                                         //不需要做任何事情
                                     }
                                 });
                             }

                            }
                        }
                    }
                }
            });

            // The click listener captures this item's own view, so progress text is written to the
            // cell that started the download.
            return itemLayout;
        }
    }
}
