/*
 * Network status dialog that shows either a looping "connecting" text animation or a failure
 * message. The mode passed to setState decides the text, whether a touch outside cancels the
 * dialog, and whether the animator runs. show restarts the animator in connecting mode. dismiss,
 * cancel and detaching from the window all stop it, so no update keeps writing to statusText after
 * the dialog is gone. Its constraint answer is fixed: every resolveConstraint call reports 2 and
 * returns 3.
 */
package com.norvarel.cydarex.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Menu;
import android.widget.TextView;

import com.norvarel.framework.core.log.Logger;
import com.norvarel.cydarex.common.R;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;

public class NetNoticeDialog extends BaseDialog{

    public static final int MODE_CONNECTING = 0;
    public static final int MODE_FAILED     = 1;

    private TextView statusText;

    private String[] dotFrames = new String[]{"连接中", "连接中.", "连接中..", "连接中..."};
    private ValueAnimator animator;

    /**
     * Starts as MODE_CONNECTING, so the first show() animates even if setState was never called.
     */
    private int state = MODE_CONNECTING;
    private Context hostContext;

    public NetNoticeDialog(Context context) {
        this(context, R.style.TransDialog);
    }

    public NetNoticeDialog(Context context, int theme) {
        super(context, theme);
        // initView must run before setState or show, because both write to statusText, which it
        // looks up from the inflated layout.
        initView();

        // Back and outside touches cancel the dialog until setState switches it into connecting
        // mode, which turns outside-touch cancel off.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        hostContext = context;
    }

    public Context getHostContext(){
        return hostContext;
    }

    /**
     * Any mode other than the two constants is stored but changes neither the text, the cancel
     * behaviour nor the animation.
     */
    public void setState(int mode) {
        state = mode;
        if (state == MODE_CONNECTING) {
            setCanceledOnTouchOutside(false);
            statusText.setText("努力连接中...");
            // The text set just above shows only until the first animator update replaces it with
            // a dot frame.
            startAnimation();
        } else if (state == MODE_FAILED) {
            setCanceledOnTouchOutside(true);
            stopAnimation();
            statusText.setText("网络不给力哦...");
        }
    }

    private void startAnimation() {
        // Cancelling any running animator first keeps at most one animator writing to the text.
        stopAnimation();
        // Animates 0 to 4 over one second and repeats forever. The end value 4 maps through value
        // % 4 to index 0, so values 0, 1, 2, 3, 4 show frames 0, 1, 2, 3, 0 and the index stays
        // inside the four-entry array.
        animator = ValueAnimator.ofInt(0, 4);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                statusText.setText(dotFrames[value % 4]);
            }
        });
        animator.setDuration(1000L);
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void initView() {
        setContentView(R.layout.dialog_net_notice);
        statusText = findViewById(R.id.dialognn_text_content);
    }

    /**
     * Throws if hostContext is null; the constructor sets it only after initView, so it is non-null
     * once construction finishes.
     */
    public boolean isContextChanged(Context context){
        return !hostContext.equals(context);
    }

    @Override
    public void show() {
        // Restarting here means reopening a connecting dialog resumes the dots, because dismiss
        // and cancel stopped the animator.
        if (state == MODE_CONNECTING) {
            startAnimation();
        }
        super.show();
    }

    @Override
    public void dismiss() {
        stopAnimation();
        super.dismiss();
    }

    @Override
    public void cancel() {
        stopAnimation();
        super.cancel();
    }

    @Override
    public void cancelSelf() {
        cancel();
    }

    /**
     * TODO 完善约束策略
     */
    public int resolveConstraint(DialogConstraintImp imp) {
        imp.fightResult(2);
        return 3;
    }

    @Override
    protected void onPreShow() {
    }

    @Override
    protected void onPostShow() {

    }

    @Override
    public void onDetachedFromWindow() {
        Logger.v("onDetachedFromWindow");
        // Stops the animator even when the window goes away without dismiss or cancel.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        Logger.v("onPanelClosed");
        super.onPanelClosed(featureId, menu);
    }

    public boolean canShowOn(QKPageConfig.TargetView view) {
        return true;
    }

    @Override
    public String getFlowFirstId() {
        return "";
    }

    @Override
    public String getFlowSecondId() {
        return "";
    }

    public DialogConstraintImp obtainConstraint(Context context) {
        return null;
    }

    public int getDialogType() {
        return 1;
    }

    public int getLevel() {
        return 1;
    }
}
