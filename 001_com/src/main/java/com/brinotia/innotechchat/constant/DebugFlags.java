package com.brinotia.innotechchat.constant;

/**
 * debug调试开关
 */

public class DebugFlags {

    /**
     * 是否启用调试
     */
    public static final Boolean enabled = true;
}
