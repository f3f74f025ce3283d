package com.brinotia.innotechchat.callback;

/**
 * App环境信息的接口
 */

public interface IAppEnvironment {

    /**
     * 环境枚举
     */
    enum Environment {
        /**
         * 测试环境
         */
        TEST,

        /**
         * 正式环境
         */
        RELEASE,
    }

    /**
     * 获取当前环境信息
     *
     * @return 当前环境
     */
    Environment getEnvironment();
}
