/*
 * Shows a slim stripe ad with a cover, title, detail text, a logo, a CPC banner, a GDT container
 * and a close button. It opens and closes by animating its layout height between 0 and 76dp:
 * showAdView and hiddenAdView both go through startScrollAnim, which cancels a running animation
 * first so only one animator changes the height at a time. When showAdView is called with the
 * lock-screen flag, colours are picked from the source code stored by setAdFrom, so setAdFrom has
 * to be called before showAdView for that style to take effect. The close button is wired to
 * hiddenAdView when the view is built.
 */
package com.selvirel.video.qkdbase.ad.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elvenor.advlib.ui.banner.ADBanner;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;

public class FeedStripeAdView extends FrameLayout implements IAdActionView {

    private static final long ANIMA_DURATION = 300;
    private SimpleDraweeView mCoverView;
    private TextView mTitleView,mDetailView;
    private ImageView mAdLogoView, mIvClose;
    private View mViewLine;
    private LinearLayout mLayoutAdLogo;
    private ADBanner mCpcAdBanner;
    public FrameLayout mGdtAdContainer;
    private ValueAnimator mAnimatorValue;
    /**
     * Read only by setLockScreenStyle, where 1 and the pair 2 and 3 choose different colour
     * changes and any other value, including the default 0, changes nothing.
     */
    private int mAdFrom;

    public FeedStripeAdView(Context context) {
        this(context, null);
    }

