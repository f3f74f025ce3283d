/*
 * Builds a white rounded card with a title, a coin badge and a four-column grid of app tasks, and
 * moves each task through download, install, open-and-try and coin-claim steps. The outer layout
 * owns the grid and one WelfareAdapter at a time: setWelfareData replaces the adapter, and the
 * layout's attach and detach callbacks register and release that adapter's broadcast receiver.
 * Item clicks read and change MyTask state codes, start downloads or the system installer, launch
 * apps and ask the presenter to add coins. The package-added broadcast and a 30-second timer
 * advance states later, posting UI work to the main looper. Successful claims come back to the
 * layout through AddCoinListener.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.bugman.BugMan;
import com.elvenor.advlib.__remote__.core.clicache.universe.UniBundle;
import com.elvenor.advlib.__remote__.framework.ImageLoader;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.util.Background;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.util.Gradient;
import com.elvenor.advlib.__remote__.ui.elements.ApkItemView;
import com.elvenor.advlib.__remote__.ui.elements.ExTextView;
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;
import com.elvenor.advlib.__remote__.ui.incite.DownloadUtil;
import com.elvenor.advlib.__remote__.ui.incite.IAppStore;
import com.elvenor.advlib.__remote__.ui.incite.IAppStorePresenter;
import com.elvenor.advlib.__remote__.ui.incite.MyTask;
import com.elvenor.advlib.__remote__.ui.incite.MyTasksFragment;
import com.elvenor.advlib.__remote__.ui.incite.ReportManager;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives claim results from its adapter through AddCoinListener. setPresenter must be called
 * before setWelfareData, because the adapter copies the presenter only when it is created.
 */
public class WelfareGroupLayout extends RelativeLayout implements AddCoinListener {


    private NoScrollGridView gridView;
    private WelfareAdapter mAdapter;


    private AwardTextView award;
    private IAppStorePresenter mPresenter;
    /**
     * The same list instance is handed to the adapter, so items removed there after a successful
     * claim are also gone from here.
     */
    private List<IAppStore> mApps;


    public WelfareGroupLayout(Context context) {
        super(context);
        initView(context);
    }

    public void setPresenter(IAppStorePresenter presenter) {
        mPresenter = presenter;
    }

    private void initView(Context context) {

        // One id serves as the anchor for the badge's RIGHT_OF and ALIGN_TOP rules and the grid's
        // BELOW rule, so all three views line up against the title.
        int titleId = 80001;
        ExTextView title = new ExTextView(context);
        title.setText("今日福利");
        title.setId(titleId);
        title.setTextColor(Color.parseColor("#3D3D3D"));
        title.setTextSize(18);
        addView(title);

        award = new AwardTextView(context);
        award.setTextSize(10);
        int dp = ICliUtils.PixelUtils.dp2px(context, 5);
        award.setPadding(dp, 0, dp, 0);
        award.setTextColor(Color.WHITE);
        int coin;
        // A per-user key is tried first, and the shared key is used when it reads 0. For example,
        // if sUserId + "taskCoin" holds 0 and "taskCoin" holds 500, the badge is built from 500.
        if (UniBundle.getInt(AppStoreFragment.sUserId + "taskCoin") == 0) {
            coin = UniBundle.getInt("taskCoin");
        } else {
            coin = UniBundle.getInt(AppStoreFragment.sUserId + "taskCoin");

        }

        award.setContent(AppStoreFragment.getCoin(coin));
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        param.addRule(RelativeLayout.RIGHT_OF, titleId);
        param.addRule(RelativeLayout.ALIGN_TOP, titleId);
        param.leftMargin = ICliUtils.PixelUtils.dp2px(context, 8);
        param.topMargin = ICliUtils.PixelUtils.dp2px(context, 3);
        addView(award, param);


        // The badge fill is a left-to-right gradient between two reds.
        GradientDrawable gradient = Gradient.builder(context)
                .colors("#FF6161-#FF885B")
                .gradientType("LINEAR_GRADIENT")
                .orientation("LEFT_RIGHT")
                .gradientRadius("0")
                .buildGradientDrawable();
        int dp9 = ICliUtils.PixelUtils.dp2px(context, 9);
        int dp2 = ICliUtils.PixelUtils.dp2px(context, 2);
        // Three corners get a 9dp radius and the bottom-left only 2dp, which gives the badge a
        // speech-bubble outline pointing back toward the title.
        GradientDrawable gradientDrawable = Background.build()
                .gradient(gradient)
                .topLeftRadius(dp9)
                .topRightRadius(dp9)
                .bottomLeftRadius(dp2)
                .bottomRightRadius(dp9)
                .createBackground();

        award.setBackgroundDrawable(gradientDrawable);

        ExTextView more = new ExTextView(context);
        more.setText("查看更多");
        more.setTextColor(Color.parseColor("#999999"));
        more.setTextSize(14);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(more, params);
        //隐藏查看更多
        more.setVisibility(GONE);

        // The grid sits below the title with a 12dp gap and wraps its content height.
        gridView = new NoScrollGridView(context);

        LayoutParams gvParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        gvParam.addRule(RelativeLayout.BELOW, titleId);
        gvParam.topMargin = ICliUtils.PixelUtils.dp2px(context, 12);

        addView(gridView, gvParam);

        GradientDrawable background = Background.build()
                .radius(ICliUtils.PixelUtils.dp2px(context, 6))
                .color(Color.WHITE)
                .createBackground();

        // The card itself gets a white background with 6dp corners and asymmetric padding (20dp
        // top, 11dp bottom, 12dp on each side).
        ViewCompat.setBackground(this, background);
        int pl = ICliUtils.PixelUtils.dp2px(context, 12);
        int pr = ICliUtils.PixelUtils.dp2px(context, 12);
        int pt = ICliUtils.PixelUtils.dp2px(context, 20);
        int pb = ICliUtils.PixelUtils.dp2px(context, 11);

        setPadding(pl, pt, pr, pb);
    }

