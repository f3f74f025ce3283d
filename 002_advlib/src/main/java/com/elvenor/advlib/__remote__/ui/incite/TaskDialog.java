/*
 * Builds a small dialog for one offer in code: a title, a description and a button whose label
 * depends on whether the app is already installed. On a tap, onAction copies the offer into a new
 * MyTask. It then either launches the installed app, saves the task as done and claims coins from
 * the first activation URL, or starts a download and reports it. The dialog closes after either
 * path. As a LifeCycleDialog it also closes when its activity is destroyed. addCoinSuccess and
 * finishTask are public hooks.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.framework.DownloadMan;
import com.elvenor.advlib.__remote__.ui.elements.RoundRectButton;

import java.util.List;

/**
 * A task of the task centre: what to do and for how many coins. The button downloads the app, or
 * opens it once installed; opening it finishes the task and asks for its coins.
 */
public class TaskDialog extends LifeCycleDialog {
    protected final Context pAppContext;
    protected final Task task;
    protected final int position;
    protected final String source;

    public TaskDialog(Context context, Task task, int position, String source) {
        super(context);
        // The application context is kept for work that can outlive the dialog: the download and
        // the reward toast.
        this.pAppContext = context.getApplicationContext();
        this.task = task;
        this.position = position;
        this.source = source;
        int pad = ICliUtils.PixelUtils.dp2px(context, 16);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setPadding(pad, pad, pad, pad);
        box.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText(task.getApp_name());
        title.setTextSize(17);
        title.setTextColor(Color.parseColor("#212121"));
        box.addView(title);
        TextView desc = new TextView(context);
        // Uses the short description when the long one is null or empty.
        desc.setText(TextUtils.isEmpty(task.getLong_desc()) ? task.getDesc() : task.getLong_desc());
        box.addView(desc);
        // The install check runs once, at build time, so the label is not updated if the app gets
        // installed while the dialog is open. onAction checks again by trying to launch the app.
        boolean installed = ICliUtils.APKUtils.checkApkExist(context, task.getApp_package());
        RoundRectButton action = new RoundRectButton.Build(context)
                .text((installed ? "Open and try" : "Download") + " +" + task.getShowCoin() + " " + AppStoreFragment.AWARD_DES)
                .radius(0.5f).fillColor(0xFFFFE24A).textColor(0xFF333333).padding(pad, pad / 2, pad, pad / 2).build();
        action.setOnClickListener(v -> onAction());
        box.addView(action);
        setContentView(box);
    }

    private void onAction() {
        MyTask myTask = new MyTask();
        myTask.setId(task.getIdea_id());
        myTask.setApp_name(task.getApp_name());
        myTask.setPackageName(task.getApp_package());
        myTask.setIcon_url(task.getApp_logo());
        myTask.setCoin(task.getCoin());
        myTask.setShowCoin(task.getShowCoin());
        myTask.setTime(System.currentTimeMillis());
        // Launching is tried before downloading. On success the task counts as done (state 3) and
        // is saved before the coin claim starts.
        if (ICliUtils.startActivity(getContext(), task.getApp_package())) {
            myTask.setState(3);
            finishTask(myTask);
            addCoin(myTask);
        } else if (!TextUtils.isEmpty(task.getUrl())) {
            myTask.setState(0);
            // The download key is built from the offer id; for example, idea id 42 gives task_42.
            DownloadMan.builder(pAppContext).downloadUrl(task.getUrl()).appName(task.getApp_name())
                    .packageName(task.getApp_package()).logoUrl(task.getApp_logo())
                    .downloadKey("task_" + task.getIdea_id()).build().startDownload(pAppContext, source);
            // The list position goes in op2, so the report shows which row started the download.
            ReportManager.reportEvent(task, "DOWNLOAD_START", String.valueOf(position));
        }
        dismiss();
    }

    private void addCoin(final MyTask myTask) {
        List<Task.ActivationUrl> steps = task.getActivation_url();
        // Any missing level (no steps, no first step, or no URLs in it) ends the claim without a
        // report.
        if (steps == null || steps.isEmpty() || steps.get(0).getImp_url() == null || steps.get(0).getImp_url().isEmpty()) return;
        // Only the first URL of the first step is used, after passing through
        // AppStoreFragment.addCoinSecret.
        HttpLite.get().doGet(AppStoreFragment.addCoinSecret(steps.get(0).getImp_url().get(0)), null,
                new HttpLite.HttpCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody body) {
                        // Only code 1 counts as paid. Any other code, or a null body, is reported
                        // as a repeat.
                        if (body != null && body.getCode() == 1) {
                            myTask.setAddSuccess(true);
                            myTask.setState(4);
                            // The toast uses the offer held by the dialog, so it shows that
                            // offer's showCoin.
                            addCoinSuccess(task);
                        } else {
                            ReportManager.reportEvent(task, "GET_AWARD_REPEAT_MY");
                        }
                    }
                });
    }

    /** The task's coins were paid. */
    public void addCoinSuccess(Task task) {
        new AddCoinToast(pAppContext).show(task.getShowCoin());
    }

    /** The user did the task (opened the app). */
    public void finishTask(MyTask task) {
        TaskModel.saveDoneTask(task);
    }
}
