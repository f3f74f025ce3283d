/*
 * Short property animations: one hides a view by sliding it up and fading it out, the other shows
 * a bar and then a coin badge.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/** Small view animations of the incite video layouts. */
public class AnimUtil {
    /** Slides the view up out of sight and hides it. */
    public static void transAinm(final View view) {
        if (view == null) return;
        // GONE is set only at the end so the slide stays visible. Translation and alpha keep their
        // end values, so showing the view again needs them reset.
        view.animate().translationY(-view.getHeight()).alpha(0f).setDuration(300)
                .withEndAction(() -> view.setVisibility(View.GONE)).start();
    }

    /** Brings the bar in from below, then pops the coin view. */
    public static void inAinm(View bar, View coin) {
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
            // A bar that is not laid out yet has height 0, so it starts 100 px down instead.
            bar.setTranslationY(bar.getHeight() > 0 ? bar.getHeight() : 100);
            bar.animate().translationY(0).setDuration(300).start();
        }
        if (coin != null) {
            coin.setVisibility(View.VISIBLE);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(coin, "scaleX", 0.5f, 1.1f, 1f),
                    ObjectAnimator.ofFloat(coin, "scaleY", 0.5f, 1.1f, 1f));
            // The 300 ms delay matches the bar's slide. Scaling 0.5 → 1.1 → 1 over 400 ms then
            // gives a small overshoot.
            set.setStartDelay(300);
            set.setDuration(400).start();
        }
    }
}
