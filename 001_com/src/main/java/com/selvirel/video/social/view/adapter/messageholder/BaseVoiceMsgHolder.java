/*
 * Binds a voice chat message to a list row. It parses the message content as a voice payload,
 * widens the bubble with clip length, shows the duration, and toggles playback on click. Playback
 * goes through the shared SpeechPlayManager, whose start and finish callbacks drive the isPlaying
 * flag, the icon's frame animation and the action listener's state callback. When playback of a
 * message whose state is not 2 starts, the holder sets its local state to 2, and for incoming
 * messages it also reports the read to the chat client. Subclasses supply isSelfMessage, which
 * picks the bubble inset and whether the unplayed dot is hidden on click.
 */
package com.selvirel.video.social.view.adapter.messageholder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.callback.TCallback;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.MsgContentVoice;
import com.norvarel.framework.core.utils.ClickUtil;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.social.model.MsgExtModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.NetworkType;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.event.CheckVolumeTooSmallEvent;
import com.selvirel.video.qkdbase.manager.SpeechPlayManager;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkdbase.widget.DotView;
import com.selvirel.video.social.R;
import com.weiqi.slog.SLog;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

abstract class BaseVoiceMsgHolder extends BaseItemHolder {
    /**
     * Computed once per process from app resources and shared by every voice holder: half the
     * screen width minus the avatar size minus 20dp. For example, a 1080px screen, a 120px avatar
     * and 20dp = 60px give 540 - 120 - 60 = 360px.
     */
    private static int maxBubbleWidth;

    static {
        Resources resources = ContextUtil.getAppContext().getResources();
        maxBubbleWidth = ScreenUtil.getScreenWidth() / 2 - resources.getDimensionPixelSize(R.dimen.avatar_im) - DensityUtil.dp2px(20);

    }

    View voiceView;
    DotView dotView; // 红色小圆点（标示语音未播放状态）
    ImageView voiceIcon; // 语音图标
    TextView durationText;
    /**
     * Becomes true only when the player reports a start, and false on a stop click or when
     * playback finishes; it decides whether a click stops or starts playback.
     */
    private boolean isPlaying;

    /**
     * An 8dp inset, subtracted from the base width only for the user's own messages.
     */
    private int paddingPx;

    BaseVoiceMsgHolder(View itemView, Context context) {
        super(itemView, context);
        voiceView = itemView.findViewById(R.id.comment_item_voice_tv);
        dotView = itemView.findViewById(R.id.dot_voice_audio);
        voiceIcon = itemView.findViewById(R.id.img_voice_audio);
        durationText = itemView.findViewById(R.id.tv_voice_num);
        paddingPx = DensityUtil.dp2px(8);
    }

    /**
     * Returns true for messages sent by the current user; this chooses the width inset and keeps
     * the unplayed dot untouched on click.
     */
    protected abstract boolean isSelfMessage();

