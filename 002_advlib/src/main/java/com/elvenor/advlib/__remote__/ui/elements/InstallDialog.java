/*
 * Install-prompt dialog that picks a cached JSON layout by the ad's material type and coin style
 * and inflates it through Paser. It dismisses itself when the ad's package is reported installed
 * or the current activity is destroyed. show and onStop keep a static count of open dialogs, and
 * an action-button click adds an install-click report after the parent's handling.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.elvenor.advlib.__remote__.core.coreutils.Preconditions;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.banner.json2view.cache.JsonCache;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;

import java.util.Observable;

public class InstallDialog extends InciteDialogNew {

    public static final String DIALOG_CLICK_INSTALL = "DIALOG_CLICK_INSTALL";

    /**
     * Shared by all instances: incremented in show and decremented in onStop, so it counts dialogs
     * that have been shown but not yet stopped.
     */
    public static int installDialogCount = 0;

    public InstallDialog(@NonNull Context context, int coin, AdsObject data) {
        super(context, coin, data);
    }

    @Override
    public void draw(Context context, int coin) {
        if (datamodel != null) {

            Window window = this.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }

            // Stays empty for a null material or a type outside 1 to 4, and then the dialog is
            // dismissed. For example, type 3 gives inciteinstalldialog3 in coin style and
            // installdialog3 otherwise.
            String jsonName = "";

            final AdsObject adsData = datamodel;
            boolean isCoinStyle = isCoinStyle();

            if (datamodel.native_material != null) {
                switch (datamodel.native_material.type) {
                    case 1:
                        if (isCoinStyle) {
                            jsonName = "inciteinstalldialog1";
                        } else {
                            jsonName = "installdialog1";
                        }
                        break;
                    case 2:
                        if (isCoinStyle) {
                            jsonName = "inciteinstalldialog2";
                        } else {
                            jsonName = "installdialog2";
                        }
                        break;
                    case 3:
                        if (isCoinStyle) {
                            jsonName = "inciteinstalldialog3";
                        } else {
                            jsonName = "installdialog3";
                        }
                        break;
                    case 4:
                        if (isCoinStyle) {
                            jsonName = "inciteinstalldialog4";
                        } else {
                            jsonName = "installdialog4";
                        }
                        break;
                }
            }
            Paser parser = new Paser(context, adsData, null);
            if (TextUtils.isEmpty(jsonName)) {
                this.dismiss();
            } else {
                String jsonData = JsonCache.hasLocalJson(jsonName, 0);
                // Without cached JSON no content is set and initView is skipped, but
                // dismissSettings still runs.
                if (Preconditions.isNotBlank(jsonData)) {
                    View view = parser.json2view(jsonData);
                    this.setContentView(view);
                    initView(context, coin, parser);
                }
                this.dismissSettings();
            }
        }
    }

    @Override
    public void show() {
        installDialogCount++;
        super.show();
    }

    @Override
    protected void onStop() {
        installDialogCount--;
        super.onStop();
    }

    @Override
    protected void actionBtnClick() {
        super.actionBtnClick();
        this.reportEvent(DIALOG_CLICK_INSTALL);
    }

    @Override
    public void update(Observable o, Object arg) {
        int what = ((EventMsg) arg).what;
        // Dismisses on event code 23 when the ad has no package name, or when the event's package
        // name equals the ad's package name.
        if (23 == what) {
            final String extra = (String) ((EventMsg) arg).obj;
            if (((datamodel != null) && (TextUtils.isEmpty(datamodel.getPackageName())))
                    || extra.equals(datamodel.getPackageName())) {
                if (isShowing()) {
                    this.dismiss();
                }
            }
        }
    }

    @Override
    protected void onCurrentActivityDestroyed(Activity activity) {
        // Dismisses only a dialog that is showing when its current activity is destroyed.
        if (isShowing()) {
            this.dismiss();
        }
    }
}
