/*
 * Gives entry points for sending numbered tracker events and for measuring foreground time. report
 * chooses between the queued path (track2, which onEvent also uses) and the immediate path
 * (trackNow). Both build a request through DataTrackerWrapper and post any Throwable to Bugly's
 * CrashReport. onBackground adds the time since the last onForeground to a stored session total.
 * The next onForeground that comes more than 30 seconds after the stored pause time reports that
 * total as cmd136 and resets it.
 */
package statistic.report;

import android.content.Context;
import android.os.SystemClock;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.platform.datatracker.DataTracker;
import com.selvirel.util.SpUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.weiqi.slog.SLog;

import java.util.Map;

import statistic.NewReportEvent;

public class Report {

    /**
     * Elapsed-realtime value from the last onForeground. 0 means no open foreground span, and
     * onBackground then returns without counting.
     */
    private static long resumeElapsed;
    private static final String TAG_STATS = "Statistics";
    private static final String KEY_RESUME_TIME = "key_app_resume_time";
    private static final String KEY_PAUSE_TIME = "key_app_pause_time";
    private static final String KEY_SESSION_TIME = "key_app_session_time";

    //退出的时间间隔
    private static final int EXIT_GAP_SECONDS = 30;

    public static void report(boolean index,@CmdManager.Cmd int cmd, Map<String, Object>... params) {
        if(index){
            trackNow(cmd,params);
        }else {
            track2(cmd,params);
        }
    }

    public static void track2(@CmdManager.Cmd int cmd, Map<String, Object>... params) {
        try{
            DataTrackerWrapper.newCmdRequest()
                    .cmd(cmd)
                    .map(NewReportEvent.make(cmd,params))
                    .track();
        }catch (Throwable throwable){
            CrashReport.postCatchedException(throwable);
        }
    }

    /** An event of the numbered kind, sent the queued way (as track2). */
    public static void onEvent(@CmdManager.Cmd int cmd, Map<String, Object>... params) {
        track2(cmd, params);
    }

    //立即上报
    public static void trackNow(@CmdManager.Cmd int cmd, Map<String, Object>... params) {
        try{
            DataTrackerWrapper.newCmdRequest()
                    .cmd(cmd)
                    .map(NewReportEvent.make(cmd,params))
                    .trackImmediate();
        }catch (Throwable throwable){
            CrashReport.postCatchedException(throwable);
        }
    }

    /**
     * Both flush methods make the same DataTracker.get().post() call and swallow any Throwable.
     */
    public static void flushPending(){
        try {
            DataTracker.get().post();
        }catch (Throwable throwable){
        }
    }

    public static void flushPendingNow() {
        try {
            DataTracker.get().post();
        }catch (Throwable throwable){
        }
    }

    public static void onForeground(Context context) {
        if (context == null) {
            return;
        }

        long curTimestamp = SystemClock.elapsedRealtime();
        // Stored times come from SystemClock.elapsedRealtime, which restarts at boot. A value
        // saved before a reboot can exceed the current one, giving a negative gap and no report.
        long pauseTime = SpUtil.getLong(KEY_PAUSE_TIME, 0L);
        resumeElapsed = curTimestamp;

        // Written only after pauseTime was read above. reportAppExit, if it runs, sets this key
        // back to 0 afterwards.
        SpUtil.put(KEY_PAUSE_TIME, curTimestamp);

        // Compares the gap in whole seconds. Paused at 100000 ms and resumed at 140000 ms gives
        // 40, above 30, so the session is reported; resuming at 130000 ms gives 30 and nothing is
        // sent. On first run the pause time is 0, but reportAppExit then finds no session and
        // returns.
        if ((curTimestamp - pauseTime) / 1000 > EXIT_GAP_SECONDS) {
            reportAppExit(context, pauseTime);
        }
    }

    public static void onBackground(Context context) {
        long startTime = resumeElapsed;
        resumeElapsed = 0L;
        long curTimeStamp = SystemClock.elapsedRealtime();

        // resumeElapsed was cleared above before this check, so a second onBackground without a
        // new onForeground returns here and cannot count the same span twice.
        if ((curTimeStamp <= 0 || startTime <= 0)) {
            return;
        }

        if(context == null){
            return;
        }
        long totalTime = SpUtil.getLong(KEY_SESSION_TIME, 0L);
        // Example: a stored 60000 ms plus a span from 10000 to 25000 gives 75000 ms.
        totalTime = totalTime + (curTimeStamp - startTime);
        SpUtil.put(KEY_SESSION_TIME, totalTime);
        SpUtil.put(KEY_PAUSE_TIME, curTimeStamp);
    }

    private static void reportAppExit(Context context, long exitTime) {
        long usTime = SpUtil.getLong(KEY_SESSION_TIME,0L);
        if (usTime <= 0) {
            return;
        }
        // Whole seconds by truncation (75500 ms gives 75). Both stored keys are reset before
        // sending, so a send that fails is not repeated.
        long usTimeSecond=usTime/1000;
        SpUtil.put(KEY_SESSION_TIME,0L);
        SpUtil.put(KEY_PAUSE_TIME,0L);
        try {
            SLog.d(TAG_STATS, String.format("appExit report, usTime =%s, appExitTime = %s ", usTime,exitTime));
            trackNow(CmdManager.cmd136, ReportParam.of("app_used_time", usTimeSecond).build());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
