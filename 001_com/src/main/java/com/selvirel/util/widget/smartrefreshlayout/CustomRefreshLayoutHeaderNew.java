/*
 * Concrete BaseRefreshLayoutHeaderNew that supplies fixed Chinese status texts for pull-down,
 * release, refreshing, finish and failure. All circle, visibility and animation behaviour comes
 * from the base class.
 */
package com.selvirel.util.widget.smartrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;

public class CustomRefreshLayoutHeaderNew extends BaseRefreshLayoutHeaderNew{
    public CustomRefreshLayoutHeaderNew(Context context) {
        super(context);
    }

    public CustomRefreshLayoutHeaderNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getFinishText() {
        return "刷新完成";
    }

    @Override
    protected String getFailText() {
        return "刷新失败";
    }

    @Override
    protected String getPullDownText() {
        return "下拉开始刷新";
    }

    @Override
    protected String getRefreshingText() {
        return "正在刷新";
    }

    @Override
    protected String getReleaseText() {
        return "释放立即刷新";
    }
}
