package com.brinotia.innotechchat.callback;

/**
 * IM事件接收器，主要是接收IM连接的成功和失败
 */

public interface IMReceiver {

    /**
     * IM连接成功的回调
     */
    void onReady();

    /**
     * IM连接失败或错误的回调
     *
     * @param errCode 错误的code码
     * @param errMsg  错误的信息
     */
    void onError(int errCode, String errMsg);
}
