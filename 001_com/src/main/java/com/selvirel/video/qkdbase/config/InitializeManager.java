/*
 * Starts the app's third-party services in two phases. initStatisticsAsync runs once on an
 * immediate-priority worker thread. It sets up push through initPush, starts InnoManager and the
 * social keys, and starts Umeng analytics with the Walle channel; for non-debug builds it also
 * starts Bugly crash reporting tagged with the logged-in user, then installs LeakCanary.
 * initMainProxy is driven by an activity and posts work to the main looper: it starts services,
 * registers the H5 bridge, updates the badge, sends the daily-open report and turns on keep-alive,
 * and a second task one second later prepares cards and flushes pending reports.
 */
package com.selvirel.video.qkdbase.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.commonutil.android.CommonAndroidUtil;
import com.norvarel.framework.commonutil.android.CommonRomUtil;
import com.norvarel.framework.commonutil.android.CommonSystemProp;
import com.norvarel.framework.commonutil.network.CommonNetworkUtil;
import com.norvarel.framework.core.service.QKServiceInfo;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.push.PushManager;
import com.norvarel.framework.push.support.model.ChannelType;
import com.norvarel.framework.push.support.model.PushConfig;
import com.norvarel.framework.push.support.model.PushType;
import com.norvarel.cydarex.web.H5LocaleBridgeList;
import com.norvarel.cydarex.web.IH5LocaleBridgeList;
import com.meituan.android.walle.WalleChannelReader;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.SocialSDK;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.LocaleTimeTask;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.common.location.LocationModule;
import com.selvirel.video.qkdbase.common.utils.QkdUtils;
import com.selvirel.video.qkdbase.model.IconConfigModel;
import com.selvirel.video.qkdbase.receiver.PushReceiver;
import com.selvirel.video.qkdbase.service.HeartService;
import com.selvirel.video.qkdbase.util.BadgeUtil;
import com.selvirel.video.qkdbase.util.KeepAppLiveStrategyManager;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

import statistic.report.Report;
import statistic.report.ReportUtil;

public class InitializeManager {

    /**
     * initMainProxy reads this flag and skips adding the H5 locale bridge to QKServiceManager
     * whenever it is true.
     */
    public static boolean h5BridgeRegistered;

    /**
     * Every step runs inside one task on the executor, so the caller returns at once, and a step
     * that throws stops the steps after it in that task.
     */
    public static void initStatisticsAsync(Application application, boolean debug) {
        QTThreadFactory.getExecutor(ThreadPriority.IMMEDIATE).execute(() -> {
            initPush(application, debug);
            InnoManager.initInno(application);
            SocialSDK.initThirdKeys(application);
            // The channel is read once here and shared by Umeng and the Bugly strategy, so both
            // report the same value.
            String appChannel = WalleChannelReader.getChannel(application);
            UMConfigure.init(application, "YOUR_UMENG_APP_KEY", appChannel, UMConfigure.DEVICE_TYPE_PHONE, null);
            MobclickAgent.setScenarioType(application, MobclickAgent.EScenarioType.E_UM_NORMAL);
            if (!debug) {
                UMConfigure.setLogEnabled(true);
                CrashReport.UserStrategy strategy=new CrashReport.UserStrategy(application);
                strategy.setAppChannel(appChannel);
                CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", debug, strategy);
                // User data is attached only when AccountUtil says the stored model is logged in,
                // so a logged-out start sends no uid or name.
                UserModel userModel = AccountUtil.getInstance().getUserModel();
                if (AccountUtil.getInstance().isLogin(userModel)) {
                    CrashReport.putUserData(application, "uid", userModel.getMemberId()); //设置用户id
                    CrashReport.putUserData(application, "name", userModel.getMemberName());
                }
            }
            // LeakCanary is installed last, on the same worker thread and after the analytics
            // setup.
            installLeakCanary(application);
        });
    }

    /**
     * Builds one PushConfig and hands it to PushManager. Five vendor channels are registered, each
     * with a null second argument, and the app key is chosen by the debug argument.
     */
    public static void initPush(Context context, boolean debug) {
        PushConfig config = new PushConfig();
        List<PushType> channels = new ArrayList<>();
        channels.add(new PushType(ChannelType.XiaoMi, null));
        channels.add(new PushType(ChannelType.HuaWei, null));
        channels.add(new PushType(ChannelType.MeiZu, null));
        channels.add(new PushType(ChannelType.GeTui, null));
        channels.add(new PushType(ChannelType.Umeng, null));
        config.appKey = debug ? "YOUR_PUSH_APP_KEY_TEST" : "YOUR_PUSH_APP_KEY_PROD";
        config.pushTypes = channels;
        config.innoInfo = OSUtil.loadInnoInfo(context);
        // These are the key names the push config uses for the guid and the member id.
        config.guidKey = "guid";
        config.memberIdKey = "member_id";
        config.iconRes = IconConfigModel.getAppLauncherIcon();
        config.receiver = new PushReceiver();
        config.channel = WalleChannelReader.getChannel(context);
        // The push SDK's own debug flag stays false whatever debug is passed in; only the app key
        // follows that argument.
        config.debug = false;
        config.versionName = AppUtil.getVersionName();
        config.versionCode = String.valueOf(AppUtil.getVersionCode());
        PushManager.init(context, config);
    }

