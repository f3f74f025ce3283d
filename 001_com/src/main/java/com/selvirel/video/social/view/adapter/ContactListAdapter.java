package com.selvirel.video.social.view.adapter;

import android.text.TextUtils;
import android.view.View;

import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.Thread;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkdbase.util.ImSdkUtil;
import com.selvirel.video.social.R;
import com.selvirel.video.social.view.adapter.messageholder.TimeConverter;

import java.util.ArrayList;

/**
 * Chat threads of the contact list: peer, last message, time and unread count; a tap opens the chat.
 */
public class ContactListAdapter extends BaseQuickAdapter<Thread, BaseViewHolder> {

    public ContactListAdapter() {
        super(R.layout.item_contact_list, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder holder, Thread thread) {
        String peerUid = thread.getPeer() == null ? null : thread.getPeer().getUid();
        Author author = IMManager.getInstance().getAuthor(peerUid);
        String name = author != null && !TextUtils.isEmpty(author.getNickname()) ? author.getNickname() : peerUid;
        String avatar = author == null ? null : author.getAvatar();
        SimpleDraweeView avatarView = holder.getView(R.id.sdv_contact_avatar);
        if (!TextUtils.isEmpty(avatar)) {
            avatarView.setImageURI(avatar);
        }
        holder.setText(R.id.tv_contact_name, name == null ? "" : name);
        Msg snap = thread.getSnap_msg();
        holder.setText(R.id.tv_contact_msg, preview(snap));
        holder.setText(R.id.tv_contact_time, snap == null ? "" : TimeConverter.getConverter().format(ImSdkUtil.convertTime(snap.getCreated())));
        long unread = snap == null ? 0 : Msg.getUsefulMsgId(snap) - thread.getOffset();
        holder.setText(R.id.tv_contact_unread, unread > 99 ? "99+" : String.valueOf(unread));
        holder.setGone(R.id.tv_contact_unread, unread > 0);
        holder.itemView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(peerUid)) {
                Router.build("qkan://app/message_post")
                        .with("peer_uid", peerUid)
                        .with("peer_name", name)
                        .with("peer_avatar", avatar)
                        .go(v.getContext());
            }
        });
    }

    private static String preview(Msg msg) {
        if (msg == null) {
            return "";
        }
        if (msg.getState() == 8) {
            return "消息已撤回";
        }
        switch (msg.getType()) {
            case 0:
                return msg.getContent() == null ? "" : msg.getContent();
            case 2:
            case 11:
            case 51:
                return "[图片]";
            case 3:
                return "[语音]";
            case 4:
            case 50:
            case 54:
                return "[视频]";
            default:
                return "[消息]";
        }
    }
}
