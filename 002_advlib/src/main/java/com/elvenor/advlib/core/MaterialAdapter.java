/*
 * Wraps an ICliBundle and its AdsObject, and turns host actions into ad behaviour. A show is
 * reported once per adapter. A click always reports first, then either opens a deeplink or landing
 * page, or drives the app download. For downloads, one DownloadMan per download key is queried or
 * started, and a HandlerListener turns its events into Handler messages through the shared send
 * helper. evaluateCommand lets callers fetch image URLs or subscribe to download state by command
 * name.
 */
package com.elvenor.advlib.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elvenor.advlib.__remote__.core.coreutils.helper.ADBrowserHelper;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.DownloadMan;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Binds a delivered ad to the host's own views: show report, click (landing page in ADBrowser, or
 * the app's download with progress sent to a Handler), and a few commands.
 * Download messages: arg1 = "position" of the extra bundle, arg2 = progress, data "status":
 * 1 downloading, 2 paused, 4 started, 5 downloaded, 6 installed.
 */
public class MaterialAdapter {
    private final ICliBundle bundle;
    private final AdsObject ads;
    /**
     * Guards onShowedReport so that repeated calls report the show only once for this adapter.
     */
    private boolean showReported;

    public MaterialAdapter(ICliBundle bundle) {
        this.bundle = bundle;
        // Falls back to an empty AdsObject so that no method here has to handle a null ad.
        this.ads = bundle.adsObject != null ? bundle.adsObject : new AdsObject();
    }

    public void onShowedReport() {
        if (showReported) return;
        showReported = true;
        ads.onShowedReport();
    }

    public void doClick(View view) {
        doClick(view, null, null);
    }

    public void doClick(View view, Handler handler, Bundle extra) {
        Context context = view.getContext();
        // The click is reported before any branch runs, so it counts even when nothing opens
        // afterwards.
        ads.onClickedReport();
        // Any interaction type other than 2 is treated as a landing-page ad: the deeplink is tried
        // first, and the browser opens only if handleDeeplink returns false.
        if (ads.getInteractionType() != 2) {
            if (!ads.handleDeeplink(context)) {
                new ADBrowserHelper.Builder().jumpSurfing(context, ads, ads.getSearchID(), bundle.onClickURL).jump();
            }
            return;
        }
        // For a download ad whose package is already installed, the app is launched instead, and
        // the handler gets status 6 at progress 100.
        if (isInstalled(context)) {
            new ADBrowserHelper.Builder().jumpLauncher(context, ads, ads.getSearchID(), ads.getPackageName()).jump();
            send(handler, extra, 6, 100);
            return;
        }
        DownloadMan man = downloadMan(context);
        // There are three cases. A finished file opens the install step and sends status 5. A
        // running download is paused by the click. Anything else registers the handler and starts
        // the download.
        if (man.getDownloadManStatus() == DownloadMan.STATUS_COMPLETE) {
            File apk = new File(man.getEntity().storagePath, man.getEntity().fileName);
            new ADBrowserHelper.Builder().jumpPmInstall(context, ads, ads.getSearchID(), apk.getAbsolutePath()).jump();
            send(handler, extra, 5, 100);
        } else if (man.getDownloadManStatus() == DownloadMan.STATUS_DOWNLOADING) {
            man.setPauseState();
        } else {
            // The listener is attached before startDownload so that the start event can already
            // reach the handler.
            listen(man, handler, extra);
            man.startDownload(context, "feed");
        }
    }