    public static void installLeakCanary(Application context) {
        // Returning early here means the heap-analysis process gets no LeakCanary install.
        if (LeakCanary.isInAnalyzerProcess(context)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        LeakCanary.install(context);
    }

    /**
     * Returns without doing anything when the reference or the activity it points to has been
     * cleared. Otherwise both posted tasks hold the activity strongly until they run.
     */
    public static void initMainProxy(SoftReference<Activity> activitySoftReference) {
        Log.e("--show--", "onInitMainProxy--111");
        if (activitySoftReference == null) {
            return;
        }
        Context context = activitySoftReference.get();
        if (context == null) {
            return;
        }
        Log.e("--show--", "onInitMainProxy--222");
        // Using the main looper means these tasks run on the UI thread even when this method is
        // called from another thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            Log.e("--show--", "onInitMainProxy--333");
            // The heart service is started before the bridge, location and badge work, all within
            // the same posted task.
            QkdUtils.startServiceSafely(context, new Intent(context, HeartService.class));
            if (!h5BridgeRegistered) {
                QKServiceManager.add(new QKServiceInfo(IH5LocaleBridgeList.class,
                        H5LocaleBridgeList.getInstance()));
            }
            LocationModule.getInstance().startService(context);
            BadgeUtil.updateBadge(context, IconConfigModel.getAppLauncherIcon());
            reportDailyOpen();
            enableKeepAlive();
        });
        // Runs 1000 ms after the first task is posted. The catch keeps a card or report failure
        // from reaching the main looper, but a throw in prepareCard skips both prefetchCard and
        // the flush.
        handler.postDelayed(() -> {
            Log.e("--show--", "onInitMainProxy--444");
            try {
                PostCardManager.getInstance().prepareCard("main_back");
                PostCardManager.getInstance().prefetchCard();
                Report.flushPendingNow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 1000);
    }

    /**
     * Builds a string-keyed map of device, screen, network, battery, sensor and system-property
     * values, read from ContextUtil's context. Values are stored as the helpers return them,
     * except gravity and gps, which are turned into strings.
     */
    private static Map<String, Object> collectDeviceInfo() {
        Map<String, Object> map = new HashMap<String, Object>();
        // getAndroidId is called twice; an empty result (or null, which TextUtils.isEmpty also
        // accepts) is stored as "".
        map.put("android_id", TextUtils.isEmpty(DeviceUtil.getAndroidId(ContextUtil.getContext())) ? "" : DeviceUtil.getAndroidId(ContextUtil.getContext()));
        map.put("os_version", CommonAndroidUtil.getOsVersion());// 获取产品固件版本号
        map.put("os_api", CommonAndroidUtil.getOsApi());// 系统SDK API等级
        map.put("device_model", CommonAndroidUtil.getDeviceModel());// 产品型号
        map.put("device_brand", CommonAndroidUtil.getDeviceBrand());// 厂商品牌
        map.put("device_manufacturer", CommonAndroidUtil.getDeviceManufacturer());// 硬件制造商
        map.put("cpu_abi", CommonAndroidUtil.getCpuAbi());// CPU信息
        map.put("serial_number", CommonAndroidUtil.getSerialNumber());// 序列号
        map.put("density_dpi", CommonAndroidUtil.getDensityDpi(ContextUtil.getContext()));// 屏幕DPI
        map.put("display_density", CommonAndroidUtil.getDisplayDensity(ContextUtil.getContext()));// 屏幕显示密度
        map.put("resolution", CommonAndroidUtil.getResolution(ContextUtil.getContext()));// 屏幕分辨率
        map.put("language", CommonAndroidUtil.getLanguage());// 系统使用语言
        map.put("mac", CommonNetworkUtil.getMacAddress());// mac地址
        map.put("timezone", CommonAndroidUtil.getTimezone());// 时区
        map.put("access", CommonNetworkUtil.getAccessType(ContextUtil.getContext()));// 网络连接类型
        map.put("rom", CommonRomUtil.getRomName());// Rom信息
        map.put("rom_version", CommonRomUtil.getRomVersion());// Rom版本信息
        map.put("openudid", CommonAndroidUtil.getOpenUdid(ContextUtil.getContext()));
        map.put("uuid", CommonAndroidUtil.getUuid(ContextUtil.getContext()));

        map.put("clientudid", CommonAndroidUtil.getClientUdid());
        map.put("region", CommonAndroidUtil.getRegion());// 区域
        map.put("tz_name", CommonAndroidUtil.getTimezoneName());// 时区名称
        map.put("tz_offset", CommonAndroidUtil.getTimezoneOffset());// 时区偏移差
        map.put("band", CommonNetworkUtil.getWifiBand());
        map.put("bssid", CommonNetworkUtil.getBssid(ContextUtil.getContext()));

        map.put("cpuModel", CommonAndroidUtil.getCpuModel());
        map.put("boot", CommonAndroidUtil.getBootInfo());
        map.put("ssid", CommonNetworkUtil.getSsid(ContextUtil.getContext()));
        map.put("mem", CommonAndroidUtil.getMemory());
        map.put("cpuFreq", CommonAndroidUtil.getCpuFrequency());
        map.put("proc", CommonAndroidUtil.getProcessInfo(ContextUtil.getContext()));
        map.put("sim", CommonAndroidUtil.getSimInfo(ContextUtil.getContext()));

        map.put("cpu_abi2", CommonAndroidUtil.getCpuAbi2());
        map.put("hardware", CommonAndroidUtil.getHardware());
        map.put("product", CommonAndroidUtil.getProduct());
        map.put("kernel", CommonAndroidUtil.getKernelVersion());

        // 传感器相关
        map.put("gravity", String.valueOf(CommonAndroidUtil.getGravityInfo(ContextUtil.getContext())));

        // 获取电池温度相关
        map.put("battery_temp", CommonAndroidUtil.getBatteryTemperature(ContextUtil.getContext()));

        // 获取电池电池电压相关
        map.put("battery_volt", CommonAndroidUtil.getBatteryVoltage(ContextUtil.getContext()));
        map.put("gps", String.valueOf(CommonAndroidUtil.getGpsState(ContextUtil.getContext())));

        // 手机CPU频率信息
        map.put("cpu_freq", CommonAndroidUtil.getCpuFrequencyInfo());


        // 模拟器设备信息
        map.put("emulator", CommonAndroidUtil.getEmulatorFlag(ContextUtil.getContext()));
        map.put("emulator_file_flag", CommonAndroidUtil.getEmulatorFileFlag(ContextUtil.getContext()));

        // ro.debuggable调试标记
        map.put("ro_debuggable", CommonSystemProp.get("ro.debuggable"));
        // ro.build.tags Build标签信息
        map.put("ro_build_tags", CommonSystemProp.get("ro.build.tags"));
        // 固件发布时间戳
        map.put("ro_build_date_utc", CommonSystemProp.get("ro.build.date.utc"));
        // gsm.network.type
        map.put("gsm_network_type", CommonSystemProp.get("gsm.network.type"));
        // gsm.sim.state sim卡状态
        map.put("gsm_sim_state", CommonSystemProp.get("gsm.sim.state"));
        // USB连接状态 USB调试检测
        map.put("sys_usb_state", CommonSystemProp.get("sys.usb.state"));
        // 网络DNS
        map.put("net_dns1", CommonSystemProp.get("net.dns1"));
        // 主机名
        map.put("net_hostname", CommonSystemProp.get("net.hostname"));
        map.put("diaplay", CommonRomUtil.getRomVersion());

        // This is the same serial number as the serial_number entry, stored again under a second
        // key.
        map.put("build_serial", CommonAndroidUtil.getSerialNumber());// 序列号
        return map;
    }

    private static void enableKeepAlive() {
        KeepAppLiveStrategyManager.getInstance().setEnabled(true);
    }

    /**
     * Sends event 140 when the current calendar day is later than the day stored under
     * key_last_open_time, and then stores the current time. yyyyMMdd strings compare correctly as
     * longs: a day ending in 11 gives a larger number than the same month's day 10, and a new
     * month or year raises the higher digits. With nothing stored, the default 0 formats to a 1970
     * day, so the first open always reports.
     */
    private static void reportDailyOpen() {
        try {
            long lastOpenTime = SpUtil.getData("key_last_open_time", 0L);
            long currentTime = LocaleTimeTask.getInstance().getCurrentTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            long currentDate = Long.parseLong(dateFormat.format(new Date(currentTime)));
            long lastOpenDate = Long.parseLong(dateFormat.format(new Date(lastOpenTime)));
            // Logs both day numbers so the comparison below can be checked.
            SLog.d("wifiContinue", String.format("currentDate = %s, lastOpenDate = %s", currentDate, lastOpenDate));
            if (currentDate > lastOpenDate) {
                SpUtil.putData("key_last_open_time", currentTime);
                // The status is "1" when wifi_continue is true, which includes the case where it
                // was never stored, and "0" otherwise.
                boolean isLast = SpUtil.getData("wifi_continue", true);
                ReportUtil.reportEvent140(new ReportInfo().setStatus(isLast ? "1" : "0"));
            }
        } catch (Throwable throwable) {
            // Any Throwable, such as a parse or storage failure, goes to Bugly instead of escaping
            // into the main-thread task that called this method.
            CrashReport.postCatchedException(throwable);
        }
    }
}
