/*
 * Lays out a post's images as square cells in a grid. Each cell's side is the screen width minus
 * 30dp, divided evenly by the column count of the GridLayoutManager passed in, and the image is
 * requested at that same size. A tap reports the image's index in the data, the whole list and the
 * tapped view to a listener the host sets.
 */
package com.selvirel.video.social.view.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.video.model.ImageItemModel;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.social.R;

import java.util.List;

/**
 * Image grid of a post's detail: square cells sized by the grid's column count; a tap opens the
 * gallery at that image.
 */
public class ImagesDetailAdapter extends BaseMultiItemQuickAdapter<ImageItemModel, ImagesDetailAdapter.ImagesViewHolder> {

    /**
     * May be null; in that case 3 columns are assumed.
     */
    private final GridLayoutManager layoutManager;
    private OnItemClickListener itemClickListener;

    public ImagesDetailAdapter(List<ImageItemModel> data, GridLayoutManager layoutManager) {
        super(data);
        this.layoutManager = layoutManager;
        // Registers the only layout, for item type 0.
        addItemType(0, R.layout.item_image);
    }

    @Override
    protected void convert(ImagesViewHolder holder, ImageItemModel item) {
        int spanCount = layoutManager == null ? 3 : layoutManager.getSpanCount();
        // Example: if dp2px(30) returns 90 on a 1080px-wide screen, then with 3 columns each cell
        // is (1080 - 90) / 3 = 330px square.
        int size = (ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(30)) / spanCount;
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        // The view is resized only when it already has layout params; without them the cell keeps
        // its XML size, but the image is still requested at the computed size.
        if (params != null) {
            params.width = size;
            params.height = size;
            holder.imageView.setLayoutParams(params);
        }
        LoadImageUtil.loadImageBySize(holder.imageView, LoadImageUtil.buildAdaptiveUrl(item.getUrl()), size);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // The adapter position includes header views, so subtracting the header count
                // gives the index into getData(). The position is read at tap time, so it stays
                // correct after items are inserted or moved.
                itemClickListener.onClick(holder.getAdapterPosition() - getHeaderLayoutCount(), getData(), holder.imageView);
            }
        });
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class ImagesViewHolder extends BaseViewHolder {
        public SimpleDraweeView imageView;

        public ImagesViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.aimg_images);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position, List<ImageItemModel> data, SimpleDraweeView view);
    }
}
