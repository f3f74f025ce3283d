/*
 * Builds its whole view tree in code on a black background, stacking the player, the cover, the
 * centre tip and the mask in that order, so each later one draws over those before. All buttons
 * report to a single OnVideoViewListener, and taps made before it is set are dropped. The tip and
 * the mask start hidden and are switched by the show and hide calls. The isCenterTipsShowing and
 * isMaskShowing calls read the views' visibility instead of keeping flags.
 */
package com.selvirel.video.qkdcontent.weight;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydarex.media.player.QkmPlayerView;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.video.model.VideoMaskModel;
import com.selvirel.video.qkdcontent.R;

/**
 * The player page of a small video: the player view, its cover, a centre tip with one button
 * (mobile-data notice, retry) and a mask that asks to sign in or share before watching.
 */
public class SmallVideoPlayLayout extends FrameLayout {
    private final QkmPlayerView videoView;
    private final SimpleDraweeView coverView;
    private final LinearLayout centerTips;
    private final TextView tipsText;
    private final Button tipsButton;
    private final LinearLayout maskLayout;
    private final TextView maskTitle;
    private final LinearLayout loginActions;
    private final Button shareButton;
    private OnVideoViewListener listener;
    /**
     * The position given to the last showCenterTips, handed back when the tip button is tapped.
     */
    private int tipsPosition;

    public interface OnVideoViewListener {
        void onCenterTipsClicked(View view, int position);

        void onBackClicked(View view);

        void onTelLoginClicked();

        void onWechatLoginClicked();

        void onShareClicked(int from);
    }

    public SmallVideoPlayLayout(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        videoView = new QkmPlayerView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        coverView = new SimpleDraweeView(context);
        // Added after the player, so it covers the video until hideCover is called.
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        centerTips = column(context);
        tipsText = text(context, centerTips);
        // The text stays empty until showCenterTips sets it.
        tipsButton = button(context, centerTips, "");
        tipsButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCenterTipsClicked(v, tipsPosition);
            }
        });
        addView(centerTips, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        maskLayout = column(context);
        // Translucent black, so the picture stays faintly visible behind the mask.
        maskLayout.setBackgroundColor(0x99000000);
        maskTitle = text(context, maskLayout);
        // Holds the phone and WeChat login buttons, which show together only for the login action.
        loginActions = new LinearLayout(context);
        button(context, loginActions, context.getString(R.string.small_video_mask_login_tel)).setOnClickListener(v -> {
            if (listener != null) {
                listener.onTelLoginClicked();
            }
        });
        button(context, loginActions, context.getString(R.string.small_video_mask_login_wechat)).setOnClickListener(v -> {
            if (listener != null) {
                listener.onWechatLoginClicked();
            }
        });
        maskLayout.addView(loginActions);
        shareButton = button(context, maskLayout, context.getString(R.string.small_video_mask_share));
        shareButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onShareClicked(1);
            }
        });
        addView(maskLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Nothing covers the video until a caller asks for a tip or a mask.
        hideCenterTips();
        hideMask();
    }

    private static LinearLayout column(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        return layout;
    }

    /**
     * text and button add the new view to parent at once, so the order of calls sets the order in
     * the column, with the title above the buttons.
     */
    private static TextView text(Context context, LinearLayout parent) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        parent.addView(textView);
        return textView;
    }

    private static Button button(Context context, LinearLayout parent, String text) {
        Button button = new Button(context);
        button.setText(text);
        parent.addView(button);
        return button;
    }

    public void setListener(OnVideoViewListener listener) {
        this.listener = listener;
    }

    public QkmPlayerView getVideoView() {
        return videoView;
    }

    public void setVideoGoneVisibility(boolean visible) {
        // false uses GONE, so the player takes no space and no longer draws, while the cover can
        // still show.
        videoView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void loadCoverImage(boolean isPortrait, String url) {
        // Portrait covers fill the view and are cropped; others fit inside it with the black
        // background around them.
        coverView.getHierarchy().setActualImageScaleType(isPortrait ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.FIT_CENTER);
        coverView.setImageURI(url);
    }

    /** Clears the picture while no video is set. */
    public void setPlaceholderCover() {
        // The cast picks the String overload of setImageURI, since a bare null would match more
        // than one overload.
        coverView.setImageURI((String) null);
        showCover();
    }

    public void showCover() {
        coverView.setVisibility(VISIBLE);
    }

    public void hideCover() {
        coverView.setVisibility(GONE);
    }

    /** position tells the listener which tip was answered (1 mobile data, 2 retry after an error). */
    public void showCenterTips(int position, String tip, String buttonText) {
        tipsPosition = position;
        tipsText.setText(tip);
        tipsButton.setText(buttonText);
        centerTips.setVisibility(VISIBLE);
    }

    public void hideCenterTips() {
        centerTips.setVisibility(GONE);
    }

    public boolean isCenterTipsShowing() {
        return centerTips.getVisibility() == VISIBLE;
    }

    public void showMaskForAction(VideoMaskModel.Action action, String title) {
        maskTitle.setText(title);
        // Only the given action's buttons show: LOGIN shows the two login buttons, SHARE shows the
        // share button, and any other value, or null, leaves the title alone.
        loginActions.setVisibility(action == VideoMaskModel.Action.LOGIN ? VISIBLE : GONE);
        shareButton.setVisibility(action == VideoMaskModel.Action.SHARE ? VISIBLE : GONE);
        maskLayout.setVisibility(VISIBLE);
    }

    public void hideMask() {
        maskLayout.setVisibility(GONE);
    }

    public boolean isMaskShowing() {
        return maskLayout.getVisibility() == VISIBLE;
    }

    public void destroyPlayer() {
        // Only the player is released; the cover, tip and mask keep their state.
        videoView.QkmDestroy();
    }
}
