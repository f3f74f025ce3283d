/*
 * Turns one DownloadMan's progress callbacks into landing-page updates. Each event updates the
 * page's progress dialog, and progress, finish and failure also hand the page's event listener a
 * Bundle with download key, percent and page id. The dialog and listener are swapped or dropped
 * through resetResource, so every use checks them for null. On completion it also starts the
 * package install of the finished file through the app context.
 */
package com.elvenor.advlib.__remote__.framework.Ch4omeFw.callback;

import android.os.Bundle;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.coreutils.helper.ADBrowserHelper;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.Ch4omeLite;
import com.elvenor.advlib.__remote__.framework.DownloadMan;
import com.elvenor.advlib.__remote__.ui.elements.IProgressIndicator;
import com.elvenor.advlib.__remote__.ui.elements.ProgressIndicatorDialog;

import java.io.File;

/**
 * Follows the app download started from a landing page: shows it on the page's progress dialog,
 * tells the page's listener, and offers the install when the file is complete.
 */
public class ChromeDownloadListener implements DownloadMan.DownloadProgressListener {
    private final AdsObject ads;
    private final DownloadMan man;
    private final int pageId;
    private ProgressIndicatorDialog dialog;
    private Ch4omeLite.WebViewEventListener listener;

    public ChromeDownloadListener(AdsObject ads, DownloadMan man, int pageId) {
        this.ads = ads;
        this.man = man;
        this.pageId = pageId;
    }

    /** Points the listener at the page's current dialog and listener (null to let go of them). */
    public void resetResource(ProgressIndicatorDialog dialog, Ch4omeLite.WebViewEventListener listener) {
        // Both may be null; events that arrive then update nothing on the page but still reach the
        // install step.
        this.dialog = dialog;
        this.listener = listener;
    }

    /**
     * A new Bundle is built for each event; the finish bundle adds "file" with the APK path, and
     * the failure bundle adds "error" with the message and uses -1 as progress.
     */
    private Bundle bundle(int progress) {
        Bundle b = new Bundle();
        b.putString("downloadKey", man.getEntity().downloadKey);
        b.putInt("progress", progress);
        b.putInt("page", pageId);
        return b;
    }

    @Override
    public void onDownloadStart(DownloadMan m) {
        if (dialog != null) dialog.setProgressAndState(IProgressIndicator.ProgressIndicatorState.DOWNLOADING, 0);
    }

    @Override
    public void onDownloadProgress(DownloadMan m, int percent) {
        if (dialog != null) dialog.setProgressAndState(IProgressIndicator.ProgressIndicatorState.DOWNLOADING, percent);
        if (listener != null) listener.onDownloadFileProgress(bundle(percent));
    }

    @Override
    public void onDownloadPause(DownloadMan m) {
        // Pause changes only the dialog; the page's event listener is not told.
        if (dialog != null) dialog.setProgressAndState(IProgressIndicator.ProgressIndicatorState.PAUSED, -1);
    }

    @Override
    public void onDownloadComplete(DownloadMan m, File file) {
        if (dialog != null) dialog.setProgressAndState(IProgressIndicator.ProgressIndicatorState.FINISHED, 100);
        if (listener != null) {
            Bundle b = bundle(100);
            b.putString("file", file.getAbsolutePath());
            listener.onDownloadFileFinish(b);
        }
        // The install is skipped while the app context is not yet known, whether or not a dialog
        // or listener is attached.
        if (ICliUtils.ContextUtil.getAppContext() != null) {
            new ADBrowserHelper.Builder().jumpPmInstall(ICliUtils.ContextUtil.getAppContext(), ads, ads.getSearchID(),
                    file.getAbsolutePath()).jump();
        }
    }

    @Override
    public void onDownloadError(DownloadMan m, String message) {
        if (dialog != null) dialog.setProgressAndState(IProgressIndicator.ProgressIndicatorState.FAILED, -1);
        if (listener != null) {
            Bundle b = bundle(-1);
            b.putString("error", message);
            listener.onDownloadFileFailed(b);
        }
    }
}
