/*
 * Declares every call a web page can make into native code. Most defaults do nothing or return
 * null, false or empty text, so a subclass overrides only what it supports. Only getVersion and
 * finishActivity act here: the version is the app version code as decimal text, and finishing
 * skips a null or already-finishing activity.
 */
package com.norvarel.cydarex.web;

import android.app.Activity;

import com.norvarel.cydarex.web.api.model.ApiRequest;
import com.selvirel.util.AppUtil;

/**
 * Native提供给h5调用
 *
 */

public abstract class IH5LocaleBridge {

    public String getVersion() {
        return String.valueOf(AppUtil.getVersionCode());
    }

    public void finishActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.finish();
    }

    /**
     * 获取tk
     *
     * @return
     */
    public String getTk() {
        return null;
    }

    public String getSelfMessage(ApiRequest.GetSelfMessage getSelfMessage) {
        return null;
    }

    public void addBookShelf(Activity activity, ApiRequest.JsAddBookShelf jsAddBookShelf) {

    }

    public void openLocalPhoto(Activity activity, ApiRequest.JsCallLocalPhoto jsCallLocalPhoto) {
    }

    public void share(Activity activity, ApiRequest.JsCallShare jsCallShare) {
    }

    public void openPage(Activity activity, ApiRequest.PageSegue pageSegue) {

    }

    public void openDetailRecommend(Object o) {
    }


    public void copyToClipboard(String url) {
    }


    public void notifyThumbs(boolean isThumbs) {
    }

    /**
     * The default reports failure; a subclass decides what true means.
     */
    public boolean setSelfMessage(ApiRequest.SetSelfMessage setSelfMessage) {
        return false;
    }

    public String getToken() {
        return null;
    }

    /**
     * The default here is empty text rather than null, as it is for getPermissionStatus.
     */
    public String requestData(String api) {
        return "";
    }

    public void submitKeyTask(String model) {

    }

    public String getChannelId() {
        return null;
    }

    public void showNotificationPage(String type) {

    }


    /**
     * 是否有新版本
     *
     * @return
     */
    public boolean hasNewVersion() {
        return false;
    }

    public Object getCommonMsg() {
        return null;
    }

    public String getPermissionStatus(){
        return "";
    }

    public  void writeCalendar(){

    }
}
