/*
 * A singleton that puts a round music button over an activity's content view at a saved or default
 * position. A tap opens the video detail page for the player's current content. The button's spin
 * follows the player's state. The container and the button are held by soft references, so every
 * use checks them for null. show always calls hide first, and hide removes the button, resets its
 * spin and clears both references.
 */
package com.selvirel.video.qkdbase.video.music;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;

import java.lang.ref.SoftReference;

import statistic.report.ReportUtil;

/**
 * 音乐悬浮窗管理
 */

public class MusicFloatManager {


    /**
     * Sizes in dp, turned into pixels with ScreenUtil.dp2px.
     */
    public static final int FLOAT_WIDTH_DP = 85;
    public static final int FLOAT_HEIGHT_DP = 85;
    private static final int FLOAT_ICON_SIZE_DP = 85;
    private static final int BOTTOM_MARGIN_DP = 100;
    private static final String TAG = "music_float";

    private boolean showing;
    private SoftReference<ViewGroup> contentContainer;
    private SoftReference<MusicFloatView> floatViewRef;

    /**
     * The holder class builds the instance lazily and once, when getInstance first touches it.
     */
    private static class Holder {
        static MusicFloatManager INSTANCE = new MusicFloatManager();
    }

    public static MusicFloatManager getInstance() {
        return MusicFloatManager.Holder.INSTANCE;
    }

    public void show(Activity activity) {
        // hide clears floatViewRef on success, so a new view is usually built below; the old one
        // is reused only if hide returned early.
        hide();
        showing = true;
        if (null == floatViewRef || null == floatViewRef.get()) {
            MusicFloatView floatView = new MusicFloatView(activity);
            floatViewRef = new SoftReference<>(floatView);
        }
        ViewGroup contentContainer = activity.findViewById(android.R.id.content);
        this.contentContainer = new SoftReference<>(contentContainer);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ScreenUtil.dp2px(FLOAT_WIDTH_DP),
                ScreenUtil.dp2px(FLOAT_HEIGHT_DP));
        // Default x puts the view's right side 14dp from the screen's right edge.
        int defaultPosX = ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(FLOAT_WIDTH_DP + 14);
        int defaultPosY = ScreenUtil.dp2px(BOTTOM_MARGIN_DP);

        // A stored 0 counts as unset, so a saved position of exactly 0 falls back to the default.
        int lastPosX = SpUtil.getData("read_timer_position_x" + TAG, 0) != 0 ? SpUtil.getData("read_timer_position_x" + TAG, 0) : defaultPosX;
        int lastPosY = SpUtil.getData("read_timer_position_y" + TAG, 0) != 0 ? SpUtil.getData("read_timer_position_y" + TAG, 0) : defaultPosY;

        // With bottom-left gravity the left margin acts as x and the bottom margin as the distance
        // from the bottom.
        param.gravity = Gravity.BOTTOM | Gravity.LEFT;
        param.setMargins(lastPosX, 0, 0, lastPosY);
        floatViewRef.get().setLayoutParams(param);
        CustomFloatTouchListener touchListener = new CustomFloatTouchListener(activity);
        floatViewRef.get().setOnTouchListener(touchListener);
        // The listener gets TAG as its key, the same suffix used in the keys read above.
        touchListener.setPositionKey(TAG);
        touchListener.setTouchCallback(new FloatTouchCallBack() {
            @Override
            public void onClick() {
                super.onClick();
                // With no network the tap only shows a toast; nothing is reported or opened.
                if (!NetworkUtil.isNetworkConnected(ContextUtil.getContext())) {
                    ToastUtil.showToast("当前无网络，请检查网络");
                    return;
                }
                ReportUtil.reportEvent280(new ReportInfo().setAction("1"));
                VideoPlayerInfo info = PlayerViewManager.getInstance().getPlayerInfo();
                // With no player info the click is reported but nothing opens.
                if(info != null){
                    Router.build("qkan://app/video_detail")
                            .with("extra_is_music", true)
                            .with("extra_news_id_only", true).with("extra_news_from", 5)
                            .with("extra_news_video_id", info.contentId).go(activity);
                }
            }
        });
        contentContainer.addView(floatViewRef.get());
        // Sets the new button's spin to match whether the player is playing right now.
        if (PlayerViewManager.getInstance().isPlaying()) {
            getInstance().startRotation();
        } else {
            getInstance().pauseRotation();
        }

        // Reports action "0" for each show; a click reports "1".
        ReportUtil.reportEvent280(new ReportInfo().setAction("0"));

    }

    public void hide() {
        // If either reference is gone it returns early, so showing keeps its value.
        if (null == contentContainer || null == contentContainer.get()
                || null == floatViewRef || null == floatViewRef.get()) {
            return;
        }
        contentContainer.get().removeView(floatViewRef.get());
        floatViewRef.get().resetRotation();
        contentContainer.clear();
        floatViewRef.clear();
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }


    /**
     * Changes only the flag; the view is not added or removed.
     */
    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * Does nothing when no button exists; otherwise the call is passed on to the view.
     */
    public void startRotation() {
        if (null == floatViewRef || null == floatViewRef.get()) {
            return;
        }
        floatViewRef.get().startRotation();
    }

    public void pauseRotation() {
        if (null == floatViewRef || null == floatViewRef.get()) {
            return;
        }
        floatViewRef.get().pauseRotation();
    }

}
