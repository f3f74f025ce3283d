/*
 * Shows one piece of media full screen, either a zoomable image or a video container, with overlay
 * panels for self-destructing media: a first prompt, a countdown, a burned notice, a key-required
 * notice and a deleted notice. Callers set the media kind with init. The text-choosing methods
 * then read that stored kind, where 1 means image and any other value means video. Each show
 * method sets the visibility of the four limit panels so that at most one of them is visible.
 * showLimitFirst stores the countdown length that showLimitWatch later reads, so it should run
 * first. When the countdown finishes, the burned panel replaces it.
 */
package com.selvirel.video.qkdbase.widget.photodraweeview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.ProgressWheel;
import com.selvirel.video.qkdbase.widget.timer.ReadTimerProgressView;

public class PhotoDraweeLayout extends FrameLayout {

    private DragDismissLayout dragDismissLayout;
    private PhotoDraweeView photoDraweeView;
    private SimpleDraweeView photoDraweeViewPreveiw;

    private ProgressWheel progress;

    private LinearLayout mLlLimitFirst;
    private TextView mTvLimitFirstHint;
    private TextView mTvLimitFirstKey;
    private TextView mTvLimitFirstOpen;
    private TextView mTvLimitFirstTitle;

    private RelativeLayout mRlLimitWatch;
    private ReadTimerProgressView mPvLimitWatch;
    private TextView mTvLimitWatchTime;

    private RelativeLayout mRlLimitDestroy;
    private TextView mTvLimitDestroyHint;

    private RelativeLayout mRlLimitKey;
    private ImageView mIvLimitKeyClose;
    private TextView mTvLimitKeyJump;
    private TextView mTvLimitKeyHint2;

    /**
     * Countdown length in seconds. showLimitFirst stores it and showLimitWatch reads it. If
     * showLimitFirst was never called it stays 0, which gives the animator a zero duration, so the
     * countdown ends at once and the burned panel appears.
     */
    private int mWatchTime;
    /**
     * Stored by init. Each text choice tests only for 1 (image), so every other value gets the
     * video wording.
     */
    private int mItemType;
    /**
     * Set to true by showLimitFirst, showLimitDestroy and showLimitNedKey, and read through
     * isReadDestroy.
     */
    private boolean mIsReadDestroy;

    private View mViewWhiteBg;

    private FrameLayout mFlVideoContainer;
    private ImageView mIvVideoClose;

    private RelativeLayout mRlDelete;
    private TextView mTvDeleteTitle;
    private TextView mTvDeleteExit;

    public PhotoDraweeLayout(@NonNull Context context) {
        this(context, null);
    }

    public PhotoDraweeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoDraweeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with attachToRoot set to true makes the layout's views children of this
        // FrameLayout, which is what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_photo_view, this, true);
        dragDismissLayout = (DragDismissLayout) findViewById(R.id.drag_layout);
        photoDraweeView = (PhotoDraweeView) findViewById(R.id.photo_drawee_view);
        photoDraweeViewPreveiw = (SimpleDraweeView) findViewById(R.id.photo_drawee_view_preview);

        progress = (ProgressWheel) findViewById(R.id.center_progress);
        // The spinner starts visible and stays up until the image view reports an outcome.
        progress.setVisibility(View.VISIBLE);
        // A failed load hides the spinner just as a successful one does, so it never keeps
        // spinning after an error.
        photoDraweeView.setOnLoadImgListener(new PhotoDraweeView.OnLoadImgListener() {
            @Override
            public void onLoadSuccess() {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadFailure() {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
            }
        });

        mLlLimitFirst = (LinearLayout) findViewById(R.id.ll_limit_first);
        mTvLimitFirstHint = (TextView) findViewById(R.id.tv_limit_first_hint);
        mTvLimitFirstKey = (TextView) findViewById(R.id.tv_limit_first_key);
        mTvLimitFirstOpen = (TextView) findViewById(R.id.tv_limit_first_open);
        mTvLimitFirstTitle = (TextView) findViewById(R.id.tv_limit_first_title);

        mRlLimitWatch = (RelativeLayout) findViewById(R.id.rl_limit_watch);
        mPvLimitWatch = (ReadTimerProgressView) findViewById(R.id.pv_limit_watch);
        mTvLimitWatchTime = (TextView) findViewById(R.id.tv_limit_watch_time);

        mRlLimitDestroy = (RelativeLayout) findViewById(R.id.rl_limit_destroy);
        mTvLimitDestroyHint = (TextView) findViewById(R.id.tv_limit_destroy);

        mRlLimitKey = (RelativeLayout) findViewById(R.id.rl_limit_key);
        mIvLimitKeyClose = (ImageView) findViewById(R.id.iv_limit_key_close);
        mTvLimitKeyJump = (TextView) findViewById(R.id.tv_limit_key_jump);
        mTvLimitKeyHint2 = (TextView) findViewById(R.id.tv_limit_key_hint2);

        mViewWhiteBg = findViewById(R.id.v_white_bg);
        mFlVideoContainer = (FrameLayout) findViewById(R.id.fl_video_container);
        mIvVideoClose = (ImageView) findViewById(R.id.iv_video_close);

        mRlDelete = (RelativeLayout) findViewById(R.id.rl_video_delete);
        mTvDeleteTitle = (TextView) findViewById(R.id.tv_video_delete_title);
        mTvDeleteExit = (TextView) findViewById(R.id.tv_video_delete_exit);

        // Converts 4 dp to pixels so the countdown ring keeps the same thickness at every screen
        // density.
        mPvLimitWatch.setStrokeWidth(ScreenUtil.dp2px(4.0F));
        // Setting any click listener makes the container clickable, so it consumes taps on its own
        // area.
        mFlVideoContainer.setOnClickListener(v -> {
            // 不做操作 - 拦截点击事件
        });
    }

