/*
 * A FrameLayout that holds the inner title at child index 0, stretched to full size, with an
 * optional badge child on top of it. After the normal layout pass, onLayout moves the badge by
 * hand. Each BadgeRule gives an anchor coordinate plus an offset. For TextView titles, the
 * coordinates come from the drawn text rather than from the view bounds. Selection calls are
 * forwarded to the inner title. When auto-cancel is on, the badge is then removed, and it must be
 * set again with setBadgeView before it shows again.
 */
package com.selvirel.video.qkdbase.widget.indicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps a title with a badge (dot or count) placed by x/y rules; with auto-cancel the badge is
 * removed when the title is selected.
 */
public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {

    private IPagerTitleView innerPagerTitleView;
    private View badgeView;
    private BadgeRule xBadgeRule;
    private BadgeRule yBadgeRule;
    private boolean autoCancelBadge = true;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView inner) {
        if (innerPagerTitleView instanceof View) {
            // The old title is removed first, so only one inner title is ever a child.
            removeView((View) innerPagerTitleView);
        }
        innerPagerTitleView = inner;
        if (inner instanceof View) {
            // Index 0 keeps the title underneath the badge, which is added later and therefore
            // drawn on top.
            addView((View) inner, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setBadgeView(View badge) {
        // Passing the badge that is already set does nothing, so it is not removed and added
        // again.
        if (badgeView == badge) {
            return;
        }
        if (badgeView != null) {
            removeView(badgeView);
        }
        badgeView = badge;
        if (badge != null) {
            // A view can have only one parent, so the badge is detached from wherever it was
            // before being added here.
            if (badge.getParent() instanceof ViewGroup) {
                ((ViewGroup) badge.getParent()).removeView(badge);
            }
            addView(badge, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setXBadgeRule(BadgeRule rule) {
        xBadgeRule = rule;
        // A new rule affects only where the badge goes, so a layout pass is requested to apply it.
        requestLayout();
    }

    public void setYBadgeRule(BadgeRule rule) {
        yBadgeRule = rule;
        requestLayout();
    }

    public void setAutoCancelBadge(boolean autoCancel) {
        autoCancelBadge = autoCancel;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The normal layout runs first, so the inner bounds and the badge's measured size are
        // valid before the badge is moved.
        super.onLayout(changed, left, top, right, bottom);
        if (badgeView == null || !(innerPagerTitleView instanceof View)) {
            return;
        }
        View inner = (View) innerPagerTitleView;
        int contentLeft = inner.getLeft();
        int contentRight = inner.getRight();
        int contentTop = inner.getTop();
        int contentBottom = inner.getBottom();
        // The text is assumed to be centred in the view. For example, a view 100 wide with text 40
        // wide gives a content left of 30 and a content right of 70. A view 48 high with text 20
        // high gives a content top of 14 and a content bottom of 34.
        if (inner instanceof TextView) {
            TextView text = (TextView) inner;
            float textWidth = text.getPaint().measureText(text.getText().toString());
            contentLeft = (int) (inner.getLeft() + (inner.getWidth() - textWidth) / 2);
            contentRight = (int) (contentLeft + textWidth);
            int textHeight = (int) (text.getPaint().descent() - text.getPaint().ascent());
            contentTop = inner.getTop() + (inner.getHeight() - textHeight) / 2;
            contentBottom = contentTop + textHeight;
        }
        // With no x rule the badge sits flush against the right edge. For example, an x rule of
        // CONTENT_RIGHT with offset -5 on the text above gives x = 65.
        int x = xBadgeRule == null ? getWidth() - badgeView.getMeasuredWidth()
                : edge(xBadgeRule.getAnchor(), contentLeft, contentTop, contentRight, contentBottom) + xBadgeRule.getOffset();
        // With no y rule the badge sits at the top, at y = 0.
        int y = yBadgeRule == null ? 0
                : edge(yBadgeRule.getAnchor(), contentLeft, contentTop, contentRight, contentBottom) + yBadgeRule.getOffset();
        badgeView.layout(x, y, x + badgeView.getMeasuredWidth(), y + badgeView.getMeasuredHeight());
    }

    /**
     * One switch serves both axes. RIGHT and BOTTOM return this view's own width and height. The
     * default branch covers CONTENT_BOTTOM.
     */
    private int edge(BadgeAnchor anchor, int cl, int ct, int cr, int cb) {
        switch (anchor) {
            case LEFT:
                return 0;
            case TOP:
                return 0;
            case RIGHT:
                return getWidth();
            case BOTTOM:
                return getHeight();
            case CONTENT_LEFT:
                return cl;
            case CONTENT_TOP:
                return ct;
            case CONTENT_RIGHT:
                return cr;
            default:
                return cb;
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // The call is forwarded first, so the inner title updates its own look even when the badge
        // is about to be dropped.
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onSelected(index, totalCount);
        }
        if (autoCancelBadge) {
            // Auto-cancel is on by default, so the badge disappears the first time this tab is
            // selected.
            setBadgeView(null);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onDeselected(index, totalCount);
        }
    }
}
