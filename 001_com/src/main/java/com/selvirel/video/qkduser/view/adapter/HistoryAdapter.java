package com.selvirel.video.qkduser.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkdbase.base.BaseRecyclerAdapter;
import com.selvirel.video.qkduser.R;

import java.util.List;

/**
 * Horizontal strip of the latest watched videos on the person tab.
 */
public class HistoryAdapter extends BaseRecyclerAdapter<HistoryVideoModel, HistoryAdapter.HistoryViewHolder> {
    private List<HistoryVideoModel> historyList;

    public HistoryAdapter(Context context, List<HistoryVideoModel> historyList) {
        super(context, historyList);
        this.historyList = historyList;
    }

    public void setHistoryList(List<HistoryVideoModel> historyList) {
        this.historyList = historyList;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_person_history, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        HistoryVideoModel model = historyList.get(position);
        holder.titleView.setText(model.getTitle());
        LoadImageUtil.loadImage(holder.coverView, model.getCoverImage());
    }

    @Override
    public int getItemCount() {
        return historyList == null ? 0 : historyList.size();
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView coverView;
        final TextView titleView;

        HistoryViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_history_cover);
            titleView = itemView.findViewById(R.id.tv_history_title);
        }
    }
}
