/*
 * A HorizontalScrollView wrapping one horizontal LinearLayout of title views that an adapter
 * builds. setAdapter and setSkimOver both call rebuild, which clears the row, re-adds every title
 * with layout params that depend on the mode, and then selects the stored index again.
 * onPageSelected marks exactly one title as selected and scrolls so that title is centred. The
 * adapter's notifyDataSetChanged reaches rebuild through the reference that attach saves.
 */
package com.selvirel.video.qkdbase.widget.indicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A scrolling row of tab titles from a CommonNavigatorAdapter. With skim-over the titles keep
 * their own widths and the row scrolls; otherwise they share the width equally.
 */
public class CommonNavigator extends HorizontalScrollView {

    private final LinearLayout titleContainer;
    private CommonNavigatorAdapter adapter;
    private boolean skimOver;
    private int selectedIndex;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Wrap width lets the row grow wider than the view, which is what allows it to scroll in
        // skim-over mode.
        addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        // Attaching before rebuilding means a later notifyDataSetChanged on the adapter rebuilds
        // this navigator.
        adapter.attach(this);
        rebuild();
    }

    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
        // Without skim-over, fillViewport stretches the row to the view's width, so the weighted
        // titles divide that width equally.
        setFillViewport(!skimOver);
        rebuild();
    }

    void rebuild() {
        titleContainer.removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                View view = (View) title;
                // An adapter may return a view it has already handed out, and a view cannot be
                // added while it still has a parent.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                LinearLayout.LayoutParams params = skimOver
                        ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                titleContainer.addView(view, params);
            }
        }
        // The old selection is clamped to the new count. For example, an index of 5 with 3 titles
        // becomes 2. With no titles it becomes 0, and nothing is selected or scrolled.
        onPageSelected(Math.min(selectedIndex, Math.max(count - 1, 0)));
    }

    /** The title view with this tag (a channel id), else the one at this index. */
    public View getChannelView(int key) {
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            Object tag = child.getTag();
            // A tag match wins over position, so a tab tagged with a number equal to another tab's
            // index is the one returned for that number.
            if (tag instanceof Integer && (Integer) tag == key) {
                return child;
            }
        }
        // When nothing matches and the key is out of range, the result is null.
        return key >= 0 && key < titleContainer.getChildCount() ? titleContainer.getChildAt(key) : null;
    }

    /** Scrolls the titles back to the start so the first tabs show again. */
    public void onScrollTips() {
        smoothScrollTo(0, 0);
    }

    void onPageSelected(int index) {
        selectedIndex = index;
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = titleContainer.getChildAt(i);
            // Children that are not title views are skipped but still count toward the index.
            if (child instanceof IPagerTitleView) {
                if (i == index) {
                    ((IPagerTitleView) child).onSelected(i, count);
                } else {
                    ((IPagerTitleView) child).onDeselected(i, count);
                }
            }
        }
        if (index >= 0 && index < count) {
            View selected = titleContainer.getChildAt(index);
            // The scroll is posted so that it runs after layout, when getLeft and the widths are
            // valid. For example, a view 400 wide and a title at left 500 with width 100 give a
            // scroll to 350. A negative target on the first tabs is clamped to 0 by the scroll
            // view.
            post(() -> smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0));
        }
    }
}
