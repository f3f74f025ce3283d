/*
 * Controls the red dots and number badges on the home and small-video bottom tabs, gated by A/B
 * config and persisted flags. The home tab has three modes. The intro runs only on install day.
 * The daily pop can be dismissed once per calendar day and is tracked as a yyyyMMdd number. The
 * refresh mode shows a dot after a delay or at once, depending on a persisted flag. These share
 * the in-memory fields homeRedDotHidden, refreshReset and popNumber, while dot counts and reset
 * timestamps are stored per member id. Every show and hide goes through BottomTabManager and is
 * reported via reportEvent197 with from, type, category and action codes.
 */
package com.selvirel.video.qkdbase.util;

import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.config.model.HomeRedConfig;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import statistic.report.ReportUtil;

public class RedDotManager {

    /**
     * Lets showSmallRedDotIntro run its report and persistence once per instance.
     */
    private boolean smallRedDotShown;

    private boolean mainRedDotShown;

    private boolean smallRedDotVisible;

    /**
     * Stops hideHomeRedDotIntro from hiding and reporting twice; every show path sets it back to
     * false.
     */
    private boolean homeRedDotHidden;

    /**
     * Set from outside; reportSmallRedDotClick reports only while it is true and never clears it.
     */
    private boolean pendingReportFlag;

    /**
     * Set by resetRefreshRedDot so the next scheduleRefreshRedDot ignores the persisted flag and
     * waits the delay again. Cleared when the refresh dot shows or by clearRefreshReset.
     */
    private boolean refreshReset;

    /**
     * Created on first use in scheduleRefreshRedDot; cancelRefreshHandler drops its pending
     * delayed shows.
     */
    private WeakHandler handler;

    /**
     * Last badge number drawn, reused so dismissal reports carry the same number as the show
     * report.
     */
    private int popNumber;

    public static RedDotManager getInstance() {
        return RedDotManagerHolder.instance;
    }

    /**
     * The constructor is public, but getInstance always returns the one holder instance; a
     * separately built instance has its own in-memory flags.
     */
    public RedDotManager() {

    }

    /**
     * All logged-out users share the keys built from this id.
     */
    private final String defaultMemberId = "1234567890";

    /**
     * 获取memberId
     */
    public String getMemberId() {
        // Every count and timestamp key ends with this id, so values stay separate per account.
        return AccountUtil.getInstance().isLogin() ? AccountUtil.getInstance().getUserModel().getMemberId() : defaultMemberId;
    }

    /**
     * 设置红点数量，最大99
     * @param mount 红点数量
     */
    public void setRedDotMount(int mount) {
        // Caps the value at 99 (150 is stored as 99); negative values are stored unchanged.
        mount = Math.min(mount, 99);
        SpUtil.putData("red_dot_mount_" + getMemberId(), mount);
    }

    /**
     * 获取红点数量
     * @return 红点数量
     */
    public int getRedDotMount(){
        return SpUtil.getData("red_dot_mount_" + getMemberId(), 0);
    }

    /**
     * 清除刷新重置时间戳
     */
    public void clearResetTimestamp() {
        // -1 is also the read default, so a cleared timestamp and a never-saved one look the same.
        SpUtil.putData("red_dot_last_timestamp_when_reset_mount_" + getMemberId(), -1L);
    }

    /**
     * 保存导航栏红点恢复的时间戳
     */
    public void saveResetTimestamp() {
        SpUtil.putData("red_dot_last_timestamp_when_reset_mount_" + getMemberId(), System.currentTimeMillis());
    }

    /**
     * 读取上一次红点被重置的时间戳
     */
    public long getResetTimestamp() {
        return SpUtil.getData("red_dot_last_timestamp_when_reset_mount_" + getMemberId(), -1L);
    }

    public void refreshVideoDot() {
        updateSmallVideoRedDot();
    }

