/*
 * Shows a paged banner of video items with a row of indicator dots and timed auto paging.
 * setBannerSucc hands the list to the pager adapter, rebuilds the dots when the item count changes
 * and reports exposure of the first item. From then on the page change listener maps each pager
 * position onto an item index with a modulo, moves the enabled dot there and reports that item.
 * Auto paging runs as a self-reposting task on a WeakHandler every five seconds; startAutoScroll
 * and stopAutoScroll clear pending posts first, and touches on the pager stop and restart it. A
 * scroller swapped in by reflection makes page animations last in proportion to the distance
 * moved.
 */
package com.selvirel.video.qkdcontent.weight.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdcontent.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

public class BannerView extends ConstraintLayout {

    private ViewPager bannerPager;
    private LinearLayout dotGroup;

    /**
     * Raw pager position, not an item index; written by onPageSelected and advanced by the auto
     * scroll task.
     */
    private int currentPosition = 0;

    /**
     * Item index whose dot is currently enabled, set by onPageSelected.
     */
    private int selectedDotIndex = 0;

    private BannerViewPagerAdapter pagerAdapter;

    /**
     * True between a DOWN or MOVE and the next UP or CANCEL on the pager; while set, the auto
     * scroll task skips its page change but still reposts itself.
     */
    private boolean userTouching = false;

    /**
     * Starts true and is set false by the auto scroll task once scrollListener reports idle; the
     * task only advances pages while it is false.
     */
    private boolean canAutoScroll = true;

    private static final long autoScrollDelay = 5000;

    /**
     * Wrap bound for currentPosition in the auto scroll task: positions run modulo 100, so after
     * 98 comes 99, which takes the task's special last-step branch.
     */
    private final int loopSize = 100;

    private List<VideoItemModel> items = new ArrayList<>();

    /**
     * Read only by the auto scroll task's wrap branch; at 1 or less that branch jumps to page 0.
     */
    private int pageCount = 0;

    private WeakHandler handler = new WeakHandler();

    public BannerView(@NonNull Context context) {
        this(context, null);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflateLayout(R.layout.layout_album_banner);
        initViews();
    }

    private boolean enabled = true;
    /**
     * Set true the first time the auto scroll task pages; restartAutoScroll clears it before
     * starting again.
     */
    private boolean active = false;

    @Override
    protected void onDetachedFromWindow() {
        // The handler is cleared on every detach, so no pending post outlives the detached view.
        stopAutoScroll();

        super.onDetachedFromWindow();
    }

    public void restartAutoScroll() {
        active = false;
        startAutoScroll();
    }

    /**
     * Clears every pending post before posting, so repeated calls, such as one per touch UP, never
     * leave several tasks running; with no items nothing is posted and auto paging stays off.
     */
    public void startAutoScroll() {
        stopAutoScroll();

        if (ListUtils.isEmpty(items)) {
            return;
        }

        handler.postDelayed(autoScrollTask, autoScrollDelay);

    }

