/*
 * Holds one drawable resource id; isValid treats 0, the unset default and never a real resource
 * id, as no icon.
 */
package com.selvirel.share.model;

/**
 * An icon drawn in the middle of a share image (a play mark on a video cover).
 */
public class IconMarkModel {

    private int iconResId;

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public boolean isValid() {
        return iconResId != 0;
    }
}
