/*
 * Runs the app's startup work as three separate tracks: high, middle and low. Each track is a
 * small state machine kept in inherited atomic counters. A step counter only moves forward through
 * 10 and 20 to 100, which means done, and a progress marker records which step has been started.
 * For each track, one entry point hands it to a background thread that steps it while a ready flag
 * stays true. The paired entry point clears that flag and finishes the track on the calling
 * thread. Because a step claims its progress marker before doing its work, the first thread to
 * reach a step runs it, and any other thread spins until the counter moves on.
 */
package com.selvirel.video.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import com.llew.huawei.verifier.LoadedApkHuaWei;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.share.SocialSDK;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.TimeConsumingHelper;
import com.selvirel.video.qkdbase.common.utils.CrashHandler;
import com.selvirel.video.qkdbase.config.LoginPopupManager;
import com.selvirel.video.qkdbase.util.AppListManager;
import com.selvirel.video.qkdbase.util.BackgroundSurvivalTimeHelper;
import com.selvirel.video.qkdbase.video.QkdPlayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

public class ApplicationInitializeHelper extends AppInitializeHelper {

    private final String TAG = "InitializeManager";

    private Context context;
    private Application application;

    private String pendingTag;

    /**
     * Context and application are read from ContextUtil once, when the singleton is first built,
     * and every step uses these captured values. ContextUtil therefore has to be set up before the
     * first getInstance call.
     */
    private ApplicationInitializeHelper() {
        context = ContextUtil.getContext();
        application = ContextUtil.getApplication();
    }

    /**
     * Lazily creates the instance in the inherited instance field. The caller receives it typed as
     * the base helper.
     */
    public static AppInitializeHelper getInstance() {
        if (instance == null) {
            instance = new ApplicationInitializeHelper();
        }
        return instance;
    }

    /**
     * Keeps stepping while the track is unfinished and the ready flag is still true. Once
     * runHighLevelInit clears the flag, this loop stops after its current call and leaves the
     * remaining steps to that caller. While another thread is inside a step, stepHighLevel does
     * nothing, so this loop spins.
     */
    private void awaitHighLevelInit() {
        while (highLevelStep.get() < 100 && highLevelReady.get()) {
            stepHighLevel(context, application);
        }
    }

    /**
     * compareAndSet(true, false) stops the background loop from taking new steps, and has no
     * effect if the flag is already false. The loop returns only when the counter reaches 100,
     * which happens after the last step's work is done. Callers can therefore treat the high track
     * as complete on return, whichever thread ran the steps.
     */
    private void runHighLevelInit() {
        highLevelReady.compareAndSet(true, false);
        while (highLevelStep.get() < 100) {
            stepHighLevel(context, application);
        }
    }

    /**
     * Same pattern as awaitHighLevelInit, applied to the middle track's counters.
     */
    private void awaitMiddleLevelInit() {
        while (middleLevelStep.get() < 100 && middleLevelReady.get()) {
            stepMiddleLevel(context, application);
        }
    }

    /**
     * Same pattern as runHighLevelInit: returns only once middleLevelStep reaches 100.
     */
    private void runMiddleLevelInit() {
        middleLevelReady.compareAndSet(true, false);
        while (middleLevelStep.get() < 100) {
            stepMiddleLevel(context, application);
        }
    }

    /**
     * Same pattern as awaitHighLevelInit, applied to the low track's counters.
     */
    private void awaitLowLevelInit() {
        while (lowLevelStep.get() < 100 && lowLevelReady.get()) {
            stepLowLevel(context, application);
        }
    }

    /**
     * Same pattern as runHighLevelInit: returns only once lowLevelStep reaches 100.
     */
    private void runLowLevelInit() {
        lowLevelReady.compareAndSet(true, false);
        while (lowLevelStep.get() < 100) {
            stepLowLevel(context, application);
        }
    }

