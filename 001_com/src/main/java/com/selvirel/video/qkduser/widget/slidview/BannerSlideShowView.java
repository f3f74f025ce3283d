/*
 * Shows a banner of pages from a SlideAdapter in a ViewPager, with a row of dots at the bottom
 * centre that mirrors the current page. With infinite scroll on and more than one page, the pager
 * reports count × LOOP_PAGES positions and starts in the middle. realPosition folds every pager
 * position back to a page index for the pages, the dots and the click callback. Auto play posts
 * nextPage every AUTO_PLAY_DELAY ms while the view is attached. Changing infiniteScroll rebuilds
 * the pager through setSlideAdapter.
 */
package com.selvirel.video.qkduser.widget.slidview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Banner pager with one dot per page; it can loop endlessly and turn pages by itself.
 */
public class BannerSlideShowView extends FrameLayout {
    /**
     * The auto-play period in milliseconds, used both for the first post and for each repost.
     */
    private static final int AUTO_PLAY_DELAY = 3000;
    /**
     * Multiplies the page count in infinite mode; with 3 pages the pager has 30000 positions.
     */
    private static final int LOOP_PAGES = 10000;
    private final ViewPager viewPager;
    private final LinearLayout dotLayout;
    private SlideAdapter slideAdapter;
    private OnPageItemClickListener pageItemClickListener;
    private boolean autoPlay;
    private boolean infiniteScroll;
    /**
     * Advances one page and reposts itself. The chain stops once autoPlay turns false, the adapter
     * is unset or there is one page or none, and only setAutoPlay or a new attach restarts it.
     */
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (autoPlay && slideAdapter != null && slideAdapter.getCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                postDelayed(this, AUTO_PLAY_DELAY);
            }
        }
    };

    public interface OnPageItemClickListener {
        void onPageItemClick(View view, int position);
    }

    /** The pages of the banner; position is the real page index. */
    public abstract static class SlideAdapter {
        public abstract int getCount();

        public abstract View getView(ViewGroup parent, int position);
    }

    public BannerSlideShowView(Context context) {
        this(context, null);
    }

    public BannerSlideShowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = dp(6);
        addView(dotLayout, dotParams);
        // Passes 500 as the pager's scroll speed, which takes effect before any adapter is set.
        ViewPagerUtils.setViewPagerScrollSpeed(viewPager, 500);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(realPosition(position));
            }
        });
    }

    private int dp(int value) {
        // Truncates toward zero: at density 2.75, dp(6) is 16.5 and becomes 16 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Maps a pager position to a page index; with 3 pages, 15001 % 3 gives 1. It returns 0 when
     * there is no adapter or no pages, which avoids a division by zero.
     */
    private int realPosition(int position) {
        int count = slideAdapter == null ? 0 : slideAdapter.getCount();
        return count == 0 ? 0 : position % count;
    }

    /**
     * adapter must not be null, because its count is read at once. The dots are rebuilt first, one
     * 12×6 dp dot with 2 dp side margins per page, so selectDot can address them by index.
     */
    public void setSlideAdapter(SlideAdapter adapter) {
        slideAdapter = adapter;
        dotLayout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            SlideItemView dot = new SlideItemView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(12), dp(6));
            params.leftMargin = dp(2);
            params.rightMargin = dp(2);
            dotLayout.addView(dot, params);
        }
        // A new PagerAdapter is built on every call. It reads slideAdapter and infiniteScroll each
        // time getCount is called, and the pager picks up a changed count through this rebuild.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                int count = slideAdapter.getCount();
                // Infinite mode needs more than one page; a single page stays a count of 1, so it
                // cannot be swiped in a loop.
                return infiniteScroll && count > 1 ? count * LOOP_PAGES : count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The real index is captured here so that the click listener reports the page
                // index, not the pager position.
                final int real = realPosition(position);
                View view = slideAdapter.getView(container, real);
                view.setOnClickListener(v -> {
                    if (pageItemClickListener != null) {
                        pageItemClickListener.onPageItemClick(v, real);
                    }
                });
                // The page view itself is the key object, which is why isViewFromObject compares
                // identity and destroyItem casts the key back to a View to remove it.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        int count = adapter.getCount();
        // The start position count × LOOP_PAGES / 2 = count × 5000 is always a multiple of count,
        // so it maps to page 0. With 3 pages it is 15000, and 15000 % 3 = 0, which matches
        // selectDot(0) and leaves room to swipe in both directions.
        viewPager.setCurrentItem(infiniteScroll && count > 1 ? count * LOOP_PAGES / 2 : 0, false);
        selectDot(0);
    }

    /**
     * Every child of dotLayout must be a SlideItemView, or the cast throws.
     */
    private void selectDot(int position) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            ((SlideItemView) dotLayout.getChildAt(i)).setSelect(i == position);
        }
    }

    public void setOnPageItemClickListener(OnPageItemClickListener listener) {
        pageItemClickListener = listener;
    }

    public void setDotLinVisible(boolean visible) {
        dotLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Rebuilds the pager when an adapter is already set, because the page count and the start
     * position depend on this flag.
     */
    public void setInfiniteScroll(boolean infiniteScroll) {
        this.infiniteScroll = infiniteScroll;
        if (slideAdapter != null) {
            setSlideAdapter(slideAdapter);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // The old callback is removed before posting, so repeated calls never run two chains that
        // would turn pages twice per period.
        removeCallbacks(nextPage);
        if (autoPlay) {
            postDelayed(nextPage, AUTO_PLAY_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the chain after a re-attach, because onDetachedFromWindow removed it; removing
        // first avoids a duplicate chain.
        if (autoPlay) {
            removeCallbacks(nextPage);
            postDelayed(nextPage, AUTO_PLAY_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops page turns while detached, so that the runnable no longer reposts itself from a
        // view that is off screen.
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
