// Stand-in for the Inno device-id SDK (the maker's own, not served here): only the members the app calls.
package com.inno.innosdk.pb;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Plain stand-in: the device id (tuid) is generated once per device and kept in its preferences, as a
 * device-id service would hand it out; there is no id server here, so no info token is issued. Values
 * handed in are kept.
 */
public final class InnoMain {

    public interface CallBack {
        void getOpenid(String openId, int code, String tk);
    }

    public interface SubChannelReturn {
        void getResult(String result);
    }

    public interface IsnewCallback {
        void getisnew(int isNew);
    }

    private static final Map<String, Object> VALUES = new HashMap<>();
    private static SubChannelReturn jsReturnCallback;

    private InnoMain() {
    }

    public static void startInno(Context context, String appKey, final CallBack callBack) {
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(() -> callBack.getOpenid(loadTuid(context), 0, ""));
        }
    }

    public static synchronized String loadTuid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("inno_device", Context.MODE_PRIVATE);
        String tuid = sp.getString("tuid", null);
        if (tuid == null) {
            tuid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("tuid", tuid).apply();
        }
        return tuid;
    }

    public static String loadInfo(Context context) {
        return "";
    }

    public static String getVersion() {
        return "0";
    }

    /** 0: not known to be a new user (nothing was reported to any server). */
    public static int getIsnew(IsnewCallback callback) {
        if (callback != null) {
            callback.getisnew(0);
        }
        return 0;
    }

    public static synchronized void setValueMap(String key, Object value) {
        VALUES.put(key, value);
    }

    public static synchronized void changeValueMap(Map<String, Object> values) {
        if (values != null) {
            VALUES.putAll(values);
        }
    }

    public static void setJSReturnCallback(SubChannelReturn callback) {
        jsReturnCallback = callback;
    }

    /** The JS data comes from the id server, which is absent: nothing is returned. */
    public static void requestJsString() {
    }
}
