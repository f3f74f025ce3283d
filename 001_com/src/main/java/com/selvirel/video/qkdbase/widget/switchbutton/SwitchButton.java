package com.selvirel.video.qkdbase.widget.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Switch;

/**
 * An on/off switch. A user toggle is reported to the user listener; with a pre-check listener
 * the toggle is handed to it instead, and it sets the state itself (setCheckedImmediately).
 */
public class SwitchButton extends Switch {

    public interface OnUserCheckedChangeListener {
        void onCheckedChanged(boolean checked);
    }

    public interface OnPreCheckedChangeListener {
        void onPreCheckedChanged(SwitchButton view, boolean checked, boolean fromUser);
    }

    private OnUserCheckedChangeListener userListener;
    private OnPreCheckedChangeListener preListener;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
        boolean target = !isChecked();
        if (preListener != null) {
            preListener.onPreCheckedChanged(this, target, true);
            return;
        }
        super.toggle();
        if (userListener != null) {
            userListener.onCheckedChanged(target);
        }
    }

    /** A drag that ends across sets the state in the platform switch; it is taken back and made a toggle. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean before = isChecked();
        boolean handled = super.onTouchEvent(ev);
        if (isChecked() != before) {
            setChecked(before);
            toggle();
        }
        return handled;
    }

    /** Sets the state without animation and without telling the listeners. */
    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
        jumpDrawablesToCurrentState();
    }

    public void setmOnUserCheckedChangeListener(OnUserCheckedChangeListener listener) {
        this.userListener = listener;
    }

    public void setOnPreCheckedChangeListener(OnPreCheckedChangeListener listener) {
        this.preListener = listener;
    }
}
