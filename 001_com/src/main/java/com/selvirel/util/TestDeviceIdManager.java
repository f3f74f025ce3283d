/*
 * An eager singleton whose only method reads the stored value on every call, so a changed setting
 * shows at once and nothing is cached.
 */
package com.selvirel.util;

/**
 * A device id set on a test build in place of the real one; "device_id_none" when there is none.
 */
public class TestDeviceIdManager {

    private static final TestDeviceIdManager INSTANCE = new TestDeviceIdManager();
    private static final String KEY = "key_test_device_id";

    public static TestDeviceIdManager getInstance() {
        return INSTANCE;
    }

    public String getTestDeviceId() {
        return SpUtil.getData(KEY, "device_id_none");
    }
}
