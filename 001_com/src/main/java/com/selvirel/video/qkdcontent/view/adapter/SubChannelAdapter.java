/*
 * Shows each sub-channel's name in an inflated TextView and passes the tapped model, not its
 * position, to one listener. The constructor's list is used by reference, and a null list counts
 * as empty.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvirel.sdk.video.model.SubChannelModel;
import com.selvirel.video.qkdcontent.R;

import java.util.List;

/**
 * The sub-channels of a channel as a row of tags; a tag opens its list.
 */
public class SubChannelAdapter extends RecyclerView.Adapter<SubChannelAdapter.SubChannelHolder> {
    private final List<SubChannelModel> subChannels;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(SubChannelModel subChannelModel);
    }

    public SubChannelAdapter(List<SubChannelModel> subChannels) {
        this.subChannels = subChannels;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SubChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout's root must be a TextView, or this cast fails when a holder is created.
        return new SubChannelHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(SubChannelHolder holder, int position) {
        // Captured at bind time, so a tap hands back exactly the model this row shows, with no
        // position lookup at click time.
        final SubChannelModel model = subChannels.get(position);
        holder.nameView.setText(model.getName());
        holder.nameView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return subChannels == null ? 0 : subChannels.size();
    }

    static class SubChannelHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        SubChannelHolder(TextView itemView) {
            super(itemView);
            nameView = itemView;
        }
    }
}
