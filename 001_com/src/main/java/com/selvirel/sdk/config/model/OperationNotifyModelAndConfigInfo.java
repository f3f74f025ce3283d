/*
 * Holds three operation-notification entries, stored in JSON under "notify_vv", "notify_open" and
 * "notify_watch", and persists them together as one JSON string through SpUtil under
 * "key_operation_notify_model". Reads go through getModelFromSp, which parses with fromJson and
 * falls back to an empty instance. Writes go through toJson and saveModelToSp. syncConfigModel is
 * a read-modify-write of that stored string: it loads the wrapper, swaps in new configs for
 * entries that already exist, and saves the whole wrapper back.
 */
package com.selvirel.sdk.config.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.util.SpUtil;

import java.io.Serializable;

/**
 * 服务端的通知栏运营通知数据与配置信息一体化，存储在SP中
 */

public class OperationNotifyModelAndConfigInfo implements Serializable {

    /**
     * Each of the three entries stays null when never set, as in every empty fallback instance, so
     * syncConfigModel checks each one before touching it.
     */
    @SerializedName("notify_vv")
    private OperationNotifyModelAndConfig notifyVv;

    @SerializedName("notify_open")
    private OperationNotifyModelAndConfig notifyOpen;

    @SerializedName("notify_watch")
    private OperationNotifyModelAndConfig notifyWatch;

    public OperationNotifyModelAndConfig getNotifyVv() {
        return notifyVv;
    }

    public void setNotifyVv(OperationNotifyModelAndConfig notifyVv) {
        this.notifyVv = notifyVv;
    }

    public OperationNotifyModelAndConfig getNotifyOpen() {
        return notifyOpen;
    }

    public void setNotifyOpen(OperationNotifyModelAndConfig notifyOpen) {
        this.notifyOpen = notifyOpen;
    }

    public OperationNotifyModelAndConfig getNotifyWatch() {
        return notifyWatch;
    }

    public void setNotifyWatch(OperationNotifyModelAndConfig notifyWatch) {
        this.notifyWatch = notifyWatch;
    }

    /**
     * Null or empty input gives a new empty instance, and so does any exception thrown while
     * parsing, which is only printed. For other input the result is whatever JsonUtil.fromJson
     * returns.
     */
    public static OperationNotifyModelAndConfigInfo fromJson(String json){
        OperationNotifyModelAndConfigInfo notifyWrapper;
        try {
            if(!TextUtils.isEmpty(json)){
                notifyWrapper = JsonUtil.fromJson(json,OperationNotifyModelAndConfigInfo.class);
            }else{
                notifyWrapper = new OperationNotifyModelAndConfigInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyWrapper = new OperationNotifyModelAndConfigInfo();
        }
        return notifyWrapper;
    }

    /**
     * The default is "", so a key that is missing or was reset gives an empty instance without
     * calling fromJson.
     */
    public static OperationNotifyModelAndConfigInfo getModelFromSp(){
        String notifyInfoJson = SpUtil.getData("key_operation_notify_model","");
        OperationNotifyModelAndConfigInfo notifyWrapper;
        if(!TextUtils.isEmpty(notifyInfoJson)){
            notifyWrapper = fromJson(notifyInfoJson);
        }else{
            notifyWrapper = new OperationNotifyModelAndConfigInfo();
        }
        return notifyWrapper;
    }

    /**
     * A serialization exception becomes "". saveModelToSp then stores that, and getModelFromSp
     * later reads it back as an empty instance.
     */
    public static String toJson(OperationNotifyModelAndConfigInfo notifyWrapper){
        String json;
        try {
            json = JsonUtil.toJson(notifyWrapper);
        } catch (Exception e) {
            e.printStackTrace();
            json = "";
        }
        return json;
    }

    public static void saveModelToSp(OperationNotifyModelAndConfigInfo model){
        SpUtil.putData("key_operation_notify_model",toJson(model));
    }

    /**
     * Stores an empty string rather than removing the key, and getModelFromSp treats that exactly
     * like nothing stored.
     */
    public static void resetModelToSp(){
        SpUtil.putData("key_operation_notify_model","");
    }

    /**
     * A null configInfo does nothing, not even a write. An entry's config is replaced only when
     * both the stored entry and the matching new config are non-null. For example, with vv and
     * open stored and open and watch configs incoming, only open changes and the watch config is
     * dropped. The wrapper is saved even when nothing changed.
     */
    public static void syncConfigModel(OperationNotifyConfigInfo configInfo){
        if(configInfo != null){
            OperationNotifyModelAndConfigInfo notifyWrapper = getModelFromSp();
            if(notifyWrapper.getNotifyVv() != null && configInfo.getNotifyVvConfig() != null){
                notifyWrapper.getNotifyVv().setConfig(configInfo.getNotifyVvConfig());
            }
            if(notifyWrapper.getNotifyOpen() != null && configInfo.getNotifyOpenConfig() != null){
                notifyWrapper.getNotifyOpen().setConfig(configInfo.getNotifyOpenConfig());
            }
            if(notifyWrapper.getNotifyWatch() != null && configInfo.getNotifyWatchConfig() != null){
                notifyWrapper.getNotifyWatch().setConfig(configInfo.getNotifyWatchConfig());
            }
            saveModelToSp(notifyWrapper);
        }
    }
}
