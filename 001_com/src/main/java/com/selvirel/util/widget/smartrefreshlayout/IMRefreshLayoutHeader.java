/*
 * Concrete BaseRefreshLayoutHeaderNew with empty strings for all five status texts. The circle
 * drag effect, visibility switching and frame animation come unchanged from the base class.
 */
package com.selvirel.util.widget.smartrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;

public class IMRefreshLayoutHeader extends BaseRefreshLayoutHeaderNew {
    public IMRefreshLayoutHeader(Context context) {
        super(context);
    }

    public IMRefreshLayoutHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getFinishText() {
        return "";
    }

    @Override
    protected String getFailText() {
        return "";
    }

    @Override
    protected String getPullDownText() {
        return "";
    }

    @Override
    protected String getRefreshingText() {
        return "";
    }

    @Override
    protected String getReleaseText() {
        return "";
    }
}