    /**
     * "getBmpUrlList": the ad's image URLs. "getDownloadStatus" (view, handler, extra): sends the
     * current download state to the handler and keeps it informed.
     */
    public Object evaluateCommand(String command, Object... args) {
        // Unwraps a call made as (null, Object[]), so the inner array becomes the arguments. For
        // example, (null, {view, h, b}) becomes (view, h, b).
        if (args != null && args.length == 2 && args[0] == null && args[1] instanceof Object[]) {
            args = (Object[]) args[1];
        }
        if ("getBmpUrlList".equals(command)) {
            // Returns a fresh list built from image_urls. The bundle's bmpurlarr is used only when
            // the ad has no image URLs.
            List<String> urls = new ArrayList<>(ads.getNativeMaterial().image_urls);
            if (urls.isEmpty() && bundle.bmpurlarr != null) urls.addAll(Arrays.asList(bundle.bmpurlarr));
            return urls;
        }
        // Needs at least three arguments with a View first; otherwise the call falls through and
        // returns null.
        if ("getDownloadStatus".equals(command) && args != null && args.length >= 3 && args[0] instanceof View) {
            Context context = ((View) args[0]).getContext();
            Handler handler = (Handler) args[1];
            Bundle extra = (Bundle) args[2];
            if (isInstalled(context)) {
                send(handler, extra, 6, 100);
                return 6;
            }
            // Looks up an existing download by the same key that downloadMan builds. It returns -1
            // and sends nothing when none exists.
            DownloadMan man = DownloadMan.getDownloadMan(ads.getDownloadKey(bundle.onClickURL));
            if (man == null) return -1;
            listen(man, handler, extra);
            // Sends the current state once; the handler stays registered and receives later
            // changes.
            int status = statusOf(man);
            send(handler, extra, status, progressOf(man));
            return status;
        }
        return null;
    }

    private boolean isInstalled(Context context) {
        return com.elvenor.advlib.__remote__.core.ICliUtils.APKUtils.checkApkExist(context, ads.getPackageName());
    }

    private DownloadMan downloadMan(Context context) {
        return DownloadMan.builder(context.getApplicationContext())
                .downloadUrl(bundle.onClickURL)
                .appName(ads.getAppName())
                .packageName(ads.getPackageName())
                .logoUrl(ads.getNativeMaterial().app_logo)
                .downloadKey(ads.getDownloadKey(bundle.onClickURL))
                .build();
    }

    /**
     * Maps download states to the message status codes; any other state becomes -1.
     */
    private static int statusOf(DownloadMan man) {
        switch (man.getDownloadManStatus()) {
            case DownloadMan.STATUS_DOWNLOADING: return 1;
            case DownloadMan.STATUS_PAUSED: return 2;
            case DownloadMan.STATUS_COMPLETE: return 5;
            default: return -1;
        }
    }

    /**
     * Returns percent done, or 0 when the total length is not above zero. For example, 3,000,000
     * of 12,000,000 bytes gives 25; the multiplication is done in long before the cast.
     */
    private static int progressOf(DownloadMan man) {
        long total = man.getEntity().contentLength;
        return total > 0 ? (int) (man.getEntity().currentLength * 100 / total) : 0;
    }

    /**
     * Does nothing without a handler. It skips a second listener for the same Handler instance, so
     * repeated status requests do not duplicate messages.
     */
    private void listen(DownloadMan man, final Handler handler, final Bundle extra) {
        if (handler == null) return;
        for (DownloadMan.DownloadProgressListener l : man.getDownloadProgressListener()) {
            if (l instanceof HandlerListener && ((HandlerListener) l).handler == handler) return;
        }
        man.setDownloadProgressListener(new HandlerListener(handler, extra));
    }

    /**
     * arg1 is -1 when extra is null or has no "position" entry; the data bundle carries only
     * "status".
     */
    private static void send(Handler handler, Bundle extra, int status, int progress) {
        if (handler == null) return;
        Message msg = handler.obtainMessage();
        msg.arg1 = extra != null ? extra.getInt("position", -1) : -1;
        msg.arg2 = progress;
        Bundle data = new Bundle();
        data.putInt("status", status);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Forwards every DownloadMan event for one handler as a status message with progress.
     */
    private static class HandlerListener implements DownloadMan.DownloadProgressListener {
        final Handler handler;
        final Bundle extra;

        HandlerListener(Handler handler, Bundle extra) {
            this.handler = handler;
            this.extra = extra;
        }

        @Override
        public void onDownloadStart(DownloadMan man) {
            send(handler, extra, 4, 0);
        }

        @Override
        public void onDownloadProgress(DownloadMan man, int percent) {
            send(handler, extra, 1, percent);
        }

        @Override
        public void onDownloadPause(DownloadMan man) {
            send(handler, extra, 2, progressOf(man));
        }

        @Override
        public void onDownloadComplete(DownloadMan man, File file) {
            send(handler, extra, 5, 100);
        }

        @Override
        public void onDownloadError(DownloadMan man, String message) {
            // An error is reported as paused (status 2), together with the progress reached so
            // far.
            send(handler, extra, 2, progressOf(man));
        }
    }
}
