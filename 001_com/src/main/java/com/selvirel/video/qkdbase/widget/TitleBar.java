/*
 * Builds its entire layout in code. The bar holds a left row with two clickable texts, a
 * vertically stacked title and subtitle centred in the bar, a right-aligned row of actions, and a
 * one-pixel divider along the bottom. Callers change these child views only through the setters.
 * Actions live in both mActions and mRightLayout at matching indices. addAction, removeAction and
 * removeAllActions always update both together, so an action's list index is also its view's child
 * index. Each action view carries its action as a tag and forwards clicks to performAction.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Title bar: back text/icon and a second left item, a centred title with an optional subtitle
 * ("title\nsubtitle" sets both), action items on the right and a divider line at the bottom.
 */
public class TitleBar extends RelativeLayout {

    private final TextView mLeftText;
    private final TextView mSubLeftText;
    private final TextView mTitleText;
    private final TextView mSubTitleText;
    private final LinearLayout mRightLayout;
    private final View mDivider;
    /**
     * Kept parallel to mRightLayout's children: entry i is the action whose view is child i.
     */
    private final List<Action> mActions = new ArrayList<>();
    /**
     * Read only when a text action's view is built, so changing it later does not recolour
     * existing views; changeRightColor handles that.
     */
    private int mActionTextColor = Color.BLACK;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp is converted to pixels once. The left text gets this padding on both sides and the
        // second left item only on its right, so the two items sit 12 dp apart.
        int pad = dp(12);
        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        mLeftText = newText(context, 15);
        mLeftText.setPadding(pad, 0, pad, 0);
        mSubLeftText = newText(context, 15);
        mSubLeftText.setPadding(0, 0, pad, 0);
        left.addView(mLeftText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        left.addView(mSubLeftText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added first and with no rules, so the left row sits at the parent's top-left corner and
        // fills the bar's height.
        addView(left, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout center = new LinearLayout(context);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER);
        mTitleText = newText(context, 17);
        mTitleText.setSingleLine();
        mTitleText.setEllipsize(TextUtils.TruncateAt.END);
        mSubTitleText = newText(context, 12);
        mSubTitleText.setVisibility(GONE);
        center.addView(mTitleText);
        center.addView(mSubTitleText);
        LayoutParams centerParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // CENTER_IN_PARENT centres the title against the whole bar, regardless of how wide the
        // left and right rows are.
        centerParams.addRule(CENTER_IN_PARENT);
        addView(center, centerParams);

        mRightLayout = new LinearLayout(context);
        mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mRightLayout, rightParams);

        mDivider = new View(context);
        // The height of 1 is in pixels, not dp, so the line is one pixel thick on every screen. It
        // has no colour until setDividerColor is called.
        LayoutParams dividerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mDivider, dividerParams);
    }

    private TextView newText(Context context, int sp) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return view;
    }

    private int dp(int value) {
        // The cast truncates: at density 1.33, dp(12) is (int) 15.96 = 15.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** Immersive bars leave room for the status bar above the title. */
    public void setImmersive(boolean immersive) {
        int top = 0;
        if (immersive) {
            // Looks up the platform's status_bar_height dimension by name at run time. If it is
            // not found, the id is 0 and the top padding stays 0. Turning immersive off also
            // resets the top padding to 0, replacing any top padding set earlier.
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            top = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        }
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    public void setDividerColor(int color) {
        mDivider.setBackgroundColor(color);
    }

    public void setLeftImageResource(int resId) {
        // The resource goes in the left compound-drawable slot, beside the back text; passing 0
        // removes the icon.
        mLeftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftText(CharSequence text) {
        mLeftText.setText(text);
    }

    public void setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
    }

    public void setLeftVisible(int visibility) {
        mLeftText.setVisibility(visibility);
    }

    public void setLeftClickListener(OnClickListener listener) {
        mLeftText.setOnClickListener(listener);
    }

    public void setSubLeftText(CharSequence text) {
        mSubLeftText.setText(text);
    }

    public void setSubLeftTextColor(int color) {
        mSubLeftText.setTextColor(color);
    }

    public void setSubLeftImageResource(int resId) {
        mSubLeftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setSubLeftVisible(int visibility) {
        mSubLeftText.setVisibility(visibility);
    }

    public void setSubLeftClickListener(OnClickListener listener) {
        mSubLeftText.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        String text = title == null ? "" : title.toString();
        // Only the first newline splits the string; any later newline stays inside the subtitle.
        int split = text.indexOf('\n');
        // The test is split > 0 rather than >= 0, so a leading newline does not yield an empty
        // title; such text goes to the title whole. For example, "Inbox\n3 unread" gives the title
        // "Inbox" and the subtitle "3 unread".
        if (split > 0) {
            setCenterTitle(text.substring(0, split));
            setSubTitle(text.substring(split + 1));
        } else {
            setCenterTitle(text);
            // Passing null hides the subtitle, so a one-line title also clears any subtitle set
            // earlier.
            setSubTitle(null);
        }
    }

    public void setTitle(int resId) {
        setTitle(getContext().getText(resId));
    }

    public void setCenterTitle(CharSequence title) {
        mTitleText.setText(title);
    }

    public void setSubTitle(CharSequence subTitle) {
        mSubTitleText.setText(subTitle);
        // Hidden when null or empty, so the centre column then holds only the title and keeps it
        // vertically centred.
        mSubTitleText.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    public void setSubTitleSize(float sp) {
        mSubTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setTitleColor(int color) {
        mTitleText.setTextColor(color);
    }

    public void setSubTitleColor(int color) {
        mSubTitleText.setTextColor(color);
    }

    /** Text colour (a colour resource) of the actions added from now on. */
    public void setActionTextColor(int colorRes) {
        // Expects a colour resource id, not a colour value. It is resolved once here, through the
        // context.
        mActionTextColor = ContextCompat.getColor(getContext(), colorRes);
    }

    /** Text colour (a colour resource) of all actions, the ones shown included. */
    public void changeRightColor(int colorRes) {
        setActionTextColor(colorRes);
        // Only TextView children are recoloured; image actions are left as they are.
        for (int i = 0; i < mRightLayout.getChildCount(); i++) {
            View child = mRightLayout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(mActionTextColor);
            }
        }
    }

    public void addAction(Action action) {
        // The list size equals the child count, so this appends the new view at the end.
        addAction(action, mActions.size());
    }

    public void addAction(Action action, int index) {
        View view;
        // A nonzero drawable id takes precedence: an action that has both a drawable and text
        // shows only the image.
        if (action.getDrawable() != 0) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(action.getDrawable());
            view = image;
        } else {
            TextView text = newText(getContext(), 15);
            text.setText(action.getText());
            text.setTextColor(mActionTextColor);
            view = text;
        }
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setTag(action);
        // The method reference is bound to this action, so each view calls its own action's
        // performAction with the clicked view.
        view.setOnClickListener(action::performAction);
        // Clamped so an out-of-range index cannot throw. With 2 actions, index 5 becomes 2
        // (append) and -2 becomes 0.
        index = Math.max(0, Math.min(index, mActions.size()));
        // Inserted at the same index in the list and the layout, which keeps the two in step.
        mActions.add(index, action);
        mRightLayout.addView(view, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isActionExist(Action action) {
        // contains compares with equals, which for actions that do not override it means the same
        // object.
        return mActions.contains(action);
    }

    public void removeAction(Action action) {
        // Because the list and the layout stay parallel, the list index also locates the view.
        // Only the first equal action is removed.
        int index = mActions.indexOf(action);
        if (index >= 0) {
            mActions.remove(index);
            mRightLayout.removeViewAt(index);
        }
    }

    public void removeAllActions() {
        mActions.clear();
        mRightLayout.removeAllViews();
    }

    /**
     * A right-side item. getDrawable returns a drawable resource id, or 0 for a text item; getText
     * supplies the label; performAction runs on click and receives the item's view.
     */
    public interface Action {
        String getText();

        int getDrawable();

        void performAction(View view);
    }

    public abstract static class TextAction implements Action {
        /**
         * Fixes the drawable to 0, so addAction always builds a text view for it. Subclasses
         * supply performAction.
         */
        private final String text;

        public TextAction(String text) {
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public int getDrawable() {
            return 0;
        }
    }

    /**
     * The text is null, and the nonzero drawable makes addAction build an image view. A drawable
     * of 0 would instead produce a text view with no text.
     */
    public abstract static class ImageAction implements Action {
        private final int drawable;

        public ImageAction(int drawable) {
            this.drawable = drawable;
        }

        @Override
        public String getText() {
            return null;
        }

        @Override
        public int getDrawable() {
            return drawable;
        }
    }
}
