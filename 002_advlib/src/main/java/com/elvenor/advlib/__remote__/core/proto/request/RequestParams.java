/*
 * Builds the JSON body and request fields for an ad request. The constructor gathers adslot,
 * media, client, device and network maps once and times each step through BlockReportUtil. It also
 * writes package, version, user-agent, network and ID values into CoreConstant statics. getBody
 * then takes one of two paths, depending on SDKFlag.getWarmStartOpenAd(). getResBody mutates the
 * cached maps with per-slot data and serializes them. getRequestBody fills a caller-supplied
 * Request instead. Because the maps are cached, keys set by one call stay in place for later calls
 * unless those calls overwrite them.
 */
package com.elvenor.advlib.__remote__.core.proto.request;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.elvenor.advlib.__remote__.core.ICliFactory;
import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.SDKFlag;
import com.elvenor.advlib.__remote__.core.bugman.BugMan;
import com.elvenor.advlib.__remote__.core.clicache.universe.UniBundle;
import com.elvenor.advlib.__remote__.core.coreutils.BlockReportUtil;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.cydarex.KeyAccountLibUser;
import com.elvenor.advlib.__remote__.framework.wifimgr.MACAddr;
import com.elvenor.advlib.__remote__.misc.abtest.AbHitMagic;
import com.elvenor.advlib.__remote__.ui.banner.json2view.cache.JsonCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {
    /**
     * Keyed by section name. The inner maps are mutated in place by getResBody, so they are shared
     * across every request built from this instance.
     */
    private Map requestBody;

    public RequestParams(Context ctx) {
        this.requestBody = this.getRequestBody(ctx);
    }

    /**
     * Each timestamp is reset just before its step, so each report covers only that step. No
     * "location" section is added here.
     */
    private Map getRequestBody(Context context) {
        long ct = System.currentTimeMillis();
        Map adslotmap = this.getAdslot(context);
        BlockReportUtil.reportInfo("getAdslot", ct);
        ct = System.currentTimeMillis();
        Map app = this.getMedia(context);
        BlockReportUtil.reportInfo("getMedia", ct);
        ct = System.currentTimeMillis();
        Map client = this.getClient(context);
        BlockReportUtil.reportInfo("getClient", ct);
        ct = System.currentTimeMillis();
        Map device = this.getDevice(context);
        BlockReportUtil.reportInfo("getDevice", ct);
        ct = System.currentTimeMillis();
        Map networkmap = this.getNetwork(context);
        BlockReportUtil.reportInfo("getNetwork", ct);
        Map requestmap = new HashMap();
        requestmap.put("adslot", adslotmap);
        requestmap.put("device", device);
        requestmap.put("client", client);
        requestmap.put("media", app);
        requestmap.put("network", networkmap);
        return requestmap;
    }

    private Map getMedia(Context context) {
        Map app = new HashMap();
        // These assignments update process-wide statics as a side effect of building the body.
        CoreConstant.PKGID = context.getPackageName();
        CoreConstant.APP_VERSION_NAME = ICliUtils.APKUtils.getAppVersionName(context);
        CoreConstant.APP_VERSION_CODE = ICliUtils.APKUtils.getAppVersionCode(context);
        app.put("package_name", CoreConstant.PKGID);
        app.put("app_version", CoreConstant.APP_VERSION_NAME);
        app.put("app_version_code", CoreConstant.APP_VERSION_CODE);
        app.put("sdk_version", ICliUtils.TrimVersion("1.902"));
        Map browser = new HashMap();
        // chrome_user_agent comes from the Context-based builder, while user_agent below is the
        // JVM's http.agent property, which may be null.
        CoreConstant.CHROME_UA = ICliUtils.UserAgentUtil.makeUserAgent(context);
        browser.put("user_agent", System.getProperty("http.agent"));
        browser.put("chrome_user_agent", CoreConstant.CHROME_UA);
        Map media = new HashMap();
        media.put("type", 1);
        media.put("app", app);
        media.put("browser", browser);
        media.put("support_feature", ICliFactory.NSDK_SUPPORT_FEATURE);
        media.put("abtest_hit_id", AbHitMagic.getLastestMagic());
        return media;
    }

    private Map getClient(Context context) {
        Map client = new HashMap();
        client.put("type", 1);
        String version = ICliUtils.fullVersion();
        client.put("version", version);
        client.put("version_code", ICliUtils.APKUtils.createVersionCode(version));
        client.put("client_version", "1.6.0");
        // Captures whatever JsonCache.latestStyleList holds at construction. Later changes are not
        // picked up by this instance.
        client.put("json2view_version", JsonCache.latestStyleList);
        return client;
    }

    private Map getNetwork(Context context) {
        Map network = new HashMap();
        CoreConstant.NETWORKTYPE = ICliUtils.NetworkUtils.getNetworkType(context);
        network.put("type", CoreConstant.NETWORKTYPE);
        return network;
    }

    private Map getDevice(Context context) {
        // Runs before the CoreConstant ID fields below are read, so they reflect whatever this
        // call acquired.
        ICliUtils.DeviceUtil.checkAndAcquireDeviceID(context);
        Map device = new HashMap();
        device.put("height", context.getResources().getDisplayMetrics().heightPixels);
        device.put("width", context.getResources().getDisplayMetrics().widthPixels);
        device.put("brand", Build.BRAND);
        device.put("model", Build.MODEL);
        device.put("os_version", Build.VERSION.RELEASE);
        device.put("os_type", 1);
        device.put("id_mac", MACAddr.getWifiMACAddress());
        device.put("id_androidid", CoreConstant.DEVANDROIDID);
        device.put("id_tkid", CoreConstant.QUKANTKID);
        device.put("id_tuid", CoreConstant.QUKANTUID);
        device.put("id_imei", CoreConstant.DEVIMEI);
        device.put("id_meid", CoreConstant.DEVMEID);
        device.put("id_imsi", CoreConstant.DEVIMSI);
        device.put("major_uid", "imei");
        device.put("icc_count", CoreConstant.ICC_COUNT);
        device.put("id_lifetime", CoreConstant.LIFETIME_ID);
        return device;
    }

    private Map getAdslot(Context context) {
        Map adslot = new HashMap();
        adslot.put("type", 1);
        return adslot;
    }

    /**
     * Fills the Request's adslot in place and always returns "", so getBody discards the result on
     * this path. The Request's media, client and browser fields must already be populated for the
     * validation call below.
     */
    public String getRequestBody(String adslot_id, int adsloty, int height, int width, Bundle bundleExt, Request request, int counterTotal, Map<String, Integer> counterMap) {
        request.adslot.id = adslot_id;
        request.adslot.type = adsloty;
        request.adslot.width = width;
        request.adslot.height = height;
        if (UniBundle.isDebugModel()) {
            request.adslot.debug_model = UniBundle.getDebugModelContent();
        }

        // With a null bundle, the Request's extension fields keep whatever values they already
        // had.
        if (bundleExt != null) {
            request.adslot.ext_info = bundleExt.getString("ext_info");
            request.adslot.channel = bundleExt.getString("channel");
            request.adslot.memberid = bundleExt.getString("memberid");
            request.adslot.qk_dtu_id = bundleExt.getString("qk_dtu_id");
            request.adslot.book_id = bundleExt.getString("book_id");
            request.adslot.chapter_id = bundleExt.getString("chapter_id");
            request.adslot.register_time = bundleExt.getString("register_time");
            // Bundle.getInt without a default yields 0 when the key is absent.
            request.adslot.item_position = bundleExt.getInt("item_position");
            request.adslot.page_scroll_timeval = bundleExt.getString("page_scroll_timeval");
            request.adslot.ab_group = bundleExt.getString("ab_group");
            request.adslot.list_load_times = bundleExt.getInt("list_load_times", 0);
            // The member id is copied into the shared map only when it is non-empty, so an earlier
            // value survives an empty one.
            if (!TextUtils.isEmpty(request.adslot.memberid)) {
                CoreConstant.QQDLInstMap.put("memberid", request.adslot.memberid);
            }

            String wdid = bundleExt.getString("qk_dtu_id");
            if (!TextUtils.isEmpty(wdid)) {
                CoreConstant.QKDTUID = wdid;
            }
        }

        // If code generation throws, the failure is logged and reported, and req_id keeps its
        // previous value.
        try {
            Pair<String, String> reqinfo = ICliUtils.genValidationCodeV2(request.media.browser.user_agent, request.client.type, request.client.version, request.media.app.package_name, adslot_id);
            request.adslot.req_id = (String)reqinfo.second;
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "getRequestBody", e);
        }

        // A slot id missing from counterMap gives null, which is handed to SafeUnbox.Int.
        request.adslot.adslot_req = ICliUtils.SafeUnbox.Int((Integer)counterMap.get(adslot_id));
        request.adslot.total_req = counterTotal;
        return "";
    }

    @SuppressWarnings("unchecked")
    public String getResBody(String adslot_id, int adsloty, int height, int width, Bundle bundleExt, int counterTotal, Map<String, Integer> counterMap) throws JSONException {
        Map adslot = (Map)this.requestBody.get("adslot");
        Map device = (Map)this.requestBody.get("device");
        Map client = (Map)this.requestBody.get("client");
        // Always null for maps built by this class's constructor, since no location section is
        // created.
        Map location = (Map)this.requestBody.get("location");
        Map app = (Map)this.requestBody.get("media");
        Map browser = (Map)app.get("browser");
        Map media = (Map)app.get("app");
        adslot.put("id", adslot_id);
        adslot.put("type", adsloty);
        adslot.put("width", width);
        adslot.put("height", height);
        if (UniBundle.isDebugModel()) {
            adslot.put("debug_model", UniBundle.getDebugModelContent());
        }

        // Without a bundle, every per-request key written by an earlier call stays in the cached
        // adslot map.
        if (bundleExt != null) {
            adslot.put("ext_info", bundleExt.getString("ext_info"));
            adslot.put("channel", bundleExt.getString("channel"));
            adslot.put("qk_dtu_id", bundleExt.getString("qk_dtu_id"));
            adslot.put("book_id", bundleExt.getString("book_id"));
            adslot.put("chapter_id", bundleExt.getString("chapter_id"));
            adslot.put("register_time", bundleExt.getString("register_time"));
            adslot.put("item_position", bundleExt.getInt("item_position"));
            adslot.put("page_scroll_timeval", bundleExt.getString("page_scroll_timeval"));
            adslot.put("ab_group", bundleExt.getString("ab_group"));
            adslot.put("list_load_times", bundleExt.getInt("list_load_times", 0));
            // memberid is written only when non-empty. An empty value therefore leaves a previous
            // call's memberid in the body.
            String memberid = bundleExt.getString("memberid");
            if (!TextUtils.isEmpty(memberid)) {
                CoreConstant.QQDLInstMap.put("memberid", memberid);
                adslot.put("memberid", memberid);
            }

            // The shared user singleton is overwritten on every call that has a bundle. Absent
            // keys set its string fields to null.
            KeyAccountLibUser kaluser = KeyAccountLibUser.getInstance();
            kaluser.member_id = bundleExt.getString("memberid");
            kaluser.telephone = bundleExt.getString("telephone");
            kaluser.token = bundleExt.getString("token");
            kaluser.nickname = bundleExt.getString("nickname");
            // Missing or empty strings become 0. A non-numeric value such as "abc" throws
            // NumberFormatException, which escapes to getBody and leaves its result "". Given
            // "31.5", the value is 31.5f.
            kaluser.lat = TextUtils.isEmpty(bundleExt.getString("key_latitude")) ? 0.0F : Float.valueOf(bundleExt.getString("key_latitude"));
            kaluser.lot = TextUtils.isEmpty(bundleExt.getString("key_longitude")) ? 0.0F : Float.valueOf(bundleExt.getString("key_longitude"));
            kaluser.loctime = TextUtils.isEmpty(bundleExt.getString("key_location_time")) ? 0L : Long.valueOf(bundleExt.getString("key_location_time"));
            kaluser.city = bundleExt.getString("key_location_city", "");
            // These keep the values read at construction when the bundle lacks the keys.
            CoreConstant.QUKANTKID = bundleExt.getString("qk_id_tkid", CoreConstant.QUKANTKID);
            CoreConstant.QUKANTUID = bundleExt.getString("qk_id_tuid", CoreConstant.QUKANTUID);
            // The device section is refreshed from the statics, so it matches any values just
            // taken from the bundle.
            device.put("id_tkid", CoreConstant.QUKANTKID);
            device.put("id_tuid", CoreConstant.QUKANTUID);
            // Skipped whenever the location section is absent.
            if (location != null) {
                location.put("lot", kaluser.lot);
                location.put("lat", kaluser.lat);
                location.put("loctime", kaluser.loctime);
                location.put("city", kaluser.city);
            }

            // The phone is wrapped as {"phone": value}, passed through CryptBase64Utils and stored
            // under "addon". A later call without a telephone does not remove it.
            if (!TextUtils.isEmpty(kaluser.telephone)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone", kaluser.telephone);
                media.put("addon", ICliUtils.CryptBase64Utils.StringToCryptBase64String(jsonObject.toString()));
            }
        }

        try {
            // The casts depend on the types getClient and getMedia stored. client "type" is an
            // Integer 1, for example. A failure here is reported, and any earlier req_id stays.
            Pair reqinfo = ICliUtils.genValidationCodeV2((String)browser.get("user_agent"), (Integer)client.get("type"), (String)client.get("version"), (String)media.get("package_name"), adslot_id);
            adslot.put("req_id", reqinfo.second);
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "genValidationCodeV2", e);
        }

        adslot.put("adslot_req", ICliUtils.SafeUnbox.Int((Integer)counterMap.get(adslot_id)));
        adslot.put("total_req", counterTotal);
        // Serializes the whole cached structure. JSONObject turns the nested maps into nested JSON
        // objects.
        return (new JSONObject(this.requestBody)).toString();
    }

    /**
     * Returns "" on the Request path or when either path throws. Exceptions are logged and
     * reported rather than propagated.
     */
    public String getBody(String adslot_id, int adsloty, int height, int width, Bundle bundleExt, Request request, int counterTotal, Map<String, Integer> counterMap) {
        String reqjson = "";

        try {
            if (SDKFlag.getWarmStartOpenAd()) {
                reqjson = this.getResBody(adslot_id, adsloty, height, width, bundleExt, counterTotal, counterMap);
            } else {
                this.getRequestBody(adslot_id, adsloty, height, width, bundleExt, request, counterTotal, counterMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "getBody", e);
        }

        return reqjson;
    }
}
