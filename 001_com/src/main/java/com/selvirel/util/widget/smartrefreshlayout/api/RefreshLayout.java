/*
 * Lets a header or listener act on the layout: read its state, end a refresh now, later or with a
 * success flag, or start one from code.
 */
package com.selvirel.util.widget.smartrefreshlayout.api;

import android.view.ViewGroup;

import com.selvirel.util.widget.smartrefreshlayout.constant.RefreshState;

public interface RefreshLayout {

    ViewGroup getLayout();

    RefreshState getState();

    boolean isRefreshing();

    /**
     * The finishRefresh variants return the layout so calls can be chained.
     */
    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishRefresh(boolean success);

    boolean autoRefresh();

    boolean autoRefresh(int delayed);

    RefreshLayout setEnableRefresh(boolean enabled);
}
