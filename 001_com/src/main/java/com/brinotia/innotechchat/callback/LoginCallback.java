package com.brinotia.innotechchat.callback;

import com.brinotia.innotechchat.data.LoginResponse;

/**
 * 登录请求后的回调接口
 */

public interface LoginCallback {

    /**
     * @param loginResponse 登录请求后的返回数据
     */
    void onLogin(LoginResponse loginResponse);
}
