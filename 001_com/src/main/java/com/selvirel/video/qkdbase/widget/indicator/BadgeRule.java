/*
 * Holds an immutable anchor and pixel offset. The offset is added to the anchor's coordinate, so a
 * negative value moves the badge left or up.
 */
package com.selvirel.video.qkdbase.widget.indicator;

/** Position of a badge: an anchor edge and an offset in pixels from it. */
public class BadgeRule {

    private final BadgeAnchor anchor;
    private final int offset;

    public BadgeRule(BadgeAnchor anchor, int offset) {
        this.anchor = anchor;
        this.offset = offset;
    }

    public BadgeAnchor getAnchor() {
        return anchor;
    }

    public int getOffset() {
        return offset;
    }
}
