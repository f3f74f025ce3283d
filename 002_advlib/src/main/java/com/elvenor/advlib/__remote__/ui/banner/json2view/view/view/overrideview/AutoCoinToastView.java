/*
 * A rounded text badge that counts seconds down once startStep1 is called, updating its text every
 * second. When the count ends it shows the award and calls timeEnd. If it is detached before then,
 * the pending tick is dropped and timeOut is called instead.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;

/**
 * "Stay N s for X coins" over a landing page: counts down (stash "auto_coin_seconds", default 10)
 * and says timeEnd when the time is up, or timeOut when the page goes away first.
 */
public class AutoCoinToastView extends TextView {
    public interface AnimationListener {
        void timeEnd();

        void timeOut();
    }

    private final AnimationListener listener;
    private int left;
    private int coin;
    private boolean done;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The decrement comes first, so with 10 seconds the text runs "Stay 10", then 9 down
            // to 1. The tenth tick, 10 s after the start, ends the count.
            left--;
            if (left <= 0) {
                // done keeps onDetachedFromWindow from also reporting timeOut.
                done = true;
                setText("+" + AppStoreFragment.getCoin(coin) + " " + AppStoreFragment.AWARD_DES);
                if (listener != null) listener.timeEnd();
                return;
            }
            show();
            postDelayed(this, 1000);
        }
    };

    public AutoCoinToastView(Context context, AdsObject ads, AnimationListener listener) {
        super(context);
        this.listener = listener;
        // ads must be non-null. The count starts from the stash value, or 10 when none is stored.
        Integer seconds = ads.getStash("auto_coin_seconds", 10);
        left = seconds;
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // Raw pixels, not dp.
        setPadding(24, 0, 24, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(40);
        setBackground(bg);
    }

    /** Starts the countdown for the coins. */
    public void startStep1(int coin) {
        this.coin = coin;
        show();
        postDelayed(tick, 1000);
    }

    private void show() {
        setText("Stay " + left + " s for " + AppStoreFragment.getCoin(coin) + " " + AppStoreFragment.AWARD_DES);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        // Being detached before startStep1 was ever called also reports timeOut. The count does
        // not resume on reattach.
        if (!done && listener != null) listener.timeOut();
        super.onDetachedFromWindow();
    }
}