    /**
     * 小视频推荐红点
     */
    public void updateSmallVideoRedDot() {
        // This method only ever sets the tab dot to VISIBLE, never to GONE.
        smallRedDotVisible = false;
        if (isSmallRedDotEligible()) {
            BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.SMALL_VIDEO, View.VISIBLE);
        } else {
            smallRedDotVisible = true;
        }
    }

    public boolean isSmallRedDotVisible() {
        return smallRedDotVisible;
    }

    public boolean getPendingReportFlag() {
        return pendingReportFlag;
    }

    public void setPendingReportFlag(boolean pendingReportFlag) {
        this.pendingReportFlag = pendingReportFlag;
    }

    public void reportSmallRedDotClick() {
        if (pendingReportFlag) {
            ReportUtil.reportEvent197(new ReportInfo().setFrom("4").setType("1").setAction("2"));
        }
    }

    /**
     * 显示小视频推荐红点提示
     */
    public void showSmallRedDotIntro() {
        // The persisted flag makes isSmallRedDotEligible false from then on, also after restarts.
        // The report fires only if the tab was eligible at this moment.
        if (!smallRedDotShown) {
            if (isSmallRedDotEligible()) {
                ReportUtil.reportEvent197(new ReportInfo().setFrom("2").setType("1").setAction("2"));
            }
            SpUtil.putData("key_intro_small_red_dot_showed", true);
            smallRedDotShown = true;
        }
    }

    /**
     * 判断是否应该显示小视频tab红点
     */
    private boolean isSmallRedDotEligible() {
        // Eligible only when config exists, the small-video switch equals 1 and the intro flag has
        // not been persisted.
        AbTestConfig config = AbTestManager.getInstance().getConfig();
        if (config == null) {
            return false;
        }
        if (config.getSmallVideoRedDot() != 1) {
            return false;
        }
        if (SpUtil.getData("key_intro_small_red_dot_showed", false)) {
            return false;
        }
        return true;
    }

    private long currentHourSinceEpoch() {
        return System.currentTimeMillis() / 1000 / 60 / 60;
    }

    /**
     * Shown only on install day and only until hideHomeRedDotIntro persists
     * key_intro_main_red_dot.
     */
    public void showHomeRedDotIntro() {
        if (!AbTestManager.getInstance().isHomeRedDot()) {
            return;
        }
        if (!isInstalledToday()) {
            return;
        }
        if (SpUtil.getData("key_intro_main_red_dot", false)) {
            return;
        }
        ReportUtil.reportEvent197(new ReportInfo().setFrom("1").setType("1").setAction("1"));
        BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.HOME, View.VISIBLE);
    }

    public void hideHomeRedDotIntro() {
        if (!AbTestManager.getInstance().isHomeRedDot()) {
            return;
        }
        if (!isInstalledToday()) {
            return;
        }
        // The in-memory flag prevents a double report within a run; the persisted key stops future
        // intro shows.
        if (!homeRedDotHidden) {
            homeRedDotHidden = true;
            ReportUtil.reportEvent197(new ReportInfo().setFrom("1").setType("1").setAction("2"));
            BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.HOME, View.GONE);
            SpUtil.putData("key_intro_main_red_dot", true);
        }
    }

    /**
     * 当天安装
     */
    public boolean isInstalledToday() {
        // Formats both now and the registration time, parsed as yyyy-MM-dd HH:mm:ss, into yyyyMMdd
        // numbers and compares them. Any failure, such as an unparseable string, is caught and
        // gives false.
        boolean todayInstalled = false;
        try {
            String registerTime = ColdStartCacheManager.getInstance().getRegisterTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
            long curTime = System.currentTimeMillis();
            long curDay = Long.parseLong(sdf2.format(new Date(curTime)));
            long lastDay = Long.parseLong(sdf2.format(sdf.parse(registerTime)));

            if (curDay == lastDay) {
                todayInstalled = true;
            }
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
        }
        return todayInstalled;
    }

    /**
     * 当天打开
     */
    public void showHomeRedDotPop() {
        // The daily pop targets users past install day, when no home dot is showing and today's
        // dismissal has not been stored yet.
        if (!AbTestManager.getInstance().isHomeRedDotV2ForDay()) {
            return;
        }
        if (isInstalledToday()) {
            return;
        }
        if (BottomTabManager.getInstance().isRedShow(BottomTabType.HOME)) {
            return;
        }
        long lastDay = SpUtil.getData("key_intro_main_red_day", 0L);
        // The default 0 is lower than any yyyyMMdd number, so a user with no stored day always
        // passes.
        if (!isDayPassed(lastDay)) {
            return;
        }
        // Type 1 shows a plain dot and type 2 a number badge. Any other type shows nothing but
        // still resets homeRedDotHidden below.
        int showType = AbTestManager.getInstance().getHomeRedForDay();
        int minNum = 8;
        int maxNum = 20;
        switch (showType) {
            case 1:
                BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.HOME, android.view.View.VISIBLE);
                ReportUtil.reportEvent197(new ReportInfo().setFrom("1")
                        .setType("4").setCategoryId("1").setAction("1"));
                break;
            case 2:
                HomeRedConfig config = ColdStartCacheManager.getInstance().getHomeRedConfig();
                if (config != null && config.getNum() != null) {
                    HomeRedConfig.Num num = config.getNum();
                    minNum = num.getMinNum();
                    maxNum = num.getMaxNum();
                }
                // Range is inclusive: with 8 and 20, nextInt(13) gives 0 to 12, so the badge shows
                // 8 to 20.
                int number = minNum + new Random().nextInt(maxNum - minNum + 1);
                popNumber = number;
                BottomTabManager.getInstance().setPop(BottomTabType.HOME, popNumber);
                ReportUtil.reportEvent197(new ReportInfo().setFrom("1")
                        .setType("3").setNumber(String.valueOf(number)).setCategoryId("1").setAction("1"));
                break;
        }
        homeRedDotHidden = false;
    }

    /**
     * 当天消除
     */
    public void finishHomeRedDotPop() {
        // Dismissal needs a visible home dot and no dismissal stored for today. Storing today's
        // number then blocks both showHomeRedDotPop and this method until the date changes.
        if (!AbTestManager.getInstance().isHomeRedDotV2ForDay()) {
            return;
        }
        if (!BottomTabManager.getInstance().isRedShow(BottomTabType.HOME)) {
            return;
        }
        long lastDay = SpUtil.getData("key_intro_main_red_day", 0L);
        if (!isDayPassed(lastDay)) {
            return;
        }
        BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.HOME, android.view.View.GONE);
        BottomTabManager.getInstance().setPop(BottomTabType.HOME, -1);
        // Stores today as a number such as yyyyMMdd, the form isDayPassed compares against.
        SpUtil.putData("key_intro_main_red_day", NumberUtil.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis())), 0L));
        int showType = AbTestManager.getInstance().getHomeRedForDay();
        ReportInfo reportInfo = new ReportInfo();
        // Type "4" is reported for the plain dot and "3" for the badge, and only the badge carries
        // popNumber from the show.
        reportInfo.setFrom("1").setType(showType == 1 ? "4" : "3").setCategoryId("1").setAction("2");
        if (showType == 2) {
            reportInfo.setNumber(String.valueOf(popNumber));
        }
        ReportUtil.reportEvent197(reportInfo);
    }

    /**
     * 刷新开启定时显示
     */
    public void scheduleRefreshRedDot() {
        if (!AbTestManager.getInstance().isHomeRedDotV2ForRefresh()) {
            return;
        }
        if (BottomTabManager.getInstance().isRedShow(BottomTabType.HOME)) {
            return;
        }
        HomeRedConfig config = ColdStartCacheManager.getInstance().getHomeRedConfig();
        if (config == null) {
            return;
        }
        if (handler == null) {
            handler = new WeakHandler();
        }
        // Once the refresh dot has been shown and not reset, it reappears immediately; otherwise
        // it appears after the configured delay.
        boolean refreshRedShow = SpUtil.getData("key_intro_main_red_refresh", false);
        if (refreshReset) {
            refreshRedShow = false;
        }
        int showType = AbTestManager.getInstance().getHomeRedForRefresh();
        switch (showType) {
            case 1:
                if (config.getDot() == null) {
                    break;
                }
                if (refreshRedShow) {
                    BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.HOME, android.view.View.VISIBLE);
                    homeRedDotHidden = false;
                    refreshReset = false;
                    ReportUtil.reportEvent197(new ReportInfo().setFrom("1")
                            .setType("4").setCategoryId("2").setAction("1"));
                } else {
                    // The delay is duration seconds × 1000, so a duration of 5 waits 5000 ms. The
                    // runnable persists the flag, so later calls show the dot immediately.
                    handler.postDelayed(() -> {
                        BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.HOME, android.view.View.VISIBLE);
                        SpUtil.putData("key_intro_main_red_refresh", true);
                        ReportUtil.reportEvent197(new ReportInfo().setFrom("1")
                                .setType("4").setCategoryId("2").setAction("1"));
                        homeRedDotHidden = false;
                        refreshReset = false;
                    }, config.getDot().getDuration() * 1000);
                }
                break;
            case 2:
                HomeRedConfig.Num num = config.getNum();
                if (num == null) {
                    break;
                }
                int minNum = num.getMinNum();
                int maxNum = num.getMaxNum();
                // Drawn at call time with the same inclusive range as the daily pop, and it
                // overwrites popNumber even if the delayed show is later cancelled.
                int number = minNum + new Random().nextInt(maxNum - minNum + 1);
                popNumber = number;
                if (refreshRedShow) {
                    BottomTabManager.getInstance().setPop(BottomTabType.HOME, popNumber);
                    ReportUtil.reportEvent197(new ReportInfo().setFrom("1")
                            .setType("3").setNumber(String.valueOf(number)).setCategoryId("2").setAction("1"));
                    homeRedDotHidden = false;
                } else {
                    handler.postDelayed(() -> {
                        BottomTabManager.getInstance().setPop(BottomTabType.HOME, number);
                        SpUtil.putData("key_intro_main_red_refresh", true);
                        ReportUtil.reportEvent197(new ReportInfo().setFrom("1")
                                .setType("3").setNumber(String.valueOf(number)).setCategoryId("2").setAction("1"));
                        homeRedDotHidden = false;
                    }, num.getDuration() * 1000);
                }
                break;
        }
    }

    public void cancelRefreshHandler() {
        if (handler == null) {
            return;
        }
        // Passing null removes every pending runnable and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 刷新消除
     */
    public void resetRefreshRedDot() {
        // Set before the feature checks, so the next scheduled show waits its delay even when no
        // dot is visible now.
        refreshReset = true;
        if (!AbTestManager.getInstance().isHomeRedDotV2ForRefresh()) {
            return;
        }
        if (!BottomTabManager.getInstance().isRedShow(BottomTabType.HOME)) {
            return;
        }
        BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.HOME, android.view.View.GONE);
        BottomTabManager.getInstance().setPop(BottomTabType.HOME, -1);
        // Clearing the persisted flag sends the next schedule call back through the delayed path.
        SpUtil.putData("key_intro_main_red_refresh", false);
        int showType = AbTestManager.getInstance().getHomeRedForRefresh();
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setFrom("1").setType(showType == 1 ? "4" : "3").setCategoryId("2").setAction("2");
        if (showType == 2) {
            reportInfo.setNumber(String.valueOf(popNumber));
        }
        ReportUtil.reportEvent197(reportInfo);
    }

    /**
     * Strictly greater: a stored value equal to today's number returns false until the date
     * changes.
     */
    private boolean isDayPassed(long lastDay) {
        return NumberUtil.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis())), 0L) > lastDay;
    }

    public void clearRefreshReset() {
        // Clears the reset flag and also cancels any delayed show.
        refreshReset = false;
        cancelRefreshHandler();
    }

    public static class RedDotManagerHolder {
        private static final RedDotManager instance = new RedDotManager();
    }
}