    @Override
    public void bindMessage(@NonNull Msg message, int position, @Nullable MsgExtModel prev) {
        // The content is parsed from the holder's message field. A null payload or an empty URL
        // returns before any view is changed or any listener is set.
        MsgContentVoice voice = JsonUtil.fromJson(this.message.getContent(), MsgContentVoice.class);
        if (voice == null || TextUtils.isEmpty(voice.getUrl())) {
            return;
        }
        // The length is shown followed by two apostrophes, so a length of 7 reads "7''".
        durationText.setText(String.format("%s''", voice.getLength()));
        // 计算语音条宽度，系数范围为1~1.5
        ViewGroup.LayoutParams layoutParams = voiceView.getLayoutParams();
        // For example, length 10 with maxBubbleWidth 360 gives 540px for an incoming message and
        // (360 - 8dp) * 1.5 for an own one.
        int width = computeBubbleWidth(voice.getLength(), isSelfMessage() ? paddingPx : 0);
        if (null != layoutParams) {
            // An existing params object is changed in place. A view without params gets new ones
            // with a fixed 44dp height.
            if (layoutParams.width != width) {
                layoutParams.width = width;
            }
        } else {
            voiceView.setLayoutParams(new ViewGroup.LayoutParams(width, DensityUtil.dp2px(44)));
        }
        voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come within 500 ms of the previous one are ignored.
                if (ClickUtil.isFastDoubleClick(-1, 500)) {
                    return;
                }
                if (voice == null || TextUtils.isEmpty(voice.getUrl())) {
                    return;
                }
                // With no network, only a toast is shown. The dot, the animation and the playback
                // state stay as they are.
                String network = NetworkUtil.getNetworkType(ContextUtil.getAppContext());
                if (TextUtils.equals(network, NetworkType.NETWORK_NO.toString())) {
                    ToastUtil.showToast("当前无网络");
                    return;
                }
                // A click on an incoming message hides the red unplayed dot right away, before
                // playback has even started.
                if (!isSelfMessage()) {
                    dotView.setVisibility(View.INVISIBLE);
                }
                // The icon background is used as a frame animation. stopAnimation resets it to
                // frame 0 first, so each click starts the frames from the beginning.
                AnimationDrawable audioDrawable = (AnimationDrawable) voiceIcon.getBackground();
                stopAnimation();
                audioDrawable.start();
                // Stop branch: report action "2", release the shared player, park the icon on
                // frame 0 and tell the listener that playback has stopped.
                if (isPlaying) {
                    isPlaying = false;
                    ReportUtil.reportEvent258(new ReportInfo().setAction("2").setValue(voice.getUrl()).setFrom("2"));
                    SpeechPlayManager.getInstance().release();
                    audioDrawable.stop();
                    audioDrawable.selectDrawable(0);
                    if (null != actionListener) {
                        actionListener.onStateChanged(false);
                    }
                } else {
                    // The message id falls back to the ext field when msg_id is not positive.
                    ReportUtil.reportEvent318(new ReportInfo()
                            .setId(null != userInfo ? userInfo.getUserId() : null)
                            .setFrom(chatId)
                            .setType(String.valueOf(3))
                            .setMsgId(message.getMsg_id() > 0 ? String.valueOf(message.getMsg_id()) : message.getExt())
                            .setAction("4")
                            .setValue(voice.getUrl()));
                    ReportUtil.reportEvent258(new ReportInfo().setAction("1").setValue(voice.getUrl()).setFrom("2"));
                    // Playback is exclusive; the callbacks below update the row only once the
                    // player actually starts or finishes.
                    SpeechPlayManager.getInstance().playExclusive(voice.getUrl(), false, new SpeechPlayManager.OnSpeechPlayListener() {
                        @Override
                        public void onPlayStarted(String voicePath) {
                            if (null != actionListener) {
                                actionListener.onStateChanged(true);
                            }
                            // State 2 doubles as "already played": only the first start reports
                            // the read to the server (for incoming messages) and sets the local
                            // state.
                            if (!isSendState(BaseVoiceMsgHolder.this.message)) {
                                if (!isSelfMessage()) {
                                    // 设置消息已读状态
                                    ITMessageClient.setMsgState(BaseVoiceMsgHolder.this.message.getTo_uid(),
                                            BaseVoiceMsgHolder.this.message.getFrom_uid(),
                                            BaseVoiceMsgHolder.this.message.getMsg_id(), new TCallback<String>() {
                                        @Override
                                        public void onResult(String result) {
                                            if (IMManager.isDebug) {
                                                SLog.d("IMManager", "im voice msg open success s:" + result);
                                            }
                                        }

                                        @Override
                                        public void onError(String error) {
                                            if (IMManager.isDebug) {
                                                SLog.d("IMManager", "im voice msg open failure s:" + error);
                                            }
                                        }
                                    });
                                }
                                BaseVoiceMsgHolder.this.message.setState(2);
                            }
                            // Set only here, so a second click that comes before playback starts
                            // still takes the start branch.
                            isPlaying = true;
                        }

                        @Override
                        public void onPlayFinished(boolean isExclusive) {
                            if (null != actionListener) {
                                actionListener.onStateChanged(false);
                            }
                            // Finishing resets the animation to its first frame so the icon looks
                            // idle again.
                            audioDrawable.stop();
                            audioDrawable.selectDrawable(0);
                            isPlaying = false;
                        }
                    });
                    // Under the A/B flag, every start posts a volume check event with argument 4.
                    if (AbTestManager.getInstance().isTipVolumeTooSmall()) {
                        EventBus.getDefault().post(new CheckVolumeTooSmallEvent(4));
                    }
                }
            }
        });
        // A long click is always consumed and passes the voice URL, or null, to the listener.
        voiceView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != actionListener) {
                    actionListener.onMessageLongClick(null, BaseVoiceMsgHolder.this.message, voiceView, voice != null ? voice.getUrl() : null);
                }
                return true;
            }
        });
    }

    /**
     * True when the message state is 2. The playback callback also writes this value after the
     * first play.
     */
    boolean isSendState(@NonNull Msg message) {
        return message.getState() == 2;
    }

    /**
     * Null-safe reset of the icon animation to a stopped first frame.
     */
    private void stopAnimation() {
        if (null != voiceIcon) {
            AnimationDrawable animationDrawable = (AnimationDrawable) voiceIcon.getBackground();
            if (animationDrawable != null) {
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
            }
        }
    }

    /**
     * 计算语音气泡宽度
     * @param duration 时长
     * @param extWidth 需要减去偏移宽度
     * @return 单位px
     */
    private int computeBubbleWidth(int duration, int extWidth) {
        // duration / 20 is clamped to 0..1, so the factor 1 + c/2 runs from 1 to 1.5. For example,
        // 10 gives c = 0.5 and a factor of 1.25, and any length from 20 up gives 1.5.
        float coefficient = (float) duration / 20;
        if (coefficient > 1) {
            coefficient = 1;
        } else if (coefficient < 0) {
            coefficient = 0;
        }
        return (int) ((maxBubbleWidth-extWidth) * (1 + coefficient / 2)); // 系数范围为1 ~ 1.5
    }
}
