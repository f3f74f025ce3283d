package com.selvirel.video.qkduser.view.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkduser.R;

import java.util.List;

/**
 * Favourites or watch history: date headers (type 1) and video or album rows; in editing mode
 * each row shows its delete button.
 */
public class CollectAdapter extends BaseMultiItemQuickAdapter<HistoryVideoModel, BaseViewHolder> {
    private boolean editing;
    private VideoCallback videoCallback;

    public interface VideoCallback {
        void onItemBound(HistoryVideoModel data);
    }

    public CollectAdapter(List<HistoryVideoModel> data) {
        super(data);
        addItemType(HistoryVideoModel.TYPE_HEADER, R.layout.item_collect_header);
        addItemType(HistoryVideoModel.TYPE_HISTORY_VIDEO, R.layout.item_collect_video);
        addItemType(HistoryVideoModel.TYPE_HISTORY_ALBUM, R.layout.item_collect_video);
        addItemType(HistoryVideoModel.TYPE_COLLECT_VIDEO, R.layout.item_collect_video);
        addItemType(HistoryVideoModel.TYPE_COLLECT_ALBUM, R.layout.item_collect_video);
    }

    public void setVideoCallback(VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    public void enableEditing() {
        editing = true;
        notifyDataSetChanged();
    }

    public void disableEditing() {
        editing = false;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryVideoModel item) {
        if (item.getItemType() == HistoryVideoModel.TYPE_HEADER) {
            helper.setText(R.id.tv_collect_header, item.pinnedHeaderName);
            return;
        }
        helper.setText(R.id.tv_collect_title, item.getTitle());
        helper.setText(R.id.tv_collect_duration, item.getDuration());
        LoadImageUtil.loadImage((SimpleDraweeView) helper.getView(R.id.iv_collect_cover), item.getCoverImage());
        helper.setGone(R.id.collect_delete_bt, editing);
        helper.addOnClickListener(R.id.collect_delete_bt);
        if (videoCallback != null) {
            videoCallback.onItemBound(item);
        }
    }
}
