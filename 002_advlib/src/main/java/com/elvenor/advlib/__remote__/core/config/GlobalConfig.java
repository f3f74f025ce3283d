/*
 * Holds one process-wide configuration bean whose annotated fields map JSON keys from the remote
 * globalconfig endpoint, each starting from a built-in default. getInstance lazily creates the
 * instance and starts an asynchronous fetch. A successful response is unmarshalled into that
 * shared instance, and the chrome config and domain list are then persisted through UniBundle.
 * getChromeTraceJs and getInternalDomainNames restore those persisted copies when their fields are
 * null. Many string fields hold "min,max" rollout ranges, which isApplyNewVersion and
 * isEnableConfig compare against a bucket derived from a device id's hash.
 */
package com.elvenor.advlib.__remote__.core.config;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.bugman.BugMan;
import com.elvenor.advlib.__remote__.core.clicache.universe.UniBundle;
import com.elvenor.advlib.__remote__.core.config.stylemap.ChromeConfigBean;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.coreutils.JSONBeanFrm;
import com.elvenor.advlib.__remote__.core.coreutils.netutils.HttpCallbackListener;
import com.elvenor.advlib.__remote__.core.coreutils.netutils.HttpJobMsg;
import com.elvenor.advlib.__remote__.core.coreutils.netutils.NetUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class GlobalConfig extends JSONBeanFrm {

    // Built once, when the class initialises, from whatever NetUtils.apiHost() returns at that
    // moment.
    private static final String configURL = NetUtils.apiHost() + "/globalconfig";

    // Maps an app package name to the bottoming union values that isShowBottoming accepts for that
    // app.
    @JBeanAttr(fieldname = "bottoming_map")
    public Map<String, List<String>> bottomingMap = EMPTYMAP;

    // Maps an ad slot id to a map keyed by material type as a string, or by "default", whose
    // values are style numbers.
    @JBeanAttr(fieldname = "style_map")
    public Map<String, Map<String, Integer>> styleMap = EMPTYMAP;

    @JBeanAttr(fieldname = "default_bottoming_style")
    public Map<String, Integer> defaultBottomingStyle = new ICliUtils.MapFactory<String, Integer>()
            .append("toutiao_midu", 5000005)
            .getMap();

    @JBeanAttr(fieldname = "http_lite_text_limit")
    public boolean httpLiteTextLimit;

    @JBeanAttr(fieldname = "http_lite_buffer_limit")
    public int httpLiteBufferLimit = -1;

    @JBeanAttr(fieldname = "warm_ab_feed_switch_on")
    public boolean warmAbFeedSwitchOn = false;

    // Rollout strings use the "min,max" form that isApplyNewVersion and isEnableConfig parse with
    // exclusive bounds. "-1,1000" admits every key from 0 to 999, and "-2,-1" admits none.
    @JBeanAttr(fieldname = "enable_videomanager")
    public String enableVideomanager = "-1,1000";

    @JBeanAttr(fieldname = "enable_video_preload")
    public String enableVideoPreload = "";

    @JBeanAttr(fieldname = "enable_app_control_video")
    public String enableAppControlVideo = "";

    @JBeanAttr(fieldname = "enable_newplayerdeck")
    public String enableNewPlayerdeck = "-2,-1";

    // getInternalDomainNames falls back to the persisted copy only when this field is null.
    @JBeanAttr(fieldname = "internal_domain_names")
    public List<String> internalDomainNames = EMPTYLIST;

    @JBeanAttr(fieldname = "enable_hoststateobserver")
    public String enableHoststateObserver = "";

    // Null until a fetch fills it, or until getChromeTraceJs restores it from UniBundle.
    @JBeanAttr(fieldname = "chrome_config")
    public ChromeConfigBean chromeConfig;

    @JBeanAttr(fieldname = "task_center_config_map")
    public String taskCenterConfigMap = "";

    @JBeanAttr(fieldname = "webview_prefetch_html")
    public String webviewPrefetchHtml = "";

    @JBeanAttr(fieldname = "task_center_ui_config")
    public String taskCenterUIConfig = "";

    @JBeanAttr(fieldname = "task_center_ui_switch")
    public String taskCenterUISwitch = "";

    // An empty rollout string makes isApplyNewVersion return false, so these features stay off
    // until the server sends a range.
    @JBeanAttr(fieldname = "task_center_new_ui")
    public String taskCenterNewUI = "";

    @JBeanAttr(fieldname = "appstore_new_ui")
    public String appStoreNewUI = "";

    @JBeanAttr(fieldname = "enable_toast_enforce")
    public String enableToastEnforce = "";

    // Read by isEnableSetTextSizeByClient, which treats the empty default as disabled.
    @JBeanAttr(fieldname = "set_textsize_by_client")
    public String enableSetTextSizeByClient = "";

    @JBeanAttr(fieldname = "display_install_fail_dialog")
    public String displayInstallFaillDialog = "";

    @JBeanAttr(fieldname = "enable_report_abbanner_size")
    public String enableReportAbbannerSize = "";

    @JBeanAttr(fieldname = "enable_fix_okhttp_handshake")
    public String enableFixOkhttpHandshake = "-2,-1";

    @JBeanAttr(fieldname = "enable_fix_okhttp_handshake2")
    public String enableFixOkhttpHandshake2 = "-2,-1";

    @JBeanAttr(fieldname = "enable_report_screenshots")
    public String enableReportScreenshots = "";

    @JBeanAttr(fieldname = "enable_uncaught_exception_handler")
    public String enableUncaughtExceptionHandler = "";

    @JBeanAttr(fieldname = "inno_active_pkg_list")
    public List<String> innoActivePkgList = Arrays.asList("com.norvarel.cydarex");

    @JBeanAttr(fieldname = "check_tkid_before_request")
    public boolean checkTkidBeforeRequest = false;

    @JBeanAttr(fieldname = "enable_seekto_after_renderstart")
    public String enableSeekToAfterRenderStart = "";

    @JBeanAttr(fieldname = "wifireport_without_searchid")
    public String wifiReportWithoutSearchID = "";

    @JBeanAttr(fieldname = "padding_slotid")
    public String paddingSlotid = "";

    @JBeanAttr(fieldname = "enable_click_report_macro_replace")
    public String enableClickReportMacroReplace = "";

    @JBeanAttr(fieldname = "video_voice_open_time")
    public int videoVoiceOpenTime = 3;

    // Shared target of the refresh callback. Results are written here, not into whichever object
    // called refresh.
    private static GlobalConfig instance = null;

    private GlobalConfig() {
    }

    public static GlobalConfig getInstance() {
        if (instance == null) {
            synchronized (GlobalConfig.class) {
                if (instance == null) {
                    instance = new GlobalConfig();
                    // The fetch starts inside the lock right after construction, but it completes
                    // later, so the first caller gets an instance that still holds the defaults.
                    instance.refresh();
                }
            }
        }
        return instance;
    }

    // Returns true only when the ad and its bottoming part pass ContainerUtils, the map is
    // non-blank, and the list for the current app's package contains the ad's union value. Every
    // other case returns false.
    public boolean isShowBottoming(final AdsObject so) {
        if (ICliUtils.ContainerUtils.isNotBlanks(so, so.bottoming)) {
            String union = so.bottoming.union;
            if (ICliUtils.ContainerUtils.isNotBlank(this.bottomingMap)) {
                List<String> pl = this.bottomingMap.get(ICliUtils.ContextUtil.getAppContext().getPackageName());
                if (ICliUtils.ContainerUtils.isNotBlank(pl)) {
                    return pl.contains(union);
                }
            }
        }

        return false;
    }

    // Prefers the slot's "default" entry. Otherwise it takes whichever entry the map's iterator
    // yields first, so for {"3":7} the result is 7. A missing or empty slot map gives 0.
    public int getDefaultStyle(@NonNull final String adid) {
        Map<String, Integer> m = this.styleMap.get(adid);
        if (!ICliUtils.ContainerUtils.isEmptyMap(m)) {
            Integer defaultStyle = m.get("default");
            if (defaultStyle == null) {
                defaultStyle = m.entrySet().iterator().next().getValue();
            }

            return ICliUtils.SafeUnbox.Int(defaultStyle);
        }

        return 0;
    }

    // Looks up the exact material type first, then "default". For example, with
    // {"3":12,"default":5}, adt 3 gives 12 and adt 4 gives 5. If neither key exists, null goes to
    // SafeUnbox.
    public int getDefaultStyle(@NonNull final String adid, final int adt) {
        Map<String, Integer> m = this.styleMap.get(adid);
        if (!ICliUtils.ContainerUtils.isEmptyMap(m)) {
            Integer defaultStyle = m.get(String.valueOf(adt));
            if (defaultStyle == null) {
                defaultStyle = m.get("default");
            }

            return ICliUtils.SafeUnbox.Int(defaultStyle);
        }

        return 0;
    }

    // Any failure while reading the slot id or native material is reported to BugMan and yields 0
    // instead of propagating.
    public int getDefaultStyle(@NonNull final AdsObject so) {
        try {
            return this.getDefaultStyle(so.getAdslotId(), so.getNativeMaterial().type);
        } catch (NoSuchMaterialException ex) {
            BugMan.asyncReportException(this, "NoSuchMaterialException_GlobalConfig_getDefaultStyle", ex);
        } catch (Exception ex) {
            BugMan.asyncReportException(this, "exp_GlobalConfig_getDefaultStyle", ex);
        }

        return 0;
    }

    // On success, overwrites the shared instance's fields from the response and persists the
    // fallback copies. Otherwise the current values are left as they are.
    public void refresh() {
        NetUtils.AsyncRequest(configURL, "", new HttpCallbackListener() {
            public boolean onPreRequest(HttpJobMsg jm) {
                return false;
            }

            public void onResult(HttpJobMsg jm, int status, String response) {
                // Only status 1 is handled. A parse failure is reported to BugMan and skips the
                // persisting step.
                if (status == 1) {
                    try {
                        GlobalConfig.instance.unMarshal(new JSONObject(response));
                        cacheGlobalConfig();
                    } catch (Exception e) {
                        e.printStackTrace();
                        BugMan.asyncReportException(GlobalConfig.class, "exp_GlobalConfig_refresh", e);
                    }
                }
            }
        });
    }

    // Saves the chrome config as JSON text and the domain list as an object, so later reads can
    // restore them while the fields are still null.
    private void cacheGlobalConfig() {
        if (GlobalConfig.instance.chromeConfig != null) {
            UniBundle.putString("sp_chrome_config", GlobalConfig.instance.chromeConfig.marshal().toString());
        }

        if (GlobalConfig.instance.internalDomainNames != null) {
            UniBundle.putObject("sp_domain_names", GlobalConfig.instance.internalDomainNames);
        }
    }

    public boolean isTaskCenterNewUINewVersion() {
        return isApplyNewVersion(taskCenterNewUI);
    }

    public boolean isAppStoreNewUINewVersion() {
        return isApplyNewVersion(appStoreNewUI);
    }

    public boolean isTaskCenterUISwitchNewVersion() {
        return isApplyNewVersion(taskCenterUISwitch);
    }

    public boolean isWebviewPrefetchHtml() {
        return isApplyNewVersion(webviewPrefetchHtml);
    }

    // Lazily rebuilds the chrome config from the "sp_chrome_config" JSON saved by
    // cacheGlobalConfig. If nothing is available, it returns null.
    public String getChromeTraceJs() {
        if (chromeConfig == null) {
            String jsonCache = UniBundle.getString("sp_chrome_config", "");
            if (!TextUtils.isEmpty(jsonCache)) {
                try {
                    chromeConfig = new ChromeConfigBean();
                    chromeConfig.unMarshal(new JSONObject(jsonCache));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (chromeConfig == null) {
            return null;
        } else {
            // The bean's own rollout switch chooses between the new and the old trace script.
            return isApplyNewVersion(chromeConfig.chromeTraceJsSwitch) ? chromeConfig.chromeTraceJsNew : chromeConfig.chromeTraceJsOld;
        }
    }

    // The device id is the IMEI, or the Android ID if the IMEI is empty. The key is |hashCode| %
    // 1000, and it must lie strictly between min and max. A key of 437 passes "400,500" but fails
    // "437,500". An empty id or config gives false. A malformed config, such as a single number or
    // non-numeric text, is reported and gives false.
    public boolean isApplyNewVersion(String taskCenterConfig) {
        try {
            String taskCenterID;
            if (TextUtils.isEmpty(CoreConstant.DEVIMEI)) {
                taskCenterID = CoreConstant.DEVANDROIDID;
            } else {
                taskCenterID = CoreConstant.DEVIMEI;
            }
            if (!TextUtils.isEmpty(taskCenterID) && !TextUtils.isEmpty(taskCenterConfig)) {
                int key = Math.abs(taskCenterID.hashCode()) % 1000;
                String[] taskCenterUIConfigSp = taskCenterConfig.split(",");
                int min = Integer.parseInt(taskCenterUIConfigSp[0]);
                int max = Integer.parseInt(taskCenterUIConfigSp[1]);
                return key > min && key < max;
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_GlobalConfig_isApplyNewVersion", e.getMessage(), e);
        }
        return false;
    }

    // Uses the same bucket test as isApplyNewVersion, but an empty id or config returns true, so a
    // missing range leaves the option enabled. Parse failures are still reported and give false.
    public boolean isEnableConfig(String config) {
        try {
            String id;
            if (TextUtils.isEmpty(CoreConstant.DEVIMEI)) {
                id = CoreConstant.DEVANDROIDID;
            } else {
                id = CoreConstant.DEVIMEI;
            }
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(config)) {
                return true;
            }
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(config)) {
                return true;
            }
            int key = Math.abs(id.hashCode()) % 1000;
            String[] sp = config.split(",");
            int min = Integer.parseInt(sp[0]);
            int max = Integer.parseInt(sp[1]);
            return key > min && key < max;
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_GlobalConfig_isEnableConfig", e.getMessage(), e);
        }
        return false;
    }

    // Static shortcut that requires a non-empty range first. This overrides isEnableConfig's true
    // result for an empty config.
    public static boolean isEnableSetTextSizeByClient() {
        return !TextUtils.isEmpty(getInstance().enableSetTextSizeByClient) && getInstance().isEnableConfig(getInstance().enableSetTextSizeByClient);
    }

    // The unchecked cast trusts whatever cacheGlobalConfig stored under "sp_domain_names". The
    // result can still be null if nothing was stored.
    @SuppressWarnings("unchecked")
    public List<String> getInternalDomainNames() {
        if (internalDomainNames == null) {
            internalDomainNames = (List<String>) UniBundle.getObject("sp_domain_names");
        }
        return internalDomainNames;
    }

    // Matches the input's host against each entry, either exactly or as a subdomain. Entries are
    // trimmed, lowercased and stripped of leading dots, so ".Example.com" becomes "example.com".
    // That entry matches "m.example.com" but not "badexample.com", because a dot is required
    // before the suffix. Null inputs, or a host that comes out empty, give false.
    public boolean isInternalDomainName(String domainName) {
        List<String> domainsList = getInternalDomainNames();
        if (domainsList != null && domainName != null) {
            String host = hostOf(domainName);
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            for (String name : domainsList) {
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                String n = name.trim().toLowerCase(Locale.US);
                while (n.startsWith(".")) {
                    n = n.substring(1);
                }
                if (n.length() == 0) {
                    continue;
                }
                if (host.equals(n) || host.endsWith("." + n)) {
                    return true;
                }
            }
        }

        return false;
    }

    // Tries Uri parsing first. When that yields no host, for example with a scheme-less
    // "Example.com:8080/x", the value is cut at each of '/', '?', '#' and ':' in turn, leaving
    // "Example.com". Trailing dots are then removed and the result is lowercased.
    private static String hostOf(String value) {
        String host = null;
        try {
            host = Uri.parse(value.trim()).getHost();
        } catch (Exception ignored) {
        }
        if (host == null) {
            host = value.trim();
            for (char c : new char[]{'/', '?', '#', ':'}) {
                int idx = host.indexOf(c);
                if (idx >= 0) {
                    host = host.substring(0, idx);
                }
            }
        }
        while (host.endsWith(".")) {
            host = host.substring(0, host.length() - 1);
        }
        return host.toLowerCase(Locale.US);
    }

}
