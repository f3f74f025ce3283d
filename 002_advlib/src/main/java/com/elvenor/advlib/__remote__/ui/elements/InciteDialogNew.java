/*
 * Builds a centred dialog with a transparent background whose content is inflated from a cached
 * json2view layout, then wires its coin text, action and close views by id. The constructor stores
 * the ad and the coin count before draw runs, because the parser and initView read them. The
 * action either launches the installed app through ADBrowserHelper or hands the stashed APK path
 * to the system installer. While shown, the dialog is registered on EventBus, and it unregisters
 * when stopped.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.coreutils.helper.ADBrowserHelper;
import com.elvenor.advlib.__remote__.core.coreutils.netutils.NetUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.banner.json2view.cache.JsonCache;
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * The coin popup over an ad's landing page, drawn from a json2view style ("incitedialognew"):
 * ids "coin" (text), "title", "action" (button) and "close". The action installs the downloaded
 * app (stash "package_path"), or opens it once installed.
 */
public class InciteDialogNew extends ProgressIndicatorDialog {
    public static final String STYLE = "incitedialognew";
    /**
     * The ad that feeds the json2view parser, the package check and the stashed install path; it
     * may be null, which makes the action button do nothing.
     */
    protected AdsObject datamodel;
    protected int coin;

    public InciteDialogNew(Context context, int coin, AdsObject data) {
        super(context);
        this.datamodel = data;
        this.coin = coin;
        // draw is called from the constructor, so an overriding subclass runs before its own field
        // initialisers have run.
        draw(context, coin);
    }

    public void draw(Context context, int coin) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // When no layout is cached for the style, the result is empty and no content view is set,
        // so the dialog opens without content.
        String json = JsonCache.hasLocalJson(STYLE, 0);
        if (!TextUtils.isEmpty(json)) {
            // initView uses this parser instance for its id lookups, so it must be the same one
            // that inflated the view.
            Paser parser = new Paser(context, datamodel, new HashMap<>());
            View view = parser.json2view(json);
            if (view != null) {
                setContentView(view);
                initView(context, coin, parser);
            }
        }
        // Runs whether or not a layout was found, so the dialog can always be closed with back or
        // with a tap outside it.
        dismissSettings();
    }

    /** Fills the coins and binds the action and close buttons of the drawn style. */
    protected void initView(Context context, int coin, Paser parser) {
        // Each id is optional: a view that is missing, or of the wrong type for coin, is skipped
        // rather than treated as an error.
        View coinView = parser.getViewById("coin");
        // The text is "+", then the value from AppStoreFragment.getCoin(coin), a space, and
        // AWARD_DES.
        if (coinView instanceof TextView) {
            ((TextView) coinView).setText("+" + AppStoreFragment.getCoin(coin) + " " + AppStoreFragment.AWARD_DES);
        }
        View action = parser.getViewById("action");
        if (action != null) action.setOnClickListener(v -> actionBtnClick());
        View close = parser.getViewById("close");
        if (close != null) close.setOnClickListener(v -> dismiss());
    }

    /**
     * Makes the dialog closable by back and by touches outside it; subclasses may override this to
     * change that.
     */
    protected void dismissSettings() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /** Coin styles apply when the ad pays coins. */
    protected boolean isCoinStyle() {
        return coin > 0;
    }

    /**
     * With no ad nothing happens. If the ad's package is installed, its app is opened through the
     * launcher jump with the ad's search id. Otherwise the path stashed under package_path goes to
     * the system installer, and an empty path does nothing.
     */
    protected void actionBtnClick() {
        if (datamodel == null) return;
        Context context = getContext();
        String pkg = datamodel.getPackageName();
        if (ICliUtils.APKUtils.checkApkExist(context, pkg)) {
            new ADBrowserHelper.Builder().jumpLauncher(context, datamodel, datamodel.getSearchID(), pkg).jump();
        } else {
            String path = datamodel.getStash("package_path", "");
            if (!TextUtils.isEmpty(path)) ICliUtils.APKUtils.jumpToSystemInstaller(context, path);
        }
    }

    /**
     * Sends an incite_dialog report through NetUtils.AsyncRcvReport, with op1 set to op and the
     * coin count under "coin".
     */
    protected void reportEvent(String op) {
        Map<String, Object> map = new HashMap<>();
        map.put("op1", op);
        map.put("coin", coin);
        NetUtils.AsyncRcvReport(getContext(), datamodel, "incite_dialog", map);
    }

    @Override
    public void show() {
        // Registers before showing, so events posted as soon as the dialog appears are received;
        // onStop unregisters, which pairs each show with one stop.
        EventBus.get().register(this);
        super.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.get().unRegister(this);
    }
}
