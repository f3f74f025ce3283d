/*
 * Concrete BaseImRefreshLayoutHeader that returns empty strings for every status text. It skips
 * the spinner setup at construction, so its progress drawable is first built when onStateChanged
 * calls setupProgressDrawable.
 */
package com.selvirel.util.widget.smartrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;

public class ChatRefreshLayoutHeader extends BaseImRefreshLayoutHeader{
    public ChatRefreshLayoutHeader(Context context) {
        super(context);
    }

    public ChatRefreshLayoutHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initialize(){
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
