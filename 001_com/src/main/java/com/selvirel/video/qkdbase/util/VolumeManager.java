/*
 * Shows a volume bar over an activity when the system volume keys are pressed and a toast when
 * playback is judged too quiet, and reports both through ReportUtil. The constructor registers the
 * object on the default EventBus and release unregisters it; all four subscribers run on the main
 * thread. Volume key events lazily add a VolumeLayout to the activity's content view, show the
 * music-stream level as a percentage and hide it one second after the last press, then report
 * whether the net adjustment was upward. Low-volume checks show the toast at most once per second
 * and up to a configured total, remembered as stored timestamps.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selvirel.sdk.config.model.VolumeConfig;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DateAndTimeUtils;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.event.CheckTabEvent;
import com.selvirel.video.qkdbase.event.CheckVolumeTooSmallEvent;
import com.selvirel.video.qkdbase.event.FullScreenEvent;
import com.selvirel.video.qkdbase.event.SystemVolumeEvent;
import com.selvirel.video.qkdbase.widget.VolumeLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class VolumeManager {

    private AudioManager audioManager;

    private Activity activity;
    private VolumeLayout volumeLayout;

    private int maxVolume;
    /**
     * Net key presses since the bar last appeared: up adds one, down subtracts one, and
     * hideRunnable resets it to zero after reporting.
     */
    private int adjustCount;
    private boolean fullScreen;

    private static final int DISMISS_DELAY_MS = 1000;
    private static final String PAGE_VIDEO = "VideoFragment";
    private static final String PAGE_SMALL_VIDEO = "SmallVideoFragment";
    private static final String PAGE_PERSON = "PersonFragment";
    private static final String PAGE_VIDEO_DETAIL = "VideoDetailActivity";
    /**
     * Tab of MainActivity last announced by CheckTabEvent; used as the report page name when
     * MainActivity is on top.
     */
    private String currentPage = PAGE_VIDEO;

    private String tooSmallTipText = "亲，当前音量较低，调高后观看效果更佳哦";
    /**
     * Defaults used when the cold-start config has no VolumeConfig; showTooSmallTip overwrites all
     * four from the config when one exists.
     */
    private int tooSmallPercent = 15;
    private int tooSmallDuration = 3;
    private int tooSmallCount = 3;
    private Handler handler;
    /**
     * True from the moment a low-volume toast is shown until tooSmallDuration seconds later or a
     * volume-up press, whichever comes first; it blocks a second toast and lets
     * onSystemVolumeEvent report the dismissal.
     */
    private boolean tipShowing = false;
    /**
     * Source value of the latest CheckVolumeTooSmallEvent, copied into both low-volume reports.
     */
    private int tooSmallFrom = 1;

    public VolumeManager(Activity activity) {
        this.activity = activity;
        // A finishing activity leaves the object unregistered and without an AudioManager.
        if (activity.isFinishing()) {
            return;
        }
        EventBus.getDefault().register(this);
        audioManager = (AudioManager) ContextUtil.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Stream maximum used as the divisor for every percentage below.
        maxVolume = audioManager != null ? audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 0;
    }

    /**
     * Builds the bar at most once per manager. addView with index -1 appends it as the last child,
     * so it draws above the existing content; it starts hidden and its scale is 100 because
     * callers pass percentages.
     */
    private void ensureVolumeLayout() {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (volumeLayout != null) {
            return;
        }

        volumeLayout = new VolumeLayout(activity);

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View child = content.getChildAt(-1);
        if (child instanceof VolumeLayout) {
            content.removeViewAt(-1);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        volumeLayout.setVisibility(View.GONE);
        volumeLayout.setMaxProgress(100);
        content.addView(volumeLayout, -1, layoutParams);
    }

    private int getCurrentVolume(){
        return audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : -1;
    }

    /**
     * Each call cancels the pending hide and posts it again, so during repeated presses the bar
     * stays visible until one second after the last one.
     */
    private void showVolumeProgress(int progress) {
        if (volumeLayout == null) {
            return;
        }

        volumeLayout.setVisibility(View.VISIBLE);
        volumeLayout.removeCallbacks(hideRunnable);
        volumeLayout.postDelayed(hideRunnable, DISMISS_DELAY_MS);
        volumeLayout.setVolumeProgress(progress);
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            reportVolumeAction();
            adjustCount = 0;

            if (volumeLayout != null) {
                volumeLayout.setVisibility(View.GONE);
            }
        }
    };

    private void reportVolumeAction() {
        // Page resolution: inside MainActivity the current tab name is used, except that the video
        // tab with the detail view open reports as VideoDetailActivity; any other top activity
        // reports its simple class name.
        Activity topActivity = ActivityTaskManager.getTopActiveActivity();
        if (topActivity != null) {
            String page;
            if (topActivity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) topActivity;
                page = currentPage;
                if (mainActivity.isDetailShown()) {
                    if (currentPage.equals(PAGE_VIDEO)) {
                        page = PAGE_VIDEO_DETAIL;
                    }
                }
            } else {
                page = topActivity.getClass().getSimpleName();
            }

            // Up, up, down leaves adjustCount at 1 and reports action "3"; up then down, or only
            // downs, leave it at 0 or below and report "4".
            if (adjustCount > 0) {
                ReportUtil.reportEvent190(new ReportInfo()
                        .setVideoId(null)
                        .setAction("3")
                        .setPage(page));
            } else {
                ReportUtil.reportEvent190(new ReportInfo()
                        .setVideoId(null)
                        .setAction("4")
                        .setPage(page));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTabEvent(CheckTabEvent event) {
        switch (event.getType()) {
            case SMALL_VIDEO:
                currentPage = PAGE_SMALL_VIDEO;
                break;

            case PERSON:
                currentPage = PAGE_PERSON;
                break;

            // Every tab other than small video and person counts as the video page.
            default:
                currentPage = PAGE_VIDEO;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFullScreenEvent(FullScreenEvent event) {
        fullScreen = event.isEnterFullScreen();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemVolumeEvent(SystemVolumeEvent event) {
        // 1: 音量加, 2: 音量减
        if (tipShowing && event.getEvent() == 1) {
            reportVolumeTooSmallDismiss();

            tipShowing = false;
            handler.removeCallbacksAndMessages(null);
        }

        if (fullScreen) {
            return;
        }

        Activity topActivity = ActivityTaskManager.getTopActivity();
        // Only the manager bound to the top activity reacts, so several activities holding
        // managers do not all draw a bar.
        if (activity != null && topActivity != null && !topActivity.equals(activity)) {
            return;
        }

        ensureVolumeLayout();
        int current = getCurrentVolume();
        switch (event.getEvent()) {
            case 1:
                adjustCount++;
                break;
            case 2:
                adjustCount--;
                break;
        }
        // The level is read from the system, not from adjustCount; a volume of 3 out of 15 shows
        // 20.
        showVolumeProgress(current * 100 / maxVolume);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckVolumeTooSmallEvent(CheckVolumeTooSmallEvent event) {
        Activity topActivity = ActivityTaskManager.getTopActivity();
        // Same top-activity check as for key events, so only the visible screen's manager
        // considers the tip.
        if (activity != null && topActivity != null && !topActivity.equals(activity)) {
            return;
        }

        tooSmallFrom = event.getFrom();
        showTooSmallTip(event.getToastView());
    }

    /**
     * Cancels pending hide and tip timers and unregisters from EventBus; without this the bus
     * keeps the manager reachable and its subscribers keep firing.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (volumeLayout != null) {
            volumeLayout.removeCallbacks(hideRunnable);
        }
        activity = null;
        EventBus.getDefault().unregister(this);
    }

    private void showTooSmallTip(View toastView) {
        if (tipShowing) {
            return;
        }

        VolumeConfig config = ColdStartCacheManager.getInstance().getVolumeConfig();
        if (config != null) {
            tooSmallTipText = config.getVolumeTooSmallTipText();
            tooSmallPercent = config.getVolumeTooSmallPercent();
            tooSmallDuration = config.getVolumeTooSmallDuration();
            tooSmallCount = config.getVolumeTooSmallCount();
        }

        // Past display times are stored under one key as space-separated epoch seconds, for
        // example "1700000000 1700000100".
        ArrayList<Long> volumeTooSmallDates = new ArrayList<>();
        String data_str = SpUtil.getData("key_volume_too_small_dates", "");
        if (!TextUtils.isEmpty(data_str)) {
            String[] dates = data_str.split(" ");
            for (String date : dates) {
                volumeTooSmallDates.add(Long.parseLong(date));
            }
        }

        // This method only appends to the stored list, so once it holds tooSmallCount entries (3
        // by default) it returns here and shows no more tips.
        if (volumeTooSmallDates.size() >= tooSmallCount) {
            return;
        }

        long now = DateAndTimeUtils.getInstance().getCurrentTime() / 1000;
        // Skips a second request within the same second as an already stored display.
        if (volumeTooSmallDates.size() > 0 && volumeTooSmallDates.contains(now)) {
            return;
        }

        if (handler == null) {
            // Created lazily on the calling thread; since the subscriber runs on the main thread,
            // its delayed tasks also run there.
            handler = new Handler();
        } else {
            handler.removeCallbacksAndMessages(null);
        }

        int current = getCurrentVolume();
        // Integer percentage against the threshold: volume 2 of 15 gives 13, which is below the
        // default 15, so the tip is shown; volume 3 of 15 gives 20 and nothing happens.
        if (current * 100 / maxVolume < tooSmallPercent) {
            tipShowing = true;

            volumeTooSmallDates.add(now);
            StringBuilder str = new StringBuilder();
            for (Long date : volumeTooSmallDates) {
                str.append(" ").append(date);
            }
            // Rebuilds the whole list with the new time appended; trim drops the leading space the
            // loop adds.
            String volume = str.toString().trim();
            SpUtil.putData("key_volume_too_small_dates", volume);

            MsgUtilsWrapper.showToast(activity, tooSmallTipText, toastView);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipShowing = false;
                }
            }, tooSmallDuration * 1000);

            reportVolumeTooSmall();
        }
    }

    /**
     * Reports the source, the current volume percentage and the threshold percentage when the tip
     * is shown; reportVolumeTooSmallDismiss sends the same fields when a volume-up press ends it.
     */
    private void reportVolumeTooSmall() {
        ReportUtil.reportEvent290(new ReportInfo()
                .setFrom(String.valueOf(tooSmallFrom))
                .setValue(String.valueOf(getCurrentVolume() * 100 / maxVolume))
                .setNumber(String.valueOf(tooSmallPercent)));
    }

    private void reportVolumeTooSmallDismiss() {
        ReportUtil.reportEvent291(new ReportInfo()
                .setFrom(String.valueOf(tooSmallFrom))
                .setValue(String.valueOf(getCurrentVolume() * 100 / maxVolume))
                .setNumber(String.valueOf(tooSmallPercent)));
    }

}
