/*
 * Shows a horizontal strip of online users, with an empty placeholder when there are none; setData
 * is the only way the rows change.
 */
package com.selvirel.video.social.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvirel.sdk.user.model.Author;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.view.adapter.SocialOnlineLiveTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class SocialOnlineLiveHeader extends FrameLayout {

    private RecyclerView mRecyclerView;
    private SocialOnlineLiveTabAdapter mOnLiveTabAdapter;

    public SocialOnlineLiveHeader(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_live_header, this, true);
        mRecyclerView = findViewById(R.id.recycler_live_header);
        mOnLiveTabAdapter = new SocialOnlineLiveTabAdapter(new ArrayList<>());
        CrashCatchLinearManager layoutManager = new CrashCatchLinearManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mOnLiveTabAdapter);
        // The empty view is inflated against the list's parent to get layout params but is not
        // attached; the adapter decides when to show it.
        mOnLiveTabAdapter.setEmptyView(LayoutInflater.from(getContext())
                .inflate(R.layout.layout_online_tab_empty, (ViewGroup) mRecyclerView.getParent(), false));
        mOnLiveTabAdapter.setItemClickListener((int position, Author item) -> {
            if (item == null) {
                return;
            }
        });
    }

    /**
     * Null becomes an empty list, which brings up the placeholder. Each author's item type is set
     * to 4 before the adapter gets the list, and this changes the caller's objects in place.
     */
    public void setData(List<Author> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        for (Author item : items) {
            item.setItemType(4);
        }
        mOnLiveTabAdapter.setNewData(items);
    }

}
