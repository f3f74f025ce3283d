package com.norvarel.cydarex.mvp;

import android.os.Bundle;

/**
 * 负责更新View并进行响应的接口
 */

public interface Presenter<M extends Model> {
    /**
     * 开始表现层逻辑
     */
    void start();

    /**
     * 恢复状态
     *
     * @param savedState 保存的状态
     */
    void restoreState(Bundle savedState);

    /**
     * 获取此表现层支持的 Model 对象
     *
     * @return Model
     */
    M getModel();

    /**
     * 保存状态
     *
     * @param outState 用于保存状态的 Bundle
     */
    void saveState(Bundle outState);
}