    /**
     * Performs at most one step per call, chosen by the counter value read here. Any value other
     * than 10 or 20 matches no case, and the call does nothing.
     */
    private void stepHighLevel(Context context, Application application) {
        int step = highLevelStep.get();
        switch (step) {
            case 10:
                // Progress is written before the work and the step counter is advanced only after
                // it. A second thread that arrives meanwhile skips the work and keeps looping
                // until the counter changes.
                if (highLevelProgress.get() != 10) {
                    highLevelProgress.set(10);
                    TimeConsumingHelper.getInstance().begin("INIT_HIGH_LEVEL_STEP_ONE");
                    // These calls are not wrapped in a try. If one throws, the exception leaves
                    // this method with progress at 10 and the step counter still at 10.
                    CrashHandler.getInstance().init();
                    HttpConnector.init(context, Variables.debugMode);
                    QkdPlayer.init(context);
                    TimeConsumingHelper.getInstance().end("INIT_HIGH_LEVEL_STEP_ONE");
                    // compareAndSet moves the counter forward only from the value this step saw,
                    // so it never overwrites a change made elsewhere.
                    highLevelStep.compareAndSet(10, 20);
                }
                break;
            case 20:
                if (highLevelProgress.get() != 20) {
                    highLevelProgress.set(20);
                    TimeConsumingHelper.getInstance().begin("INIT_HIGH_LEVEL_STEP_TWO");
                    MobclickAgent.setScenarioType(application, MobclickAgent.EScenarioType.E_UM_NORMAL);
                    // Analytics catches uncaught exceptions only when debugMode is false. The
                    // logging switch below is likewise turned on only outside debug mode.
                    MobclickAgent.setCatchUncaughtExceptions(!Variables.debugMode);
                    if (!Variables.debugMode) {
                        UMConfigure.setLogEnabled(true);
                    }
                    TimeConsumingHelper.getInstance().end("INIT_HIGH_LEVEL_STEP_TWO");
                    // Step two jumps straight to 100, which marks the high track finished.
                    highLevelStep.compareAndSet(20, 100);
                }
                break;
        }
    }

    /**
     * Step 10 sets up the image pipeline. Step 20 does no work and only advances the counter to
     * 100 between its two timing calls.
     */
    private void stepMiddleLevel(Context context, Application application) {
        int step = middleLevelStep.get();
        switch (step) {
            case 10:
                if (middleLevelProgress.get() != 10) {
                    middleLevelProgress.set(10);
                    TimeConsumingHelper.getInstance().begin("INIT_MIDDLE_LEVEL_STEP_ONE");
                    InitStepHelper.getInstance().initFresco(context);
                    TimeConsumingHelper.getInstance().end("INIT_MIDDLE_LEVEL_STEP_ONE");
                    middleLevelStep.compareAndSet(10, 20);
                }
                break;
            case 20:
                if (middleLevelProgress.get() != 20) {
                    middleLevelProgress.set(20);
                    TimeConsumingHelper.getInstance().begin("INIT_MIDDLE_LEVEL_STEP_TWO");
                    middleLevelStep.compareAndSet(20, 100);
                    TimeConsumingHelper.getInstance().end("INIT_MIDDLE_LEVEL_STEP_TWO");
                }
                break;
        }
    }

    /**
     * The low track has a single step, which moves the counter from 10 directly to 100.
     */
    private void stepLowLevel(Context context, Application application) {
        int step = lowLevelStep.get();
        switch (step) {
            case 10:
                if (lowLevelProgress.get() != 10) {
                    lowLevelProgress.set(10);
                    TimeConsumingHelper.getInstance().begin("INIT_LOW_LEVEL_STEP_ONE");
                    // The static StrictMode method is looked up by reflection on API 24 and later
                    // and invoked with a null target. Any failure is printed and ignored, so the
                    // rest of the step still runs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                            m.invoke(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // 华为7.0以上签名校验bug hook
                    LoadedApkHuaWei.hookHuaWeiVerifier(application);
                    // The remaining calls run in sequence on whichever thread holds this step. An
                    // exception from any of them is not caught here, which would leave
                    // lowLevelStep at 10.
                    SocialSDK.init(context);
                    InitStepHelper.getInstance().initLeakCanary(application);
                    LoginPopupManager.getInstance().register();
                    InitStepHelper.getInstance().clearUserData();
                    InitStepHelper.getInstance().flushDatabase();

                    AppListManager.getInstance().reportThirdAppList();
                    BackgroundSurvivalTimeHelper.getInstance().registerLifeListener();
                    BackgroundSurvivalTimeHelper.getInstance().reportSurvivalTime();

                    TimeConsumingHelper.getInstance().end("INIT_LOW_LEVEL_STEP_ONE");
                    lowLevelStep.compareAndSet(10, 100);
                }
                break;
        }
    }

    @Override
    public void initCore() {
        // Starts the high track on a new IMMEDIATE-priority thread and returns at once. initBase
        // completes the same track.
        QTThreadFactory.create(ThreadPriority.IMMEDIATE).execute(() -> awaitHighLevelInit());
    }

