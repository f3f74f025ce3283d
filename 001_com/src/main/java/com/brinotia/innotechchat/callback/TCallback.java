package com.brinotia.innotechchat.callback;

/**
 * 获取结果的回调
 */

public interface TCallback<T> {

    /**
     * 获取结果成功后的回调方法
     *
     * @param result 结果
     */
    void onResult(T result);

    /**
     * 获取数据失败后的回调方法
     *
     * @param error 错误信息
     */
    void onError(String error);
}
