/*
 * Stages of one pull-to-refresh cycle, from idle None through Refreshing to RefreshFinish.
 */
package com.selvirel.util.widget.smartrefreshlayout.constant;

public enum RefreshState {
    None, PullDownToRefresh, PullDownCanceled, ReleaseToRefresh, RefreshReleased, Refreshing, RefreshFinish
}