    @Override
    public void initBase() {
        // Blocks until the high track is done, taking over from the background thread started by
        // initCore.
        runHighLevelInit();
    }

    @Override
    public void initTertiary() {
        // Starts the low track in the background. initFinal completes it.
        QTThreadFactory.create(ThreadPriority.IMMEDIATE).execute(() -> awaitLowLevelInit());
    }

    @Override
    public void initFinal() {
        // Blocks until the low track is done.
        runLowLevelInit();
    }

    @Override
    public void initLazy() {
        // Starts the middle track in the background. initSecondary completes it.
        QTThreadFactory.create(ThreadPriority.IMMEDIATE).execute(() -> awaitMiddleLevelInit());
    }

    @Override
    public void initSecondary() {
        // Blocks until the middle track is done.
        runMiddleLevelInit();
    }

    /**
     * Lets a caller run the first step of a track on demand. Step 1 maps to high step one, step 3
     * maps to middle step one, and any other value returns immediately. The loop repeats only
     * while another thread holds the step.
     */
    @Override
    public void performInitStep(int step) {
        AtomicBoolean ready = new AtomicBoolean(true);
        while (ready.get()) {
            switch (step) {
                case 1: {
                    String tag = "STEP_DEFAULT";
                    DebugLoggerHelper.logWithTag(TAG, "--TimeConsuming----initAppForSync--" + tag + "--1");
                    // This break leaves only the switch, so the while loop runs again. It keeps
                    // waiting until highLevelProgress moves past 10, meaning some thread has
                    // started high step two.
                    if (highLevelProgress.get() == 10) {
                        DebugLoggerHelper.logWithTag(TAG, "--TimeConsuming----initAppForSync--" + tag + "--2");
                        break;
                    }
                    // A progress above 10 means step one already ran, so the call ends without
                    // doing work.
                    if (highLevelProgress.get() > 10) {
                        ready.compareAndSet(true, false);
                        DebugLoggerHelper.logWithTag(TAG, "--TimeConsuming----initAppForSync--" + tag + "--3");
                        break;
                    }
                    // Claims the step with the same marker stepHighLevel checks, so the background
                    // track will not repeat step one. The compareAndSet from 10 to 20 then lets
                    // the track continue with step two.
                    highLevelProgress.set(10);
                    TimeConsumingHelper.getInstance().begin(tag);
                    CrashHandler.getInstance().init();
                    HttpConnector.init(context, Variables.debugMode);
                    QkdPlayer.init(context);
                    highLevelStep.compareAndSet(10, 20);
                    TimeConsumingHelper.getInstance().end(tag);
                    ready.compareAndSet(true, false);
                    DebugLoggerHelper.logWithTag(TAG, "--TimeConsuming----initAppForSync--" + tag + "--4");
                    break;
                }
                case 3: {
                    String tag = "STEP_FRESCO";
                    DebugLoggerHelper.logWithTag(TAG, "--TimeConsuming----initAppForSync--" + tag + "--1");
                    // Same wait as step 1, applied to middleLevelProgress: this call spins until
                    // middle step two has been started.
                    if (middleLevelProgress.get() == 10) {
                        DebugLoggerHelper.logWithTag(TAG, "--TimeConsuming----initAppForSync--" + tag + "--2");
                        break;
                    }
                    if (middleLevelProgress.get() > 10) {
                        ready.compareAndSet(true, false);
                        DebugLoggerHelper.logWithTag(TAG, "--TimeConsuming----initAppForSync--" + tag + "--4");
                        break;
                    }
                    // Claims middle step one. The compareAndSet from 10 to 20 lets stepMiddleLevel
                    // go straight on to its no-op step two.
                    middleLevelProgress.set(10);
                    TimeConsumingHelper.getInstance().begin(tag);
                    InitStepHelper.getInstance().initFresco(context);
                    middleLevelStep.compareAndSet(10, 20);
                    TimeConsumingHelper.getInstance().end(tag);
                    ready.compareAndSet(true, false);
                    DebugLoggerHelper.logWithTag(TAG, "--TimeConsuming----initAppForSync--" + tag + "--4");
                    break;
                }
                default:
                    // Unknown step numbers end the loop at once.
                    ready.compareAndSet(true, false);
                    break;
            }
        }
    }
}
