/*
 * Provides the same hold-to-talk button with another look: only bindView is overridden, inflating
 * view_speech_btn_white with the same view ids, so the parent's touch handling, states and labels
 * work unchanged.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirel.video.qkdbase.R;

public class SpeechButtonWhite extends SpeechButton {

    public SpeechButtonWhite(@NonNull Context context) {
        super(context);
    }

    public SpeechButtonWhite(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeechButtonWhite(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from the parent constructor before this subclass's own fields are initialized, so it
     * may use only the context and inherited fields.
     */
    @Override
    protected void bindView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_speech_btn_white, this, true);
        mLayoutSpeechBtn = findViewById(R.id.layout_speech_btn);
        mStateView = (TextView) findViewById(R.id.tv_speech_state);
        mInputKeyBordView = (ImageView) findViewById(R.id.iv_input_keyboard);
    }
}
