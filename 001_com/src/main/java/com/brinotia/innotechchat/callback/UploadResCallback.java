package com.brinotia.innotechchat.callback;

import com.brinotia.innotechchat.data.Msg;

/**
 * 上传资源的回调
 */

public interface UploadResCallback {

    /**
     * 上传资源成功
     */
    void onUploaded(Msg msg);

    /**
     * 上传资源失败
     *
     * @param msg      消息
     * @param errorMsg 错误信息
     */
    void onUploadFailed(Msg msg, String errorMsg);
}
