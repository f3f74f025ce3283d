/*
 * Activity started by ADBrowserHelper intents. It reads the ad from the "datamodel" extra, then
 * takes one of three paths: launch another app, show an install dialog for a downloaded file, or
 * show a Ch4omeLite web view. The web view gets the ad and click time, loads the URL carried as
 * the intent action, and handles back navigation and destruction.
 */
package com.elvenor.advlib.ui.front;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.Ch4omeLite;
import com.elvenor.advlib.__remote__.ui.elements.InstallDialog;

import java.io.File;

/**
 * The ad's landing page. Extras from ADBrowserHelper: "datamodel" (the ad), the URL as the
 * action, or "cmd" = "pminstall" (package_path: shows InstallDialog) / "pmlaunch"
 * (pm_launch_pkg_name: starts that app).
 */
public class ADBrowser extends Activity {
    public static final String AIClK_DP_SCHEME = "aiclkdp";
    private Ch4omeLite webView;
    private AdsObject ads;

    /** An intent that opens an aiclkdp:// link (or a plain URL) in ADBrowser; null if the URL is empty. */
    public static Intent getAiclkDpIntent(Context context, String url) {
        if (TextUtils.isEmpty(url)) return null;
        Uri uri = Uri.parse(url);
        String target = AIClK_DP_SCHEME.equals(uri.getScheme()) ? uri.getQueryParameter("url") : url;
        if (TextUtils.isEmpty(target)) return null;
        Intent intent = new Intent(context, ADBrowser.class);
        // The target URL travels as the intent action, and onCreate reads it back from there.
        intent.setAction(target);
        intent.putExtra("clickTime", System.currentTimeMillis());
        // Starting an Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // String.valueOf turns a missing extra into the text "null" before unMarshal; if unMarshal
        // returns null, an empty AdsObject is used.
        ads = AdsObject.unMarshal(String.valueOf(intent.getStringExtra("datamodel")));
        if (ads == null) ads = new AdsObject();
        String cmd = intent.getStringExtra("cmd");
        if ("pmlaunch".equals(cmd)) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(intent.getStringExtra("pm_launch_pkg_name"));
            // The activity finishes whether or not the package has a launch intent.
            if (launch != null) startActivity(launch);
            finish();
            return;
        }
        if ("pminstall".equals(cmd)) {
            File apk = new File(String.valueOf(intent.getStringExtra("package_path")));
            InstallDialog dialog = new InstallDialog(this, ads.getNativeMaterial().coin, ads);
            // This path sets no content view, and the activity closes when the dialog is
            // dismissed.
            dialog.setOnDismissListener(d -> finish());
            // The absolute path is stored on the ad under "package_path" before the dialog is
            // shown.
            ads.putStash("package_path", apk.getAbsolutePath());
            dialog.show();
            return;
        }
        webView = new Ch4omeLite(this);
        webView.passSelf(ads);
        webView.setClickTime(intent.getLongExtra("clickTime", System.currentTimeMillis()));
        setContentView(webView);
        String url = intent.getAction();
        // Without a URL action (empty or ACTION_MAIN), the ad's c_url is used; nothing loads if
        // that is empty too.
        if (TextUtils.isEmpty(url) || Intent.ACTION_MAIN.equals(url)) url = ads.getNativeMaterial().c_url;
        if (!TextUtils.isEmpty(url)) webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history before leaving the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // webView is null on the launch and install paths, so only the browser path destroys it.
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}
