/*
 * Base class for chat message rows. It holds the current message, the chat id, the peer's UserInfo
 * and the action listener, and runs the part of binding that all rows share before handing off to
 * the subclass. Callers set the user info and listener through the setters, then call
 * updateMessage. That method stores the message, sets the time label and the recall state, and
 * calls bindMessage only for messages that are not recalled. The class also loads avatars, shows
 * send-status icons, and handles resend taps. When a subclass enables isAvatarClickable, an avatar
 * tap opens the author home page.
 */
package com.selvirel.video.social.view.adapter.messageholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.UserInfo;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.social.model.MsgExtModel;
import com.selvirel.sdk.social.model.MsgQuickRespModel;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.util.ImSdkUtil;
import com.selvirel.video.qkdbase.util.SocalUtil;
import com.selvirel.video.social.R;

import statistic.report.ReportUtil;

public abstract class BaseItemHolder extends RecyclerView.ViewHolder {

    protected Msg message;
    String chatId;
    String selfUserId;
    UserInfo userInfo;
    OnActionMsgListener actionListener;

    private SimpleDraweeView avatarView;
    private TextView timeView;
    private TextView recallView;
    private View contentView;
    int screenWidth;
    protected Context context;

    BaseItemHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        // Filled in here so that subclass constructors can use screenWidth right after calling
        // super.
        screenWidth = ScreenUtil.getScreenWidth();
        avatarView = itemView.findViewById(R.id.iv_user_avatar);
        // This is a virtual call made during construction, before subclass fields are assigned, so
        // overrides must not depend on subclass state. The layout must contain the avatar view
        // when this returns true.
        if (isAvatarClickable()) {
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops a tap that ClickUtil reports as a fast repeat within 500 ms.
                    if (ClickUtil.isFastDoubleClick(-1, 500L)) {
                        return;
                    }
                    // Does nothing when the own user id is unknown, there is no peer info, the
                    // peer is the current user, or clicking is turned off.
                    if (TextUtils.isEmpty(selfUserId) || userInfo == null || TextUtils.equals(userInfo.getUserId(), selfUserId) || !isAvatarClickable()) {
                        return;
                    }
                    Author author = new Author();
                    author.setId(userInfo.getUserId());
                    author.setNickname(userInfo.getName());
                    author.setAvatar(userInfo.getPortraitUrl());
                    // Reports the publisher id with its prefix stripped, then routes to the author
                    // home page with an Author built from the peer info.
                    ReportUtil.reportEvent308(new ReportInfo().setPublisherId(SocalUtil.stripAuthorPrefix(userInfo.getUserId())).setFrom("6"));
                    Router.build("qkan://app/social_author_home").with("extra_social_author_info", author).go(BaseItemHolder.this.context);
                }
            });
        }
        timeView = itemView.findViewById(R.id.tv_msg_time);
        recallView = itemView.findViewById(R.id.tv_msg_recall);
        contentView = itemView.findViewById(R.id.layout_msg_content);
        // The own user id is read once when the holder is built and is not refreshed on later
        // binds.
        selfUserId = AccountUtil.getInstance().getUserId();
    }

    public void updateMessage(@NonNull Msg message, int pos, @Nullable MsgExtModel extModel) {
        this.message = message;
        // Only the row at position 0 gets this padding: 5dp on the sides, 8dp on top and 13dp at
        // the bottom.
        if (pos == 0) {
            itemView.setPadding(ScreenUtil.dp2px(5.0F), ScreenUtil.dp2px(8.0F), ScreenUtil.dp2px(5.0F), ScreenUtil.dp2px(13.0F));
        }
        if (this.timeView != null) {
            String timeDisplay = null;
            if (message.isShowTime()) {
                // The time is only formatted for messages flagged to show it; an empty result
                // hides the label.
                timeDisplay = TimeConverter.getConverter().format(ImSdkUtil.convertTime(message.getCreated()));
            }
            if (!TextUtils.isEmpty(timeDisplay)) {
                this.timeView.setText(timeDisplay);
                this.timeView.setVisibility(View.VISIBLE);
            } else {
                this.timeView.setVisibility(View.GONE);
            }
        }
        // A row counts as recalled when the message state marks it so, or when the ext model has a
        // negative recall delay.
        boolean recallFlag = isRecalled() || (extModel != null && extModel.getRecallDelay() < 0);
        // Visibility is only changed when it differs from what the flag needs.
        if (contentView != null && contentView.getVisibility() != (recallFlag ? View.GONE : View.VISIBLE)) {
            contentView.setVisibility(recallFlag ? View.GONE : View.VISIBLE);
        }
        if (recallView != null) {
            if (recallFlag) {
                // The recall text is set on every bind of a recalled row; with a
                // null userInfo the name is empty.
                recallView.setText(String.format("%s 撤回了一条消息", userInfo != null ? userInfo.getName() : ""));
            }
            if (recallView.getVisibility() != (recallFlag ? View.VISIBLE : View.GONE)) {
                recallView.setVisibility(recallFlag ? View.VISIBLE : View.GONE);
            }
        }
        // Recalled rows skip bindMessage, so their content views are not bound.
        if (!recallFlag) {
            bindMessage(message, pos, extModel);
        }
    }

    abstract void bindMessage(@NonNull Msg message, int pos, @Nullable MsgExtModel extModel);

    protected boolean isAvatarClickable() {
        return false;
    }

    final void loadAvatar() {
        // With no peer portrait, the thumbnail url is built from an empty string.
        String url = LoadImageUtil.buildDefaultThumbnailUrl(userInfo != null && !TextUtils.isEmpty(userInfo.getPortraitUrl()) ? userInfo.getPortraitUrl() : "");
        loadAvatarFromUrl(url);
    }

    final void loadSelfAvatar() {
        loadAvatarFromUrl(AccountUtil.getInstance().getAvatar());
    }

    final void showDefaultAvatar() {
        this.avatarView.setImageResource(R.mipmap.ic_launcher);
    }

    private void loadAvatarFromUrl(String avatar) {
        LoadImageUtil.loadImage(avatarView, avatar);
    }

    final void updateSendStatus(ImageView imageView) {
        if (message == null || imageView == null) {
            return;
        }
        // status 2 means sending, 3 means sent
        switch (message.getStatus()) {
            case 0:
                imageView.setImageResource(R.drawable.icon_network_error_remind);
                imageView.setVisibility(View.VISIBLE);
                break;
            case 2:
                imageView.setImageResource(R.drawable.msg_send_anim_list);
                imageView.setVisibility(View.VISIBLE);
                break;
            case 3:
                imageView.setVisibility(View.INVISIBLE);
                break;
            case 1:
            case 4:
                imageView.setImageResource(R.drawable.icon_network_error_remind);
                imageView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Starts with the icon hidden; the tap handler reads the message field, so it acts on
     * whichever message is bound at the time of the tap.
     */
    void setupRetryClick(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setVisibility(View.INVISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(-1, 500L)) {
                    return;
                }
                if (message == null) {
                    return;
                }
                // While the status is 2 a repeat tap only shows a toast. Otherwise the status is
                // set to 2 locally, the animation is shown, and the listener is asked to resend,
                // which stops double resends.
                if (message.getStatus() != 2) {
                    message.setStatus(2);
                    imageView.setImageResource(R.drawable.msg_send_anim_list);
                    imageView.setVisibility(View.VISIBLE);
                    if (actionListener != null) {
                        actionListener.onResendClick(message);
                    }
                } else {
                    ToastUtil.show("\u6d88\u606f\u6b63\u5728\u91cd\u53d1\u4e2d...");
                }
            }
        });
    }

    private boolean isRecalled() {
        // Message state 8 is taken as recalled.
        return message != null && message.getState() == 8;
    }

    /**
     * Must be called before updateMessage, because the recall text and the avatar read userInfo.
     */
    public void setUserInfo(UserInfo userInfo, String chatId) {
        this.userInfo = userInfo;
        this.chatId = chatId;
    }

    public void setActionListener(OnActionMsgListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface OnActionMsgListener {

        void onResendClick(final Msg message);

        void onMessageImageReady(final String msgId, final SimpleDraweeView imageView);

        void onMessageLongClick(final String text, final Msg message, final View view, @Nullable final String url);

        void onStateChanged(boolean isOpen);

        void onQuickRespClick(MsgQuickRespModel model, int itemPos, Msg targetMsg);
    }
}
