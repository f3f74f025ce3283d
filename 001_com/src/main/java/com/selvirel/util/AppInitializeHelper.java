/*
 * Abstract base for staged app start-up. Subclasses implement the init phases and
 * performInitStep(level). Three levels (high, middle and low) each keep a step value, a ready flag
 * and a progress counter in static atomics, shared by every instance. The query methods compare a
 * level's step against the constants, which rise by tens from STEP_NONE to STEP_DONE. getInstance
 * returns whatever has been stored in instance, which is null until something assigns it.
 */
package com.selvirel.util;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 初始化顺序提示
 */

public abstract class AppInitializeHelper {

    /**
     * Ordered scale: the started and advanced checks use greater-than, so stored steps are read as
     * progress along this order.
     */
    protected static final int STEP_NONE = 0;
    protected static final int STEP_PRE = 10;
    protected static final int STEP_BASE = 20;
    protected static final int STEP_CORE = 30;
    protected static final int STEP_LOAD = 40;
    protected static final int STEP_SYNC = 50;
    protected static final int STEP_NETWORK = 60;
    protected static final int STEP_UI = 70;
    protected static final int STEP_SERVICE = 80;
    protected static final int STEP_FINISH = 90;
    protected static final int STEP_DONE = 100;

    protected static AppInitializeHelper instance;

    /**
     * Every level starts at STEP_PRE, so each started check is false until a level moves past it.
     */
    protected static AtomicInteger highLevelStep = new AtomicInteger(STEP_PRE);
    protected static AtomicInteger middleLevelStep = new AtomicInteger(STEP_PRE);
    protected static AtomicInteger lowLevelStep = new AtomicInteger(STEP_PRE);
    protected static AtomicBoolean highLevelReady = new AtomicBoolean(true);
    protected static AtomicBoolean middleLevelReady = new AtomicBoolean(true);
    protected static AtomicBoolean lowLevelReady = new AtomicBoolean(true);
    protected static AtomicInteger highLevelProgress = new AtomicInteger(0);
    protected static AtomicInteger middleLevelProgress = new AtomicInteger(0);
    protected static AtomicInteger lowLevelProgress = new AtomicInteger(0);

    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_THREE = 3;

    public static AppInitializeHelper getInstance() {
        return instance;
    }

    public abstract void initBase();

    public abstract void initCore();

    public abstract void initLazy();

    public abstract void initSecondary();

    public abstract void initTertiary();

    public abstract void initFinal();

    public abstract void performInitStep(int level);

    public boolean isHighLevelFinished() {
        Log.d("--TimeConsuming--", "mInitStepHighLevel=" + highLevelStep.get());
        // Equality test: only exactly STEP_DONE (100) counts as finished.
        return highLevelStep.get() == STEP_DONE;
    }

    public boolean isHighLevelStarted() {
        Log.d("--TimeConsuming--", "mInitStepHighLevel=" + highLevelStep.get());
        // Example: a step of STEP_BASE (20) makes isHighLevelStarted true, while
        // isHighLevelAdvanced stays false until the step passes 20.
        return highLevelStep.get() > STEP_PRE;
    }

    public boolean isHighLevelAdvanced() {
        Log.d("--TimeConsuming--", "mInitStepHighLevel=" + highLevelStep.get());
        return highLevelStep.get() > STEP_BASE;
    }

    public boolean isMiddleLevelFinished() {
        Log.d("--TimeConsuming--", "mInitStepMiddleLevel=" + middleLevelStep.get());
        return middleLevelStep.get() == STEP_DONE;
    }

    public boolean isMiddleLevelStarted() {
        Log.d("--TimeConsuming--", "mInitStepMiddleLevel=" + middleLevelStep.get());
        return middleLevelStep.get() > STEP_PRE;
    }

    public boolean isLowLevelFinished() {
        Log.d("--TimeConsuming--", "mInitStepLowLevel=" + lowLevelStep.get());
        return lowLevelStep.get() == STEP_DONE;
    }

    /**
     * 初始化状态重置
     */
    public static void resetInitState() {
        // New atomic objects replace the old ones instead of being set, so a reference to an old
        // AtomicInteger held elsewhere keeps its old value after the reset.
        highLevelStep = new AtomicInteger(STEP_PRE);
        middleLevelStep = new AtomicInteger(STEP_PRE);
        lowLevelStep = new AtomicInteger(STEP_PRE);
        highLevelReady = new AtomicBoolean(true);
        middleLevelReady = new AtomicBoolean(true);
        lowLevelReady = new AtomicBoolean(true);
        highLevelProgress = new AtomicInteger(0);
        middleLevelProgress = new AtomicInteger(0);
        lowLevelProgress = new AtomicInteger(0);
    }

    // Names some callers use: initialized means the middle level has started.
    public boolean isInitialized() {
        return isMiddleLevelStarted();
    }

    /**
     * init and initialize both only pass the level to performInitStep.
     */
    public void init(int level) {
        performInitStep(level);
    }

    public void initialize(int level) {
        performInitStep(level);
    }

}