    /**
     * Type 1 shows the image viewer and hides the video container and its close icon. Type 2 does
     * the reverse and also hides the spinner. Any other value changes no views but is still stored
     * and read as video.
     */
    public void init(int itemType) {
        mItemType = itemType;
        switch (itemType) {
            case 1:

                if (null != mFlVideoContainer) mFlVideoContainer.setVisibility(GONE);
                if (null != mIvVideoClose) mIvVideoClose.setVisibility(GONE);
                if (null != photoDraweeView) photoDraweeView.setVisibility(VISIBLE);
                break;
            case 2:

                if (null != mFlVideoContainer) mFlVideoContainer.setVisibility(VISIBLE);
                if (null != mIvVideoClose) mIvVideoClose.setVisibility(VISIBLE);
                if (null != progress) progress.setVisibility(GONE);
                if (null != photoDraweeView) photoDraweeView.setVisibility(GONE);
                break;
        }
    }

    /**
     * Listener for the close icon, which init makes visible only for type 2.
     */
    public void setCloseClickListener(OnClickListener listener) {
        mIvVideoClose.setOnClickListener(listener);
    }

    public DragDismissLayout getDragDismissLayout() {
        return dragDismissLayout;
    }

    public PhotoDraweeView getPhotoDraweeView() {
        return photoDraweeView;
    }

    public FrameLayout getVideoContainer() {
        return mFlVideoContainer;
    }

    public SimpleDraweeView getPhotoDraweeViewPreveiw() {
        return photoDraweeViewPreveiw;
    }

