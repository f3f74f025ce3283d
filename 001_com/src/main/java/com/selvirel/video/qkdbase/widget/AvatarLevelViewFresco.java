/*
 * Shows a round avatar image loaded through Fresco, with a small badge image pinned to its
 * bottom-right corner; both are children of this FrameLayout. The constructors read border, fill,
 * badge size and placeholder settings into fields. init() then builds a fresh SimpleDraweeView
 * hierarchy and a badge ImageView from those fields. One RoundingParams object is kept and
 * reapplied whenever the border width, border color or corner style changes. URL loads store the
 * last requested URL in the drawee view's tag, so the same URL is not requested twice in a row.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.Dimension;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.R;

public class AvatarLevelViewFresco extends FrameLayout {

    /**
     * Each -1 default here marks a setting as unset; init() applies the border width, border color
     * and fill only when the field differs from it.
     */
    @ColorInt
    private static final int DEFAULT_FILL_COLOR = -1;
    private static final int DEFAULT_BORDER_COLOR = -1;
    private static final int DEFAULT_BORDER_WIDTH = -1;

    /**
     * These are passed to getDimensionPixelSize as fallbacks, so they are pixels, not dp: an unset
     * badge is 20 by 20 pixels.
     */
    @Dimension
    private static final int DEFAULT_LEVEL_WIDTH = 20;
    @Dimension
    private static final int DEFAULT_LEVEL_HEIGHT = 20;

    private static final boolean DEFAULT_BORDER_OVERLAY = false;

    private SimpleDraweeView mAvatarView;
    private ImageView mLevelView;
    private int mDefaultImage = R.drawable.icon_avatar_default;
    private int mDefaultPressedImg = R.color.avatar_press_img;

    private boolean mBorderOverlay;
    private int mBorderColor = DEFAULT_BORDER_COLOR;
    private int mBorderWidth = DEFAULT_BORDER_WIDTH;

    private int mFillColor = DEFAULT_FILL_COLOR;

    /**
     * With the one-argument constructor this stays -1, which FrameLayout.LayoutParams reads as
     * MATCH_PARENT for the badge width.
     */
    private int mLevelWidth = -1;
    private int mLevelHeight = DEFAULT_LEVEL_HEIGHT;

    /**
     * Created in init() and shared by every border and corner setter; each change must be passed
     * back to the hierarchy with setRoundingParams before it shows.
     */
    private RoundingParams roundingParams;

    private String mAvatarUrl;

    public AvatarLevelViewFresco(Context context) {
        super(context);
        init(context);
    }

    public AvatarLevelViewFresco(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // All attributes must be read before init(), because init() builds the children from these
        // fields; the one-argument constructor skips this step and keeps the field initializers.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AvatarLevelView, defStyleAttr, 0);
        mBorderWidth = array.getDimensionPixelSize(R.styleable.AvatarLevelView_avatar_border_width, DEFAULT_BORDER_WIDTH);
        mBorderColor = array.getColor(R.styleable.AvatarLevelView_avatar_border_color, DEFAULT_BORDER_COLOR);
        mBorderOverlay = array.getBoolean(R.styleable.AvatarLevelView_avatar_border_overlay, DEFAULT_BORDER_OVERLAY);
        mFillColor = array.getColor(R.styleable.AvatarLevelView_avatar_fill_color, DEFAULT_FILL_COLOR);

        mLevelWidth = array.getDimensionPixelSize(R.styleable.AvatarLevelView_level_width, DEFAULT_LEVEL_WIDTH);
        mLevelHeight = array.getDimensionPixelSize(R.styleable.AvatarLevelView_level_width, DEFAULT_LEVEL_HEIGHT);

        mDefaultImage = array.getResourceId(R.styleable.AvatarLevelView_avatar_default_view, R.drawable.icon_avatar_default);
        // The fallback here is a drawable, but the field initializer uses a color resource, so the
        // pressed overlay differs between the two constructor paths.
        mDefaultPressedImg = array.getResourceId(R.styleable.AvatarLevelView_avatar_pressed_view, R.drawable.avatar_press_default);

        array.recycle();
        init(context);
    }


    public AvatarLevelViewFresco(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Clearing the tag forgets the last requested URL, so the next setAvatarUrl with that same URL
     * loads again instead of being skipped.
     */
    public void reset() {
        if (mAvatarView != null) {
            mAvatarView.setTag(null);
            setAvatarRes(R.drawable.icon_avatar_default);
        }
    }

    /**
     * Loads a bundled resource through Fresco by building a URI with the local resource scheme and
     * the resource id as its path; the tag is left as it is.
     */
    public void setAvatarRes(int resId) {
        Uri uri =
                new Uri.Builder()
                        .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                        .path(String.valueOf(resId))
                        .build();
        mAvatarView.setImageURI(uri);
    }

    public void setImageDrawable(Drawable mipmap) {
        mAvatarView.setImageDrawable(mipmap);
    }

    /**
     * Empty or null URLs are ignored and the current image stays. Otherwise the placeholder is set
     * back to the default avatar, and loadAvatar() then skips the request if this URL matches the
     * tag.
     */
    public void setAvatarUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mAvatarUrl = url;
        if (mAvatarView.getHierarchy() != null) {
            mAvatarView.getHierarchy().setPlaceholderImage(R.drawable.icon_avatar_default);
        }
        loadAvatar();
    }

    /**
     * Works like setAvatarUrl, but loads through loadImageForBottomTab(), which neither checks nor
     * updates the tag, so every call issues a new request.
     */
    public void setImageUrlForBottomTab(String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }
        mAvatarUrl = url;
        if (mAvatarView.getHierarchy() != null) {
            mAvatarView.getHierarchy().setPlaceholderImage(R.drawable.icon_avatar_default);
        }
        loadImageForBottomTab();
    }

    /**
     * A placeholder id of -1 keeps whatever placeholder is already set.
     */
    public void setAvatarUrl(String url, @DrawableRes int defaultDrawableRes) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mAvatarUrl = url;
        if (mAvatarView.getHierarchy() != null && defaultDrawableRes != -1) {
            mAvatarView.getHierarchy().setPlaceholderImage(defaultDrawableRes);
        }
        loadAvatar();
    }

    public void setPlaceholderImage(@DrawableRes int defaultDrawableRes) {
        if (mAvatarView.getHierarchy() != null && defaultDrawableRes != -1) {
            mAvatarView.getHierarchy().setPlaceholderImage(defaultDrawableRes);
        }
    }

    public void setSmallAvatarUrl(String smallUrl) {
        if (TextUtils.isEmpty(smallUrl)) {
            return;
        }
        loadAvatar();
    }

    /**
     * Uses the drawee view's tag as the last requested URL. Example: calling setAvatarUrl("a")
     * twice makes compareTo return 0 on the second call, so no new request is made; a different
     * URL updates the tag and loads.
     */
    private void loadAvatar() {
        String lastUrl = "";
        Object o = mAvatarView.getTag();
        if (o != null) {
            lastUrl = (String) o;
        }
        if (mAvatarUrl.compareTo(lastUrl) != 0) {
            mAvatarView.setTag(mAvatarUrl);
            mAvatarView.setImageURI(Uri.parse(mAvatarUrl));
        }
    }

    private void loadImageForBottomTab() {
        mAvatarView.setImageURI(Uri.parse(mAvatarUrl));
    }

    public void setLevel(int level) {
        mLevelView.setVisibility(VISIBLE);
    }

    public void setLevelInvisible() {
        mLevelView.setVisibility(GONE);
    }

    /**
     * Takes pixels directly, unlike setmLevelWidth and setmLevelHeight, which convert from dp. It
     * does not update mLevelWidth or mLevelHeight, so a later init() restores the stored size.
     */
    public void setLevelSize(int size) {
        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mLevelView.setLayoutParams(layoutParams);
    }

    /**
     * Takes pixels and applies them straight to the shared RoundingParams. Unlike setmBorderWidth
     * it does not store the value, so a rebuild by init() drops it.
     */
    public void setBorderWidth(int borderWidth) {
        if (roundingParams != null) {
            roundingParams.setBorderWidth(borderWidth);
            mAvatarView.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    public void setBorderColor(@ColorInt int color) {
        if (roundingParams != null) {
            roundingParams.setBorderColor(color);
            mAvatarView.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    /**
     * Turns off circle rounding and uses a 5-pixel corner radius on the shared RoundingParams; a
     * later init() rebuilds the params as a circle.
     */
    public void setBorderStyleSquare() {
        roundingParams.setRoundAsCircle(false);
        roundingParams.setCornersRadius(5);
        mAvatarView.getHierarchy().setRoundingParams(roundingParams);
        invalidate();
    }


    /**
     * removeAllViews() runs first so that repeated calls from the setters below do not stack extra
     * children.
     */
    private void init(Context context) {

        removeAllViews();
        mAvatarView = new SimpleDraweeView(context);
        roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        builder.setPressedStateOverlay(ContextCompat.getDrawable(getContext(), mDefaultPressedImg));
        GenericDraweeHierarchy hierarchy = builder.build();
        hierarchy.setPlaceholderImage(mDefaultImage);
        mAvatarView.setHierarchy(hierarchy);
        mAvatarView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (mBorderWidth != DEFAULT_BORDER_WIDTH) {
            roundingParams.setBorderWidth(mBorderWidth);
        }
        if (mBorderColor != DEFAULT_BORDER_COLOR) {
            roundingParams.setBorderColor(mBorderColor);
        }
        // With overlay off, the image is scaled down to sit inside the border; with overlay on,
        // the border is drawn over the edge of the image.
        roundingParams.setScaleDownInsideBorders(!mBorderOverlay);
        hierarchy.setRoundingParams(roundingParams);
        // The fill color becomes the hierarchy background, which shows behind transparent or
        // still-loading images.
        if (mFillColor != DEFAULT_FILL_COLOR) {
            hierarchy.setBackgroundImage(new ColorDrawable(mFillColor));
        }

        mLevelView = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(mLevelWidth, mLevelHeight);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mLevelView.setLayoutParams(layoutParams);

        // Child order matters: the badge is added second so it draws over the avatar.
        addView(mAvatarView);
        addView(mLevelView);

        invalidate();
    }

    public int getmLevelWidth() {
        return mLevelWidth;
    }

    /**
     * Takes dp and stores pixels, then rebuilds only the badge layout params and keeps the stored
     * height. Example: at density 2.0, 12 dp becomes 24 pixels.
     */
    public void setmLevelWidth(int mLevelWidth) {
        this.mLevelWidth = dp2px(mLevelWidth);
        LayoutParams layoutParams = new LayoutParams(this.mLevelWidth, this.mLevelHeight);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mLevelView.setLayoutParams(layoutParams);
        invalidate();
    }

    public int getmLevelHeight() {
        return mLevelHeight;
    }

    /**
     * Same as setmLevelWidth but for the height; the width used is the stored pixel value.
     */
    public void setmLevelHeight(int mLevelHeight) {
        this.mLevelHeight = dp2px(mLevelHeight);
        LayoutParams layoutParams = new LayoutParams(mLevelWidth, this.mLevelHeight);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mLevelView.setLayoutParams(layoutParams);
        invalidate();
    }

    public int getmFillColor() {
        return mFillColor;
    }

    /**
     * Each call to init() replaces the avatar and level children with new ones built from the
     * current fields.
     */
    public void setmFillColor(int mFillColor) {
        this.mFillColor = mFillColor;
        init(ContextUtil.getContext());
    }

    public int getmDefaultImage() {
        return mDefaultImage;
    }

    /**
     * Changes the placeholder on the live hierarchy without a rebuild, and stores it so a later
     * init() keeps it.
     */
    public void setmDefaultImage(int mDefaultImage) {
        this.mDefaultImage = mDefaultImage;
        GenericDraweeHierarchy hierarchy = mAvatarView.getHierarchy();
        hierarchy.setPlaceholderImage(mDefaultImage);
        invalidate();
    }

    public int getmBorderWidth() {
        return mBorderWidth;
    }

    /**
     * Takes dp, stores pixels, and rebuilds both children through init(). The new drawee view
     * shows only the placeholder until an image is set again.
     */
    public void setmBorderWidth(int mBorderWidth) {
        this.mBorderWidth = dp2px(mBorderWidth);
        init(ContextUtil.getContext());
    }

    public boolean ismBorderOverlay() {
        return mBorderOverlay;
    }

    /**
     * Rebuilds the same way as setmBorderWidth, because scaling inside borders is applied in
     * init().
     */
    public void setmBorderOverlay(boolean mBorderOverlay) {
        this.mBorderOverlay = mBorderOverlay;
        init(ContextUtil.getContext());
    }

    public int getmBorderColor() {
        return mBorderColor;
    }

    public void setmBorderColor(int mBorderColor) {
        this.mBorderColor = mBorderColor;
        init(ContextUtil.getContext());
    }

    /**
     * Rounds to the nearest pixel for positive values. Example: at density 3.0, 20 dp gives 20 * 3
     * + 0.5 = 60.5, which is cut to 60.
     */
    private int dp2px(float dp) {
        final float scale = ContextUtil.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