    public FeedStripeAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedStripeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_feed_stripe_ad, this, true);
        mCoverView = findViewById(R.id.iv_cover);
        mTitleView = findViewById(R.id.tv_title);
        mDetailView = findViewById(R.id.tv_detail);
        mAdLogoView = findViewById(R.id.iv_ad_logo);
        mIvClose = findViewById(R.id.iv_close);
        mViewLine = findViewById(R.id.view_line);
        mLayoutAdLogo = findViewById(R.id.layout_ad_logo);
        mCpcAdBanner = findViewById(R.id.cpc_ad_banner);
        mGdtAdContainer = findViewById(R.id.layout_gdt_ad_container);
        // Tapping the close icon collapses the stripe with the height animation rather than
        // removing it at once.
        mIvClose.setOnClickListener((view)->{
            hiddenAdView();
        });
    }

    /**
     * Hides the cover, which setCoverImg shows again only when a URL is given, and shows the logo
     * row again.
     */
    public void reset() {
        mCoverView.setVisibility(View.GONE);
        mLayoutAdLogo.setVisibility(View.VISIBLE);
    }

    public void setAdFrom(int adFrom){
        this.mAdFrom = adFrom;
    }

    public void setCoverImg(@Nullable String coverUrl) {
        if (TextUtils.isEmpty(coverUrl)) return;
        mCoverView.setVisibility(VISIBLE);
        mCoverView.setImageURI(LoadImageUtil.buildWebpUrl(coverUrl));
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    @Override
    public TextView getDetail() {
        return mDetailView;
    }

    @Override
    public void setDetailText(String text) {
        mDetailView.setText(text);
        mDetailView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Swaps both the logo image and its size: 15 by 15dp when isCsj is true, otherwise 18dp wide
     * and 14dp high.
     */
    public void showAdLogo(boolean isCsj) {
        if (mAdLogoView != null) {
            mAdLogoView.setImageResource(isCsj ? R.drawable.icon_pangolin_logo : R.drawable.icon_gdt_logo_small);
            mAdLogoView.getLayoutParams().height = isCsj ? ScreenUtil.dp2px(15f) : ScreenUtil.dp2px(14f);
            mAdLogoView.getLayoutParams().width  = isCsj ? ScreenUtil.dp2px(15f) : ScreenUtil.dp2px(18f);
            mAdLogoView.setVisibility(View.VISIBLE);
        }
    }

    public ADBanner getCpcAdBanner() {
        return mCpcAdBanner;
    }

    public void showAdView(boolean isLockScreen) {
        // Returns early when the stripe is already visible at its full 76dp height, so a repeated
        // call does not replay the open animation.
        if(getVisibility() == VISIBLE && getLayoutParams()!= null && getLayoutParams().height == DensityUtil.dp2px(76f)){
            return;
        }
        // Passes 76 in dp, which startScrollAnim converts to pixels, the same value the check
        // above compares against.
        startScrollAnim(true,76);
        if(isLockScreen){
            setLockScreenStyle();
        }
    }

    /**
     * Only this view is taken out of its old parent before being added, since a view may have only
     * one parent.
     */
    public void setContentVideoView(View contentVideoView) {
        if (contentVideoView == null || mGdtAdContainer == null) return;
        ViewGroup parent = (ViewGroup) contentVideoView.getParent();
        if (parent != null) {
            parent.removeView(contentVideoView);
        }
        mGdtAdContainer.removeAllViews();
        mGdtAdContainer.addView(contentVideoView);
        mGdtAdContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏
     */
    public void hiddenAdView() {
        // An already hidden stripe is not animated again.
        if(getVisibility() == GONE){
            return;
        }
        startScrollAnim(false,76);
    }

    /**
     * 动画效果
     */
    protected void startScrollAnim(final boolean isAdviewVisible , final int height) {
        // Only one height animation may run at once; the running one is cancelled before a new
        // animator replaces it in mAnimatorValue.
        if(mAnimatorValue != null && mAnimatorValue.isRunning()){
            mAnimatorValue.cancel();
        }
        // Opening runs from 0 to dp2px(height) and closing runs the other way, for example 0 to
        // the pixel value of 76dp when showing.
        mAnimatorValue = ValueAnimator.ofInt(isAdviewVisible ? 0 : DensityUtil.dp2px((float) height),isAdviewVisible ? DensityUtil.dp2px((float) height) : 0);
        mAnimatorValue.setDuration(ANIMA_DURATION);
        // The height changes linearly for 300ms after a 100ms delay, and each step writes the
        // height into the layout params and asks for a new layout.
        mAnimatorValue.setStartDelay(100);
        mAnimatorValue.setInterpolator(new LinearInterpolator());
        mAnimatorValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if(getLayoutParams() != null){
                    getLayoutParams().height = (int) animation.getAnimatedValue();
                    requestLayout();
                }
            }
        });
        mAnimatorValue.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // At the start the height is set to 0, and the view is made visible only when
                // opening, so it grows from nothing.
                if(getLayoutParams() != null){
                    getLayoutParams().height = 0;
                    requestLayout();
                }
                if(isAdviewVisible){
                    setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a closing animation sets GONE at the end, which is also the state
                // hiddenAdView and showTranslateAnim check for.
                if(!isAdviewVisible){
                    setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        if(!mAnimatorValue.isStarted()){
            mAnimatorValue.start();
        }
    }

    //用于动画的方向判断
    public void showTranslateAnim(boolean isRightIn){
        if(getVisibility() == GONE){
            return;
        }
        // Does nothing while the stripe is GONE; otherwise it slides in from the right when
        // isRightIn is true, or out to the left when false.
        Animation anim = AnimationUtils.loadAnimation(getContext(), isRightIn ?  R.anim.anim_right_in : R.anim.anim_left_out);
        startAnimation(anim);
    }

    private void setLockScreenStyle(){
        // Code 1 recolours the line, the background and parts of the banner; codes 2 and 3
        // recolour the line, the background and the title; any other code keeps the normal style.
        switch (mAdFrom){
            case 1:
                mViewLine.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.color_00136a));
                setBackgroundColor(ContextCompat.getColor(getContext(),R.color.color_00132a));
                try{
                    // Walks the banner's view tree as first child FrameLayout, then its first
                    // child RelativeLayout, then that layout's child at index 1 as a TextView,
                    // with a type check at each step, and any Throwable is caught and ignored so
                    // the rest of the styling still applies.
                    View bannerContentView = mCpcAdBanner.getChildAt(0);
                    if(bannerContentView != null && bannerContentView instanceof FrameLayout){
                        View bannerLayoutView = ((FrameLayout) bannerContentView).getChildAt(0);
                        if(bannerLayoutView!= null && bannerLayoutView instanceof RelativeLayout){
                            bannerLayoutView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.color_00132a));
                            View firstView = ((RelativeLayout) bannerLayoutView).getChildAt(1);
                            if(firstView != null && firstView instanceof TextView){
                                ((TextView) firstView).setTextColor(Color.WHITE);
                            }
                        }
                    }
                }catch (Throwable e){

                }
                break;
            case 2:
            case 3:
                mViewLine.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.color_00136a));
                setBackgroundColor(ContextCompat.getColor(getContext(),R.color.color_00132a));
                mTitleView.setTextColor(Color.WHITE);
                break;
        }
    }
}