    public void stopAutoScroll() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Applies a fresh list; null or empty input shows a single blank placeholder page instead and
     * leaves items unchanged.
     */
    public void setBannerSucc(List<VideoItemModel> banners) {
        if (banners != null && banners.size() > 0) {

            // Dots are rebuilt only when the count differs from the current list, so a same-sized
            // refresh keeps the existing dots and their enabled state.
            if (this.items.size() != banners.size()) {
                dotGroup.removeAllViews();

                int backCount = banners.size();
                // A single banner gets no dots; for two or more, each dot is a 5dp square with a
                // 3dp right gap, disabled by default so the selector drawable shows the unselected
                // look.
                if (backCount > 1) {
                    int totalRadius = DensityUtil.dp2px(5.0F);
                    int dotSpacing = DensityUtil.dp2px(3.0F);
                    for (int j = 0; j < backCount; j++) {
                        View dot = new View(getContext());
                        dot.setBackgroundResource(R.drawable.dot_bg_selector);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalRadius, totalRadius);
                        params.rightMargin = dotSpacing;
                        dot.setEnabled(false);
                        dot.setLayoutParams(params);
                        dotGroup.addView(dot);
                    }
                    // The first dot starts selected, matching the setCurrentItem(0) below.
                    dotGroup.getChildAt(0).setEnabled(true);
                }
            }

            // The caller's list is kept by reference and shared with the adapter.
            this.items = banners;
            pagerAdapter.setData(this.items);
            // Width grows 8dp per item over a 15dp base, each converted to pixels separately; for
            // 4 items that is 15dp + 32dp = 47dp.
            int hintMaxWidth = DensityUtil.dp2px(15.0F) + DensityUtil.dp2px(8.0F) * (this.items.size());
            pagerAdapter.setHintMaxWidth(hintMaxWidth);
            pagerAdapter.notifyDataSetChanged();

            if (this.items.size() > 0) {
                bannerPager.setCurrentItem(0);
            }
            // Item 0 is reported directly here; reportExposure skips keys already cached, so a
            // second call for the same album from onPageSelected is filtered.
            reportExposure(0);
        } else {
            showEmptyPlaceholder();
        }

    }

    /**
     * Ignores out-of-range positions and null models; otherwise it caches the key "album" +
     * albumId under "pageAlbumBanner" and reports, skipping both steps when that key is already
     * cached.
     */
    private void reportExposure(int position) {
        if (ListUtils.isValidIndex(position, this.items)) {
            VideoItemModel model = this.items.get(position);
            if (model == null) {
                return;
            }
            if (!CacheVideoListUtil.isCached(true, "pageAlbumBanner", "album" + model.getAlbumId())) {
                CacheVideoListUtil.cache(true, "pageAlbumBanner", "album" + model.getAlbumId());
                ReportUtil.reportEvent151(new ReportInfo().setAlbumId(model.getAlbumId()).setPosition("3"));
            }
        }
    }

    public void checkEmptyState() {
        if (items == null || items.size() <= 0) {
            showEmptyPlaceholder();
        }
    }

    /**
     * Gives the adapter a one-item list holding a blank model so the pager shows one empty page;
     * items, dots and auto paging are left as they were.
     */
    private void showEmptyPlaceholder() {
        VideoItemModel videoItemModel = new VideoItemModel();
        List<VideoItemModel> models = new ArrayList<>();
        models.add(videoItemModel);
        pagerAdapter.setData(models);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Requires the parent to be a LinearLayout and the view to already hold layout params, since
     * they are cast and edited in place.
     */
    public void setBannerHeight(int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    private void inflateLayout(@LayoutRes int layoutId) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaches the inflated children straight to this ConstraintLayout, so the findViewById
        // calls in initViews can find them.
        inflater.inflate(layoutId, this, true);
    }

    private void initViews() {

        bannerPager = this.findViewById(R.id.banner_viewpager);
        // The context is cast to Activity, so the banner can only be built with an Activity
        // context.
        pagerAdapter = new BannerViewPagerAdapter((Activity) getContext());
        bannerPager.setAdapter(pagerAdapter);

        // Installed right after the adapter so that every page animation uses the distance-scaled
        // duration.
        SpeedScroller mScroller = new SpeedScroller(getContext());
        mScroller.attachTo(bannerPager);

        dotGroup = this.findViewById(R.id.ll_dot_group);

        bannerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                if (items.size() <= 0) {
                    return;
                }

                // Pager positions can exceed the item count; with 3 items, position 7 maps to dot
                // 1.
                int realPosition = position % items.size();

                for (int i = 0; i < dotGroup.getChildCount(); i++) {
                    dotGroup.getChildAt(i).setEnabled(false);
                }

                // Null when there are no dots, which happens with a single banner.
                if (dotGroup.getChildAt(realPosition) != null) {
                    dotGroup.getChildAt(realPosition).setEnabled(true);
                }

                selectedDotIndex = realPosition;

                reportExposure(position % items.size());
            }
        });

        bannerPager.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                // Both DOWN and MOVE stop auto paging; UP or CANCEL restarts it.
                userTouching = true;
                stopAutoScroll();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                userTouching = false;
                startAutoScroll();
            }
            // Returning false lets the ViewPager still handle the touch for swiping.
            return false;
        });
    }

    /**
     * Scroller that ignores the caller's duration and derives it from the horizontal distance.
     */
    public class SpeedScroller extends Scroller {
        private int duration = 800;
        private int screenWidth = ScreenUtil.getScreenWidth();

        public SpeedScroller(Context context) {
            super(context);
        }

        public SpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, computeDuration(dx));
        }

        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, computeDuration(dx));
        }

        /**
         * Scales 800ms by the share of screen width moved: dx -540 on a 1080px screen gives 800 *
         * 540 / 1080 = 400ms; dx 0 gives 10ms, and a screen width of 0 or less keeps 800ms.
         */
        private int computeDuration(int dx) {
            int computeDuration = duration;
            if (dx == 0) {
                computeDuration = 10;
            } else if (screenWidth > 0) {
                computeDuration = (int) ((float) duration * Math.abs(dx) / screenWidth);
            }
            return computeDuration;
        }

        /**
         * 关联 ViewPager
         *
         * @param viewpager ViewPager 对象
         */
        public void attachTo(ViewPager viewpager) {
            // Replaces ViewPager's private mScroller field by reflection; if the field is missing
            // or not writable, the exception is printed and the default scroller stays.
            try {
                Field mField = ViewPager.class.getDeclaredField("mScroller");
                mField.setAccessible(true);
                mField.set(viewpager, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * One auto paging step: when the pager is idle, not touched and on screen, it advances
     * currentPosition and moves the pager with animation, then reposts itself.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (scrollListener.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                canAutoScroll = false;
            }
            if (!userTouching && !canAutoScroll) {
                Rect rect = new Rect();
                // A non-negative top of the local visible rect is taken as the pager being on
                // screen; otherwise the step is skipped but the task still reposts.
                bannerPager.getLocalVisibleRect(rect);
                if (rect.top >= 0) {
                    if (!active) {
                        active = true;
                    }
                    // From 5 the next step is 6, and from 99 it wraps back to 0.
                    currentPosition = (currentPosition + 1) % loopSize;
                    // At 99 the task moves to pageCount - 1 when more than one page is known, else
                    // to page 0, instead of to position 99.
                    if (currentPosition == loopSize - 1) {
                        if (pageCount > 1) {
                            bannerPager.setCurrentItem(pageCount - 1, true);
                        } else {
                            bannerPager.setCurrentItem(0, true);
                        }
                    } else {
                        bannerPager.setCurrentItem(currentPosition, true);
                    }
                }
            }
            // Reposts in every branch, so the task keeps running until stopAutoScroll clears the
            // handler.
            handler.postDelayed(this, autoScrollDelay);
        }
    };

    /**
     * Its state starts at 0, which equals RecyclerView.SCROLL_STATE_IDLE, and changes only through
     * onScrollStateChanged calls from a RecyclerView it is added to.
     */
    protected CustomScrollListener scrollListener = new CustomScrollListener();

    private static class CustomScrollListener extends RecyclerView.OnScrollListener {
        private int scrollState;

        public int getScrollState() {
            return scrollState;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            scrollState = newState;
        }
    }
}
