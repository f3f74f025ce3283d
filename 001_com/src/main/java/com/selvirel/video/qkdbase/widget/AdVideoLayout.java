/*
 * Builds the whole video-ad card in code as a frame of layers. From bottom to top they are: the
 * ad's player view, the cover image, a back button, the title, a bottom tips bar with action text
 * and countdown, a thin progress line, and a logo in the top corner. The cover hides the player
 * until onVideoRenderStart removes it. The countdown methods all forward to the embedded
 * CountdownTextView. checkWidthAndHeight keeps the frame at 16:9, and exitFullScreen uses it after
 * returning to portrait. adFrom is only stored, for callers to read back.
 */
package com.selvirel.video.qkdbase.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Video ad card (in-feed and end-of-video): the ad's video or cover, title, a back button in full
 * screen, a tips bar with the action text and a close countdown, and a play progress line.
 */
public class AdVideoLayout extends FrameLayout {

    private final FrameLayout mVideoContainer;
    private final SimpleDraweeView mImgCover;
    private final ImageView mBack;
    private final TextView mTitle;
    private final LinearLayout mTipsLayout;
    private final TextView mDetail;
    private final CountdownTextView mCountdown;
    private final ProgressBar mProgress;
    private final ImageView mLogo;
    private int adFrom;

    public AdVideoLayout(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        mVideoContainer = new FrameLayout(context);
        // The video container is added first, so every later view draws over it.
        addView(mVideoContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The cover sits above the video so that the first frame stays hidden until rendering
        // starts.
        mImgCover = new SimpleDraweeView(context);
        addView(mImgCover, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mBack = new ImageView(context);
        mBack.setImageResource(android.R.drawable.ic_media_previous);
        mBack.setVisibility(GONE);
        addView(mBack, new LayoutParams(dp(40), dp(40), Gravity.TOP | Gravity.START));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setPadding(dp(44), dp(10), dp(10), 0);
        addView(mTitle, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mTipsLayout = new LinearLayout(context);
        mTipsLayout.setGravity(Gravity.CENTER_VERTICAL);
        mTipsLayout.setBackgroundColor(0x99000000);
        mDetail = new TextView(context);
        mDetail.setTextColor(Color.WHITE);
        mDetail.setPadding(dp(10), dp(6), dp(10), dp(6));
        mCountdown = new CountdownTextView(context);
        mCountdown.setTextColor(Color.WHITE);
        mTipsLayout.addView(mDetail, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mTipsLayout.addView(mCountdown);
        addView(mTipsLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The progress line is added after the tips bar, so the 2 dp line draws over the bar's
        // bottom edge.
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(mProgress, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(2), Gravity.BOTTOM));
        mLogo = new ImageView(context);
        mLogo.setVisibility(GONE);
        addView(mLogo, new LayoutParams(dp(30), dp(14), Gravity.TOP | Gravity.END));
    }

    /** The ad network's logo mark (hidden until an ad shows it). */
    public ImageView getLogoView() {
        return mLogo;
    }

    public void hideCountdownTime() {
        // A negative value takes the hide branch of setCountdownTime.
        setCountdownTime(-1);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** Puts the ad's player (or banner) view in the video area. */
    public void setVideoView(View view) {
        // Any previous ad view is removed, so the container only ever holds this view.
        mVideoContainer.removeAllViews();
        if (view != null) {
            // The view is detached from its old parent first, because addView rejects a child that
            // already has one.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mVideoContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void onVideoRenderStart() {
        mImgCover.setVisibility(GONE);
    }

    public SimpleDraweeView getImgCover() {
        return mImgCover;
    }

    public void setCoverImg(String url) {
        // Setting a cover also makes it visible again, which undoes an earlier onVideoRenderStart.
        mImgCover.setVisibility(VISIBLE);
        mImgCover.setImageURI(url);
    }

    public void setCoverImgVisibility(boolean visible) {
        mImgCover.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public ImageView getBack() {
        return mBack;
    }

    public void setBackVisibility(boolean visible) {
        mBack.setVisibility(visible ? VISIBLE : GONE);
    }

    public TextView getDetail() {
        return mDetail;
    }

    public void setDetailText(String text) {
        mDetail.setText(text);
        // An empty or null text hides the action label instead of leaving an empty gap.
        mDetail.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setTipsLayoutVisibility(boolean visible) {
        mTipsLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnAdClickListener(OnClickListener listener) {
        // The whole card and the action text share one listener, so a tap on either counts as an
        // ad click.
        setOnClickListener(listener);
        mDetail.setOnClickListener(listener);
    }

    public void removeAdClickListener() {
        setOnClickListener(null);
        // setOnClickListener marks a view clickable even when given null, so clickable is reset
        // here and taps pass through to what lies below.
        setClickable(false);
        mDetail.setOnClickListener(null);
    }

    /** Seconds of the close countdown; a negative value hides it. */
    public void setCountdownTime(int seconds) {
        if (seconds < 0) {
            // The countdown text is both hidden and told to hide its time, so nothing is shown for
            // negative seconds.
            mCountdown.hideCountdownTime();
            mCountdown.setVisibility(GONE);
        } else {
            mCountdown.setVisibility(VISIBLE);
            mCountdown.setCountdownTime(seconds);
        }
    }

    public void startCountdownTime() {
        mCountdown.startCountdown();
    }

    public void countdownPause() {
        mCountdown.pause();
    }

    public void countdownResume() {
        mCountdown.resume();
    }

    public void setOnCountdownListener(CountdownTextView.OnCountdownListener listener) {
        mCountdown.setOnCountdownListener(listener);
    }

    public void removeCountdownListener() {
        mCountdown.setOnCountdownListener(null);
        // Pausing as well stops the countdown from going on with no one listening.
        mCountdown.pause();
    }

    public void setMaxProgress(int max) {
        mProgress.setMax(max);
    }

    public void setProgress(int progress) {
        mProgress.setProgress(progress);
    }

    public void setSecondaryProgress(int percent) {
        // Converts a buffer percentage into the bar's scale. Example: max 30000 and 40 percent
        // give 12000.
        mProgress.setSecondaryProgress(mProgress.getMax() * percent / 100);
    }

    public int getAdFrom() {
        return adFrom;
    }

    public void setAdFrom(int adFrom) {
        this.adFrom = adFrom;
    }

    /** Keeps the card at 16:9 of its width. */
    public void checkWidthAndHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before layout the width is 0, so the screen width is used instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        if (params != null) {
            // Example: width 1080 gives 1080 × 9 / 16 = 607 after truncation. Without layout
            // params nothing changes.
            params.height = width * 9 / 16;
            setLayoutParams(params);
        }
    }

    /** Leaves full screen: back to portrait and the back button hidden. */
    public void exitFullScreen() {
        setBackVisibility(false);
        // The orientation is changed only when the view's context is itself an Activity.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        checkWidthAndHeight();
    }
}