    public void setWelfareData(Context context, TaskGrade taskGrade) {
        // Rows are spaced 24dp apart, and the transparent selector removes the pressed highlight
        // from grid cells.
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(ICliUtils.PixelUtils.dp2px(context, 24));
        gridView.setVerticalScrollBarEnabled(false);
        //去点击背景
        gridView.setSelector(new ColorDrawable(0));
        // The list is kept by reference and shared with the adapter. Each item's state decides
        // both its button text and what a click does.
        mApps = taskGrade.getApps();

        // Each call creates a new adapter with its own broadcast receiver; the old adapter's
        // receiver is released first.
        if (mAdapter != null) {
            mAdapter.setReceiverRegistered(false);
        }
        mAdapter = new WelfareAdapter(context, mApps);
        mAdapter.setAddCoinListener(this);
        mAdapter.setPresenter(mPresenter);
        gridView.setAdapter(mAdapter);
    }

    @Override
    public void onSuccess(IAppStore appStore, boolean isRepeat) {
        // A first-time claim reports the event and shows a dialog for the task's remaining coins,
        // with the award badge as its finish view. A repeat claim only reports a different event
        // and shows no dialog. The getContext check guards dialog creation only.
        if (getContext() != null && !isRepeat) {
            ReportManager.reportEvent(appStore, "ADD_COIN_MY");
            AddCoinDialog coinDialog = new AddCoinDialog(getContext(), AppStoreFragment.getCoin(appStore.getApps().getMtv_remain_coin()));
            coinDialog.setFinishView(award);
            coinDialog.show();
        }
        if (isRepeat) {
            ReportManager.reportEvent(appStore, "GET_AWARD_REPEAT_MY");
        }
    }

