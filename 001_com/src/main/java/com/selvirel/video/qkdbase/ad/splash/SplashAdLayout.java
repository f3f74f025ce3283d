/*
 * Builds its children in code: the ad container at the bottom, then the tip and skip labels, with
 * the cover image slotted in above the container on first use. Ad sources fill the container or
 * the cover, and the layout runs a one-second countdown on the skip label through a main-thread
 * handler. hasAdContent joins both states, which SplashHelper reads to tell a real ad from an
 * empty one, and the countdown stops whenever the layout leaves the window.
 */
package com.selvirel.video.qkdbase.ad.splash;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.cpc.listener.CpcImgControllerListener;

/**
 * The full-screen splash ad: a container for network ad views and the ad video, a cover image for
 * picture ads, the "Ad" tip and a skip button that counts down.
 */
public class SplashAdLayout extends FrameLayout {

    /**
     * Told how a countdown ended: onError when it could not start because the count was zero or
     * less, onTimeOver when it reached zero.
     */
    public interface OnCountdownListener {
        void onError();

        void onTimeOver();
    }

    private final FrameLayout adContainer;
    private final TextView skipView;
    private final TextView tipsView;
    private SimpleDraweeView coverView;
    /**
     * Main-looper handler, so countdown steps run on the UI thread and may touch the skip label;
     * its callbacks are always removed together.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds the next countdown starts from; the countdown works on a copy, so this value stays
     * as set by setCountdown.
     */
    private int countdown = 5;
    private int adFrom;
    /**
     * True only between a started countdown and its end or stop; read by hasAdContent.
     */
    private boolean counting;

    public SplashAdLayout(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        // A clickable root consumes touches, so taps on the splash do not reach the screen
        // underneath.
        setClickable(true);
        adContainer = new FrameLayout(context);
        addView(adContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int pad = dp(8);
        tipsView = new TextView(context);
        tipsView.setText("Ad");
        tipsView.setTextColor(Color.WHITE);
        tipsView.setBackgroundColor(0x80000000);
        tipsView.setPadding(pad, pad / 2, pad, pad / 2);
        // Hidden until a source calls setTipsVisibility.
        tipsView.setVisibility(GONE);
        LayoutParams tipLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        tipLp.setMargins(pad * 2, pad * 2, pad * 2, pad * 2);
        addView(tipsView, tipLp);
        skipView = new TextView(context);
        skipView.setText("Skip");
        skipView.setTextColor(Color.WHITE);
        skipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        skipView.setBackgroundColor(0x99000000);
        skipView.setPadding(pad * 2, pad, pad * 2, pad);
        LayoutParams skipLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        skipLp.setMargins(pad * 2, pad * 4, pad * 2, pad * 2);
        addView(skipView, skipLp);
    }

    private int dp(int v) {
        // Converts dp to pixels for this display, truncated to int; at density 2, dp(8) gives 16
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public FrameLayout getAdContainer() {
        return adContainer;
    }

    public TextView getSkipView() {
        return skipView;
    }

    /** The cover image of picture and video ads, made on first use (it needs Fresco). */
    public SimpleDraweeView getCpcCoverView() {
        if (coverView == null) {
            coverView = new SimpleDraweeView(getContext());
            // Index 1 puts the cover above the ad container at index 0 but below the tip and skip
            // labels, which stay on top.
            addView(coverView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return coverView;
    }

    public void setCpcCoverImgVisibility(int visibility) {
        getCpcCoverView().setVisibility(visibility);
    }

    public void loadCoverImage(String url, CpcImgControllerListener listener) {
        SimpleDraweeView cover = getCpcCoverView();
        // Passing the old controller lets Fresco reuse it when a cover is loaded again.
        cover.setController(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setControllerListener(listener)
                .setOldController(cover.getController())
                .build());
    }

    public void addPlayerView(View playerView) {
        adContainer.addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Shows the part of the layout for the ad type: the cover for pictures, the container for video. */
    public void showAdView(int adType) {
        adContainer.setVisibility(VISIBLE);
        // Only picture ads reveal the cover; for other types its visibility is left as it was.
        if (adType == AdConstants.AdType.TYPE_IMAGE) {
            setCpcCoverImgVisibility(VISIBLE);
        }
    }

    public void setAdFrom(int adFrom) {
        this.adFrom = adFrom;
    }

    public int getAdFrom() {
        return adFrom;
    }

    public void setTipsVisibility(int visibility) {
        tipsView.setVisibility(visibility);
    }

    public void setCountdown(int seconds) {
        countdown = seconds;
        setCountdownText(seconds);
    }

    public void setCountdownText(int seconds) {
        // Changes only the label; the next startCountdown still begins from the stored countdown.
        skipView.setText("Skip " + seconds);
    }

    /** True while an ad is on the layout: a countdown runs or a network/player view is in the container. */
    public boolean hasAdContent() {
        return counting || adContainer.getChildCount() > 0;
    }

    /** Counts down one second a step on the skip button; the listener hears the end. */
    public void startCountdown(final OnCountdownListener listener) {
        // Removing pending steps first keeps a single countdown running even if this is called
        // twice.
        handler.removeCallbacksAndMessages(null);
        if (countdown <= 0) {
            if (listener != null) listener.onError();
            return;
        }
        counting = true;
        // A one-element array holds the remaining seconds, because the anonymous runnable can
        // capture only effectively final locals. With countdown 3 the label reads Skip 3, then
        // Skip 2 after one second, Skip 1 after two, and onTimeOver fires after three.
        final int[] left = {countdown};
        setCountdownText(left[0]);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                left[0]--;
                if (left[0] <= 0) {
                    counting = false;
                    if (listener != null) listener.onTimeOver();
                    return;
                }
                setCountdownText(left[0]);
                handler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    public void stopCountdown() {
        counting = false;
        // Clears every pending step, so the listener never hears onTimeOver after a stop.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps posted steps from running and calling the listener after the layout
        // has left the window.
        stopCountdown();
        super.onDetachedFromWindow();
    }
}
