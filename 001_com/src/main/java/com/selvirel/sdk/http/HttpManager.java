/*
 * Prepares HTTP request data. buildSignature turns a parameter map into a sorted key=value string
 * and signs it through NativeUtils. The three encrypt methods serialize their input to JSON or
 * take it as given, pass it to InnoSecureUtils.secureSo and return the bytes as unwrapped Base64.
 * logRequest writes debug-only request logs tagged with the calling frame. The tag comes from
 * three static fields that recordCaller writes and buildCallerTag reads right after, so their
 * values persist between calls.
 */
package com.selvirel.sdk.http;

import android.util.Base64;
import android.util.Log;

import com.inno.innosecure.InnoSecureUtils;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.util.ContextUtil;
import com.weiqi.slog.SLog;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class HttpManager {

    private static int lineNumber;
    private static String fileName;
    private static String methodName;

    /**
     * 签名
     *
     * @param params map
     * @return 签名
     */
    public static String buildSignature(Map<String, Object> params) {
        if (params == null || params.isEmpty()) return "";
        // TreeMap orders entries by key, so the signed text does not depend on the input map's
        // order. Example: {b=2, a=1, c=null} gives "a=1&b=2&c=" once the trailing ampersand is
        // cut.
        TreeMap<String, Object> treeMap = new TreeMap<>(params);
        StringBuilder signBuilder = new StringBuilder();
        try {

            for (Map.Entry<String, Object> entry : treeMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue() == null ? "" : entry.getValue().toString();
                signBuilder.append(key).append("=").append(value).append("&");
            }
            String content = signBuilder.substring(0, signBuilder.length() - 1);

            // Returns whatever sign gives, which is null when the native call throws.
            return NativeUtils.sign(content);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String encryptParams(Map<String, Object> params, String key) {

        JSONObject object = new JSONObject();
        try {
            // A null params map throws here and is caught, leaving content as "{}".
            Set<Entry<String, Object>> keySet = params.entrySet();
            Iterator<Entry<String, Object>> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                Entry<String, Object> entry = iterator.next();
                object.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("encrypt", "encrypt exception = " + e.toString());
        }

        String content = object.toString();

        byte[] bytes = InnoSecureUtils.secureSo(ContextUtil.getContext(), content, "com.selvirel.video");
        // A null or empty result triggers one retry with the same input.
        if (bytes == null || bytes.length == 0) {
            SLog.e("CydaRex", "inno secure second");
            Log.e("encrypt", "inno secure second");
            bytes = InnoSecureUtils.secureSo(ContextUtil.getContext(), content, "com.selvirel.video");
        }

        if (bytes == null) {
            SLog.e("CydaRex", "inno secure failed");
            Log.e("encrypt", "inno secure failed");
            return "";
        }

        // An empty result after the retry is only logged and encodes to an empty string.
        if (bytes.length == 0) {
            SLog.e("CydaRex", "inno secure failed~~ encode length = 0");
            Log.e("encrypt", "inno secure failed~~ encode length = 0");
        }

        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String encryptString(String content, String key) {
        // Unlike encryptParams there is no retry; a null result returns "" and an empty one also
        // encodes to "".
        byte[] bytes = InnoSecureUtils.secureSo(ContextUtil.getContext(), content, "com.selvirel.video");
        if (bytes == null) {
            SLog.e("CydaRex", "inno secure failed");
            return "";
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String encryptJsonMap(Map<String, String> params, String key) {

        JSONObject object = new JSONObject();
        try {
            Set<Entry<String, String>> keySet = params.entrySet();
            Iterator<Entry<String, String>> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                object.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String content = object.toString();


        byte[] bytes = InnoSecureUtils.secureSo(ContextUtil.getContext(), content, "com.selvirel.video");
        if (bytes == null) {
            SLog.e("CydaRex", "inno secure failed");
            return "";
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * 记录请求报文
     *
     * @param url    url
     * @param header header
     * @param params params
     */
    public static void logRequest(String url, Map<String, String> header, Map<String, Object> params) {
        if (!App.debug) return;
        // The Throwable's trace starts at logRequest, so index 3 selects the frame three calls
        // above it.
        StackTraceElement[] elements = new Throwable().getStackTrace();
        String tag = buildCallerTag(elements, 3);
        String urlInfo = "url:" + url;
        String headInfo = "header:" + JSONUtils.toJSON(header);
        String paramsInfo = "params:" + JSONUtils.toJSON(params);
        SLog.d("CydaRex", tag + urlInfo + "\r\n" + headInfo + "\r\n" + paramsInfo);
    }

    /**
     * 获取调用方法线
     *
     * @param elements 调用栈
     * @param index    栈帧下标
     * @return 返回调用方法线
     */
    private static String buildCallerTag(StackTraceElement[] elements, int index) {
        recordCaller(elements, index);
        // Gives a tag such as [Foo.java-bar-42]; when recordCaller fails, the fields keep the
        // previous call's values, or null and 0 on the first call.
        return new StringBuffer().append("[").append(fileName).append("-").append(methodName).append("-").append(lineNumber).append("]").toString();
    }

    private static void recordCaller(StackTraceElement[] elements, int index) {
        try {
            fileName = elements[index].getFileName();
            methodName = elements[index].getMethodName();
            lineNumber = elements[index].getLineNumber();
        } catch (Exception e) {
            // Catches an index past the end of a short trace, among other failures, so a bad frame
            // index does not break logging.
            SLog.e("CydaRex", "Http Request getMethodNames error" + e.getMessage());
        }
    }
}
