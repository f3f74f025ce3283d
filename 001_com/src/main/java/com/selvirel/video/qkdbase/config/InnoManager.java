/*
 * Starts the Inno SDK and hands out the openid it returns. initInno runs once per process, guarded
 * by started. It puts device code, channel and, when logged in, member id into the SDK value map,
 * then starts the SDK. The SDK callback compares the new tuid and tk with the ones held in OSUtil:
 * when they differ it stores them and starts a cold start, and when they match it may start IM. It
 * then stores the openid fields, sets ready and drains pendingCallbacks. addCallback calls back at
 * once when ready is set and queues the callback otherwise.
 */
package com.selvirel.video.qkdbase.config;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.inno.innosdk.pb.InnoMain;
import com.inno.innosdk.pb.Option;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.manager.im.IMManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class InnoManager {

    /**
     * SpUtil key under which the SDK's JS return string is saved each time that callback fires.
     */
    public static final String CALLBACK_INFO_KEY = "inno_main_call_back_info";

    /**
     * Set in the openid callback: true when either the SDK's tuid or the one held in
     * OSUtil.channel is non-empty.
     */
    public static boolean isTuidValid = false;

    private static String openId;
    private static int openIdCode;
    private static String openIdInfo;
    private static Context appContext;
    /**
     * Becomes true only after the openid fields are stored, so notifyCallback never runs before
     * they are set unless the caller bypasses addCallback.
     */
    private static final AtomicBoolean ready = new AtomicBoolean(false);
    private static final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * A synchronized list, because callers may add callbacks from any thread while the SDK
     * callback drains them.
     */
    private static final List<Callback> pendingCallbacks = Collections.synchronizedList(new ArrayList<>());

    public static void initInno(Context context) {
        if (started.get()) {
            return;
        }
        // started is set before any SDK call, so a second call returns even if this one later
        // fails.
        started.set(true);
        ready.set(false);
        requestJsReturn();
        InnoMain.setJSReturnCallback(new InnoMain.SubChannelReturn() {
            @Override
            public void getResult(String result) {
                Log.e("InnoMainCallBack", result);
                SpUtil.putData(CALLBACK_INFO_KEY, result);
            }
        });
        InnoMain.setValueMap("deviceCode", DeviceUtil.getDeviceCode(context));
        InnoMain.setValueMap("ch", AppUtil.getDtu(context));
        UserModel userModel = AccountUtil.getInstance().getUserModel();
        if (AccountUtil.getInstance().isLogin(userModel) && !TextUtils.isEmpty(userModel.getMemberId())) {
            InnoMain.setValueMap("member_id", userModel.getMemberId());
        }
        Option option = new Option();
        option.setbReportJSData(true);//开启上报JS数据
        InnoMain.startInno(context, "YOUR_INNO_APP_KEY", new InnoMain.CallBack() {
            @Override
            public void getOpenid(String s, int i, String tk) {
                String tuid = InnoMain.loadTuid(context);
                String tk1 = InnoMain.loadInfo(context);
                String lastTuid = OSUtil.channel;
                String lastTk = OSUtil.deviceId;
                isTuidValid = !TextUtils.isEmpty(tuid) || !TextUtils.isEmpty(lastTuid);
                // The identifiers are compared only when all four strings are non-empty; if any is
                // empty, neither the cold start nor IM init happens.
                if (!TextUtils.isEmpty(tuid) && !TextUtils.isEmpty(lastTuid) && !TextUtils.isEmpty(tk1) && !TextUtils.isEmpty(lastTk)) {
                    if (!TextUtils.equals(lastTuid, tuid) || !TextUtils.equals(lastTk, tk1)) {
                        // Note the argument order: tk comes first, then tuid.
                        OSUtil.setIdentifiers(tk1, tuid);
                        ColdStartManager.getInstance().startColdStart(tuid);
                    } else {
                        if (AbTestManager.getInstance().canShowIm()) {
                            IMManager.getInstance().initIm();
                        }
                    }
                }
                if (TestEnvironmentUtil.testFlag) {
                    Log.e("inno", "InnoManager openid callback isTuidValid:" + isTuidValid
                            + " tuid:" + tuid + " lastTuid:" + lastTuid + " tk:" + tk1);
                }
                // The openid is kept and marked ready, and the callbacks added before it came run now.
                openId = s;
                openIdCode = i;
                openIdInfo = tk;
                ready.set(true);
                // Removing the head on each pass runs the queued callbacks in the order they were
                // added.
                while (!pendingCallbacks.isEmpty()) {
                    notifyCallback(pendingCallbacks.remove(0));
                }
            }
        });
    }

    /**
     * Returns the SDK's value directly; the callback passed to the SDK only logs the value it
     * reports.
     */
    public static int getIsNewUser() {
        return InnoMain.getIsnew(new InnoMain.IsnewCallback() {
            @Override
            public void getisnew(int i) {
                Log.e("inno", "isNew=>" + i);
            }
        });
    }

    /**
     * An empty or null member id is ignored; otherwise the SDK gets a value-map change with action
     * "login".
     */
    public static void reportLogin(String memberId) {
        if (TextUtils.isEmpty(memberId)) {
            return;
        }
        Map<String, Object> valueMap = new HashMap<>();
        valueMap.put("action", "login");
        valueMap.put("member_id", memberId);
        InnoMain.changeValueMap(valueMap);
    }

    /**
     * Checking ready first means a callback added after the openid arrives runs on the caller's
     * thread instead of waiting in the queue.
     */
    public static void addCallback(Callback callback) {
        if (isReady()) {
            notifyCallback(callback);
            return;
        }
        pendingCallbacks.add(callback);
    }

    @Nullable
    public static void requestJsReturn() {
        InnoMain.requestJsString();
    }

    public static boolean isReady() {
        return ready.get();
    }

    /**
     * Null callbacks are skipped; others get the latest stored openid fields.
     */
    private static void notifyCallback(Callback callback) {
        if (callback != null) {
            callback.onOpenIdReady(openId, openIdCode, openIdInfo);
        }
    }

    public interface Callback {
        void onOpenIdReady(String openId, int openIdCode, String openIdInfo);
    }

    public static void updateValueMap(Map<String, Object> params) {
        InnoMain.changeValueMap(params);
    }
}
