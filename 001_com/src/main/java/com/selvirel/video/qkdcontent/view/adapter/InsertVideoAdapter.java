/*
 * Binds VideoItemModel items to one item layout with a title, a cover image and a selected state.
 * Taps report the adapter, the tapped item and its index in the data list. Selection is only read
 * from each item here, so whoever changes it must refresh the adapter.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkdcontent.R;

import java.util.List;

/**
 * Horizontal row of hot videos inserted under a playing feed item; the selected one is marked.
 */
public class InsertVideoAdapter extends BaseQuickAdapter<VideoItemModel, BaseViewHolder> {
    private OnItemClickListener insertClickListener;

    public interface OnItemClickListener {
        void onClick(InsertVideoAdapter adapter, VideoItemModel data, int position);
    }

    public InsertVideoAdapter(List<VideoItemModel> data) {
        super(R.layout.item_insert_video, data);
    }

    public void setOnInsertClickListener(OnItemClickListener listener) {
        insertClickListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final VideoItemModel item) {
        helper.setText(R.id.tv_insert_title, item.getTitle());
        LoadImageUtil.loadImage((SimpleDraweeView) helper.getView(R.id.iv_insert_cover), item.getCoverImgUrl());
        // The selected state is set on every bind, so a recycled row never keeps the marking of
        // the item it showed before.
        helper.itemView.setSelected(item.isSelected());
        helper.itemView.setOnClickListener(v -> {
            if (insertClickListener != null) {
                // Layout position counts header rows, so subtracting the header count gives the
                // data index; with one header, layout position 3 reports 2.
                insertClickListener.onClick(this, item, helper.getLayoutPosition() - getHeaderLayoutCount());
            }
        });
    }
}
