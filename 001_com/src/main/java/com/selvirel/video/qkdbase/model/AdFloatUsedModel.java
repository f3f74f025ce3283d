/*
 * Tracks, for one floating ad, an id plus how many times it was shown and closed, stored as JSON
 * under a caller-chosen key through SpUtil. Instances come only from newInstance, fromJson or
 * getModelFromSp, and the increase methods change memory alone, so callers must call saveModelToSp
 * afterwards to keep the counts.
 */
package com.selvirel.video.qkdbase.model;

import android.text.TextUtils;

import com.selvirel.cache.util.JsonUtil;
import com.selvirel.util.SpUtil;

public class AdFloatUsedModel {
    private String adFloatId;
    private int adFloatShowTimes;
    private int adFloatCloseTimes;

    /**
     * Private, so callers get instances with the id and counters set explicitly through
     * newInstance or restored by fromJson.
     */
    private AdFloatUsedModel() {

    }

    public String getAdFloatId() {
        return adFloatId;
    }

    public void setAdFloatId(String adFloatId) {
        this.adFloatId = adFloatId;
    }

    public int getAdFloatShowTimes() {
        return adFloatShowTimes;
    }

    public void setAdFloatShowTimes(int adFloatShowTimes) {
        this.adFloatShowTimes = adFloatShowTimes;
    }

    public int getAdFloatCloseTimes() {
        return adFloatCloseTimes;
    }

    public void setAdFloatCloseTimes(int adFloatCloseTimes) {
        this.adFloatCloseTimes = adFloatCloseTimes;
    }

    public void increaseAdFloatShowTimes() {
        adFloatShowTimes += 1;
    }

    public void increaseAdFloatCloseTimes() {
        adFloatCloseTimes += 1;
    }

    public static AdFloatUsedModel newInstance() {
        AdFloatUsedModel adFloatUsedModel = new AdFloatUsedModel();
        adFloatUsedModel.setAdFloatId("");
        adFloatUsedModel.setAdFloatShowTimes(0);
        adFloatUsedModel.setAdFloatCloseTimes(0);
        return adFloatUsedModel;
    }

    /**
     * On a serialization failure this returns an empty string, so saving it stores an empty value,
     * and getModelFromSp then treats the record as absent.
     */
    public String toJson() {
        try {
            return JsonUtil.toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Empty or null text and any parse exception both fall back to a fresh record with an empty id
     * and zero counts, so callers never get null from here.
     */
    public static AdFloatUsedModel fromJson(String jsonStr) {
        try {
            if(!TextUtils.isEmpty(jsonStr)) {
                return JsonUtil.fromJson(jsonStr, AdFloatUsedModel.class);
            }
            return AdFloatUsedModel.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AdFloatUsedModel.newInstance();
    }

    /**
     * A missing key reads as the empty default and yields a fresh record without touching storage;
     * nothing is written until saveModelToSp runs.
     */
    public static AdFloatUsedModel getModelFromSp(String spKey) {
        String spStr = SpUtil.getData(spKey, "");
        if(!TextUtils.isEmpty(spStr)) {
            return AdFloatUsedModel.fromJson(spStr);
        }
        return newInstance();
    }

    public void saveModelToSp(String spKey) {
        SpUtil.putData(spKey, this.toJson());
    }
}
