/*
 * Runs application start-up on Tinker's DefaultApplicationLike. It installs MultiDex with the base
 * context. onCreate then sets the global application and debug flag and starts logging and the
 * init steps in every process. Only the main process goes on: it installs the default EventBus
 * once, adds the route tables and login interceptor, starts the three init tiers, and sets up the
 * lifecycle callbacks, network receiver, statistics, data tracking, ads and IM. ContextUtil gets
 * the application before any other step runs.
 */
package com.selvirel.video;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.norvarel.cydarex.report.exit.ExitRateCallback;
import com.norvarel.cydarex.report.exit.FrontBackMonitor;
import com.norvarel.framework.router.Module_qkdbaseRouteTable;
import com.norvarel.framework.router.Module_qkdcontentRouteTable;
import com.norvarel.framework.router.Module_qkdsocialExtends;
import com.norvarel.framework.router.Module_qkdsocialRouteTable;
import com.norvarel.framework.router.Module_qkduserRouteTable;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.router.Router;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.common.lifecycle.AppLifeBroker;
import com.selvirel.video.qkdbase.config.InitializeManager;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkduser.router.LoginInterceptor;
import com.selvirel.video.utils.ApplicationInitializeHelper;
import com.selvirel.video.utils.InitStepHelper;
import com.selvirel.video.utils.Variables;
import com.tencent.tinker.entry.DefaultApplicationLike;

import org.greenrobot.eventbus.EventBus;

import statistic.QkdDataTrackerProvider;
import statistic.report.DataTrackerWrapper;

/**
 * The application delegate that QkdApplication hands on to by name through Tinker's loader: runs the
 * app's setup in the main process.
 */
public class QkdApplicationLike extends DefaultApplicationLike {

    /**
     * Static, so the one-time bus install is guarded per process (per class loader) rather than
     * per instance.
     */
    private static boolean eventBusInstalled;

    public QkdApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                              long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex.install has to run here, before onCreate touches classes that may sit in
        // secondary dex files.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application app = getApplication();
        ContextUtil.setApplication(app);
        // App.debug is set from Variables.debugMode before any init step runs.
        App.debug = Variables.debugMode;
        InitStepHelper step = InitStepHelper.getInstance();
        step.initLog(app, Variables.debugMode);
        step.initAll();
        // The steps above run in every process. Any other process stops here and skips the bus,
        // routes and SDK setup below.
        if (!step.isMainProcess(OS.getCurrentProcessName())) {
            return;
        }
        if (!eventBusInstalled) {
            // the generated subscriber indexes of the two modules; the default bus can be installed once a process
            EventBus.builder().addIndex(new EvIndexVideo()).addIndex(new EvIndexSocial()).installDefaultEventBus();
            eventBusInstalled = true;
        }
        // Router resolves routes only from the tables added here, one per module.
        // Module_qkdsocialExtends.init runs once all four tables and the interceptor are in.
        Router.addRouteTable(new Module_qkdbaseRouteTable());
        Router.addRouteTable(new Module_qkdcontentRouteTable());
        Router.addRouteTable(new Module_qkdsocialRouteTable());
        Router.addRouteTable(new Module_qkduserRouteTable());
        Router.addInterceptor(new LoginInterceptor());
        Module_qkdsocialExtends.init();

        AppInitializeHelper init = ApplicationInitializeHelper.getInstance();
        // the three tiers start in the background; MainActivity takes a tier over (performInitStep) when it needs it
        init.initCore();
        init.initLazy();
        init.initTertiary();
        // The network receiver and both lifecycle callbacks are registered on the application
        // itself, so they last for the whole process.
        step.registerNetworkReceiver(app);
        app.registerActivityLifecycleCallbacks(AppLifeBroker.getInstance());
        app.registerActivityLifecycleCallbacks(new FrontBackMonitor().addCallback(new ExitRateCallback()));
        InitializeManager.initStatisticsAsync(app, Variables.debugMode);
        DataTrackerWrapper.init(app, new QkdDataTrackerProvider());
        // The ad and IM singletons are initialised last, with the same debug flag.
        AdManager2.getInstance().initWithApplication(Variables.debugMode);
        IMManager.getInstance().init(Variables.debugMode);
    }
}
