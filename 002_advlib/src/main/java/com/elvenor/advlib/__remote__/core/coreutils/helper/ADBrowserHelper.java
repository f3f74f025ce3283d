/*
 * Builds Intents that open the ADBrowser activity for an ad object. Each variant starts from a
 * common base that stores the click time, the ad's data model, its play type and an optional
 * search id, and that sets the task and ad-specific flags. The variants then add a cmd extra
 * (install or launch), use the url as the action, or nest a proxy target Intent. The nested
 * Builder keeps the last built intent together with its context, so that jump() can start it and
 * report launch failures instead of throwing.
 */
package com.elvenor.advlib.__remote__.core.coreutils.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.bugman.BugMan;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.misc.watson.Diagnostic;
import com.elvenor.advlib.ui.front.ADBrowser;

public class ADBrowserHelper {
    /**
     * Default ptFlags value used by the four-argument jumpProxyTarget overload. It is put into the
     * intent as an extra and is not applied as an intent flag here.
     */
    public static final int REQUEST_FLAG_RESULT = 0xFACE;

    private ADBrowserHelper() {
        // Prevent instantiation of this helper
    }

    /**
     * Every other builder path starts here, so the extras and flags set here are common to all
     * ADBrowser launches.
     */
    public static Intent jumpUniversal(@NonNull Context ctx, @NonNull AdsObject adsItemData, String searchid) {
        Intent intent = new Intent(ctx, ADBrowser.class);
        // Recorded when the intent is built, not when it is started; Builder.jump may run later.
        intent.putExtra("clickTime", System.currentTimeMillis());
        intent.putExtra("datamodel", adsItemData.toBinderHappy());
        intent.putExtra("playType", adsItemData.getPlayType());
        // A null or empty search id leaves the extra absent rather than storing an empty value.
        if (!TextUtils.isEmpty(searchid)) {
            intent.putExtra("iclicashsid", searchid);
        }
        if (!(ctx instanceof Activity)) {
            // Starting from a non-Activity context requires a new task
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // This must follow setFlags: setFlags replaces all flags, so calling it after addFlags
        // would drop the ad's own flags. A value of 0 means the ad requests no extra flags.
        int intentFlag = adsItemData.getIntentFlag();
        if (0 != intentFlag) {
            intent.addFlags(intentFlag);
        }
        return intent;
    }

    public static Intent jumpPmInstall(@NonNull Context ctx, @NonNull AdsObject adsItemData, String searchid,
                                       @NonNull String package_path) {
        Intent intent = jumpUniversal(ctx, adsItemData, searchid);
        intent.putExtra("cmd", "pminstall");
        intent.putExtra("package_path", package_path);

        // When the stash entry is empty or missing, the literal default is used, so install
        // intents always carry rcv_title.
        String rcvTitle = adsItemData.getStash("rcv_title", "");
        if (TextUtils.isEmpty(rcvTitle)) {
            rcvTitle = "apkdown";
        }
        intent.putExtra("rcv_title", rcvTitle);

        return intent;
    }

    public static Intent jumpLauncher(@NonNull Context ctx, @NonNull AdsObject adsItemData, String searchid,
                                      @NonNull String pm_launch_pkg_name) {
        Intent intent = jumpUniversal(ctx, adsItemData, searchid);
        intent.putExtra("cmd", "pmlaunch");
        intent.putExtra("pm_launch_pkg_name", pm_launch_pkg_name);
        return intent;
    }

    public static Intent jumpSurfing(@NonNull Context ctx, @NonNull AdsObject adsItemData, String searchid,
                                     @NonNull String url) {
        // The url is carried as the intent action
        Intent intent = jumpUniversal(ctx, adsItemData, searchid);
        intent.setAction(url);
        return intent;
    }

    /**
     * Each jump method overwrites both fields, so only the most recent call counts, and the intent
     * and its context always come from that same call.
     */
    public static class Builder {
        private Intent mIntent = null;
        private Context mContext = null;

        public Builder jumpUniversal(@NonNull Context ctx, @NonNull AdsObject adsItemData, String searchid) {
            mIntent = ADBrowserHelper.jumpUniversal(ctx, adsItemData, searchid);
            mContext = ctx;
            return this;
        }

        public Builder jumpProxyTarget(@NonNull Context ctx, @NonNull AdsObject adsItemData, String searchid,
                                       @NonNull Intent proxyTarget) {
            return jumpProxyTarget(ctx, adsItemData, searchid, ADBrowserHelper.REQUEST_FLAG_RESULT, proxyTarget);
        }

        /**
         * The caller's proxy Intent is nested as an extra on the ADBrowser intent rather than
         * started directly; activityResultFlags travels alongside it as ptFlags.
         */
        public Builder jumpProxyTarget(@NonNull Context ctx, @NonNull AdsObject adsItemData, String searchid,
                                       int activityResultFlags, @NonNull Intent proxyTarget) {
            mContext = ctx;
            mIntent = ADBrowserHelper.jumpUniversal(ctx, adsItemData, searchid);
            mIntent.putExtra("proxyTarget", proxyTarget);
            mIntent.putExtra("ptFlags", activityResultFlags);
            return this;
        }

        public Builder jumpPmInstall(@NonNull Context ctx, @NonNull AdsObject adsItemData, String searchid,
                                     @NonNull String package_path) {
            mIntent = ADBrowserHelper.jumpPmInstall(ctx, adsItemData, searchid, package_path);
            mContext = ctx;
            return this;
        }

        public Builder jumpLauncher(@NonNull Context ctx, @NonNull AdsObject adsItemData, String searchid,
                                    @NonNull String pm_launch_pkg_name) {
            mIntent = ADBrowserHelper.jumpLauncher(ctx, adsItemData, searchid, pm_launch_pkg_name);
            mContext = ctx;
            return this;
        }

        public Builder jumpSurfing(@NonNull Context ctx, @NonNull AdsObject adsItemData, String searchid,
                                   @NonNull String url) {
            mIntent = ADBrowserHelper.jumpSurfing(ctx, adsItemData, searchid, url);
            mContext = ctx;
            return this;
        }

        /**
         * Does nothing if no jump method has run. Start failures are logged and reported but never
         * rethrown, so callers get no signal that the launch failed.
         */
        public void jump() {
            try {
                if (mIntent != null) {
                    mContext.startActivity(mIntent);
                }
            } catch (ActivityNotFoundException ae) {
                ae.printStackTrace();
                try {
                    // Lists the activities the runtime knows about so the report shows why the
                    // target was missing. Any failure while gathering this list or reporting it is
                    // caught below and reported under a separate key.
                    String activities = Diagnostic.getInstance(mContext.getApplicationContext()).getAllActivityFromRuntime();
                    // report extra data to bugman
                    BugMan.asyncReportException(this.getClass(), "ADBrowserHelper_ActivityNotFoundException_jump",
                            "" + ae.getMessage(), new ICliUtils.MapFactory().append("manifestdump", "" + activities).getMap(), ae);
                } catch (Throwable t) {
                    t.printStackTrace();
                    BugMan.asyncReportException(this, "exp_ADBrowserHelper_jump1", t);
                }
            } catch (Throwable t) {
                t.printStackTrace();
                BugMan.asyncReportException(this, "exp_ADBrowserHelper_jump2", t);
            }
        }

        /**
         * Returns null until a jump method has been called. Callers can use it to start the intent
         * themselves.
         */
        public Intent getIntent() {
            return mIntent;
        }
    }
}
