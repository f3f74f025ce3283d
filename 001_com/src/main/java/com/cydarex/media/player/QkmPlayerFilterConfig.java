/*
 * Describes the blur filter for a player view; setters return the same object so calls chain, and
 * QkmPlayerView hands it to its render view.
 */
package com.cydarex.media.player;

/** Blur filter setting of a player view. */
public class QkmPlayerFilterConfig {
    public enum QkmPlayerFilterBlurMode { None, Full, Part }

    public QkmPlayerFilterBlurMode blurMode;
    /**
     * Radius and sigma start at 12 and partFilterPercent at 0; values are stored without range
     * checks.
     */
    public int blurRadius = 12;
    public int blurSigma = 12;
    public float partFilterPercent;

    public QkmPlayerFilterConfig(QkmPlayerFilterBlurMode mode) {
        blurMode = mode;
    }

    public QkmPlayerFilterConfig setBlurRadius(int radius) {
        blurRadius = radius;
        return this;
    }

    public QkmPlayerFilterConfig setBlurSigma(int sigma) {
        blurSigma = sigma;
        return this;
    }

    public QkmPlayerFilterConfig setPartFilterPercent(float percent) {
        partFilterPercent = percent;
        return this;
    }
}
