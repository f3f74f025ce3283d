/*
 * Binds comment rows of three layouts (text, voice and a no-data placeholder), chosen by each
 * model's item type, all through one CommentViewHolder. Taps on a row, avatar, like or placeholder
 * pass through ItemClickListener to a single OnCommentItemClickListener, with a code for where the
 * tap came from. Voice rows share one SpeechPlayManager player, and playingHolder tracks the row
 * whose animation runs; an EventBus subscription can stop it. The constructor registers with
 * EventBus, and release() is the call here that unregisters and frees the player. insertComment
 * and insertReply build a new list and hand it to a listener instead of changing what is shown.
 */
package com.selvirel.video.social.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.NetworkType;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.video.qkdbase.common.utils.PortraitUtil;
import com.selvirel.video.qkdbase.manager.SpeechPlayManager;
import com.selvirel.video.qkdbase.widget.DotView;
import com.selvirel.video.social.R;
import com.selvirel.video.social.view.dialog.SocialCommentDialog;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class CommentAdapter extends BaseMultiItemQuickAdapter {

    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_NO_DATA = 3;
    public static final int TYPE_VOICE = 4;
    public static final int TYPE_DETAIL = 2;
    private Context context;
    /**
     * Receives the taps routed by ItemClickListener; while it is null, those taps do nothing at
     * all, including the login redirect.
     */
    private OnCommentItemClickListener itemClickListener;
    private boolean detailMode;
    /**
     * Sent as the from extra when a like tap needs the login screen.
     */
    private String loginFrom = "8";
    private Typeface typeface;
    /**
     * Holder whose voice animation is running, or null. It is set when playback is requested and
     * cleared when playback finishes or is stopped.
     */
    private CommentViewHolder playingHolder;
    SocialCommentDialog.OnActionVideoListener actionListener;

    public CommentAdapter(Context context, List<CommentItemModel> data) {
        super(data);
        this.context = context;
        // Loaded from assets once per adapter and applied to the like-count text.
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "DINMittelschrift.otf");
        addItemType(TYPE_VOICE, R.layout.item_comment_voice);
        addItemType(TYPE_COMMENT, R.layout.item_comment);
        addItemType(TYPE_NO_DATA, R.layout.item_comment_no_data);
        // Registration lets onSocialEvent receive events; release() is where it is undone.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void setLoginFrom(String loginFrom) {
        this.loginFrom = loginFrom;
    }

    public void setDetailMode(boolean detailMode) {
        this.detailMode = detailMode;
    }

    public void setActionListener(SocialCommentDialog.OnActionVideoListener listener) {
        this.actionListener = listener;
    }

    /**
     * Ends the EventBus subscription, tells the action listener that speech is no longer active,
     * and frees the shared player.
     */
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (actionListener != null) {
            actionListener.onSpeechPermissionChanged(false);
        }
        SpeechPlayManager.getInstance().release();
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem((CommentViewHolder) helper, (CommentItemModel) item);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new CommentViewHolder(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent socialEvent) {
        // Event type 33 stops any voice playback. The subscription runs on the main thread, so
        // views can be touched directly.
        if (socialEvent.type == 33) {
            stopVoicePlayback();
        }
    }

    /**
     * Rewinds the playing row's animation to its first frame, frees the player and forgets the
     * row. Does nothing if no row is playing.
     */
    public void stopVoicePlayback() {
        if (playingHolder != null) {
            if (playingHolder.voiceIcon != null) {
                AnimationDrawable drawable = ((AnimationDrawable) playingHolder.voiceIcon.getBackground());
                if (drawable != null) {
                    drawable.stop();
                    drawable.selectDrawable(0);
                }
            }
            SpeechPlayManager.getInstance().release();
            playingHolder = null;
        }
    }

    protected void bindItem(CommentViewHolder holder, final CommentItemModel model) {
        // Dispatches on the holder's view type; any other type is left unbound.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case TYPE_COMMENT:
                bindTextItem(holder, model);
                break;
            case TYPE_VOICE:
                bindVoiceItem(holder, model);
                break;
            case TYPE_NO_DATA:
                bindNoDataItem(holder, model);
                break;
        }
    }

    /**
     * Voice durations of zero or less show as 1''. The dot stays visible until the clip is in the
     * player's cache.
     */
    private void bindVoiceItem(CommentViewHolder holder, final CommentItemModel model) {
        bindBaseInfo(holder, model);
        holder.voiceNum.setText(model.getVoiceTime() <= 0 ? "1''" : (model.getVoiceTime() + "''"));
        holder.voiceDot.setVisibility(SpeechPlayManager.getInstance().isCached(model.getVoiceUrl()) ? View.INVISIBLE : View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = holder.voiceView.getLayoutParams();
        // An existing LayoutParams object is changed in place; only a view without params gets new
        // ones, 44dp tall.
        int voiceWidth = calcVoiceWidth(model.getVoiceTime());
        if (layoutParams != null) {
            if (layoutParams.width != voiceWidth) {
                layoutParams.width = voiceWidth;
            }
        } else {
            ViewGroup.LayoutParams voiceViewParams = new ViewGroup.LayoutParams(voiceWidth, DensityUtil.dp2px(44));
            holder.voiceView.setLayoutParams(voiceViewParams);
        }
        // Holders are recycled, so any animation left from a previous row is stopped and rewound
        // here.
        AnimationDrawable draw = (AnimationDrawable) holder.voiceIcon.getBackground();
        if (draw != null) {
            draw.stop();
            draw.selectDrawable(0);
        }
        holder.voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network, the tap only shows a toast and nothing else changes.
                String netType = NetworkUtil.getNetworkType(ContextUtil.getContext());
                if (TextUtils.equals(netType, NetworkType.NETWORK_NO.toString())) {
                    ToastUtil.showToast("当前无网络");
                    return;
                }
                holder.voiceDot.setVisibility(View.INVISIBLE);
                AnimationDrawable playDraw = (AnimationDrawable) holder.voiceIcon.getBackground();
                // Rewinds the previously playing row before this row's animation starts, so only
                // one row animates.
                resetVoiceAnimation();
                playDraw.start();
                // A second tap on the playing row toggles. If its model is playing, playback and
                // the animation stop and the listener is told speech ended. Otherwise it falls
                // through and plays again.
                if (playingHolder == holder) {
                    if (model.isPlaying()) {
                        model.setPlaying(false);
                        ReportUtil.reportEvent258(new ReportInfo().setAction("2").setValue(model.getVoiceUrl()).setFrom("1"));
                        SpeechPlayManager.getInstance().release();
                        playDraw.stop();
                        playDraw.selectDrawable(0);
                        if (actionListener != null) {
                            actionListener.onSpeechPermissionChanged(false);
                        }
                        return;
                    } else {
                        // The row is marked playing before its playback starts again.
                        model.setPlaying(true);
                    }
                }
                model.setPlaying(true);
                playingHolder = holder;
                // Frees whatever was playing before this clip starts, so the shared player holds
                // one clip at a time.
                SpeechPlayManager.getInstance().release();
                ReportUtil.reportEvent258(new ReportInfo().setAction("1").setValue(model.getVoiceUrl()).setFrom("1"));
                // onPlayStarted tells the action listener that speech is active. onPlayFinished,
                // interrupted or not, tells it speech ended, rewinds this row's animation and
                // clears playingHolder.
                SpeechPlayManager.getInstance().play(model.getVoiceUrl(), true, new SpeechPlayManager.OnSpeechPlayListener() {
                    @Override
                    public void onPlayFinished(boolean interrupted) {
                        if (actionListener != null) {
                            actionListener.onSpeechPermissionChanged(false);
                        }
                        playDraw.stop();
                        playDraw.selectDrawable(0);
                        playingHolder = null;
                    }

                    @Override
                    public void onPlayStarted(String url) {
                        if (actionListener != null) {
                            actionListener.onSpeechPermissionChanged(true);
                        }
                    }
                });
            }
        });
    }

    private void resetVoiceAnimation() {
        if (playingHolder != null && playingHolder.voiceIcon != null) {
            AnimationDrawable draw = (AnimationDrawable) playingHolder.voiceIcon.getBackground();
            if (draw != null) {
                draw.stop();
                draw.selectDrawable(0);
            }
        }
    }

    /**
     * Width grows linearly from 100dp at 0 seconds to 200dp at 20 seconds and stays there. 10
     * seconds gives range 0.5 and 150dp; 30 seconds is capped at 200dp; negative times are clamped
     * to 100dp.
     */
    private int calcVoiceWidth(int voiceTime) {
        float range = (float) voiceTime / 20;
        if (range > 1) {
            range = 1;
        } else if (range < 0) {
            range = 0;
        }
        return (int) (DensityUtil.dp2px(100) * (range + 1));
    }

    private void bindTextItem(CommentViewHolder holder, CommentItemModel model) {
        bindBaseInfo(holder, model);
        CommentItemModel.CommentRefMember refMember = model.getRefMember();
        String refComment = model.getRefComment();
        String comment = model.getComment();
        if (!TextUtils.isEmpty(comment)) {
            if (!TextUtils.isEmpty(refComment) && refMember != null) {
                String name = refMember.getNickName();
                String commentSimulated = String.format("%s //@%s %s", comment, name, refComment);
                SpannableString ss = new SpannableString(commentSimulated);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_a0a0a0));
                // colors the "@name" part after " //"
                int refFirstCharIndex = comment.length() + 3;
                // For comment "hi" and name "Bo", the text is "hi //@Bo x": '@' sits at 2 + 3 = 5
                // and the exclusive end is 5 + 2 + 1 = 8, covering "@Bo".
                int refLastCharIndex = refFirstCharIndex + name.length() + 1;
                ss.setSpan(colorSpan, refFirstCharIndex, refLastCharIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.content.setText(ss);
            } else {
                holder.content.setText(comment);
            }
        }
        // Applied on every bind, so long comments are cut to five lines with an ellipsis.
        holder.content.setMaxLines(5);
        holder.content.setEllipsize(TextUtils.TruncateAt.END);
    }

    private void bindBaseInfo(CommentViewHolder holder, CommentItemModel model) {
        // The position is captured at bind time, so the listener reports the row index as it was
        // when bound.
        ItemClickListener itemClickListener = new ItemClickListener(holder.getAdapterPosition(), model.getType(), holder);
        holder.avatar.setOnClickListener(itemClickListener);
        holder.like.setOnClickListener(itemClickListener);
        holder.itemView.setOnClickListener(itemClickListener);
        if (typeface != null) {
            holder.like.setTypeface(typeface);
        }
        int type = model.getType();
        // In detail mode, a type-1 model gets the author background and shows its reply layout
        // only when the list has more than one row. Other types hide the reply layout and use the
        // plain background.
        if (detailMode) {
            if (type == 1) {
                holder.replyLayout.setVisibility(getData().size() > 1 ? View.VISIBLE : View.GONE);
                if (holder.detailLayout != null) {
                    holder.detailLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_comment_author_item_bg));
                }
            } else {
                holder.replyLayout.setVisibility(View.GONE);
                if (holder.detailLayout != null) {
                    holder.detailLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_comment_item_bg));
                }
            }
        } else {
            // Outside detail mode the reply label shows the count, such as "5条回复", unless the
            // count is empty or "0".
            if (!TextUtils.isEmpty(model.getReplyNum()) && !model.getReplyNum().equals("0")) {
                holder.reply.setText(model.getReplyNum() + "条回复");
            } else {
                holder.reply.setText("回复");
            }
        }
        // getMember() is used without a check, so every model must carry a member.
        CommentItemModel.CommentMember member = model.getMember();
        if (!TextUtils.isEmpty(member.getAvatar())) {
            holder.avatar.setImageURI(member.getAvatar());
        } else {
            holder.avatar.setImageResource(PortraitUtil.getDefaultPortrait());
        }
        if (!TextUtils.isEmpty(member.getNickName())) {
            holder.name.setText(member.getNickName());
        } else {
            holder.name.setText("");
        }
        // limit and detailLayout exist in only some layouts, hence the null checks. limit is
        // visible for cached models.
        if (holder.limit != null) {
            holder.limit.setVisibility(model.isCache() ?
                    View.VISIBLE : View.GONE);
        }
        if (!TextUtils.isEmpty(model.getLikeNum())) {
            // Unparseable like counts become 0 before formatting.
            long likeNumValue = NumberUtil.parseLong(model.getLikeNum(), 0L);
            holder.like.setText(TextUtil.formatCount(likeNumValue));
        }
        // The selected state marks an existing like; ItemClickListener reads it to refuse a second
        // like.
        holder.like.setSelected(model.getHasLike() == 1);
        if (!TextUtils.isEmpty(model.getCreatAt())) {
            holder.time.setText(model.getCreatAt());
        }
        // Detail mode hides the dot, reply and reply-user views; otherwise all three are shown,
        // overriding any state left by a recycled row.
        if (detailMode) {
            holder.point.setVisibility(View.GONE);
            holder.reply.setVisibility(View.GONE);
            holder.replyUser.setVisibility(View.GONE);
        } else {
            holder.point.setVisibility(View.VISIBLE);
            holder.reply.setVisibility(View.VISIBLE);
            holder.replyUser.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The placeholder row only wires its text view to the click listener, which reports it with
     * from code 4.
     */
    private void bindNoDataItem(CommentViewHolder holder, CommentItemModel model) {
        int pos = holder.getAdapterPosition();
        ItemClickListener itemClickListener = new ItemClickListener(pos, model.getType(), holder);
        holder.noDataView.setOnClickListener(itemClickListener);
    }

    /**
     * Builds a new list with the model first and the old rows after it, dropping a leading no-data
     * placeholder. The placeholder is removed from the adapter's own list, but the new list only
     * reaches the listener. For example, [placeholder] becomes [model] and [a, b] becomes [model,
     * a, b].
     */
    public void insertComment(CommentItemModel model, OnUpdateDataListener onUpdateDataListener) {
        List<CommentItemModel> insertData = new ArrayList<>();
        List<CommentItemModel> oldData = getData();
        insertData.add(model);
        if (oldData != null && oldData.size() > 0) {
            if (ListUtils.isValidIndex(0, oldData) && oldData.get(0).getItemType() == TYPE_NO_DATA) {
                oldData.remove(0);
            }
            insertData.addAll(oldData);
        }
        onUpdateDataListener.onDataUpdated(insertData);
    }

    /**
     * Inserts the model at index 1, right after the first existing row, so [a, b] becomes [a,
     * model, b]. With no existing rows, the listener receives an empty list without the model.
     */
    public void insertReply(CommentItemModel model, OnUpdateDataListener onUpdateDataListener) {
        List<CommentItemModel> oldData = getData();
        List<CommentItemModel> insertData = new ArrayList<>();
        if (oldData != null && oldData.size() > 0) {
            insertData.addAll(oldData);
            insertData.add(1, model);
        }
        onUpdateDataListener.onDataUpdated(insertData);
    }

    /** The dialogs' form: the callback gets the new rows as the adapter's list type. */
    public void insertComment(CommentItemModel model, BaseAdapterUtil.ICallback<List<Object>> callback) {
        insertComment(model, (OnUpdateDataListener) data -> callback.callback(new ArrayList<Object>(data)));
    }

    /**
     * Reply counterpart of the callback form above, copying the rows into a List<Object>.
     */
    public void insertReply(CommentItemModel model, BaseAdapterUtil.ICallback<List<Object>> callback) {
        insertReply(model, (OnUpdateDataListener) data -> callback.callback(new ArrayList<Object>(data)));
    }

    public void setItemClickListener(OnCommentItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * One holder type serves all three layouts; findViewById gives null for ids a layout lacks, so
     * those fields stay null.
     */
    public class CommentViewHolder extends BaseViewHolder {
        SimpleDraweeView avatar;
        TextView name;
        TextView limit;
        TextView like;
        TextView content;
        TextView time;
        TextView point;
        TextView reply;
        TextView replyUser;
        LinearLayout replyLayout;
        LinearLayout detailLayout;
        TextView noDataView;
        View voiceView;
        ImageView voiceIcon;
        TextView voiceNum;
        DotView voiceDot;

        public CommentViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.comment_item_avatar_img);
            name = view.findViewById(R.id.comment_item_name_tv);
            limit = view.findViewById(R.id.comment_item_limit_tv);
            like = view.findViewById(R.id.comment_item_like_tv);
            content = view.findViewById(R.id.comment_item_content_tv);
            time = view.findViewById(R.id.comment_item_time_tv);
            point = view.findViewById(R.id.comment_item_point_tv);
            reply = view.findViewById(R.id.comment_item_reply_tv);
            replyUser = view.findViewById(R.id.comment_item_reply_user_tv);
            replyLayout = view.findViewById(R.id.comment_item_detail_reply_layout);
            detailLayout = view.findViewById(R.id.ll_comment_item_detail);
            noDataView = view.findViewById(R.id.comment_item_no_data_tv);
            voiceView = view.findViewById(R.id.comment_item_voice_tv);
            voiceIcon = view.findViewById(R.id.img_voice_audio);
            voiceNum = view.findViewById(R.id.tv_voice_num);
            voiceDot = view.findViewById(R.id.dot_voice_audio);
        }

    }

    /**
     * from is 1 for the row, 2 for the avatar, 3 for a like and 4 for the placeholder; pos and
     * type are the values captured at bind time.
     */
    public interface OnCommentItemClickListener {
        void onClick(int from, int pos, int type, CommentViewHolder holder);
    }

    private class ItemClickListener implements View.OnClickListener {
        int position;
        int type;
        CommentViewHolder holder;

        ItemClickListener(int position, int type, CommentViewHolder holder) {
            this.position = position;
            this.type = type;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, even the like and login handling below is skipped.
            if (itemClickListener == null) {
                return;
            }
            int from = 1;
            int id = v.getId();
            if (id == R.id.comment_item_like_tv) {
                // A like tap while logged out opens the login screen with loginFrom and does not
                // reach the listener.
                if (!AccountUtil.getInstance().isLogin()) {
                    Router.build("qkan://app/account_login").with("from", loginFrom).go(context);
                    return;
                }
                from = 3;
                // An already-selected like shows a toast and stops, so only the first like reaches
                // the listener.
                if (v.isSelected()) {
                    MsgUtilsWrapper.showToast(context, "您已经点过赞");
                    return;
                }
                if (v instanceof TextView) {
                    v.setSelected(true);
                    TextView view = (TextView) v;
                    String text = view.getText().toString();
                    // Counts containing 万 are abbreviated and are not incremented. Plain counts go
                    // up by one at once, so "12" becomes "13"; unparseable text counts as 0, so
                    // "abc" becomes "1".
                    if (!text.contains("万")) {
                        try {
                            int likeNum = NumberUtil.parseInt(text, 0);
                            int nextNum = likeNum + 1;
                            view.setText(nextNum + "");
                        } catch (Throwable tr) {
                            // do nothing
                        }
                    }
                }
            } else if (id == R.id.comment_item_avatar_img) {
                from = 2;
            } else if (id == R.id.comment_item_no_data_tv) {
                from = 4;
            }
            itemClickListener.onClick(from, position, type, holder);
        }
    }

    /**
     * Receives the list built by insertComment or insertReply; the receiver is the one that
     * applies it to the adapter.
     */
    public interface OnUpdateDataListener {
        void onDataUpdated(List<CommentItemModel> data);
    }
}
