/*
 * Builds one tab of a bottom navigation bar: it inflates an icon, a title, a count badge and a
 * dot, and it stores the tab's BottomTabType and its index in the bar. Selection is kept as the
 * selected state of the icon and title views. The tab has two independent animations. A rotation
 * starts on a repeat tap and stops only after both a 1600 ms timer (run) and cancelAnimation have
 * fired. A looping scale pulse runs while a custom remote icon is shown.
 */
package com.selvirel.video.qkdbase.widget.bottomtab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdbase.widget.DotView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BottomTabItem extends RelativeLayout implements Runnable {
    /**
     * Serves as the minimum time the rotation runs before run() may stop it, and as the length of
     * one scale-pulse cycle in setCustomIcon.
     */
    private static final int ANIMATION_DURATION = 1600;

    private TextView mTextTv;
    private TextView mPopTv;
    private DotView mDotView;
    private AvatarLevelViewFresco mIconImg;

    /**
     * Kept so setCustomIcon can put the local icon back when the custom URL is cleared.
     */
    private Drawable mDrawable;
    private BottomTabType mType;
    /**
     * Gates both startAnimation and cancelAnimation, so an item created with false never rotates.
     */
    private boolean mAnimationAble;
    private RotateAnimation mAnimation;

    /**
     * Together with mIsRunnableCanceled this forms a handshake: cancelAnimation sets this flag and
     * run() sets the other. startAnimation clears both, and whichever is set second performs the
     * real cancel.
     */
    private boolean mIsDataLoadFinish;//数据是否加载完成
    private boolean mIsRunnableCanceled;
    private AnimatorSet mAnimSet;
    private int mPosition;

    /**
     * Fires ANIMATION_DURATION after startAnimation. Example: if cancelAnimation came at 500 ms,
     * the rotation keeps going until this runs at 1600 ms. If cancelAnimation comes at 2000 ms, it
     * finds this flag already set and cancels at once.
     */
    @Override
    public void run() {
        mIsRunnableCanceled = true;
        if (mIsDataLoadFinish) {
            cancelAnimationImmediately();
        }
    }

    public BottomTabItem(Context context) {
        this(context, null);
    }

    public BottomTabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the item layout with attachToRoot true, so the children looked up below live inside
     * this RelativeLayout. The four ids must exist in that layout or the fields stay null.
     */
    public BottomTabItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_bottom_navigation_item, this, true);

        mIconImg = findViewById(R.id.navigation_item_img);
        mTextTv = findViewById(R.id.navigation_item_tv);
        mPopTv = findViewById(R.id.navigation_item_pop);
        mDotView = findViewById(R.id.navigation_item_dot);
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Set by BottomTabLayout.initialise to the item's index after sorting, and read back by
     * getBottomTabPosition.
     */
    public void setPosition(int pos) {
        mPosition = pos;
    }

    public BottomTabItem setIcon(Drawable drawable) {
        mDrawable = drawable;
        mIconImg.setImageDrawable(mDrawable);
        return this;
    }

    public BottomTabItem setTitle(String title) {
        mTextTv.setText(title);
        return this;
    }

    public BottomTabItem setType(BottomTabType type) {
        mType = type;
        return this;
    }

    public BottomTabType getType() {
        return mType;
    }

    /**
     * Examples: 150 shows "99+" and 7 shows "7". Zero or any negative number hides the badge while
     * setting its text to "0".
     */
    public BottomTabItem setPop(int number) {
        String popStr;
        if (number > 99) {
            popStr = "99+";
            mPopTv.setVisibility(VISIBLE);
        } else if (number <= 0) {
            popStr = "0";
            mPopTv.setVisibility(GONE);
        } else {
            popStr = String.valueOf(number);
            mPopTv.setVisibility(VISIBLE);
        }

        mPopTv.setText(popStr);

        return this;
    }

    /**
     * An empty or null URL restores the drawable from setIcon and stops the pulse. A non-empty URL
     * loads the built thumbnail URL and, when isSocialBottomAnimOn is true, restarts the pulse.
     */
    public BottomTabItem setCustomIcon(final String url) {
        if (TextUtils.isEmpty(url)) {
            mIconImg.setImageDrawable(mDrawable);
            //底部tab动效AB实验
            if (AbTestManager.getInstance().isSocialBottomAnimOn() && mAnimSet != null) {
                // On cancel the scale is reset to 1, so the icon is not left mid-pulse at a value
                // such as 0.8.
                mAnimSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        if (mIconImg != null) {
                            mIconImg.setScaleX(1.0f);
                            mIconImg.setScaleY(1.0f);
                        }
                    }
                });

                mAnimSet.cancel();
            }
        } else {
            mIconImg.setImageUrlForBottomTab(LoadImageUtil.buildDefaultThumbnailUrl(url));

            //底部tab动效AB实验
            if (AbTestManager.getInstance().isSocialBottomAnimOn()) {
                if (mAnimSet == null) {
                    mAnimSet = new AnimatorSet();
                }
                // Stops any pulse already running before the set is played again.
                mAnimSet.cancel();

                // The nine keyframes are spaced evenly over 1600 ms, 200 ms apart: 1.05 at 0, 0.8
                // at 200, 1.05 at 400, 0.8 at 600, then 1 from 800 to 1600. Each cycle is two
                // quick beats and a rest, repeated without end.
                ObjectAnimator animScaleX = ObjectAnimator.ofFloat(mIconImg, "scaleX", 1.05f, 0.8f, 1.05f, 0.8f, 1f, 1f, 1f, 1f, 1f);
                animScaleX.setDuration(ANIMATION_DURATION);
                animScaleX.setRepeatCount(ValueAnimator.INFINITE);
                animScaleX.setRepeatMode(ValueAnimator.RESTART);

                ObjectAnimator animScaleY = ObjectAnimator.ofFloat(mIconImg, "scaleY", 1.05f, 0.8f, 1.05f, 0.8f, 1f, 1f, 1f, 1f, 1f);
                animScaleY.setDuration(ANIMATION_DURATION);
                animScaleY.setRepeatCount(ValueAnimator.INFINITE);
                animScaleY.setRepeatMode(ValueAnimator.RESTART);

                mAnimSet.play(animScaleX).with(animScaleY);
                mAnimSet.start();
            }
        }

        return this;
    }

    /**
     * Reads selection from the icon view only, though select and unSelect always change the icon
     * and the title together.
     */
    public boolean isItemSelected() {
        return mIconImg.isSelected();
    }

    public void select() {
        mIconImg.setSelected(true);
        mTextTv.setSelected(true);
    }

    /**
     * Returns true only if either view was selected. BottomTabLayout uses false to fall back to
     * clearing every item.
     */
    public boolean unSelect() {
        if (mIconImg.isSelected() || mTextTv.isSelected()) {
            mIconImg.setSelected(false);
            mTextTv.setSelected(false);
            return true;
        }

        return false;
    }

    public void setPopVisibility(@Visibility int visibility) {
        mPopTv.setVisibility(visibility);
    }

    public void setDotVisibility(@Visibility int visibility) {
        mDotView.setVisibility(visibility);
    }

    public int getPopVisibility() {
        return mPopTv.getVisibility();
    }

    public int getDotVisibility() {
        return mDotView.getVisibility();
    }

    public BottomTabItem setAnimationAble(boolean animationAble) {
        mAnimationAble = animationAble;
        return this;
    }

    /**
     * Only a selected item with mAnimationAble true rotates: 360 degrees every 800 ms around its
     * centre, endlessly. It stops once both cancelAnimation and run() have fired, or when
     * cancelAnimationImmediately is called. The RotateAnimation is created once and reused.
     */
    public void startAnimation() {
        if (!mIconImg.isSelected() || !mAnimationAble) {
            return;
        }
        mIsDataLoadFinish = false;
        mIsRunnableCanceled = false;
        if (mAnimation == null) {
            mAnimation = new RotateAnimation(
                    0,
                    360,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        }

        LinearInterpolator lin = new LinearInterpolator();

        mAnimation.setInterpolator(lin);
        //设置一个动画的执行时间
        mAnimation.setDuration(800);
        //如果你不需要设置重复执行的话就不需要这个方法，设置无限循环 INFINITE = -1
        mAnimation.setRepeatCount(Animation.INFINITE);
        //动画结束后图片是否停留在动画结束的位置上
        mAnimation.setFillAfter(true);
        //如果你的动画效果不是一开始就执行的话可以设置这个属性设置延迟执行时间
        mAnimation.setStartOffset(10);
        //开始动画
        mIconImg.startAnimation(mAnimation);
        // Dropping any pending run() first makes a repeat tap restart the 1600 ms window, so an
        // older timer cannot set the flag early.
        removeCallbacks(this);
        postDelayed(this, ANIMATION_DURATION);
    }

    /**
     * Marks the data as loaded. The rotation stops here only if the 1600 ms timer has already run;
     * otherwise run() stops it later.
     */
    public void cancelAnimation() {
        if (!mAnimationAble) {
            return;
        }
        mIsDataLoadFinish = true;
        if (mIsRunnableCanceled) {
            cancelAnimationImmediately();
        }
    }

    /**
     * Stops the rotation without waiting for the timer or the data flag; both flags and any
     * pending run() are left as they are.
     */
    public void cancelAnimationImmediately() {
        if (mAnimation != null) {
            mAnimation.cancel();
        }

    }

    /**
     * Source-retained, so it only lets lint check that visibility arguments are VISIBLE, INVISIBLE
     * or GONE; nothing is enforced at run time.
     */
    @IntDef({VISIBLE, INVISIBLE, GONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Visibility {
    }
}
