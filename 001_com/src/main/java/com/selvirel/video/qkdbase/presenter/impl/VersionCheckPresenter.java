/*
 * Asks the config API whether a newer app version exists and drives an IVersionCheckView through
 * its start, success or failure, and finish callbacks. The outcome is also written to static
 * fields shared by every instance (versionValid, versionStr) and to
 * PostCardManager.versionCheckFinished, so other code can read the last result. The view is held
 * through a SoftReference. currentView returns null once the view is collected or onDestroy has
 * run, and that stops both new requests and event handling.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.config.ConfigEvent;
import com.selvirel.sdk.config.model.VersionCheckResponse;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.util.AppUtil;
import com.selvirel.video.qkdbase.config.PostCardManager;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkdbase.presenter.IVersionCheckPresenter;
import com.selvirel.video.qkdbase.view.IVersionCheckView;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VersionCheckPresenter extends BasePresenter<IVersionCheckView> implements IVersionCheckPresenter {

    public static final String TAG = "VersionCheckPresenter";
    private IVersionCheckView view;
    private EMRequest versionRequest;
    /**
     * Static, so the last check by any instance sets it; true only when the server returned valid
     * version data.
     */
    public static boolean versionValid;
    /**
     * Read through isForceUpdate. It stays false until a valid response sets it, and keeps the
     * last valid value after later failures.
     */
    private boolean forceUpdate = false;
    private SoftReference<IVersionCheckView> viewRef;
    /**
     * Holds either the server's version text or, after a successful response with missing or
     * invalid data, the app's own version name; empty before any such response.
     */
    public static String versionStr = "";

    public VersionCheckPresenter(IVersionCheckView view) {
        super(view);
        viewRef = new SoftReference<>(view);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onDestroy() {
        super.onDestroy();
        viewRef = null;
    }

    @Override
    public void requestVersionCheck(int marketCode) {
        // Without a view, no request is sent and onVersionCheckStart is not called.
        IVersionCheckView view = currentView();
        if (view == null) {
            return;
        }
        view.onVersionCheckStart();
        // The app version code is sent as text, and the request is kept so its reply can be
        // matched.
        versionRequest = QkdApi.getConfigApi().checkVersion(String.valueOf(AppUtil.getVersionCode()), marketCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersionEvent(ConfigEvent event) {
        IVersionCheckView view = currentView();
        if (view == null) {
            return;
        }
        switch (event.type) {
            case 1:
                // Type 1 is handled only for the current request; replies to other requests are
                // ignored.
                if (versionRequest != null && event.requestId == versionRequest.requestId) {
                    boolean hasUpdate = false;
                    if (event.success) {
                        VersionCheckResponse response = (VersionCheckResponse) event.data;
                        if (response == null || !response.success()) {
                            view.onVersionCheckFailed();
                            SLog.d(TAG, "onGetVersionInfoFailed:" + event.msg);
                        } else {
                            // A valid response sets versionValid, versionStr and forceUpdate and
                            // gives hasUpdate true. Missing or invalid data clears versionValid
                            // and falls back to the local version name, with hasUpdate false.
                            if (response.getData() != null && response.getData().isValid()) {
                                versionValid = true;
                                versionStr = response.getData().getVersionStr();
                                forceUpdate = response.getData().isForce();
                                view.onVersionCheckSuccess(response.getData());
                                hasUpdate = true;
                            } else {
                                versionValid = false;
                                versionStr = AppUtil.getVersionName();
                                view.onVersionCheckFailed();
                            }
                            SLog.d(TAG,"onGetVersionInfoSuccess:" + response.getData());
                        }
                    } else {
                        view.onVersionCheckFailed();
                        SLog.d(TAG,"onGetVersionInfoFailed event not succeed");
                    }
                    // Every outcome of a matching reply, success or failure, marks the check
                    // finished and calls onVersionCheckFinish.
                    PostCardManager.versionCheckFinished = true;
                    view.onVersionCheckFinish(hasUpdate);
                }
                break;
            // Types 2 and 3 are forwarded without a requestId check.
            case 2:
                view.onDownloadFailed();
                break;
            case 3:
                view.onDownloadError();
                break;
        }
    }

    @Override
    public boolean isForceUpdate() {
        return forceUpdate;
    }

    /**
     * Null after onDestroy clears viewRef or after the view has been collected.
     */
    public IVersionCheckView currentView() {
        if(viewRef == null) return null;
        IVersionCheckView view = viewRef.get();
        if(view != null) {
            return view;
        }else {
            return null;
        }
    }
}
