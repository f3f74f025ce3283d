/*
 * Feeds a ViewPager with one inflated page per model: a cover image, a title padded at its end,
 * and a tap that routes to video detail with the model. getItemPosition reports every page as
 * gone, so each data change rebuilds all pages. setData alone does not notify, so callers must
 * call notifyDataSetChanged after it.
 */
package com.selvirel.video.qkdcontent.weight.banner;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkdcontent.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the album banner: cover and title; a page opens its album's detail. A model without
 * an id is the empty placeholder and opens nothing.
 */
public class BannerViewPagerAdapter extends PagerAdapter {
    private final Activity activity;
    private List<VideoItemModel> items = new ArrayList<>();
    private int hintMaxWidth;

    public BannerViewPagerAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<VideoItemModel> items) {
        // Keeps the given list itself, not a copy; null becomes an empty list, so getCount is 0
        // and no page is built.
        this.items = items == null ? new ArrayList<>() : items;
    }

    /** The title leaves this much room (px) at its end for the page dots. */
    public void setHintMaxWidth(int hintMaxWidth) {
        this.hintMaxWidth = hintMaxWidth;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(activity).inflate(R.layout.item_album_banner_page, container, false);
        final VideoItemModel model = items.get(position);
        LoadImageUtil.loadImage((SimpleDraweeView) page.findViewById(R.id.iv_banner_cover), model.getCoverImgUrl());
        TextView titleView = page.findViewById(R.id.tv_banner_title);
        titleView.setText(model.getTitle());
        // Only the end padding is replaced. It is read when a page is built, so a new width shows
        // only on pages built afterwards.
        titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop(), hintMaxWidth, titleView.getPaddingBottom());
        if (model.getId() != null) {
            page.setOnClickListener(v -> Router.build("qkan://app/video_detail").with("extra_news_item_model", model).go(activity));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so a page matches only
        // itself.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // changed items or a changed count always show.
        return POSITION_NONE;
    }
}
