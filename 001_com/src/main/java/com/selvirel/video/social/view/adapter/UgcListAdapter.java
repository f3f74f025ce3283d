/*
 * Shows local media files in a grid of equal-height cells and lets the user select images up to a
 * maximum. Videos and images share one cell layout. A video cell shows its duration and reports a
 * tap with order 1. An image cell toggles its selection. Selected images are kept in an
 * identity-based set, and selectedCount supplies the order passed to the listener: the first image
 * picked reports 1, the second 2, and a deselect reports the count left after removal.
 */
package com.selvirel.video.social.view.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.video.model.LocalUgcItemModel;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.social.R;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class UgcListAdapter extends BaseMultiItemQuickAdapter<LocalUgcItemModel, UgcListAdapter.UgcListViewHolder> {

    public static final int TYPE_UGC_IMAGE = 2;
    public static final int TYPE_UGC_VIDEO = 1;

    /**
     * Number of selected images, changed only by the image click handler together with
     * selectedItems.
     */
    private int selectedCount;
    private int maxSelect;
    /**
     * Identity-based, so two equal but distinct models are tracked separately and selection
     * follows the model object, not the holder.
     */
    private final Set<LocalUgcItemModel> selectedItems = Collections.newSetFromMap(new IdentityHashMap<>());
    private OnItemClickListener itemClickListener;
    /**
     * Cell height is a quarter of the screen width minus 2dp; a 1080px screen at density 3 gives
     * 270 - 6 = 264px.
     */
    private int itemHeight = ScreenUtil.getScreenWidth() / 4 - ScreenUtil.dp2px(2f);

    public interface OnItemClickListener {
        void onItemClick(LocalUgcItemModel item, int position, int order);
        void onItemDeselected(LocalUgcItemModel item, int position, int order);
    }

    /**
     * max limits image selections only; video taps never count toward it.
     */
    public UgcListAdapter(List<LocalUgcItemModel> list, int max) {
        super(list);
        maxSelect = max;
        addItemType(TYPE_UGC_IMAGE, R.layout.item_social_ugc);
        addItemType(TYPE_UGC_VIDEO, R.layout.item_social_ugc);
    }

    protected void bindUgcItem(final UgcListViewHolder holder, final LocalUgcItemModel item) {
        if (item == null) return;
        final int position = holder.getAdapterPosition();
        holder.coverImage.setImageURI(Uri.parse("file://" + item.getFilePath()));
        // Sets the height on the layout params the inflated view already has.
        holder.itemView.getLayoutParams().height = itemHeight;
        switch (item.getItemType()) {
            case TYPE_UGC_VIDEO:
                if (!TextUtils.isEmpty(item.getFileTimeFormat())) {
                    holder.timeView.setText(item.getFileTimeFormat());
                }
                holder.timeView.setVisibility(View.VISIBLE);
                holder.checkIcon.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> {
                    if (itemClickListener != null) {
                        // Videos never enter the selection, so their order is always 1.
                        itemClickListener.onItemClick(item, position, 1);
                    }
                });
                break;
            case TYPE_UGC_IMAGE:
                holder.timeView.setVisibility(View.GONE);
                holder.checkIcon.setVisibility(View.VISIBLE);
                // Restores the selected look from the set, since holders are reused for other
                // items.
                holder.maskView.setSelected(selectedItems.contains(item));
                holder.checkIcon.setSelected(selectedItems.contains(item));
                holder.itemView.setOnClickListener(v -> {
                    // Selection is tracked per item, so a recycled holder shows only this item's
                    // selection.
                    if (selectedItems.remove(item)) {
                        selectedCount --;
                        if (itemClickListener != null) {
                            itemClickListener.onItemDeselected(item, position, selectedCount);
                        }
                        holder.maskView.setSelected(false);
                        holder.checkIcon.setSelected(false);
                        return;
                    }
                    // At the limit, e.g. maxSelect 9 with 9 selected, a tap on an unselected image
                    // shows a toast and changes nothing.
                    if (selectedCount >= maxSelect) {
                        ToastUtil.showToast(String.format("最多只能选择选择%s个图片或视频", maxSelect));
                        return;
                    }
                    // The count is raised before the callback, so the listener gets this item's
                    // order.
                    selectedCount ++;
                    selectedItems.add(item);
                    holder.maskView.setSelected(true);
                    holder.checkIcon.setSelected(true);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item, position, selectedCount);
                    }
                });
                break;

        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Static, since it uses no adapter state; views are looked up once per holder.
     */
    public static class UgcListViewHolder extends BaseViewHolder {
        SimpleDraweeView coverImage;
        TextView timeView;
        ImageView checkIcon;
        TextView maskView;
        public UgcListViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.img_ugc_cover);
            timeView = itemView.findViewById(R.id.tv_ugc_time);
            checkIcon = itemView.findViewById(R.id.iv_ugc_check);
            maskView = itemView.findViewById(R.id.tv_ugc_bg);
        }
    }

    @Override
    protected void convert(UgcListViewHolder helper, LocalUgcItemModel item) {
        bindUgcItem(helper, item);
    }
}
