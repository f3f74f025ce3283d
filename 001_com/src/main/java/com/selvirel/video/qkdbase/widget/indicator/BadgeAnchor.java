/*
 * BadgePagerTitleView.edge turns each value into one coordinate, and LEFT and TOP both become
 * zero.
 */
package com.selvirel.video.qkdbase.widget.indicator;

/** Edge a badge is placed against: of the whole title view or of its text content. */
public enum BadgeAnchor {
    LEFT, TOP, RIGHT, BOTTOM, CONTENT_LEFT, CONTENT_TOP, CONTENT_RIGHT, CONTENT_BOTTOM
}
