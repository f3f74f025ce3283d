package com.brinotia.innotechchat.callback;

/**
 * 判断用户是否在线的回调接口
 */

public interface OnLineCallback {

    /**
     * @param uid 用户的uid
     */
    void onUserOnline(String uid);

    /**
     * @param isOnline true显示在线状态 false 显示离线状态
     */
    void onStatusChanged(boolean isOnline);

}
