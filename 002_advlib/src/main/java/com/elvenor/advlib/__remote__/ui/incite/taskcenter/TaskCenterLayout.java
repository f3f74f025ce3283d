/*
 * Hosts the task center screen: getHead creates a TaskCenterBannerNew as the header and keeps it
 * as banner. refresh reloads the banner, recounts today's task coins and refreshes the first
 * fragment when it is an AppStoreFragment. updateTaskCoinNumber rebuilds mTaskCoinNumber from
 * locally stored done tasks and pushes the value to the banner. update reacts to observer events
 * by code: it repositions the tab page, shows a tab dot, or adds a newly credited task's coins to
 * the running total.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.bugman.BugMan;
import com.elvenor.advlib.__remote__.core.coreutils.Preconditions;
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.InciteADLayout;
import com.elvenor.advlib.__remote__.ui.incite.MyTask;
import com.elvenor.advlib.__remote__.ui.incite.TaskCenterBanner;
import com.elvenor.advlib.__remote__.ui.incite.TaskModel;
import com.elvenor.advlib.ui.front.TaskCenterRefreshListener;

import java.util.List;
import java.util.Observable;

public class TaskCenterLayout extends InciteADLayout {

    public TaskCenterLayout(Context context) {
        super(context);
    }

    public TaskCenterLayout(Context context, Bundle args, Fragment fragment) {
        super(context, args, fragment);
    }

    /**
     * Left empty; banner and fragment data are loaded through refresh instead.
     */
    @Override
    public void loadData(Context context) {

    }

    public void refresh(Context context, TaskCenterRefreshListener listener) {
        if (banner != null) {
            banner.loadData();
            updateTaskCoinNumber();
        }
        // Only the first fragment is refreshed, and only when it is an AppStoreFragment.
        if (Preconditions.isNotBlank(fragments) && fragments.get(0) instanceof AppStoreFragment) {
            ((AppStoreFragment) fragments.get(0)).refresh(context, listener);
        }
    }

    /**
     * Assigned only in getHead, so it stays null until the header is built; the null checks guard
     * that window.
     */
    private TaskCenterBanner banner;
    /**
     * Raw count of today's task coins, reset by updateTaskCoinNumber and incremented by update on
     * event 11.
     */
    private int mTaskCoinNumber;

    public void updateTaskCoinNumber() {
        // Reset first so repeated calls recount instead of piling onto the old sum.
        mTaskCoinNumber = 0;
        try {
            List<MyTask> doneTasks = TaskModel.loadDoneTasksFromLocal();
            if (doneTasks != null && !doneTasks.isEmpty()) {
                for (int i = 0; i < doneTasks.size(); i++) {
                    MyTask task = doneTasks.get(i);
                    // Only tasks stamped today count; tasks worth 10 and 20 today plus one from
                    // yesterday give 30.
                    if (ICliUtils.DateUtils.isToday(task.getTime())) {
                        mTaskCoinNumber += task.getCoin();
                    }
                }
            }
            if (banner != null) {
                int coin_type = 0;
                if (args != null)
                    coin_type = args.getInt("coin_type");
                int coin = mTaskCoinNumber;
                // With coin_type 1 the banner receives six times the raw sum (30 becomes 180);
                // without args coin_type is 0 and the raw sum is shown.
                if (coin_type == 1) {
                    coin = mTaskCoinNumber * 6;
                }
                banner.updateTaskCoin(coin);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_TaskCenterLayout_updateTaskCoinNumber", e.getMessage(), e);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        EventMsg eventMsg = (EventMsg) arg;
        // Event 17 clears the BELOW anchor (an anchor of 0 unsets the rule) and instead shifts
        // tabPage down by bannerHeight through translation.
        if (eventMsg.what == 17) {
            if (tabPage != null) {
                ((RelativeLayout.LayoutParams) tabPage.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
                tabPage.setTranslationY(bannerHeight);
            }
        } else if (eventMsg.what == 19) {
            // A dot appears on tab 1 only when the payload is a String that does not contain
            // "InciteADActivity".
            if (tabLayout != null && eventMsg.obj != null && eventMsg.obj instanceof String
                    && !((String) eventMsg.obj).contains("InciteADActivity")) {
                tabLayout.showDot(1);
            }
        } else if (eventMsg.what == 11) {
            // Event 11 adds a successfully credited task's coins to the running total; the banner
            // then shows getCoin of that total.
            MyTask task = (MyTask) eventMsg.obj;
            if (task != null && task.isAddSuccess()) {
                mTaskCoinNumber += task.getCoin();
                banner.updateTaskCoin(AppStoreFragment.getCoin(mTaskCoinNumber));
            }
        }
    }

    @Override
    protected View getHead(Context context) {
        banner = new TaskCenterBannerNew(context);
        return banner;
    }
}
