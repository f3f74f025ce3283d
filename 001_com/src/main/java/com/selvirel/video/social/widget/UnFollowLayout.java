/*
 * Shows a prompt whose follow button sends event code 1 to every non-null registered observer;
 * what happens next is left to the observers.
 */
package com.selvirel.video.social.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.selvirel.video.social.R;
import com.selvirel.video.social.observer.BaseEvent;
import com.selvirel.video.social.observer.IObserver;

public class UnFollowLayout extends ObservableConstraintLayout {

    private View mGoto;

    public UnFollowLayout(Context context) {
        this(context, null);
    }

    public UnFollowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnFollowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The button is looked up here rather than in the constructor because the XML children exist
     * only after inflation finishes. A layout without tv_go_follow makes initView throw.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void init(Context context, AttributeSet attrs) {

    }

    private void initView() {
        mGoto = findViewById(R.id.tv_go_follow);
        mGoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (IObserver iObserver : mObservers) {
                    if (iObserver != null) {
                        iObserver.onEvent(new BaseEvent(1));
                    }
                }
            }
        });
    }
}
