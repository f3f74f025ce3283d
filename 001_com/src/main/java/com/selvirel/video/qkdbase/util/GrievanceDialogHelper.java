/*
 * Shows a dialog about an account restriction and reports each step through
 * ReportUtil.reportEvent195 with type "2" and the restriction term as the time. The action is "0"
 * when shown, "1" when cancelled and "2" when confirmed. Confirming also opens the grievance route
 * with the restriction details.
 */
package com.selvirel.video.qkdbase.util;

import android.content.Context;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.model.CommentInfo;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.dialog.DialogHelper;

import statistic.report.ReportUtil;

public class GrievanceDialogHelper {

    public static void showForbiddenDialog(CommentInfo.Forbidden forbidden, String title, Context context) {
        // Title comes from the caller, while the body and button texts come from string resources;
        // the dialog is built as not cancelable.
        new DialogHelper.Builder().setContext(context)
                .setTitleText(title)
                .setContentText(ContextUtil.getString(R.string.str_account_forbidden_dialog_content))
                .setConfirmText(ContextUtil.getString(R.string.str_account_forbidden_dialog_confirm))
                .setCancelText(ContextUtil.getString(R.string.str_account_forbidden_dialog_cancel))
                .setCancelListener(sweetAlertDialog -> {
                    // The cancel button and the dialog's own cancel callback both report action
                    // "1", so either way of backing out counts the same.
                    ReportUtil.reportEvent195(new ReportInfo().setType("2")
                            .setAction("1")
                            .setTime(forbidden.getTerm() + ""));
                }).setOnCancelListener(dialog -> {
                    ReportUtil.reportEvent195(new ReportInfo().setType("2")
                            .setAction("1")
                            .setTime(forbidden.getTerm() + ""));
                }).setConfirmListener(sweetAlertDialog -> {
                    ReportUtil.reportEvent195(new ReportInfo().setType("2")
                            .setAction("2")
                            .setTime(forbidden.getTerm() + ""));
                    // Passes the punishment type, term and their display names to the grievance
                    // page as route extras.
                    Router.build("qkan://app/grievance")
                            .with("extra_user_punishment_type", forbidden.getType())
                            .with("extra_user_influence_time", forbidden.getTerm())
                            .with("extra_user_punishment_type_name", forbidden.getTypeName())
                            .with("extra_user_influence_time_name", forbidden.getTermName())
                            .go(context);

                }).setCancelable(false)
                .create().show();

        // Reported as action "0" right after show() returns; forbidden must be non-null, since
        // every report reads its term.
        ReportUtil.reportEvent195(new ReportInfo().setType("2")
                .setAction("0")
                .setTime(forbidden.getTerm() + ""));
    }

}
