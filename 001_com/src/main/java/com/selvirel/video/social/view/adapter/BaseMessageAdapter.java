/*
 * Keeps an in-memory list of chat messages for a RecyclerView and decides which of them carry a
 * visible timestamp. The add, append, prepend and add-to-top calls change the list, recompute
 * every message's showTime flag with refreshShowTime, then redraw the whole list. Subclasses
 * choose which message types may show a time through shouldShowTime. setItems, removeItem and
 * clearItems skip that recomputation.
 */
package com.selvirel.video.social.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.brinotia.innotechchat.data.Msg;
import com.selvirel.util.ListUtils;
import com.selvirel.video.social.presenter.IMessageListPresenter;
import com.selvirel.video.social.view.adapter.messageholder.BaseItemHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMessageAdapter<M extends Msg, P extends IMessageListPresenter>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Minimum difference in getCreated between a shown timestamp and the next one:
     * 60·60·1000·1000·1000 = 3,600,000,000,000 units.
     */
    private static final long showTimeGap = 60L * 60 * 1000 * 1000 * 1000l;
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Starts as an empty ArrayList; setItems stores the caller's own list, so later adds and
     * removes change that list.
     */
    protected List<M> items;
    protected P presenter;
    protected String tag;

    public BaseMessageAdapter(Context context, P presenter) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = new ArrayList<>();
        this.presenter = presenter;
    }

    public void setTag(@NonNull String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(@NonNull List<M> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItem(M item) {
        if (item == null) {
            return;
        }
        this.items.add(item);
        refreshShowTime();
        notifyDataSetChanged();
    }

    public void appendItems(List<M> msgs) {
        if (ListUtils.isEmpty(msgs)) {
            return;
        }
        this.items.addAll(msgs);
        refreshShowTime();
        notifyDataSetChanged();
    }

    public void prependItems(List<M> items) {
        if (ListUtils.isEmpty(items)) {
            return;
        }
        this.items.addAll(0, items);
        refreshShowTime();
        notifyDataSetChanged();
    }

    public void addItemToTop(M item) {
        if (item == null) {
            return;
        }
        this.items.add(0, item);
        refreshShowTime();
        notifyDataSetChanged();
    }

    /**
     * Walks the messages in order and compares each created value with the last one given a time,
     * starting from 0. With created values 4e12, 5e12 and 8e12 on types that pass shouldShowTime,
     * the first shows a time (4e12 − 0 > 3.6e12), the second does not (gap 1e12), and the third
     * does (gap 4e12 from the first). A message whose type fails shouldShowTime never shows a time
     * and does not move lastTime.
     */
    private void refreshShowTime() {
        if (items == null) {
            return;
        }
        long lastTime = 0l;
        for (M msg : items) {
            if (msg == null) {
                continue;
            }
            long currentCreated = msg.getCreated();
            if (currentCreated - lastTime > showTimeGap
                    && shouldShowTime(msg.getType())) {
                msg.setShowTime(true);
                lastTime = currentCreated;
            } else {
                msg.setShowTime(false);
            }
        }
    }

    public List<M> getItems() {
        return items;
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored; only the removed row is animated, and the remaining
        // showTime flags stay as they were.
        if (position < 0 || position > items.size() - 1) {
            return;
        }
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns whether a message of this type may carry a timestamp; called once per message on
     * every recomputation.
     */
    protected abstract boolean shouldShowTime(int type);
}
