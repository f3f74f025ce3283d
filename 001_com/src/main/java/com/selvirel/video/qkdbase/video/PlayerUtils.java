/*
 * Static helpers for the video player screens: time formatting, A/B-tested comment button styling,
 * building the report-extend JSON, title text with a tag span, and choosing a video resource and
 * fill mode from network and screen ratio. The methods keep no state of their own; they read the
 * global context, stored preferences and the A/B config each time they run.
 */
package com.selvirel.video.qkdbase.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.spannable.SpannableUtil;
import com.selvirel.video.qkdbase.R;

import java.util.Formatter;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONObject;

public class PlayerUtils {
    /**
     * 将毫秒格式化为 mm:ss 或 h:mm:ss
     */
    public static String formatTime(int millis) {
        // Integer division drops the sub-second part. Example: 3725000 ms gives 3725 s, hour 1,
        // minute 2, second 5, formatted as "1:02:05"; 125000 ms gives "02:05".
        int seconds = millis / 1000;
        int second = seconds % 60;
        int minute = (seconds / 60) % 60;
        int hour = seconds / 3600;
        StringBuilder formatBuilder = new StringBuilder();
        // Uses the default locale, so digits follow the device locale.
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        formatBuilder.setLength(0);
        String time = "";
        if (hour > 0) {
            time = formatter.format("%d:%02d:%02d", hour, minute, second).toString();
        } else {
            time = formatter.format("%02d:%02d", minute, second).toString();
        }
        return time.trim();
    }

    /**
     * Does nothing without a title view or an A/B config. commentView is used without a check, so
     * it must be non-null when the style is 1 or 2; any other style leaves both views as they are.
     */
    public static void applyCommentStyle(final TextView titleView, final TextView commentView) {
        if (titleView == null) {
            return;
        }
        AbTestConfig abTestConfig = AbTestManager.getInstance().getConfig();
        if (abTestConfig == null) {
            return;
        }
        int commentStyle = abTestConfig.getCommentStyle();
        switch (commentStyle) {
            case 1:
                // Style 1 hides the title and turns the comment view into a fixed 46×28 dp centred
                // text button with the selector background and no icon.
                titleView.setVisibility(View.GONE);
                commentView.setVisibility(View.VISIBLE);
                commentView.setText("评论");
                commentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
                commentView.getLayoutParams().height = ScreenUtil.dp2px(28.0f);
                commentView.getLayoutParams().width = ScreenUtil.dp2px(46.0f);
                commentView.setGravity(Gravity.CENTER);
                commentView.setBackgroundResource(R.drawable.selector_comment_style);
                commentView.setCompoundDrawables(null, null, null, null);
                break;
            case 2:
                // Style 2 keeps the title visible but removes its compound drawables.
                commentView.setVisibility(View.VISIBLE);
                titleView.setCompoundDrawables(null, null, null, null);
                break;
        }
    }

    /**
     * When the model already has a report-extend map, the keys are written into that same map, so
     * they stay on the model for later calls. An empty or null argument leaves any earlier value
     * for that key in place.
     */
    public static String buildReportExtend(VideoItemModel videoItemModel, String auto, String showView, String replay, String continuePlay, String targetPage) {
        LinkedHashMap<String, String> lst;
        LinkedHashMap<String, String> reportExtend = videoItemModel.getReportExtend();
        if (reportExtend == null) {
            lst = new LinkedHashMap<>();
        } else {
            lst = reportExtend;
        }
        if (!TextUtils.isEmpty(auto)) {
            lst.put("is_auto", auto);
        }
        if (!TextUtils.isEmpty(showView)) {
            lst.put("show_view", showView);
        }
        if (!TextUtils.isEmpty(replay)) {
            lst.put("replay", replay);
        }
        if (!TextUtils.isEmpty(continuePlay)) {
            lst.put("continue_play", continuePlay);
        }
        if (!TextUtils.isEmpty(targetPage)) {
            lst.put("target_page", targetPage);
        }
        JSONObject obj = new JSONObject(lst);
        return obj.toString();
    }

