/*
 * Shows one app task as a vertical tile: a 32dp icon, a one-line name and a rounded action button.
 * While attached, it listens for package installs and reports INSTALL_FINISH when the task's own
 * package is added. A click sends the task's click URLs once per view. Then, unless the button
 * already shows the claimed label, it opens a TaskDialog. The view stays registered on EventBus
 * while that dialog is up, and an event with what 11 switches the button to the claimed label.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.ui.incite.AddCoinToast;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.__remote__.ui.incite.MyTask;
import com.elvenor.advlib.__remote__.ui.incite.MyTasksFragment;
import com.elvenor.advlib.__remote__.ui.incite.ReportManager;
import com.elvenor.advlib.__remote__.ui.incite.Task;
import com.elvenor.advlib.__remote__.ui.incite.TaskDialog;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ApkItemView extends LinearLayout implements Observer {
    public ImageView icon;
    public ExTextView name;
    public RoundRectButton actionBtn;
    private String mPackageName = "";
    private boolean isReportClick = false;//上报点击的标志位

    /**
     * init runs before mTask is set, which works because the click listener reads mTask only when
     * a click happens. When the task or its package is null, the install check compares against an
     * empty name.
     */
    public ApkItemView(Context context, Task task) {
        super(context);
        init(context);
        mTask = task;
        if (task != null && task.getApp_package() != null) {
            mPackageName = task.getApp_package();
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The data has the form package:<name>, so the part after the colon is the installed
            // package.
            String data = intent.getData().toString();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !TextUtils.isEmpty(data)) {//添加一个新的包名
                String packageName = data.split(":")[1];
                // Matches the install of the app that this task advertises.
                if (mPackageName.equals(packageName)) {
                    ReportManager.reportEvent(mTask, "INSTALL_FINISH");
                }
            }
        }
    };

    /**
     * Registers on every attach and unregisters on every detach, so each detach must follow an
     * attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getContext() != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addDataScheme("package");
            getContext().registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() != null) {
            getContext().unregisterReceiver(broadcastReceiver);
        }
    }

    private Task mTask;

    /**
     * Children are added in the order icon, name, button. The button is sized 58 by 20 dp and
     * centered in the column.
     */
    private void init(final Context context) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        int iconWidth = ICliUtils.PixelUtils.dp2px(context, 32f);

        icon = new ImageView(context);
        LayoutParams iconLp = new LayoutParams(iconWidth, iconWidth);
        addView(icon, iconLp);

        name = new ExTextView(context);
        name.setSingleLine(true);
        name.setTextColor(Color.parseColor("#394945"));
        name.setTextSize(12f);
        name.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams nameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameLp.topMargin = ICliUtils.PixelUtils.dp2px(context, 4f);
        nameLp.bottomMargin = ICliUtils.PixelUtils.dp2px(context, 6f);
        addView(name, nameLp);

        int barPadding = ICliUtils.PixelUtils.dp2px(context, 2f);
        actionBtn = new RoundRectButton.Build(context)
                .textColor(Color.parseColor("#000015"))
                .fillColor(Color.parseColor("#FFE06C"))
                .gradient(Color.parseColor("#FFE06C"), Color.parseColor("#FFCB49"))
                .textSize(10f)
                .padding(0, 0, 0, barPadding)
                .build();
        actionBtn.setGravity(Gravity.CENTER);

        int bw = ICliUtils.PixelUtils.dp2px(context, 58f);
        int bh = ICliUtils.PixelUtils.dp2px(context, 20f);
        LayoutParams downBtnLp = new LayoutParams(bw, bh);
        addView(actionBtn, downBtnLp);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTask == null) {
                    return;
                }
                // The click URLs are fetched only on this view's first click; later clicks go
                // straight to the label check.
                if (!isReportClick) {
                    reportClick();
                    isReportClick = true;
                }
                // A button already showing the claimed label means the reward was taken, so no
                // dialog opens.
                String buttonText = actionBtn.getText().toString();
                if ("已领取".equals(buttonText)) {
                    return;
                }
                // Registered before the dialog opens and unregistered when it is dismissed, so
                // update receives events only while a dialog is up.
                EventBus.get().register(ApkItemView.this);
                Dialog dialog = new TaskDialog(context, mTask, 0,"") {
                    @Override
                    public void addCoinSuccess(Task task) {
                        new AddCoinToast(pAppContext).show(task.getShowCoin());
                    }

                    @Override
                    public void finishTask(MyTask task) {
                        super.finishTask(task);
                        // After the dialog's own handling, also stores the finished task through
                        // MyTasksFragment.
                        MyTasksFragment.putMyTask(task);
                    }
                };
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        EventBus.get().unRegister(ApkItemView.this);
                    }
                });
            }
        });
    }

    /**
     * Sends one GET per click URL. Successes are ignored, and each failure is reported against
     * this view's task.
     */
    private void reportClick() {
        List<String> clkUrls = mTask.getClk();
        if (clkUrls != null) {
            for (String url : clkUrls) {
                HttpLite.get().doGet(url, null, new HttpLite.HttpCallback<Void>() {

                    @Override
                    public void onSuccess(Void result) {

                    }

                    @Override
                    public void onFail(Exception e) {
                        ReportManager.reportException(mTask, e);
                    }
                });
            }
        }
    }

    public static interface DownloadStateListener {
        void onFinish(String packageName);

        void onProgress(float progress);

        void onFail(String reason);

        void onPause(String reason);
    }

    @Override
    public void update(Observable observable, Object data) {
        EventMsg eventMsg = (EventMsg) data;
        // 11: task reward has been claimed
        if (eventMsg.what == 11) {
            actionBtn.setText("已领取");
            actionBtn.setPadding(0, 0, 0, 0);
        }
    }
}
