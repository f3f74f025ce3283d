package com.brinotia.innotechchat.callback;

/**
 * 基本的回调接口
 */

public interface BasicCallback {

    /**
     * @param data 成功后返回的数据
     */
    void onSuccess(String data);

    /**
     * @param errorMessage 错误信息
     */
    void onFailure(String errorMessage);
}
