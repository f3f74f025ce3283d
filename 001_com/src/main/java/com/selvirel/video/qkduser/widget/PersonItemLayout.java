/*
 * Provides a reusable row with an icon, a title, a tips text, a divider line and a red dot. The
 * constructor inflates the row's layout into the view itself and binds the children. It then
 * applies the icon, texts, tips color and the line and dot visibilities from XML attributes.
 * Public setters change these later, and the first removal of any direct child releases the
 * bindings.
 */
package com.selvirel.video.qkduser.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.util.ResourcesUtils;
import com.selvirel.video.qkdbase.widget.DotView;
import com.selvirel.video.qkduser.R;

public class PersonItemLayout extends RelativeLayout {

    /**
     * This marker carries no value checks. The setters that use it pass their argument straight to
     * View.setVisibility, so they expect View constants, not the 0/1/2 XML codes.
     */
    public @interface Visibility {
    }

    @BindView(R.id.plp_icon_img)
    SimpleDraweeView mIconImg;
    @BindView(R.id.plp_right_img)
    ImageView mRightImg;
    @BindView(R.id.plp_title_tv)
    TextView mTitleTv;
    @BindView(R.id.plp_tips_tv)
    TextView mTipsTv;
    @BindView(R.id.plp_line_view)
    View mLineView;
    @BindView(R.id.plp_dot_view)
    DotView mRedDot;

    private Unbinder mUnbinder;

    /**
     * This is a color resource id, resolved only when the tipsColor attribute is absent.
     */
    private final int TIPS_COLOR_DEFAULT = R.color.person_item_tips;

    public PersonItemLayout(Context context) {
        this(context, null);
    }

    public PersonItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // attachToRoot is true, so the inflated children become direct children of this layout
        // before binding looks them up.
        LayoutInflater.from(context).inflate(R.layout.view_person_item_layout, this, true);
        mUnbinder = ButterKnife.bind(this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PersonItemLayout);
        Drawable icon = typedArray.getDrawable(R.styleable.PersonItemLayout_iconImg);
        String titleText = typedArray.getString(R.styleable.PersonItemLayout_titleText);
        String tipsText = typedArray.getString(R.styleable.PersonItemLayout_tipsText);
        int tipsColor = typedArray.getColor(R.styleable.PersonItemLayout_tipsColor,
                ResourcesUtils.getColor(TIPS_COLOR_DEFAULT));
        // By default the divider line is shown (code 1) and the red dot is gone (code 0).
        int lineVisibility = typedArray.getInt(R.styleable.PersonItemLayout_lineVisibility, 1);
        int redDotVisibility = typedArray.getInt(R.styleable.PersonItemLayout_redDotVisibility, 0);

        if (icon != null && mIconImg != null) {
            mIconImg.setImageDrawable(icon);
        }

        // A missing or empty title or tips attribute leaves the text defined in the layout.
        if (!TextUtils.isEmpty(titleText) && mTitleTv != null) {
            mTitleTv.setText(titleText);
        }

        if (!TextUtils.isEmpty(tipsText) && mTipsTv != null) {
            mTipsTv.setText(tipsText);
        }

        // The color is always applied, falling back to the default tips color.
        if (mTipsTv != null) {
            mTipsTv.setTextColor(tipsColor);
        }

        if (mLineView != null) {
            setViewVisibility(mLineView, lineVisibility);
        }

        if (mRedDot != null) {
            setViewVisibility(mRedDot, redDotVisibility);
        }
    }

    // Maps the XML attribute value (0 = gone, 1 = visible, 2 = invisible) to a view visibility
    private void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        switch (visibility) {
            case 0:
                view.setVisibility(View.GONE);
                break;
            case 1:
                view.setVisibility(View.VISIBLE);
                break;
            case 2:
                view.setVisibility(View.INVISIBLE);
                break;
            default:
                view.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Removing any direct child unbinds and nulls every bound field, after which the
        // null-checked setters do nothing.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    public void setLineVisibility(@Visibility int visibility) {
        // No null check is made here, so this must only be called while the views are still bound.
        mLineView.setVisibility(visibility);
    }

    public void setRedDotVisibility(@Visibility int visibility) {
        // The visibility is set only when it changes.
        if (mRedDot.getVisibility() != visibility) {
            mRedDot.setVisibility(visibility);
        }
    }

    public void setIconImg(int resId) {
        if (mIconImg != null) {
            // resId must be a drawable resource id; it is resolved through this view's resources.
            mIconImg.setImageDrawable(getResources().getDrawable(resId));
        }
    }

    public void setIconImg(String uri) {
        if (mIconImg != null) {
            mIconImg.setImageURI(uri);
        }
    }

    public void setTips(String text, int colorId) {
        if (mTipsTv != null) {
            mTipsTv.setText(text);
            // colorId is a color resource id, not a color value; it is resolved through
            // getResources.
            mTipsTv.setTextColor(getResources().getColor(colorId));
        }
    }

    public void setTitle(String title) {
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

}
