/*
 * Stores the context and the caller's list as given, so changes the caller makes to that list show
 * once the adapter is notified. Subclasses create and fill the holders. Taps are wired only when a
 * subclass's onBindViewHolder calls super.
 */
package com.selvirel.video.qkdbase.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/** A simple list adapter over a data list whose rows report taps to an OnItemClickListener. */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    protected final Context context;
    protected final List<T> data;
    protected OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // A new click listener is set on every bind, replacing the one left from the row's
        // previous data.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at tap time, not bind time, so a row moved since binding
                // reports where it is now. During removal it can be RecyclerView.NO_POSITION (-1).
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return data == null ? 0 : data.size();
    }
}
