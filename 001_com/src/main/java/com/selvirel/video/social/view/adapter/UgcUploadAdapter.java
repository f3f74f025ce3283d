/*
 * Shows a three-column grid of local items, choosing one of three row layouts from each model's
 * item type. Picture cells and the "more" cell get a fixed height worked out from the screen
 * width. Video cells only get their cover image. The "more" cell sends taps to the listener given
 * through setMoreClickListener, which is read at tap time, so it can be set after binding. Holders
 * are created as UgcViewHolder so that bindItem can reach the four child views directly.
 */
package com.selvirel.video.social.view.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.video.model.LocalUgcItemModel;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.social.R;

import java.util.List;

public class UgcUploadAdapter extends BaseMultiItemQuickAdapter {

    private int itemSize;
    private OnMoreClickListener moreClickListener;

    public UgcUploadAdapter(List data) {
        super(data);
        // item types: 2 = picture, 1 = video, 3 = "more" entry
        addItemType(2, R.layout.item_social_ugc);
        addItemType(1, R.layout.item_social_ugc_video);
        addItemType(3, R.layout.item_social_ugc_none);
        // Cell height is the screen width minus 40dp, split into three columns, minus a 5dp gap,
        // using integer division; for example 1080px at density 3 gives (1080 - 120) / 3 - 15 =
        // 305px.
        itemSize = (ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(40.0F)) / 3 - ScreenUtil.dp2px(5.0F);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Every holder is created here as a UgcViewHolder, which is what makes the cast in convert
        // valid.
        return new UgcViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        UgcViewHolder holder = (UgcViewHolder) helper;
        // Data entries are cast to LocalUgcItemModel, so any other element type in the list fails
        // here with a ClassCastException.
        bindItem(holder, (LocalUgcItemModel) item);
    }

    protected void bindItem(UgcViewHolder holder, LocalUgcItemModel model) {
        if (model == null) {
            return;
        }
        // Types other than 1 to 3 are left unbound, and video cells keep the height their layout
        // gives them.
        switch (model.getItemType()) {
            case 1:
                holder.coverImage.setImageURI(Uri.parse("file://" + model.getFilePath()));
                break;
            case 2:
                // The height is written straight into the existing layout params, so itemView must
                // already have params from its layout.
                holder.itemView.getLayoutParams().height = itemSize;
                holder.coverImage.setImageURI(Uri.parse("file://" + model.getFilePath()));
                holder.timeText.setVisibility(View.GONE);
                holder.checkImage.setVisibility(View.GONE);
                holder.bgText.setVisibility(View.GONE);
                break;
            case 3:
                holder.itemView.getLayoutParams().height = itemSize;
                // The listener is reattached on each bind, and moreClickListener is only checked
                // when the tap happens.
                holder.itemView.setOnClickListener(view -> {
                    if (moreClickListener != null) {
                        moreClickListener.onMoreClick();
                    }
                });
                break;
        }
    }

    public class UgcViewHolder extends BaseViewHolder {

        TextView bgText;
        SimpleDraweeView coverImage;
        TextView timeText;
        ImageView checkImage;

        public UgcViewHolder(View view) {
            super(view);
            bgText = view.findViewById(R.id.tv_ugc_bg);
            coverImage = view.findViewById(R.id.img_ugc_cover);
            timeText = view.findViewById(R.id.tv_ugc_time);
            checkImage = view.findViewById(R.id.iv_ugc_check);
        }
    }

    public void setMoreClickListener(OnMoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public interface OnMoreClickListener {
        void onMoreClick();
    }
}
