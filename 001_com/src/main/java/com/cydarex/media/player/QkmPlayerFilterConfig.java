package com.cydarex.media.player;

/** Filter setting of a player view: its blur and a colour filter ("brightness", "contrast" or "hsl" with its values). */
public class QkmPlayerFilterConfig {
    public enum QkmPlayerFilterBlurMode { None, Full, Part }

    public QkmPlayerFilterBlurMode blurMode;
    public int blurRadius = 12;
    public int blurSigma = 12;
    public float partFilterPercent;
    public String colorFilter;
    public String[] colorFilterVars = {};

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

    public QkmPlayerFilterConfig setColorFilter(String name, String... vars) {
        colorFilter = name;
        colorFilterVars = vars;
        return this;
    }
}
