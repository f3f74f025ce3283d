/*
 * init lays a SplashAdLayout over the activity's content view, arms a hard time limit on it and
 * asks AdManager2 to show a splash ad there. Every ending, whether the ad finishes, is skipped,
 * fails, shows nothing or runs out of time, goes through finish, which acts once, removes the
 * layout and posts the event. release undoes the setup without posting anything.
 */
package com.selvirel.video.qkdbase.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.listener.OnSplashAdListener;
import com.selvirel.video.qkdbase.event.SplashAdEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Puts the splash ad over the main screen at start and takes it away when the ad ends, is skipped
 * or clicked away, or when none comes; then posts SplashAdEvent.
 */
public class SplashHelper {
    /** Longest time the splash may cover the screen, whatever the ad sources do. */
    public static final long MAX_SHOW_MS = 8000;

    private SplashAdLayout layout;
    /**
     * Guards finish so the layout is removed and the event posted at most once, however many
     * endings arrive.
     */
    private boolean finished;
    /**
     * Kept as a field so release can remove the same runnable that init posted.
     */
    private final Runnable maxShow = this::finish;

    public void init(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            // With no content view there is nowhere to show the ad; finishing at once still sends
            // the event.
            finish();
            return;
        }
        layout = new SplashAdLayout(activity);
        content.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.postDelayed(maxShow, MAX_SHOW_MS);
        AdManager2.getInstance().showSplashAd(activity, layout, new OnSplashAdListener() {
            @Override
            public void onAdShow() {
                // The CPC source reports "show" when it gives up without an ad: nothing is on the
                // layout then.
                if (layout != null && !layout.hasAdContent()) {
                    // Checks again after half a second, giving an ad view that is still being
                    // added a chance before the splash closes.
                    layout.postDelayed(() -> {
                        if (layout != null && !layout.hasAdContent()) finish();
                    }, 500);
                }
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdSkip() {
                finish();
            }

            @Override
            public void onAdFinish() {
                finish();
            }

            @Override
            public void onAdFailed() {
                finish();
            }
        });
    }

    private void finish() {
        if (finished) return;
        finished = true;
        if (layout != null) {
            layout.stopCountdown();
            if (layout.getParent() instanceof ViewGroup) ((ViewGroup) layout.getParent()).removeView(layout);
        }
        EventBus.getDefault().post(new SplashAdEvent());
    }

    public void release() {
        if (layout != null) {
            // Removes the time limit and stops the countdown but leaves finished as it is, and
            // posts no event.
            layout.removeCallbacks(maxShow);
            layout.stopCountdown();
            if (layout.getParent() instanceof ViewGroup) ((ViewGroup) layout.getParent()).removeView(layout);
            layout = null;
        }
    }
}
