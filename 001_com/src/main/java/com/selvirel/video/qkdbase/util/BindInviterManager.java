/*
 * Decides when to show the dialog for entering an inviter code, and records the prompt.
 * Eligibility depends on IM switches, a fixed channel whitelist, and a status plus a timestamp
 * stored in SharedPreferences. showInviteDialog moves the status from unbound to prompted and
 * stores the time. canShowBindInviter then answers no. shouldRemindBindInviter uses the stored
 * time to decide whether a reminder is still due.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.content.Context;

import com.norvarel.framework.core.utils.ClickUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.AppUtil;
import com.selvirel.util.DateAndTimeUtils;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.event.BindInviterEvent;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.dialog.base.InputInviteCodeDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

public class BindInviterManager {

    /**
     * Values stored under "key_social_bind_inviter". Only showInviteDialog in this file writes it,
     * and only with STATUS_PROMPTED.
     */
    public static final int STATUS_UNBOUND = 0;
    public static final int STATUS_PROMPTED = 1;
    public static final int STATUS_BOUND = 2;

    /**
     * Holds "-1" plus the channel codes 99938 to 99998 inclusive, which is 61 codes and 62 entries
     * in all. A plain list, so contains scans it linearly.
     */
    public static List<String> channelWhitelist = new ArrayList<>();
    static {
        channelWhitelist.add("-1");
        for (int i = 99938; i <= 99998 ; i++) {
            channelWhitelist.add("" + i);
        }
    }

    public static BindInviterManager getInstance() {
        return BindInviterManagerHolder.instance;
    }

    /**
     * Needs both IM switches on, a whitelisted channel, and a status still unbound, so it turns
     * false after the first prompt.
     */
    public boolean canShowBindInviter(Context context) {
        if (!AbTestManager.getInstance().canShowIm() || !AbTestManager.getInstance().isImKeyEnable()) {
            return false;
        }
        return channelWhitelist.contains(AppUtil.getChannel(context))
                && SpUtil.getData("key_social_bind_inviter", STATUS_UNBOUND) == STATUS_UNBOUND;
    }

    public void showInviteDialog(Activity activity, String from) {
        if (activity.isFinishing()) {
            return;
        }
        InputInviteCodeDialog dialog = new InputInviteCodeDialog(activity);
        dialog.setFrom(from);
        dialog.setmConfirmListener(view -> {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
        });
        dialog.setmCancelListener(view -> {

        });
        // Posts BindInviterEvent when the dialog closes, whichever way it closes.
        dialog.setOnDismissListener(dialogInterface -> {
            EventBus.getDefault().post(BindInviterEvent.newInstance());
        });
        DialogManager.showDialog(activity, dialog);
        ReportUtil.reportEvent321(new ReportInfo().setAction("0").setFrom(from));
        // Status and prompt time are written right after the dialog is shown, not when it is
        // confirmed.
        SpUtil.putData("key_social_bind_inviter", STATUS_PROMPTED);
        SpUtil.putData("key_social_bind_inviter_time", DateAndTimeUtils.getInstance().getCurrentTime());
    }

    /**
     * Returns false when IM is off, the channel is not whitelisted or the status is bound.
     * Otherwise it returns true if there was never a prompt, or if the last prompt is within the
     * window. Read as milliseconds, the window is 86,400,000 (24 hours) for a logged-out user and
     * 604,800,000 (7 days) for a logged-in one. For example, a logged-in user prompted 3 days ago
     * gets true, and one prompted 8 days ago gets false.
     */
    public boolean shouldRemindBindInviter(Context context) {
        if (!AbTestManager.getInstance().canShowIm()) {
            return false;
        }
        if (!channelWhitelist.contains(AppUtil.getChannel(context))) {
            return false;
        }
        if (SpUtil.getData("key_social_bind_inviter", STATUS_UNBOUND) == STATUS_BOUND) {
            return false;
        }
        long lastPromptTime = SpUtil.getData("key_social_bind_inviter_time", 0L);
        if (!AccountUtil.getInstance().isLogin()) {
            if (lastPromptTime == 0 || DateAndTimeUtils.getInstance().getCurrentTime() - lastPromptTime < 24 * 60 * 60 * 1000) {
                return true;
            }
        } else {
            // 7 * 24 * 60 * 60 * 1000 = 604,800,000, which fits in an int before it is widened for
            // the comparison.
            if (lastPromptTime == 0 || DateAndTimeUtils.getInstance().getCurrentTime() - lastPromptTime < 7 * 24 * 60 * 60 * 1000) {
                return true;
            }
        }
        return false;
    }

    public static class BindInviterManagerHolder {
        private static final BindInviterManager instance = new BindInviterManager();
    }
}