    @Override
    public void onFail() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the current adapter's receiver again when the layout returns to a window after
        // a detach. The adapter's flag turns the call into a no-op if it is already registered.
        if (mAdapter != null) {
            mAdapter.setReceiverRegistered(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the receiver before the superclass handles the detach, so broadcasts cannot
        // reach an adapter whose views are off screen.
        if (mAdapter != null) {
            mAdapter.setReceiverRegistered(false);
        }
        super.onDetachedFromWindow();
    }


    /**
     * Renders each MyTask as a grid cell and maps its integer state to a button label and a click
     * action. It listens for package installs and task-resume broadcasts so it can advance states
     * started by clicks.
     */
    static class WelfareAdapter extends BaseAdapter {
        private Context mContext, mAppContext;
        private List<IAppStore> mApps;
        private IAppStorePresenter mPresenter;
        private AddCoinListener mListener;
        /**
         * The task whose install is awaited. The package-added handler moves it to the open state
         * only when the installed package matches mPackageName.
         */
        private MyTask currentDownTask;
        public MyTask currentOpenTask;
        /**
         * Holds the most recent 30-second try-out timer. A later open replaces the reference, and
         * a task-resume broadcast cancels whatever timer it holds.
         */
        private Timer mTimer;
        /**
         * The package name expected from the next package-added broadcast. It is set when the
         * installer is launched or a download finishes.
         */
        private String mPackageName = "";
        private IntentFilter mIntentFilter;
        private boolean mReceiverRegistered;


        public WelfareAdapter(Context context, List<IAppStore> apps) {
            mContext = context;
            mApps = apps;

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addAction("com.elvenor.adv.task_resume");
            intentFilter.addDataScheme("package");

            // The receiver is registered on the given context and released when the adapter is
            // replaced or the layout is detached.
            mIntentFilter = intentFilter;
            setReceiverRegistered(true);

        }

        /**
         * Keeps registration balanced: repeated calls with the same value return early. Android's
         * unregisterReceiver throws IllegalArgumentException for a receiver that is not
         * registered, and registering twice would deliver each broadcast twice.
         */
        private void setReceiverRegistered(boolean register) {
            if (register == mReceiverRegistered) return;
            if (register) {
                mContext.registerReceiver(broadcastReceiver, mIntentFilter);
            } else {
                mContext.unregisterReceiver(broadcastReceiver);
            }
            mReceiverRegistered = register;
        }

        public void setAddCoinListener(AddCoinListener listener) {
            mListener = listener;
        }

        public void setPresenter(IAppStorePresenter presenter) {
            mPresenter = presenter;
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
            // Each call builds a new cell whose click listener captures this cell and this task.
            // Entries that are not MyTask instances are returned blank and have no click handler.
            final WelfareGroupItemLayout itemLayout = new WelfareGroupItemLayout(mContext);
            final IAppStore app = mApps.get(position);
            if (app instanceof MyTask) {
                ImageLoader.get().load(((MyTask) app).getIcon_url(), itemLayout.icon);
                itemLayout.name.setText(((MyTask) app).getApp_name());

                if (app instanceof MyTask) {
                    int state = ((MyTask) app).getState();
                    // Label mapping: state 3 shows install when the APK exists and download
                    // otherwise; state 2 keeps the default label; state 1 shows claim; any other
                    // state, including 0 and the downloading state 4, shows "+" followed by the
                    // remaining coins.
                    if (state == 3) {
                        boolean apkExist = ICliUtils.APKUtils.checkApkExist(mContext, ((MyTask) app).getPackageName());
                        if (apkExist) {
                            itemLayout.btn.setText("安装");
                        } else {
                            itemLayout.btn.setText("下载");
                        }
                        itemLayout.btn.setSelected(false);
                    } else if (state == 2) {
                        //do nothing
                    } else if (state == 1) {
                        itemLayout.btn.setText("领取");
                    } else {
                        int coin = ((MyTask) app).getMtv_remain_coin();
                        itemLayout.btn.setText("+" + AppStoreFragment.getCoin(coin));
                    }
                }

                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The state is read at click time, not when the cell was drawn, so a task
                        // that moved on since the last redraw follows its new state.
                        int state = ((MyTask) app).getState();
                        //安装
                        if (state == 3) {

                            currentDownTask = (MyTask) app;

                            String packagePath = ((MyTask) app).getPackagePath();
                            // This flag stays true, meaning a download is needed, unless a stored
                            // APK path parses to a package name. In that case the system installer
                            // is opened for the existing file instead.
                            boolean apkPath = true;
                            if (!TextUtils.isEmpty(packagePath)) {
                                String packageName = ICliUtils.APKUtils.getPackageName(mContext, packagePath);
                                if (!TextUtils.isEmpty(packageName)) {
                                    apkPath = false;

                                    itemLayout.btn.setText("安装");

                                    // Remembered so the package-added receiver can match the
                                    // install to currentDownTask.
                                    mPackageName = packageName;

                                    ICliUtils.APKUtils.jumpToSystemInstaller(mContext, packagePath);
                                }
                            }

                            if (apkPath) {
                                ((MyTask) app).setState(4);
                                // The state is set to 4 before the download starts, so another
                                // click during the download matches no branch and is ignored.
                                DownloadUtil.get().startDownload(mContext, (MyTask) app, new ApkItemView.DownloadStateListener() {
                                    @Override
                                    public void onProgress(final float progress) {
                                        // Download callbacks may arrive off the main thread, so
                                        // the label update is posted to the main-looper handler.
                                        sHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Math.ceil returns a double, so a progress of 0.423
                                                // becomes 42.3, rounds up to 43.0 and is shown as
                                                // "43.0%".
                                                String text = Math.ceil(progress * 100) + "%";
                                                itemLayout.btn.setText(text);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onPause(String nextUrl) {

                                    }

                                    @Override
                                    public void onFinish(String uri) {
                                        ((MyTask) app).setPackagePath(uri);
                                        ((MyTask) app).setState(3);
                                        // The finished file's package name becomes the one the
                                        // package-added receiver waits for. State 3 means the next
                                        // click opens the installer for the stored path.
                                        mPackageName = ICliUtils.APKUtils.getPackageName(mContext, uri);
                                        sHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                itemLayout.btn.setText("安装");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFail(String url) { // 下载失败
                                        ((MyTask) app).setState(3);

                                        // The state goes back to 3, so the next click retries
                                        // through the download or install branch. The failure is
                                        // reported against currentDownTask, the task of the most
                                        // recent install or download click.
                                        ReportManager.reportEvent(currentDownTask, "DOWNLOAD_FAIL", url);
                                    }
                                });

                            }
                        } else if (state == 0) { //打开
                            // Opening an installed app starts a 30-second try-out. When the timer
                            // fires, the task moves to the claimable state 1 unless a task-resume
                            // broadcast cancels the timer first.
                            currentOpenTask = (MyTask) app;

                            ToastUtils.showLong(mContext.getApplicationContext(), "打开试玩30秒,即可领金币");

                            mTimer = new Timer();
                            mTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // TimerTask runs on the Timer's own thread, so the state
                                    // change and the adapter refresh are posted to the main
                                    // looper.
                                    sHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((MyTask) app).setState(1);
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            }, 30000);

                            ReportManager.reportEvent(app, "OPEN_APP_AGAIN");
                            PackageManager packageManager = mContext.getPackageManager();
                            if (packageManager != null) {
                                try {
                                    // getLaunchIntentForPackage returns null when the package has
                                    // no launchable activity or is not installed. That case shows
                                    // a not-found toast and does not crash.
                                    Intent intent = packageManager.getLaunchIntentForPackage(((MyTask) app).getPackageName());
                                    if (intent != null) {
                                        mContext.startActivity(intent);
                                    } else {
                                        ToastUtils.showLong(mContext, "很抱歉，找不到该应用。");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BugMan.asyncReportException(this, "exp_WelfareGroupLayout_getView", e.getMessage(), e);
                                }

                            }
                        } else if (state == 1) { // 领取
                            // Without a presenter the claim click is ignored.
                            if (mPresenter == null) return;
                            // The claim request goes through the presenter. On success the task
                            // moves to state 2, gets the current time as its remaining-coin time,
                            // leaves the grid list, is saved through MyTasksFragment, and the
                            // result is forwarded to the layout's listener.
                            mPresenter.addCoin(app, itemLayout, new AddCoinListener() {
                                @Override
                                public void onSuccess(IAppStore appStore, boolean isRepeat) {
                                    //设置remain_coin_time为当前时间
                                    if (app instanceof MyTask) {
                                        ((MyTask) app).setState(2);
                                        ((MyTask) app).setRemain_coin_time(System.currentTimeMillis());
                                        // Removing the task from the shared list before
                                        // notifyDataSetChanged makes the grid drop the claimed
                                        // cell on the next redraw.
                                        mApps.remove(app);
                                        MyTasksFragment.putMyTask((MyTask) app);
                                    }

                                    notifyDataSetChanged();
                                    if (mListener != null) {
                                        mListener.onSuccess(app, isRepeat);
                                    }
                                }

                                @Override
                                public void onFail() {
                                    if (mListener != null) {
                                        mListener.onFail();
                                    }

                                }
                            });
                        }

                    }
                });
            }


            return itemLayout;
        }

