/*
 * Keeps the floating-ad config and the number of times it was shown and closed, and decides from
 * them whether to show it. The config is cached in SimpleCache under CONFIG_KEY and read back in
 * the constructor. The counts live in AdFloatUsedModel under USED_KEY and are loaded on first use.
 * setConfig resets the counts when a config with a new non-empty id arrives, while recordShow and
 * recordClose increase and save them.
 */
package com.selvirel.video.qkdbase.util;

import android.text.TextUtils;

import com.selvirel.cache.SimpleCache;
import com.selvirel.sdk.config.model.AdFloatLayer;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.model.AdFloatUsedModel;

public class AdFloatManager {

    private AdFloatLayer config;
    private AdFloatUsedModel usedModel;
    private final String CONFIG_KEY = "key_ad_float_config";
    private final String USED_KEY = "key_ad_float_used";

    /**
     * The instance is created on the first getInstance call, through JVM class initialisation.
     */
    private static class Holder {
        private static AdFloatManager instance = new AdFloatManager();
    }

    public static AdFloatManager getInstance() {
        return Holder.instance;
    }

    public AdFloatManager() {
        SimpleCache cache = SimpleCache.get(ContextUtil.getContext());
        try {
            // If the read throws, config stays null and shouldShow returns false until setConfig.
            config = (AdFloatLayer) cache.getAsObject(CONFIG_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdFloatLayer getConfig() {
        return config;
    }

    public void setConfig(AdFloatLayer config) {
        // A null config is ignored, so the previous one stays.
        if (config == null) {
            return;
        }
        this.config = config;
        SimpleCache.get(ContextUtil.getContext()).put(CONFIG_KEY, config);
        if (!TextUtils.isEmpty(config.getId())) {
            usedModel = AdFloatUsedModel.getModelFromSp(USED_KEY);
            // A config with a different id starts its own show and close counts from zero.
            if (!TextUtils.equals(config.getId(), usedModel.getAdFloatId())) {
                usedModel = AdFloatUsedModel.newInstance();
                usedModel.setAdFloatId(config.getId());
                usedModel.saveModelToSp(USED_KEY);
            }
        }
    }

    public void recordShow() {
        // Loading on first need lets counts from earlier sessions carry on.
        if (usedModel == null) {
            usedModel = AdFloatUsedModel.getModelFromSp(USED_KEY);
        }
        usedModel.increaseAdFloatShowTimes();
        usedModel.saveModelToSp(USED_KEY);
    }

    public void recordClose() {
        if (usedModel == null) {
            usedModel = AdFloatUsedModel.getModelFromSp(USED_KEY);
        }
        usedModel.increaseAdFloatCloseTimes();
        usedModel.saveModelToSp(USED_KEY);
    }

    public boolean shouldShow() {
        if (config == null) {
            return false;
        }
        if (AppListManager.getInstance().hasInstalledPackageIn(config.getBlackList())) { // 下载过黑名单里的应用则不展示
            return false;
        }
        // Both limits negative turns the float off.
        if (config.getShowTimes() < 0 && config.getCloseTimes() < 0) {
            return false;
        }
        if (usedModel == null) {
            usedModel = AdFloatUsedModel.getModelFromSp(USED_KEY);
        }
        // A limit applies only when it is positive; 0 or a negative value means no limit on that
        // count. For example, showTimes 3 with 3 shows recorded returns false, while showTimes 0
        // never blocks.
        if (usedModel.getAdFloatShowTimes() >= config.getShowTimes() && config.getShowTimes() > 0) {
            return false;
        }
        if (usedModel.getAdFloatCloseTimes() >= config.getCloseTimes() && config.getCloseTimes() > 0) {
            return false;
        }
        return true;
    }
}
