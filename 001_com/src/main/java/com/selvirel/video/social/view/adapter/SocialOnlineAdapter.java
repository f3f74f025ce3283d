/*
 * A RecyclerView adapter that shows authors in three layouts chosen by each item's getItemType: a
 * tab-style avatar entry, a "more" entry, and a full row with avatar, name, signature and chat
 * button. convert sends each bind through dispatchConvert to the binder for that type. Every
 * binder forwards taps to one optional listener set by setItemClickListener. An empty avatar falls
 * back to the default portrait and empty text is set to "", so recycled views don't keep the
 * previous author's values.
 */
package com.selvirel.video.social.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.common.utils.PortraitUtil;
import com.selvirel.video.social.R;

import java.util.List;

public class SocialOnlineAdapter extends BaseMultiItemQuickAdapter<Author, SocialOnlineAdapter.SocialOnlineViewHolder> {

    /**
     * Item-type values that addItemType maps to layouts; dispatchConvert binds nothing for any
     * other value.
     */
    public static final int TYPE_ONLINE = 1;
    public static final int TYPE_ONLINE_TAB = 2;
    public static final int TYPE_ONLINE_TAB_MORE = 3;

    private OnItemClickListener itemClickListener;
    /**
     * Position arguments are the adapter position captured when the item was bound.
     */
    public interface OnItemClickListener {
        void onClick(int position, Author item);
        void onChatClick(int position, Author item);
        void onTabMoreClick();
    }

    public SocialOnlineAdapter(List<Author> list) {
        super(list);
        addItemType(TYPE_ONLINE_TAB, R.layout.item_social_online_tab);
        addItemType(TYPE_ONLINE_TAB_MORE, R.layout.item_social_online_tab_more);
        addItemType(TYPE_ONLINE, R.layout.item_social_online);
    }

    /**
     * Picks the binder by the same item type that chose the layout, so each binder uses only the
     * holder fields present in that layout.
     */
    protected void dispatchConvert(final SocialOnlineViewHolder holder, final Author authorModel) {
        switch (authorModel.getItemType()) {
            case TYPE_ONLINE_TAB_MORE:
                bindTabMore(holder, authorModel);
                break;
            case TYPE_ONLINE_TAB:
                bindTab(holder, authorModel);
                break;
            case TYPE_ONLINE:
                bindOnline(holder, authorModel);
                break;
            default:
                break;
        }
    }

    private void bindTab(final SocialOnlineViewHolder holder, final Author author) {
        final int position = holder.getAdapterPosition();
        // The first tab gets a 35dp left inset, and every later tab gets 15dp.
        if (position == 0) {
            holder.itemView.setPadding(ScreenUtil.dp2px(35f), 0, 0, 0);
        } else {
            holder.itemView.setPadding(ScreenUtil.dp2px(15f), 0, 0, 0);
        }
        if (!TextUtils.isEmpty(author.getAvatar())) {
            holder.tabAvatar.setImageURI(author.getAvatar());
        } else {
            holder.tabAvatar.setImageResource(PortraitUtil.getDefaultPortrait());
        }
        if (!TextUtils.isEmpty(author.getNickname())) {
            holder.tabName.setText(author.getNickname());
        } else {
            holder.tabName.setText("");
        }
        // The listener field is read at click time, so a listener set after binding still receives
        // taps.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onClick(position, author);
            }
        });
    }

    /**
     * The "more" entry shows no author data; it only forwards taps.
     */
    private void bindTabMore(final SocialOnlineViewHolder holder, final Author item) {
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onTabMoreClick();
            }
        });
    }

    private void bindOnline(final SocialOnlineViewHolder holder, final Author item) {
        final int position = holder.getAdapterPosition();
        if (!TextUtils.isEmpty(item.getAvatar())) {
            holder.onlineAvatar.setImageURI(item.getAvatar());
        } else {
            holder.onlineAvatar.setImageResource(PortraitUtil.getDefaultPortrait());
        }
        if (!TextUtils.isEmpty(item.getNickname())) {
            holder.onlineName.setText(item.getNickname());
        } else {
            holder.onlineName.setText("");
        }
        if (!TextUtils.isEmpty(item.getSign())) {
            holder.onlineSign.setText(item.getSign());
        } else {
            holder.onlineSign.setText("");
        }
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onClick(position, item);
            }
        });
        // The chat button has its own handler, separate from the row tap.
        holder.chatButton.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onChatClick(position, item);
            }
        });
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Holds views for all three layouts; each binder uses only the fields that belong to its own
     * layout.
     */
    public class SocialOnlineViewHolder extends BaseViewHolder {
        SimpleDraweeView onlineAvatar;
        TextView onlineName;
        TextView onlineSign;
        TextView chatButton;
        SimpleDraweeView tabAvatar;
        TextView tabName;
        public SocialOnlineViewHolder(View itemView) {
            super(itemView);
            onlineAvatar = itemView.findViewById(R.id.img_avatar_online);
            onlineName = itemView.findViewById(R.id.tv_online_name);
            onlineSign = itemView.findViewById(R.id.tv_online_sign);
            chatButton = itemView.findViewById(R.id.tv_online_chat);
            tabAvatar = itemView.findViewById(R.id.img_online_tab_avatar);
            tabName = itemView.findViewById(R.id.tv_online_tab_name);
        }
    }

    @Override
    protected void convert(SocialOnlineViewHolder helper, Author item) {
        dispatchConvert(helper, item);
    }
}
