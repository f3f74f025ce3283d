/*
 * Builds request parameter maps. getCommonParams gathers the values every request shares.
 * signParams copies a map into key order, drops null entries, then adds a signature from
 * HttpManager and, optionally, the encrypted qdata form. encryptParams and appendReSign only sign,
 * and appendReSign first strips any old signature so it is not folded into the new one.
 */
package com.selvirel.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.http.HttpManager;
import com.selvirel.sdk.network.BaseNetworkService;
import com.selvirel.util.ContextUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the request builders: the common parameters every request carries, and the signing step
 * that closes each parameter map.
 */
public class BaseQkdHttpService extends BaseNetworkService {

    public static final String KEY_SIGN = "sign";

    protected static Map<String, Object> getCommonParams() {
        return getCommonParams(false);
    }

    /**
     * token (when signed in), device id, app version, os and time; withDevice adds the phone model
     * (cold start).
     */
    protected static Map<String, Object> getCommonParams(boolean withDevice) {
        // A HashMap, so key order is arbitrary; signParams sorts the keys before signing.
        Map<String, Object> params = new HashMap<>();
        Context context = ContextUtil.getContext();
        String token = AccountUtil.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        params.put("os", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        // Seconds since the epoch: the millisecond clock is divided down, e.g. 1234567 ms gives
        // 1234.
        params.put("time", System.currentTimeMillis() / 1000);
        if (context != null) {
            params.put("device_code", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            // If the package lookup fails, the version key is left out rather than failing the
            // whole map.
            try {
                params.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch (Exception ignored) {
            }
        }
        if (withDevice) {
            params.put("brand", Build.BRAND);
            params.put("model", Build.MODEL);
        }
        return params;
    }

    /** A new map of the parameters plus their signature (when the native signer answers). */
    protected static Map<String, Object> encryptParams(Map<String, Object> params) {
        return signParams(params, false, true);
    }

    /**
     * Copies the parameters (sorted) and adds the signature; encrypt also adds the secured form of
     * the whole map as qdata.
     */
    protected static Map<String, Object> signParams(Map<String, Object> params, boolean encrypt, boolean sign) {
        // The TreeMap gives the signer a stable key order. It rejects null keys, which the filter
        // skips, and null values are skipped too, so a null device id never enters the signature.
        Map<String, Object> result = new TreeMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    result.put(e.getKey(), e.getValue());
                }
            }
        }
        if (sign) {
            String signature = HttpManager.buildSignature(result);
            if (!TextUtils.isEmpty(signature)) {
                result.put(KEY_SIGN, signature);
            }
        }
        // Runs after signing, so qdata also covers the sign entry; the encrypter gets a HashMap
        // copy, so it cannot change result.
        if (encrypt) {
            String data = HttpManager.encryptParams(new HashMap<>(result), null);
            if (!TextUtils.isEmpty(data)) {
                result.put("qdata", data);
            }
        }
        return result;
    }

    /** Signs the parameters again (they may already carry a signature of another step). */
    protected static Map<String, Object> appendReSign(Map<String, Object> params) {
        if (params != null) {
            // Mutates the caller's map; without this, the old sign entry would be copied and
            // signed along with the real parameters.
            params.remove(KEY_SIGN);
        }
        return signParams(params, false, true);
    }
}
