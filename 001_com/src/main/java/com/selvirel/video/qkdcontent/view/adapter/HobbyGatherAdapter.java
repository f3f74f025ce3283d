/*
 * Shows each hobby choice's name in one inflated TextView and forwards taps to a single listener
 * that is set after construction. The adapter keeps the caller's list by reference without copying
 * it, so later changes to that list appear only after the usual notify calls.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvirel.sdk.config.model.HobbyItemModel;
import com.selvirel.video.qkdcontent.R;

import java.util.List;

/**
 * The choices of a hobby card in the feed; a tap picks one.
 */
public class HobbyGatherAdapter extends RecyclerView.Adapter<HobbyGatherAdapter.HobbyHolder> {
    /**
     * May be null; getItemCount then reports zero, so no row is ever bound.
     */
    private final List<HobbyItemModel.HobbyListContent> hobbies;
    private OnHobbyClickListener listener;

    public interface OnHobbyClickListener {
        void onHobbyClick(View view, int position);
    }

    public HobbyGatherAdapter(List<HobbyItemModel.HobbyListContent> hobbies) {
        this.hobbies = hobbies;
    }

    public void setOnHobbyClickListener(OnHobbyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public HobbyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout's root must be a TextView, or this cast fails when a holder is created.
        return new HobbyHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hobby_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(final HobbyHolder holder, int position) {
        holder.nameView.setText(hobbies.get(position).getName());
        holder.nameView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time rather than captured at bind time, so a shifted
                // row reports where it is now; during a pending layout this can be
                // RecyclerView.NO_POSITION (-1).
                listener.onHobbyClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return hobbies == null ? 0 : hobbies.size();
    }

    static class HobbyHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        HobbyHolder(TextView itemView) {
            super(itemView);
            nameView = itemView;
        }
    }
}
