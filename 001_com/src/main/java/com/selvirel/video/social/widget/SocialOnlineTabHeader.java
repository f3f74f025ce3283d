/*
 * Shows a horizontal strip of online users followed by one trailing cell, and routes to a chat or
 * to the full online list when these are tapped. setData tags user rows with item type 2 and
 * appends a blank Author of type 3 for that extra cell. Before either route opens, the optional
 * leave listener is notified.
 */
package com.selvirel.video.social.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.view.adapter.SocialOnlineAdapter;

import java.util.ArrayList;
import java.util.List;

public class SocialOnlineTabHeader extends FrameLayout {

    private RecyclerView mRecyclerOnline;
    private SocialOnlineAdapter mOnlineTabAdapter;

    /**
     * Optional; while it is null, navigation happens without notice.
     */
    private OnLeavePageListener mListener;

    public SocialOnlineTabHeader(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_plaza_online_header, this, true);
        mRecyclerOnline = findViewById(R.id.recycler_plaza_online);
        mOnlineTabAdapter = new SocialOnlineAdapter(new ArrayList<>());
        CrashCatchLinearManager layoutManager = new CrashCatchLinearManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerOnline.setLayoutManager(layoutManager);
        mRecyclerOnline.setAdapter(mOnlineTabAdapter);
        mOnlineTabAdapter.setEmptyView(LayoutInflater.from(getContext())
                .inflate(R.layout.layout_online_tab_empty, (ViewGroup) mRecyclerOnline.getParent(), false));
        mOnlineTabAdapter.setItemClickListener(new SocialOnlineAdapter.OnItemClickListener() {
            @Override
            public void onChatClick(int position, Author item) {
            }

            @Override
            public void onClick(int position, Author item) {
                // A null item opens nothing and does not notify the leave listener.
                if (item == null) {
                    return;
                }
                if (mListener != null) {
                    mListener.onLeave();
                }
                // The tapped user's chat id, name and avatar go to the message screen, along with
                // extra_news_from set to 3.
                Router.build("qkan://app/message_post").with("peer_uid", item.getChatId())
                        .with("peer_name", item.getNickname())
                        .with("peer_avatar", item.getAvatar())
                        .with("extra_news_from", "3")
                        .go(getContext());
            }

            @Override
            public void onTabMoreClick() {
                if (mListener != null) {
                    mListener.onLeave();
                }
                Router.build("qkan://app/social_online").go(getContext());
            }
        });
    }

    /**
     * Null becomes an empty list, so the strip still gets the trailing cell. The passed list is
     * changed in place and must allow add. Three users give four rows, with types 2, 2, 2 and 3.
     */
    public void setData(List<Author> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        for (Author item : items) {
            item.setItemType(2);
        }
        Author other = new Author();
        other.setItemType(3);
        items.add(other);
        mOnlineTabAdapter.setNewData(items);
    }

    public void setOnLeavePageListener(OnLeavePageListener listener) {
        mListener = listener;
    }

    /**
     * Called just before this header routes to another page.
     */
    public interface OnLeavePageListener {
        void onLeave();
    }

}
