package com.selvirel.video.qkduser.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.user.model.LoopPicItem;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkduser.widget.slidview.BannerSlideShowView;

import java.util.List;

/**
 * Pages of the person tab's banner: one picture per item.
 */
public class BannerAdapter extends BannerSlideShowView.SlideAdapter {
    private final Context context;
    private final List<LoopPicItem> items;

    public BannerAdapter(Context context, List<LoopPicItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getView(ViewGroup parent, int position) {
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LoadImageUtil.loadImage(imageView, items.get(position).getImg());
        return imageView;
    }
}