    /**
     * Returns null when the map is missing, empty or has no algorithm_id; videoItemModel itself
     * must be non-null.
     */
    public static String getAlgorithmId(VideoItemModel videoItemModel) {
        String algorithmId = null;
        LinkedHashMap<String, String> reportExtend = videoItemModel.getReportExtend();
        if (reportExtend != null && !reportExtend.isEmpty()) {
            algorithmId = reportExtend.get("algorithm_id");
        }
        return algorithmId;
    }

    /**
     * @param isSeries 是否是连续剧
     * @param tag      视频标签
     * @param episode  episode=2代表第2集
     * @param label    视频label
     */
    public static void setVideoTitle(Context context, TextView textView, boolean isSeries, String tag, String episode, String label) {
        setEpisodeTag(context, textView, isSeries, tag, episode, label);
    }

    /**
     * A non-empty tag always wins and isSeries is then ignored. Otherwise a series gets a fixed
     * series tag span followed by e.g. " 第2集 X" for episode "2" and label "X", and anything else
     * shows the plain label.
     */
    public static void setEpisodeTag(Context context, TextView textView, boolean isSeries, String tag, String episode, String label) {
        if (textView == null) return;
        if (TextUtils.isEmpty(tag)) {
            if (isSeries) {
                //加入连续剧标签
                String seriesTagStr = "连续剧";
                String episodeStr = String.format(" 第%1$s集 %2$s", episode, label);
                CharSequence showText = SpannableUtil.createTagSpan(seriesTagStr, episodeStr, DensityUtil.dp2px(20f), context.getResources().getColor(R.color.white), R.drawable.shape_tag_bg);
                textView.setText(showText);
            } else {
                textView.setText(label);
            }
        } else {
            CharSequence showText = SpannableUtil.createTagSpan(tag, " " + label, DensityUtil.dp2px(20f), context.getResources().getColor(R.color.white), R.drawable.shape_tag_bg);
            textView.setText(showText);
        }
    }

    //连续播放是否开启
    public static boolean isWifiContinueEnabled() {
        // The stored switch defaults to true. With no context it alone decides; otherwise Wi-Fi or
        // the A/B flag for continuing on 4G must also hold.
        boolean cb = SpUtil.getData("wifi_continue", true);
        Context ctx = ContextUtil.getContext();
        if (ctx == null) {
            return cb;
        }
        return cb && (NetworkUtil.isWifi(ctx) || AbTestManager.getInstance().isAutoContinuePlay4g());
    }

    public static VideoModel.VideoRes getUsableVideoRes(VideoModel video) {
        return getUsableVideoRes(video, NetworkUtil.isWifi(ContextUtil.getContext()));
    }

    public static VideoModel.VideoRes getUsableVideoRes(VideoModel video, boolean isWifi) {
        VideoModel.VideoRes res = null;
        // A null video yields null rather than a resource.
        if (video != null) {
            res = video.getUsableVideoResDependOnNewWork(isWifi);
        }
        return res;
    }

    /**
     * Treats a missing resource or an unknown screen size as fitting. Example: on a 1080×1920
     * screen the ratio is 0.5625, so a video fits when its ratio is at most 0.5625 × 1.33, about
     * 0.748.
     */
    public static boolean isVideoRatioFit(VideoModel.VideoRes videoRes) {
        if (videoRes == null) {
            return true;
        }
        int screenWidth = ScreenUtil.getScreenWidth();
        int screenHeight = ScreenUtil.getScreenHeight();
        if (screenWidth > 0 && screenHeight > 0) {
            float terminalRatio = (float) screenWidth / (float) screenHeight;
            if (terminalRatio == 0) return true;
            boolean isRatioFit = videoRes.videoRatio() / terminalRatio <= 1.33;
            return isRatioFit;
        } else {
            return true;
        }
    }
}
