/*
 * Builds the whole content-ad card in code as one horizontal row. The row holds a tips icon, a
 * cover, a weighted text column with title and viewer count, a hidden logo, the action text and a
 * close icon. Sizes are given in dp and converted with the display density. Callers fill the row
 * through setters, or get the views directly for click wiring. The card is then shown immediately
 * or slid in and out by animating translationY. Every new animation cancels the previous one, so a
 * pending hide cannot hide a card that was just shown.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;

/**
 * Content ad card slid over a small video: tips icon, cover, title, viewer count, logo, action
 * text and a close button. It slides in from the bottom (startTranslateAnimation).
 */
public class AdContentLayout extends LinearLayout implements IAdActionView {

    private final SimpleDraweeView mTipsIcon;
    private final SimpleDraweeView mCover;
    private final TextView mTitle;
    private final TextView mWatch;
    private final ImageView mLogo;
    private final TextView mDetail;
    private final ImageView mClose;

    public AdContentLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xE6FFFFFF);
        // dp truncates, so for example 8 dp at density 2.75 gives 22 px.
        int pad = dp(8);
        setPadding(pad, pad, pad, pad);
        mTipsIcon = new SimpleDraweeView(context);
        addView(mTipsIcon, new LayoutParams(dp(20), dp(20)));
        mCover = new SimpleDraweeView(context);
        addView(mCover, new LayoutParams(dp(64), dp(48)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pad, 0, pad, 0);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setMaxLines(2);
        mWatch = new TextView(context);
        mWatch.setTextColor(Color.GRAY);
        texts.addView(mTitle);
        texts.addView(mWatch);
        // Width 0 with weight 1 lets the text column take whatever width the fixed-size views
        // leave.
        addView(texts, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mLogo = new ImageView(context);
        mLogo.setVisibility(GONE);
        // The logo is hidden by default and shown only when setLogoView gets a positive resource
        // id.
        addView(mLogo, new LayoutParams(dp(24), dp(12)));
        mDetail = new TextView(context);
        mDetail.setTextColor(0xFF1E88E5);
        mDetail.setPadding(pad, 0, pad, 0);
        addView(mDetail);
        mClose = new ImageView(context);
        mClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(mClose, new LayoutParams(dp(20), dp(20)));
    }

    private int dp(int value) {
        // Converts dp to pixels by multiplying by the density and truncating.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setTipsIcon(String url) {
        mTipsIcon.setImageURI(url);
    }

    public void setCoverImg(String url) {
        mCover.setImageURI(url);
    }

    /** Cover size in dp (height, width). */
    public void setCoverImgWidthHeight(int height, int width) {
        // These are the params set in the constructor, so they are never null here.
        ViewGroup.LayoutParams params = mCover.getLayoutParams();
        if (height > 0 && width > 0) {
            // The height always stays 48 dp. The incoming height is used only to form the aspect
            // ratio with the width.
            params.height = dp(48);
            // Example at density 2: width 16 and height 9 give 96 × 16 / 9 = 170 px. The
            // multiplication runs before the division.
            params.width = dp(48) * width / height;
            mCover.setLayoutParams(params);
        }
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public TextView getWatchView() {
        return mWatch;
    }

    /** Logo of the ad network; resId 0 or less hides it. */
    public void setLogoView(int type, int resId) {
        // A resId of 0 or less hides the logo and keeps the old image. Any positive id shows the
        // logo and sets the new image.
        mLogo.setVisibility(resId > 0 ? VISIBLE : GONE);
        if (resId > 0) {
            mLogo.setImageResource(resId);
        }
    }

    public TextView getDetail() {
        return mDetail;
    }

    public void setDetailText(String text) {
        mDetail.setText(text);
    }

    public View getCloseView() {
        return mClose;
    }

    /** Shows the card in place without animation. */
    public void showPopImmediately() {
        // Cancelling drops a running slide-out, whose end action would otherwise set the card to
        // GONE.
        animate().cancel();
        setTranslationY(0);
        setVisibility(VISIBLE);
    }

    /** Slides the card in (show) from below or out (hide) downwards. */
    public void startTranslateAnimation(boolean show, int duration) {
        // Before the first layout the height is 0, so 64 dp is used as the slide distance.
        float height = getHeight() > 0 ? getHeight() : dp(64);
        animate().cancel();
        if (show) {
            setVisibility(VISIBLE);
            // Starts one card-height below its place and animates up to 0.
            setTranslationY(height);
            animate().translationY(0).setDuration(duration).start();
        } else {
            // The end action runs only if the animation completes. A later call's cancel stops it
            // from hiding the card.
            animate().translationY(height).setDuration(duration).withEndAction(() -> setVisibility(GONE)).start();
        }
    }
}
