/*
 * Wraps a video player view with a centered tips overlay that holds a message and one button. The
 * constructor inflates its layout into itself and then binds the child views to fields, so the
 * fields are set before any other method can run. setCenterTips records the tip type and shows the
 * overlay. A button tap hides the overlay and passes the stored type to the listener, so one
 * callback can tell the two tip kinds apart. onDestroy releases the player.
 */
package com.selvirel.video.social.widget.gallery;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cydarex.media.player.QkmPlayerView;
import com.selvirel.video.social.R;

public class GalleryPlayerLayout extends FrameLayout {


    private static final String TAG = "GalleryPlayerLayout";

    /**
     * Restricts tip type arguments to the two constants below at lint time; values are not checked
     * at runtime.
     */
    @IntDef({GalleryPlayerLayout.CENTER_TIPS_TYPE_NO_WIFI, CENTER_TIPS_TYPE_LOAD_FAILED})
    public @interface TipsType {
    }

    public static final int CENTER_TIPS_TYPE_NO_WIFI = 1;
    public static final int CENTER_TIPS_TYPE_LOAD_FAILED = 2;

    @BindView(R.id.playerView)
    QkmPlayerView mVideoView;

    @BindView(R.id.player_4g_play_continue_layout)
    LinearLayout mCenterTipsLayout;

    @BindView(R.id.player_center_tips_tv)
    TextView mCenterTipsTv;

    @BindView(R.id.player_center_button_tv)
    TextView mCenterButtonTv;

    private OnVideoViewListener mListener;
    /**
     * Last type passed to setCenterTips. It stays 0 until then, and it is the value the button
     * click reports.
     */
    private int mCenterTipsType;
    private boolean mMaskShouldShow; // 是否需要显示mask


    public GalleryPlayerLayout(@NonNull Context context) {
        this(context, null);
    }

    public GalleryPlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryPlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_social_video_gallery, this, true);
        ButterKnife.bind(this);
    }

    public void setListener(OnVideoViewListener listener) {
        mListener = listener;
    }

    public QkmPlayerView getVideoView() {
        return mVideoView;
    }

    // 设置各类型中间提示
    public void setCenterTips(@TipsType int tipsType, String tips, String button) {
        // Guards against fields cleared by unbinding; in that case nothing is shown or recorded.
        if (mCenterTipsLayout == null || mCenterTipsTv == null || mCenterButtonTv == null) {
            return;
        }
        mCenterTipsType = tipsType;
        mCenterTipsTv.setText(tips);
        mCenterButtonTv.setText(button);
        mCenterTipsLayout.setVisibility(VISIBLE);
    }

    public boolean isCenterTipsVisibility() {
        return mCenterTipsLayout != null && mCenterTipsLayout.getVisibility() == VISIBLE;
    }

    // 移除中间视图
    public void removeCenterTips() {
        if (mCenterTipsLayout == null) {
            return;
        }
        mCenterTipsLayout.setVisibility(GONE);
        if (mMaskShouldShow) {
            mMaskShouldShow = false;
        }
    }

    /**
     * Hides the overlay before notifying, so the listener sees it gone. With no listener set, the
     * tap only hides the overlay.
     */
    @OnClick(R.id.player_center_button_tv)
    public void onCenterTipsClick(View view) {
        Log.d(TAG, "onCenterTipsClick");
        if (mCenterTipsLayout != null) {
            mCenterTipsLayout.setVisibility(GONE);
        }
        if (mListener != null) {
            mListener.onCenterButtonClick(view, mCenterTipsType);
        }
    }

    /**
     * Nothing else in this class releases the player.
     */
    public void onDestroy() {
        if (mVideoView != null) {
            mVideoView.QkmDestroy();
        }
    }

    public interface OnVideoViewListener {

        // 处理中间按钮点击
        void onCenterButtonClick(View view, int tipsType);
    }
}
