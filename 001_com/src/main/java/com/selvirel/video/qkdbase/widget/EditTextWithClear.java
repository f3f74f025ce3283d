/*
 * Adds a clear button at the right end of an EditText. The icon shows only while the field has
 * focus and holds text, and a tap on it empties the field and notifies the listener. The view
 * listens to its own text and focus changes to toggle the icon, and onTouchEvent hit-tests the
 * icon area.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.R;

public class EditTextWithClear extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    private Drawable mClearDrawable;

    private OnActionClickListener mActionListener;

    public interface OnActionClickListener {

        void onEditClear();
    }

    public EditTextWithClear(Context context) {
        this(context, null);
    }

    public EditTextWithClear(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextWithClear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setActionListener(OnActionClickListener actionListener) {
        mActionListener = actionListener;
    }

    private void init() {
        // Index 2 is the right drawable. One set in XML is used; otherwise the built-in clear icon
        // is loaded.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(ContextUtil.getContext(), R.drawable.icon_clear_btn);
        }
        // setCompoundDrawables uses the drawable's own bounds, so they must be set to its
        // intrinsic size or the icon would not draw.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        // Registers this view as its own focus listener; another setOnFocusChangeListener call
        // would replace it and stop the focus-based toggling.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    protected void setClearIconVisible(boolean visible) {
        // The left, top and bottom drawables are passed back unchanged, so only the right slot
        // changes.
        Drawable rightDrawable = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                rightDrawable,
                getCompoundDrawables()[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-null right drawable means the icon is showing, so taps are tested only then.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                boolean isInnerWidth;
                // The hit area runs from 1.5 icon widths left of the right padding edge to half a
                // width past it. Example: width 600, right padding 20 and icon width 40 give 520 <
                // x < 600.
                double dx = (double) (getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth() * 1.5);
                double dy = (double) (getWidth() - getPaddingRight() + mClearDrawable.getIntrinsicWidth() * 0.5);
                isInnerWidth = event.getX() > dx && event.getX() < dy;
                if (isInnerWidth) {
                    // Clearing fires onTextChanged, which hides the icon again.
                    setText("");
                    if (mActionListener != null) {
                        mActionListener.onEditClear();
                    }
                }
            }
        }
        // The event still goes to the superclass, so cursor and focus handling happen even after a
        // clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setClearIconVisible(s.length() > 0 && hasFocus());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
