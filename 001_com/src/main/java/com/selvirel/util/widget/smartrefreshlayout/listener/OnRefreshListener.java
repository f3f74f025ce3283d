/*
 * Receives the RefreshLayout that raised it, so the listener can end the refresh through that
 * layout.
 */
package com.selvirel.util.widget.smartrefreshlayout.listener;

import android.support.annotation.NonNull;

import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
