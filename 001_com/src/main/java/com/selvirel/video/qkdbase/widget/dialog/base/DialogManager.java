/*
 * Keeps one shared queue of dialogs, sorted from highest to lowest priority, and decides which of
 * them is on screen. showDialog makes a new dialog fight the highest queued dialog that can show
 * on the current page. The result says whether the newcomer is left out, queued silently, or
 * queued and shown, and it may remove the old one. Every queued dialog carries a dismiss listener
 * that removes it and shows the next showable entry on the top activity, and onPageChange retries
 * hidden entries after navigation. A BoxLocationModel config is read from and written to shared
 * preferences as JSON on a background thread.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ListUtils;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.event.DialogShowStateEvent;
import com.selvirel.video.qkdbase.util.CrashHelper;
import com.weiqi.slog.SLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

public class DialogManager {

    /**
     * Callback type taking a FightState value, the same annotated int set that fight returns.
     */
    public interface DialogStateCallback {
        void stateCallback(@DialogConstraintImp.FightState int state);
    }

    /**
     * Shared-preference key under which the BoxLocationModel is stored as JSON.
     */
    private static final String KEY_DIALOG_SHOW_CONFIG = "key_dialog_show_config";
    private static DialogManager INSTANCE;
    /**
     * Queue kept by addDialog in descending getPriority order; index 0 is the first candidate
     * whenever the code looks for the next dialog to show.
     */
    private List<DialogConstraintImp> dialogList;
    /**
     * Null until the background load started in the constructor assigns it; saveDialogShowConfig
     * replaces it in memory at once.
     */
    private BoxLocationModel boxLocationModel;
    /**
     * addDialog attaches this listener to each queued dialog and removeDialog detaches it, so it
     * runs only for dialogs that are still queued when they dismiss. It drops the dismissed dialog
     * and, if others remain, shows the first entry in priority order that can show on the top
     * active activity's page.
     */
    private DialogConstraintImp.OnDismissListener dismissListener = imp -> {
        removeDialog(imp);
        // An emptied queue posts DialogShowStateEvent(2) and shows nothing further.
        if (dialogList == null || dialogList.isEmpty()) {
            EventBus.getDefault().post(new DialogShowStateEvent(2));
            return;
        }
        // The next dialog goes to whatever activity is on top now, which may not be the one the
        // dismissed dialog used; with no live activity the remaining entries wait for onPageChange
        // or a later showDialog.
        Activity context = ActivityTaskManager.getTopActiveActivity();
        if (context == null || context.isFinishing()) {
            return;
        }
        QKPageConfig.TargetView targetView = getDialogTargetViewByContext(context);
        // Only the first match is shown: with a queue [A, B] where A fails checkCanShow on this
        // page and B passes, B is shown and A stays queued.
        for (int index = 0; index < dialogList.size(); index++) {
            DialogConstraintImp dialogConstraintImp = dialogList.get(index);
            if (dialogConstraintImp.checkCanShow(targetView)) {
                if (context instanceof Activity && context.isFinishing()) {
                    CrashHelper.logDebug("**************dismissListener, context is finish**************");
                    return;
                }
                dialogConstraintImp.showReal(context);
                break;
            }
        }
    };

    public boolean isCardListEmpty() {
        return dialogList == null || dialogList.isEmpty();
    }

    /**
     * True if any queued entry has priority 4101; a null or empty queue also returns true.
     */
    public boolean isCardListHasSplash() {
        if (ListUtils.isEmpty(dialogList)) {
            return true;
        }
        for (DialogConstraintImp dialogConstraintImp : dialogList) {
            if (dialogConstraintImp.getPriority() == 4101) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empties the queue directly instead of through removeDialog, so the dismiss listeners added
     * by addDialog stay on those dialogs.
     */
    public void clearCardList() {
        if (dialogList != null && !dialogList.isEmpty()) {
            dialogList.clear();
        }
    }

    @SuppressLint("CheckResult")
    private DialogManager() {
        dialogList = new ArrayList<>();
        // The saved config is parsed off the calling thread, so getPageTargetViewConfig returns
        // null until this task has run.
        QTThreadFactory.withPriority(ThreadPriority.IMMEDIATE).submit(() -> boxLocationModel = JSONUtils.toObj(SpUtil.getData(KEY_DIALOG_SHOW_CONFIG, ""), BoxLocationModel.class));
    }

    /**
     * Double-checked creation: the unlocked read covers the common case, and the locked re-check
     * keeps two first callers from building two managers.
     */
    public static DialogManager getInstance() {
        if (INSTANCE != null) {
            return INSTANCE;
        }
        synchronized (DialogManager.class) {
            if (INSTANCE == null) {
                INSTANCE = new DialogManager();
            }
        }
        return INSTANCE;
    }

    /**
     * Static and synchronized on DialogManager.class, so concurrent showDialog calls run one at a
     * time. A dialog is queued only when there is no showable top or when fight returns 1 or 2;
     * with any other result it stays out of the queue.
     */
    public synchronized static void showDialog(@Nullable Context context, DialogConstraintImp imp) {
        if (context == null) {
            SLog.w("CydaRex", "**************context is null**************");
            return;
        }
        // Finishing activities are refused before anything is queued, so no listener gets
        // attached.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            SLog.w("CydaRex", "**************showDialog, context is finish**************");
            return;
        }
        DialogManager dialogManager = getInstance();
        // A dialog already queued is ignored: it is neither fought again nor added twice. contains
        // uses the dialog's equals.
        if (dialogManager.dialogList.contains(imp)) {
            return;
        }
        // A context that does not implement TargetView is judged against a new GlobalPage.
        QKPageConfig.TargetView targetView = getDialogTargetViewByContext(context);
        boolean canShow = imp.checkCanShow(targetView);
        // The opponent is the highest-priority queued dialog that can show here and is not hidden,
        // which is not necessarily index 0.
        DialogConstraintImp top = dialogManager.getTopShow(targetView);
        // With nobody to fight, the dialog is always queued. If it cannot show on this page yet,
        // it waits and is shown later by the dismiss listener or by onPageChange.
        if (dialogManager.dialogList.isEmpty() || top == null) {
            dialogManager.addDialog(imp);
            if (canShow) {
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    CrashHelper.logDebug("**************showDialog,check again, context is finish**************");
                    return;
                }
                imp.showReal(context);
                // Only this first-dialog branch posts DialogShowStateEvent(1); a dialog that wins
                // a fight further down does not post it.
                EventBus.getDefault().post(new DialogShowStateEvent(1));
            }
            return;
        }
        // Example: a new 4097 dialog against a showing 257 makes fight remove the 257 entry,
        // report 16 to it and return 2, so the newcomer is queued and shown.
        int fightResult = dialogManager.fight(top, imp);
        switch (fightResult) {
            // Queued in priority order but not shown; it comes up as dialogs ahead of it dismiss.
            case 1:
                dialogManager.addDialog(imp);
                break;
            // Queued and shown at once if it can show on this page; the earlier dialog is not
            // dismissed here.
            case 2:
                dialogManager.addDialog(imp);
                if (canShow) {
                    if (context instanceof Activity && ((Activity) context).isFinishing()) {
                        CrashHelper.logDebug("**************check again and again, context is finish**************");
                        return;
                    }
                    imp.showReal(context);
                }
                break;
            // The new dialog is not queued and gets no dismiss listener.
            case 16:
            case 256:
            default:
                break;
        }
        // Every fight outcome, the not-queued ones included, is reported back to the new dialog;
        // the first-dialog branch above returns before this and reports nothing.
        imp.fightResult(fightResult);
    }

    /**
     * Walks the queue from the top and stops at the first entry that is not hidden, so only hidden
     * entries ranked above every visible one are candidates. The first of those that can show on
     * the new page is shown.
     */
    public void onPageChange(Context context) {
        QKPageConfig.TargetView targetView = getDialogTargetViewByContext(context);
        for (int index = 0; index < dialogList.size(); index++) {
            DialogConstraintImp dialogConstraintImp = dialogList.get(index);
            if (!dialogConstraintImp.isHide()) {
                return;
            }
            if (dialogConstraintImp.checkCanShow(targetView)) {
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    CrashHelper.logDebug("**************onPageChange, context is finish**************");
                    return;
                }
                dialogConstraintImp.showReal(context);
                break;
            }
        }
    }

    @NonNull
    public static QKPageConfig.TargetView getDialogTargetViewByContext(Context context) {
        // Never returns null: a fresh GlobalPage stands in for any context that is not itself a
        // TargetView, null included.
        QKPageConfig.TargetView targetView = new QKPageConfig.GlobalPage();
        if (context instanceof QKPageConfig.TargetView) {
            targetView = (QKPageConfig.TargetView) context;
        }
        return targetView;
    }

    /**
     * 获取优先级最高且未隐藏的Dialog
     */
    @Nullable
    public DialogConstraintImp getTopShow(QKPageConfig.TargetView targetView) {
        // Because the list is kept in descending priority, the first match is also the
        // highest-priority candidate; hidden entries are skipped even if they could show.
        for (int i = 0; i < dialogList.size(); i++) {
            DialogConstraintImp dialogConstraintImp = dialogList.get(i);
            if (dialogConstraintImp.checkCanShow(targetView) && !dialogConstraintImp.isHide()) {
                return dialogConstraintImp;
            }
        }
        return null;
    }

    /**
     * 由高到低添加对话框
     */
    private void addDialog(DialogConstraintImp dialogConstraintImp) {
        // Every queued dialog gets the shared dismiss listener, so dismissing it advances the
        // queue.
        dialogConstraintImp.addOnDismissListener(dismissListener);
        boolean add = false;
        // The list is scanned from the head, and the new dialog goes in front of the first entry
        // whose priority is lower. Equal priorities stay first-in first-out: with [5, 3] and a new
        // 3, the insert lands after the existing 3.
        for (int i = 0; i < dialogList.size(); i++) {
            // Null entries are pruned during the scan; i is stepped back so the element that
            // shifts into slot i is still checked.
            if (dialogList.get(i) == null) { // Just in case
                dialogList.remove(i);
                i--;
            } else if (dialogList.get(i).getPriority() - dialogConstraintImp.getPriority() < 0) {
                dialogList.add(i, dialogConstraintImp);
                add = true;
                break;
            }
        }
        // No entry had a lower priority (an empty list included), so the new dialog goes to the
        // tail.
        if (!add) {
            int index = dialogList.size();
            dialogList.add(index, dialogConstraintImp);
        }
    }

    public void removeDialog(DialogConstraintImp dialogConstraintImp) {
        // The listener is detached first so a dialog removed here, for example by fight, no longer
        // advances the queue when it later dismisses. Removing a dialog that is not queued leaves
        // the list unchanged.
        dialogConstraintImp.removeCusDismissListener(dismissListener);
        dialogList.remove(dialogConstraintImp);
    }

    /**
     * Decides how the incoming dialog (newObj) relates to the dialog currently on top (cur).
     * Results reported to cur are set here; the returned state is for newObj.
     */
    @DialogConstraintImp.FightState
    private int fight(DialogConstraintImp cur, DialogConstraintImp newObj) {
        // Dispatches on the newcomer's priority, then on the top's. A return of 2 queues and shows
        // the newcomer, 1 queues it silently, and 16 or 256 leave it out; removeDialog(cur) drops
        // the old dialog from the queue.
        switch (newObj.getPriority()) {
            // Priorities 1 to 4 are queued only behind a 4101 top; against any other top they get
            // 256 and are left out.
            case 1:
            case 2:
            case 3:
            case 4:
                if (cur.getPriority() == 4101) {
                    cur.fightResult(2);
                    return 1;
                }
                return 256;
            // A 5 never removes the top. Against the listed priorities it is left out with 16, and
            // otherwise it waits behind the top; in both cases the top is told 2.
            case 5:
                switch (cur.getPriority()) {
                    case 258:
                    case 259:
                    case 4097:
                    case 4099:
                    case 4100:
                    case 65537:
                    case 65538:
                        cur.fightResult(2);
                        return 16;
                    default:
                        cur.fightResult(2);
                        return 1;
                }
            case 257:
                switch (cur.getPriority()) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 257:
                        // Example: a new 257 over a showing 3 removes the 3, tells it 256 and
                        // returns 2, so the 257 takes its place.
                        removeDialog(cur);
                        cur.fightResult(256);
                        return 2;
                    case 4:
                        return 1;
                    case 258:
                    case 4097:
                    case 4099:
                    case 4100:
                    case 65537:
                    case 65538:
                    case 1048577:
                        return 16;
                    case 4101:
                        cur.fightResult(2);
                        return 1;
                    default:
                        break;
                }
                break;
            case 258:
                switch (cur.getPriority()) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 258:
                        removeDialog(cur);
                        cur.fightResult(256);
                        return 2;
                    case 4:
                        return 1;
                    case 257:
                        removeDialog(cur);
                        cur.fightResult(16);
                        return 2;
                    case 4097:
                    case 4099:
                    case 4100:
                        return 1;
                    case 4101:
                        cur.fightResult(2);
                        return 1;
                    case 65537:
                    case 65538:
                    case 1048577:
                        return 1;
                    default:
                        break;
                }
                break;
            // A 259 removes only a 5; every other top is told 2 and the 259 waits behind it.
            case 259:
                if (cur.getPriority() != 5) {
                    cur.fightResult(2);
                    return 1;
                }
                removeDialog(cur);
                cur.fightResult(256);
                return 2;
            case 4097:
                switch (cur.getPriority()) {
                    case 1:
                    case 2:
                    case 3:
                        removeDialog(cur);
                        cur.fightResult(256);
                        return 2;
                    case 4:
                        return 1;
                    case 5:
                    case 4097:
                        removeDialog(cur);
                        cur.fightResult(256);
                        return 2;
                    case 257:
                        removeDialog(cur);
                        cur.fightResult(16);
                        return 2;
                    // Unlike the removing cases, the 258 stays queued; it is told 1 while the 4097
                    // is queued and shown.
                    case 258:
                        cur.fightResult(1);
                        return 2;
                    case 4099:
                    case 4100:
                        return 1;
                    case 4101:
                        cur.fightResult(2);
                        return 1;
                    case 65537:
                    case 65538:
                    case 1048577:
                        return 1;
                    default:
                        break;
                }
                break;
            case 4099:
                switch (cur.getPriority()) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                        removeDialog(cur);
                        cur.fightResult(256);
                        return 2;
                    case 4:
                        return 1;
                    // Here the 257 top is told 16 but stays queued, while the 4097, 258, 65537 and
                    // 1048577 branches remove it.
                    case 257:
                        cur.fightResult(16);
                        return 2;
                    case 258:
                        cur.fightResult(1);
                        return 2;
                    case 4097:
                        cur.fightResult(1);
                        return 2;
                    case 4099:
                        removeDialog(cur);
                        cur.fightResult(256);
                        return 2;
                    case 4100:
                        cur.fightResult(16);
                        return 2;
                    case 65537:
                    case 65538:
                    case 1048577:
                        return 1;
                    default:
                        break;
                }
                break;
            case 4100:
                switch (cur.getPriority()) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                        removeDialog(cur);
                        cur.fightResult(256);
                        return 2;
                    case 4:
                        return 1;
                    case 257:
                        cur.fightResult(16);
                        return 2;
                    case 258:
                        cur.fightResult(1);
                        return 2;
                    case 4097:
                        cur.fightResult(1);
                        return 2;
                    case 4099:
                        cur.fightResult(16);
                        return 2;
                    case 4100:
                        removeDialog(cur);
                        cur.fightResult(256);
                        return 2;
                    case 65537:
                    case 65538:
                    case 1048577:
                        return 1;
                    default:
                        break;
                }
                break;
            // A second 4101 is left out when one is already on top; any other top is told 1 and
            // stays queued while the 4101 is shown.
            case 4101:
                if (cur.getPriority() == 4101) {
                    cur.fightResult(2);
                    return 256;
                }
                cur.fightResult(1);
                return 2;
            // A 4102 is shown over the listed tops, which stay queued, and waits behind any other
            // top.
            case 4102:
                switch (cur.getPriority()) {
                    case 4097:
                    case 4099:
                    case 4100:
                    case 4101:
                    case 65537:
                    case 65538:
                        cur.fightResult(1);
                        return 2;
                    default:
                        cur.fightResult(2);
                        return 1;
                }
            // A 65537 facing a 65537 top removes the old one and is shown, so a new alert of this
            // priority replaces the one on top.
            case 65537:
                switch (cur.getPriority()) {
                    case 4097:
                        cur.fightResult(1);
                        return 2;
                    case 1048577:
                        cur.fightResult(2);
                        return 1;
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                        removeDialog(cur);
                        cur.fightResult(256);
                        return 2;
                    case 4:
                        return 1;
                    case 257:
                        removeDialog(cur);
                        cur.fightResult(16);
                        return 2;
                    case 258:
                    case 259:
                        cur.fightResult(1);
                        return 2;
                    case 4099:
                    case 4100:
                        cur.fightResult(1);
                        return 2;
                    case 4101:
                        cur.fightResult(2);
                        return 1;
                    case 65537:
                        removeDialog(cur);
                        cur.fightResult(256);
                        return 2;
                    case 65538:
                        cur.fightResult(2);
                        return 1;
                    default:
                        break;
                }
                break;
            // A 65538 removes only a 5, waits only behind a 1048577, and is shown over every other
            // top, which stays queued.
            case 65538:
                switch (cur.getPriority()) {
                    case 5:
                        removeDialog(cur);
                        cur.fightResult(256);
                        return 2;
                    case 1048577:
                        cur.fightResult(2);
                        return 1;
                    default:
                        cur.fightResult(1);
                        return 2;
                }
            // A 1048577 replaces an equal or low-numbered top and waits only behind a 4101.
            case 1048577:
                switch (cur.getPriority()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 1048577:
                        removeDialog(cur);
                        cur.fightResult(256);
                        return 2;
                    case 257:
                        removeDialog(cur);
                        cur.fightResult(16);
                        return 2;
                    case 258:
                    case 4097:
                    case 4099:
                    case 4100:
                    case 65537:
                    case 65538:
                        cur.fightResult(1);
                        return 2;
                    case 4101:
                        cur.fightResult(2);
                        return 1;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Reached by every break above, for example a new 257 against a 4102 top: the top is told
        // 1 and the newcomer is queued and shown.
        cur.fightResult(1);
        return 2;
    }

    /**
     * May be null before the constructor's background load has assigned the field.
     */
    @Nullable
    public BoxLocationModel getPageTargetViewConfig() {
        return boxLocationModel;
    }

    /**
     * The in-memory value changes at once, so readers see it before the JSON write to shared
     * preferences runs on the background thread.
     */
    @SuppressLint("CheckResult")
    public void saveDialogShowConfig(BoxLocationModel boxLocationModel) {
        this.boxLocationModel = boxLocationModel;
        QTThreadFactory.withPriority(ThreadPriority.IMMEDIATE).submit(() -> SpUtil.putData(KEY_DIALOG_SHOW_CONFIG, JSONUtils.toJSON(boxLocationModel)));
    }
}
