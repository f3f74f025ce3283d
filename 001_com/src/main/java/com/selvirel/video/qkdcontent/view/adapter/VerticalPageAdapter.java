/*
 * Creates pager pages on demand and records each live page in a SparseArray keyed by its position.
 * Because of this record, removeAdViews can reach all pages and getItemPosition can recognise
 * them. isValidAt and isAdAt let callers tell a video page, an ad page and the trailing page
 * apart. setVideoList and removeInvalidTail both change getCount and then call
 * notifyDataSetChanged. The pager then asks getItemPosition about each page it keeps.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the vertical small-video pager. Each page is a container whose id is its position,
 * holding the video's cover; the fragment adds the player or the ad view into it. While more
 * videos can come, one empty page follows the last video.
 */
public class VerticalPageAdapter extends PagerAdapter {
    private final ResizeOptions resizeOptions;
    /**
     * Holds only pages between instantiateItem and destroyItem, so loops over it touch just the
     * pages the pager currently keeps.
     */
    private final SparseArray<FrameLayout> pages = new SparseArray<>();
    private List<VideoItemModel> videoList = new ArrayList<>();
    private boolean hasMore;

    public VerticalPageAdapter(ResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
    }

    public void setVideoList(List<VideoItemModel> videoList, boolean hasMore) {
        // A null list becomes an empty one, so getCount and the range checks never read null; a
        // list that is not null is kept by reference.
        this.videoList = videoList == null ? new ArrayList<>() : videoList;
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    /** No more videos come: the trailing empty page goes. */
    public void removeInvalidTail() {
        hasMore = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: 5 videos with hasMore gives 6 pages, and position 5 is the empty trailing page.
        return videoList.size() + (hasMore ? 1 : 0);
    }

    public boolean isValidAt(int position) {
        // Ad entries and the trailing position both return false, so instantiateItem loads covers
        // only for video pages.
        return position >= 0 && position < videoList.size() && videoList.get(position).getItemType() != VideoItemModel.TYPE_AD;
    }

    public boolean isAdAt(int position) {
        return position >= 0 && position < videoList.size() && videoList.get(position).getItemType() == VideoItemModel.TYPE_AD;
    }

    public void bindFirstCover(ViewGroup container, VideoItemModel item) {
        // Only the first SimpleDraweeView child gets the cover; a container with none is left
        // unchanged.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof SimpleDraweeView) {
                loadCover((SimpleDraweeView) container.getChildAt(i), item);
                return;
            }
        }
    }

    private void loadCover(SimpleDraweeView coverView, VideoItemModel item) {
        // The URL is built with the resize options' width and height, so the cover is requested at
        // that size.
        coverView.setImageURI(LoadImageUtil.buildSizedUrl(item.getFirstCoverImgUrl(), resizeOptions.width, resizeOptions.height));
    }

    /** Removes what the fragment added to the pages (player, ad views); the covers stay. */
    public void removeAdViews() {
        for (int i = 0; i < pages.size(); i++) {
            FrameLayout page = pages.valueAt(i);
            // Children are walked from the end, so removing one does not shift the indices that
            // are still to be checked.
            for (int c = page.getChildCount() - 1; c >= 0; c--) {
                if (!(page.getChildAt(c) instanceof SimpleDraweeView)) {
                    page.removeViewAt(c);
                }
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(container.getContext());
        // With the position as the view id, a page can be found by its index in the pager.
        page.setId(position);
        SimpleDraweeView coverView = new SimpleDraweeView(container.getContext());
        page.addView(coverView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Ad pages and the trailing page keep an empty cover here.
        if (isValidAt(position)) {
            loadCover(coverView, videoList.get(position));
        }
        container.addView(page);
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        pages.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Pages keep their place; only a page past the end (the removed tail) goes. */
    @Override
    public int getItemPosition(Object object) {
        int index = pages.indexOfValue((FrameLayout) object);
        // Example: after removeInvalidTail turns 6 pages into 5, the page stored under key 5 gets
        // POSITION_NONE and is destroyed, while keys 0 to 4 stay; an object not found in the array
        // is kept as unchanged.
        return index >= 0 && pages.keyAt(index) >= getCount() ? POSITION_NONE : POSITION_UNCHANGED;
    }
}