        /**
         * A single main-looper handler shared by all adapters. Background download and timer
         * callbacks post their UI changes through it.
         */
        public static Handler sHandler = new Handler(Looper.getMainLooper());


        /**
         * The filter declares the package data scheme, so every broadcast it matches, including
         * the resume action, must carry a package: URI.
         */
        private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Uri uri = intent.getData();
                String data = uri != null ? uri.toString() : null;
                if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
                    // 安装了应用
                    if (!TextUtils.isEmpty(data)) {//只有当通过广播能获取到packagename,才变更apk状态

                        // For a package: URI such as package:com.example.app, the scheme-specific
                        // part is the bare package name com.example.app, which is then compared
                        // with mPackageName.
                        String packageName = uri.getSchemeSpecificPart();
                        if (!TextUtils.isEmpty(packageName) && currentDownTask != null
                                && packageName.equals(mPackageName)) {

                            // A matching install moves the task to state 0 (open), saves it
                            // through MyTasksFragment and redraws the grid, so its next click
                            // launches the app.
                            currentDownTask.setState(0);
                            MyTasksFragment.putMyTask(currentDownTask);

                            notifyDataSetChanged();
                        }
                    }

                } else if ("com.elvenor.adv.task_resume".equals(action)) {
                    // Cancels the pending try-out timer, so the task does not become claimable
                    // from that timer.
                    if (mTimer != null) {
                        mTimer.cancel();
                    }

                }
            }
        };
    }
}
