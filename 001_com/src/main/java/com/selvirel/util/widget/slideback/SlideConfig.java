/*
 * A plain holder whose package-private fields SlideBackLayout reads directly, filled in by the
 * Builder. By default a slide starts only in the left 10% of the width, and a release past 40%
 * closes the page.
 */
package com.selvirel.util.widget.slideback;

/**
 * Settings of a slide-back page (after the SlideBack library).
 */
public class SlideConfig {

    boolean rotateScreen;
    boolean edgeOnly = true;
    boolean locked;
    /**
     * A share of the width, from 0 to 1, compared with the down x.
     */
    float edgePercent = 0.1f;
    /**
     * Compared with the page's translation at release: 0.4 of 1080 is 432px.
     */
    float slideOutPercent = 0.4f;
    boolean immersive;

    public static class Builder {
        private final SlideConfig config = new SlideConfig();

        /** Whether the screen may rotate while sliding. */
        public Builder rotateScreen(boolean rotateScreen) {
            config.rotateScreen = rotateScreen;
            return this;
        }

        /** Whether a slide must start at the left edge. */
        public Builder edgeOnly(boolean edgeOnly) {
            config.edgeOnly = edgeOnly;
            return this;
        }

        /** Whether sliding is locked (off). */
        public Builder lock(boolean locked) {
            config.locked = locked;
            return this;
        }

        /** Width of the edge that starts a slide, as a share of the page width. */
        public Builder edgePercent(float edgePercent) {
            config.edgePercent = edgePercent;
            return this;
        }

        /** Share of the page width past which a release closes the page. */
        public Builder slideOutPercent(float slideOutPercent) {
            config.slideOutPercent = slideOutPercent;
            return this;
        }

        /** Whether the page draws under the status bar. */
        public Builder immersive(boolean immersive) {
            config.immersive = immersive;
            return this;
        }

        /**
         * Returns the builder's own instance, so setters called after create change the config
         * already handed out.
         */
        public SlideConfig create() {
            return config;
        }
    }
}
