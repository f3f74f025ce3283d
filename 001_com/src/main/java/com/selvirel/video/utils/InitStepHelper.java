/*
 * Groups one-off setup routines that startup code calls individually. These cover reflective
 * changes to framework internals, process-name checks, and setup of logging, crash reporting with
 * hot patching, push, leak detection and the image pipeline, plus user-database cleanup. The class
 * holds no state besides its lazily created singleton, so each method acts only through its
 * arguments and the libraries it configures. initAll runs the reflective changes in a fixed
 * sequence. The cursor-window, ArrayMap, watchdog and handler routines each catch their own
 * failure, so one failing does not stop the next.
 */
package com.selvirel.video.utils;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.database.CursorWindow;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.norvarel.framework.push.PushManager;
import com.norvarel.framework.push.support.model.ChannelType;
import com.norvarel.framework.push.support.model.PushConfig;
import com.norvarel.framework.push.support.model.PushType;
import com.meituan.android.walle.WalleChannelReader;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SDUtil;
import com.selvirel.util.log.SwitchConsolePrinter;
import com.selvirel.video.qkdbase.base.BitmapMemoryCacheParamsSupplier;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdbase.model.IconConfigModel;
import com.selvirel.video.qkdbase.receiver.NetWorkChangeReceiver;
import com.selvirel.video.qkdbase.receiver.PushReceiver;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.weiqi.slog.SLog;
import com.weiqi.slog.Settings;
import com.weiqi.slog.formatter.DefaultConsoleFormatter;
import com.weiqi.slog.formatter.DefaultFileFormatter;
import com.weiqi.slog.printer.DefaultFilePrinter;
import com.weiqi.slog.printer.Printer;
import com.weiqi.slog.util.LogLevel;
import com.weiqi.slog.util.LogSegment;
import com.weiqi.slog.util.ZoneOffset;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class InitStepHelper {

    private static InitStepHelper instance;

    private InitStepHelper() {
    }

    /**
     * The unlocked check avoids taking the lock once the instance exists. The second check inside
     * the lock prevents two threads that both saw null from each creating an instance.
     */
    public static InitStepHelper getInstance() {
        if (instance == null) {
            synchronized (InitStepHelper.class) {
                if (instance == null) {
                    instance = new InitStepHelper();
                }
            }
        }
        return instance;
    }

    public void initAll() {
        enlargeCursorWindow();
        tuneArrayMapCache();
        stopFinalizerWatchdog();
        hookHandlerForProcess();
        AppUtil.disableHiddenApiWarning();
    }

    /**
     * 按AB实验配置, hook独立进程ActivityThread的消息处理Handler
     */
    private void hookHandlerForProcess() {
        // With type 1, the hook is installed only if the real process name contains
        // ":pushservice". Type 2 substitutes a fixed name that always passes the check, so the
        // hook goes into whatever process runs this. Any other type leaves the name empty, and the
        // hook is skipped.
        DebugLoggerHelper.log("dohookHandlerForProcess--begin");
        String processName = "";
        if (AbTestManager.getInstance().getHookRemoteExceptionType() == 1) {
            processName = OS.getCurrentProcessName();
        } else if (AbTestManager.getInstance().getHookRemoteExceptionType() == 2) {
            processName = ":pushservice";
        }
        if (isPushServiceProcess(processName)) {
            hookHandler();
        }
    }

    /**
     * Fetches the ActivityThread's Handler through getHandler and installs a callback into its
     * mCallback field. Handler.dispatchMessage offers each message to mCallback first, and a true
     * result skips the Handler's own handleMessage. Only that one message type is consumed; every
     * other message, including a null one, returns false and is handled as before. A failure is
     * printed, and the end log still runs.
     */
    private void hookHandler() {
        try {
            Handler activityThreadHandler = (Handler) Reflector.on(ActivityThread.currentActivityThread())
                    .method("getHandler", new Class[0]).call(new Object[0]);
            Handler.Callback hookCallback = new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // 拦截what为134的消息
                    return msg != null && msg.what == 134;
                }
            };
            Reflector.on(activityThreadHandler).field("mCallback").set(hookCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLoggerHelper.log("dohookHandlerForProcess--end");
    }

    public boolean isPushServiceProcess(String processName) {
        // A substring match, so "com.app:pushservice" matches. A null or empty name returns false.
        return !TextUtils.isEmpty(processName) && processName.contains(":pushservice");
    }

    public boolean isKeepProcess(String processName) {
        // A substring match on ":keep". A null or empty name returns false.
        return !TextUtils.isEmpty(processName) && processName.contains(":keep");
    }

    /**
     * 判断是否是本身主进程APP
     */
    public boolean isMainProcess(String processName) {
        // Requires exact equality with the package name, so "com.app" matches but "com.app:keep"
        // does not.
        return !TextUtils.isEmpty(processName) && processName.equals(ContextUtil.getContext().getPackageName());
    }

    /**
     * 判断是否是本身主进程APP或者keep、pushservice进程
     */
    public boolean isMainOrKeepProcess(String processName) {
        // Accepts the exact package name or any name containing ":keep" or ":pushservice". For
        // example, "com.app:pushservice" returns true, while "com.app:other" returns false.
        return !TextUtils.isEmpty(processName) && (processName.equals(ContextUtil.getContext().getPackageName()) || processName.contains(":keep") || processName.contains(":pushservice"));
    }

    private void enlargeCursorWindow() {
        try {
            //扩大cursorwindow到1MB
            Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
            field.setAccessible(true);
            // The field is static, so it is set with a null target; 1024 * 1024 is 1048576 bytes.
            // A failure is both printed and reported through CrashReport.postCatchedException.
            field.set(null, 1024 * 1024);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Only on API 19 (KITKAT) and later, sets both static cache fields of ArrayMap to 100000000 by
     * reflection. Catching Throwable covers errors as well as exceptions raised by the lookup.
     */
    private static void tuneArrayMapCache() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> arrayMapClazz = Class.forName("android.util.ArrayMap");
                if (arrayMapClazz != null) {
                    Field field = arrayMapClazz.getDeclaredField("mBaseCacheSize");
                    field.setAccessible(true);
                    field.setInt(null, 100000000);
                    field = arrayMapClazz.getDeclaredField("mTwiceBaseCacheSize");
                    field.setAccessible(true);
                    field.setInt(null, 100000000);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The stop method is declared on the watchdog class's superclass, so it is looked up there.
     * The static INSTANCE field supplies the running daemon object it is invoked on.
     */
    private static void stopFinalizerWatchdog() {
        try {
            Class<?> fwdCls = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Class<?> superCls = fwdCls.getSuperclass();
            Method stopMethod = superCls.getDeclaredMethod("stop");
            stopMethod.setAccessible(true);
            Field field = fwdCls.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            Object fwd = field.get(null);
            stopMethod.invoke(fwd);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call registers a fresh receiver for three connectivity and Wi-Fi actions, so calling
     * this twice leaves two receivers. A registration failure is reported to CrashReport and not
     * rethrown.
     */
    public void registerNetworkReceiver(Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            context.registerReceiver(new NetWorkChangeReceiver(), intentFilter);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Console output goes through SwitchConsolePrinter, which is given isDebug. The file printer
     * writes under SDUtil's log directory and is given a level list holding only WTF.
     */
    public void initLog(Context context, boolean isDebug) {
        Settings settings = new Settings.Builder()
                .context(context)
                .mLogSegment(LogSegment.TWENTY_FOUR_HOURS)
                .zoneOffset(ZoneOffset.P0800)
                .timeFormat("yyyy-MM-dd HH:mm:ss:SSS")
                .isBorder(true)
                .isThread(true)
                .isStackTrace(true).build();

        Printer consolePrinter = new SwitchConsolePrinter(isDebug);

        consolePrinter.setFormatter(new DefaultConsoleFormatter(2, true));

        Printer filePrinter = new DefaultFilePrinter(SDUtil.getLogDir(context));
        filePrinter.setFormatter(new DefaultFileFormatter());
        filePrinter.addLevelForFile(new ArrayList<LogLevel>() {{
            add(LogLevel.WTF);
        }});
        SLog.init(settings, consolePrinter, filePrinter);
    }

    public void initBugly(boolean isTestDevice, String channel, Application app) {
        // The Beta patch switches are static and set before Bugly.init runs at the end of this
        // method.
        Beta.enableHotfix = true;
        Beta.canAutoDownloadPatch = true;
        Beta.canAutoPatch = true;
        Beta.canNotifyUserRestart = false;
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String s) {
                DebugLoggerHelper.log("Tinker CrashReport: 补丁下载地址" + s);
            }

            @Override
            public void onDownloadReceived(long l, long l1) {
                // Reports download progress as a percentage, and the zero check avoids dividing by
                // zero. For example, 512 of 2048 gives 51200 / 2048 = 25. The product is computed
                // as a long before the cast.
                DebugLoggerHelper.log(String.format(Locale.getDefault(),
                        "Tinker CrashReport: %s %d%%",
                        Beta.strNotificationDownloading,
                        (l1 == 0 ? 0 : (int) (l * 100 / l1))));
            }

            @Override
            public void onDownloadSuccess(String s) {
                DebugLoggerHelper.log("Tinker CrashReport: 补丁下载成功");
            }

            @Override
            public void onDownloadFailure(String s) {
                DebugLoggerHelper.log("Tinker CrashReport: 补丁下载失败");
            }

            @Override
            public void onApplySuccess(String s) {
                DebugLoggerHelper.log("Tinker CrashReport: 补丁应用成功");
            }

            @Override
            public void onApplyFailure(String s) {
                DebugLoggerHelper.log("Tinker CrashReport: 补丁应用失败");
            }

            @Override
            public void onPatchRollback() {
                DebugLoggerHelper.log("Tinker CrashReport: 补丁回滚");
            }
        };

        DebugLoggerHelper.log("Tinker testDevice: "+isTestDevice);
        CrashReport.setIsDevelopmentDevice(app, isTestDevice);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(app);
        strategy.setAppChannel(channel);
        UserModel userModel = AccountUtil.getInstance().getUser();
        // The uid and name are attached to crash reports only for a logged-in user.
        if (AccountUtil.getInstance().isLogin(userModel)) {
            CrashReport.putUserData(app, "uid", userModel.getMemberId());
            CrashReport.putUserData(app, "name", userModel.getMemberName());
        }
        // The channel is set both on the strategy and directly on CrashReport before init.
        CrashReport.setAppChannel(app, channel);
        Bugly.init(app, "YOUR_BUGLY_APP_ID", true, strategy);
    }

    public void clearUserData() {
        // Runs only when a user is logged in with a non-empty member id. Otherwise the stored
        // messages and database are left as they are.
        UserModel userModel = AccountUtil.getInstance().getUser();
        if (AccountUtil.getInstance().isLogin(userModel)) {
            if (!TextUtils.isEmpty(userModel.getMemberId())) {
                QkdDBApi.getUserMessageRepository().clearUseLessUserMessages();
                QkdDBApi.resetDatabaseForType(2);
            }
        }
    }

    public void flushDatabase() {
        QkdDBApi.getHistoryRepository().flush();
    }

    /**
     * Configures five vendor push channels, each with a null second argument. The app key is
     * picked by isTest, and the version code is turned into a string by concatenating "".
     * Everything sits inside one try, so any failure, including one from PushManager.init, is only
     * printed and push stays uninitialized.
     */
    public void initPush(Context context, boolean isTest) {
        try {
            PushConfig pushConfig = new PushConfig();
            List<PushType> pushTypes = new ArrayList<>();
            pushTypes.add(new PushType(ChannelType.XiaoMi, null));
            pushTypes.add(new PushType(ChannelType.HuaWei, null));
            pushTypes.add(new PushType(ChannelType.MeiZu, null));
            pushTypes.add(new PushType(ChannelType.GeTui, null));
            pushTypes.add(new PushType(ChannelType.Umeng, null));
            pushConfig.appKey = isTest ? "YOUR_PUSH_APP_KEY_TEST" : "YOUR_PUSH_APP_KEY_PROD";
            pushConfig.pushTypes = pushTypes;
            pushConfig.deviceId = OSUtil.getDeviceId(context);
            pushConfig.guidKey = "guid";
            pushConfig.userIdKey = "member_id";
            pushConfig.appIcon = IconConfigModel.getAppLauncherIcon();
            pushConfig.receiver = new PushReceiver();
            pushConfig.channel = WalleChannelReader.getChannel(context);
            pushConfig.debug = false;
            pushConfig.versionName = AppUtil.getVersionName();
            pushConfig.versionCode = AppUtil.getVersionCode() + "";
            PushManager.init(context, pushConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initLeakCanary(Application app) {
        // Returns early in LeakCanary's analyzer process, so install runs only in the app's other
        // processes.
        if (LeakCanary.isInAnalyzerProcess(app)) {
            return;
        }
        LeakCanary.install(app);
    }

    public void initFresco(Context context) {
        Set<RequestListener> requestListeners = new HashSet<>();
        requestListeners.add(new RequestLoggingListener());

        // Reuses the OkHttp client currently held by HttpConnector. RGB_565 stores 2 bytes per
        // pixel instead of 4. The memory-cache supplier takes its ActivityManager from
        // ContextUtil's context, not from the context passed in.
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory
                .newBuilder(context, HttpConnector.getClient())
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setRequestListeners(requestListeners)
                .setBitmapMemoryCacheParamsSupplier(new BitmapMemoryCacheParamsSupplier(
                        (ActivityManager) ContextUtil.getContext().getSystemService(Context.ACTIVITY_SERVICE))).build();
        Fresco.initialize(context, config);
    }
}
