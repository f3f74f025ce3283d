package com.brinotia.innotechchat.callback;

import com.brinotia.innotechchat.data.OfflineThreadsResponse;

/**
 * 获取离线消息的结果回调接口
 */

public interface OfflineThreadsCallback {

    /**
     * @param offlineThreadsResponse 获取离线消息的结果
     */
    void onLoaded(OfflineThreadsResponse offlineThreadsResponse);
}
