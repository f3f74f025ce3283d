/*
 * Base class for the social dialogs that holds a report source and an event listener shared by its
 * subclasses. Subclasses wire their buttons to the listener and call reportEvent with their tag
 * and an action string. dismiss() clears the listener, so any callback must be made before
 * dismissing.
 */
package com.selvirel.video.social.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selvirel.sdk.video.model.ReportInfo;
import com.norvarel.cydarex.dialog.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;

import statistic.report.ReportUtil;

public abstract class LowLeveDialog extends BaseDialog {


    protected static final String KEY_TIPS_TAG = "key_TIPS";
    protected static final String KEY_USE_TAG = "key_use";
    protected static final String KEY_UNLOGIN_TAG = "key_unlogin";

    /**
     * Report source sent with every reportEvent; it stays null unless setFrom or setFromAndTips is
     * called first.
     */
    protected String from;

    protected OnDialogEventListener listener;

    public void setEventListener(OnDialogEventListener listener) {
        this.listener = listener;
    }

    public LowLeveDialog(@NonNull Context context) {
        super(context);
    }

    public LowLeveDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LowLeveDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Because subclasses check the listener for null, a click handled after dismissal triggers
        // no callback.
        listener = null;
    }

    protected void reportEvent(String tag, String value) {
        ReportUtil.reportEvent316(new ReportInfo().setAction(value).setType(tag).setFrom(from));
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * The base version ignores tips; DialogUnLogin overrides it to display them.
     */
    public void setFromAndTips(String from, String tips) {
        this.from = from;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView callback) {
        return true;
    }

    protected void setMode(int mode) {

    }

    @Override
    public int getPriority() {
        return 1;
    }

    /**
     * noHint is true only from DialogKeyTips's no-hint button, and every other caller shown passes
     * false.
     */
    public interface OnDialogEventListener {
        public void onEvent(boolean noHint);
    }
}