    /**
     * Turns on the white backing view that the burned panel uses; the countdown, key and delete
     * states turn it off.
     */
    public void setWhiteBgVisibility(boolean visibility) {
        if (null == mViewWhiteBg) return;
        mViewWhiteBg.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setPreviewVisibility(boolean visibility) {
        if (null == photoDraweeViewPreveiw) {
            return;
        }
        photoDraweeViewPreveiw.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setProgressVisibility(boolean visibility) {
        if (null == progress) {
            return;
        }
        progress.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * The time is stored before the null check, so showLimitWatch can still read it even if the
     * panels are missing. For an image with time 10, the hint reads "观看10秒后图片将删除"; a video gets
     * fixed wording instead.
     */
    public void showLimitFirst(int time, int countNeedkey, OnClickListener listener) {
        mWatchTime = time;
        if (null == mLlLimitFirst || null == mRlLimitDestroy || null == mRlLimitWatch || null == mRlLimitKey) {
            return;
        }
        mIsReadDestroy = true;
        mLlLimitFirst.setVisibility(VISIBLE);
        mRlLimitDestroy.setVisibility(GONE);
        mRlLimitWatch.setVisibility(GONE);
        mRlLimitKey.setVisibility(GONE);
        mTvLimitFirstTitle.setText(mItemType == 1 ?
                "阅后即焚图片" : "阅后即焚视频");
        mTvLimitFirstHint.setText(mItemType == 1 ?
                String.format("观看%s秒后图片将删除", time) : "视频观看完将删除");
        mTvLimitFirstOpen.setText(mItemType == 1 ?
                "立即查看" : "立即观看");
        // The key-cost label is built with countNeedkey every time, but it is only shown when
        // AbTestManager reports that the key feature is enabled.
        mTvLimitFirstKey.setText(String.format("消耗钥匙*%s", countNeedkey));
        mTvLimitFirstKey.setVisibility(AbTestManager.getInstance().isImKeyEnable() ? View.VISIBLE : View
                .GONE);
        mTvLimitFirstOpen.setOnClickListener(listener);
    }

    /**
     * Shows the burned notice with the white background on, and picks "照片" or "视频" wording from
     * mItemType.
     */
    public void showLimitDestroy() {
        if (null == mLlLimitFirst || null == mRlLimitDestroy || null == mRlLimitWatch || null == mRlLimitKey) {
            return;
        }
        mIsReadDestroy = true;
        setWhiteBgVisibility(true);
        mTvLimitDestroyHint.setText(mItemType == 1 ?
                "照片已焚毁" : "视频已焚毁");
        mLlLimitFirst.setVisibility(GONE);
        mRlLimitDestroy.setVisibility(VISIBLE);
        mRlLimitWatch.setVisibility(GONE);
        mRlLimitKey.setVisibility(GONE);
    }

    public interface OnDestroyListener {

        void onDestroy();

    }

    /**
     * Runs a linear 0-to-100 animator over mWatchTime seconds. Each frame drives the ring and the
     * remaining-seconds label. When the animator ends, the listener runs and then the burned panel
     * is shown.
     */
    public void showLimitWatch(OnDestroyListener listener ) {
        if (null == mLlLimitFirst || null == mRlLimitDestroy || null == mRlLimitWatch || null == mRlLimitKey) {
            return;
        }
        setWhiteBgVisibility(false);
        mLlLimitFirst.setVisibility(GONE);
        mRlLimitDestroy.setVisibility(GONE);
        mRlLimitWatch.setVisibility(VISIBLE);
        mRlLimitKey.setVisibility(GONE);

        // The animator is local and never stored, so nothing in this class can cancel it. Each
        // call starts its own countdown.
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(mWatchTime * 1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            Integer progress = (Integer) animation.getAnimatedValue();
            mPvLimitWatch.setProgress(progress);
            // Remaining seconds come from integer math, multiplying before dividing. For example,
            // with mWatchTime 10 and progress 35: 35*10/100 = 3, so the label shows 7. Dividing
            // progress by 100 first would give 0 until the very end.
            mTvLimitWatchTime.setText(String.valueOf(mWatchTime - (progress * mWatchTime / 100)));
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onDestroy();
                }
                showLimitDestroy();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Hides all four limit panels and the white background so the media underneath shows. It does
     * not touch the delete panel.
     */
    public void showVideo() {
        if (null == mLlLimitFirst || null == mRlLimitDestroy || null == mRlLimitWatch || null == mRlLimitKey) {
            return;
        }
        setWhiteBgVisibility(false);
        mLlLimitFirst.setVisibility(GONE);
        mRlLimitDestroy.setVisibility(GONE);
        mRlLimitWatch.setVisibility(GONE);
        mRlLimitKey.setVisibility(GONE);
    }

    /**
     * Hides the video close icon, which leaves the panel's own close icon (listener) and jump
     * button (exitListener) as the exits. The hint names a photo or a video based on mItemType.
     */
    public void showLimitNedKey(OnClickListener listener, OnClickListener exitListener) {
        if (null == mLlLimitFirst || null == mRlLimitDestroy || null == mRlLimitWatch || null == mRlLimitKey) {
            return;
        }
        mIvVideoClose.setVisibility(View.GONE);
        mIsReadDestroy = true;
        setWhiteBgVisibility(false);
        mLlLimitFirst.setVisibility(GONE);
        mRlLimitDestroy.setVisibility(GONE);
        mRlLimitWatch.setVisibility(GONE);
        mRlLimitKey.setVisibility(VISIBLE);

        mIvLimitKeyClose.setOnClickListener(listener);
        mTvLimitKeyJump.setOnClickListener(exitListener);

        String item = mItemType == 1 ? "照片" : "视频";
        mTvLimitKeyHint2.setText(String.format("查看TA的私密%s需要N把钥匙\n快去获取聊天钥匙吧~", item));
    }

    public void setPreviewOnClickListener(OnClickListener listener) {
        if (null == photoDraweeViewPreveiw) {
            return;
        }
        photoDraweeViewPreveiw.setOnClickListener(listener);
    }

    /**
     * Also requires the delete panel, which only this method uses. The noun in the title comes
     * from isImage rather than mItemType, so the caller decides the wording.
     */
    public void showDelete(boolean isImage, OnClickListener listener) {
        if (null == mLlLimitFirst || null == mRlLimitDestroy || null == mRlLimitWatch || null == mRlLimitKey || null
                == mRlDelete) {
            return;
        }
        setWhiteBgVisibility(false);
        mLlLimitFirst.setVisibility(GONE);
        mRlLimitDestroy.setVisibility(GONE);
        mRlLimitWatch.setVisibility(GONE);
        mRlLimitKey.setVisibility(GONE);

        mRlDelete.setVisibility(VISIBLE);
        mTvDeleteTitle.setText(String.format("该%s已被删除", isImage ? "图片" : "视频"));
        mTvDeleteExit.setOnClickListener(listener);
    }

    /**
     * Reports whether any self-destruct panel (first, burned or key) has been shown on this
     * layout.
     */
    public boolean isReadDestroy() {
        return mIsReadDestroy;
    }
}
