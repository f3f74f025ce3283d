/*
 * Base playback listener for a TrdPlayerView that reports playback errors and can stop playback
 * once a caller-set limit is reached. Every constructor goes through init, which stores the view
 * and registers this object as its event listener, so constructing a client is enough to receive
 * callbacks. The search id comes from the AdsObject when one is given; errors for incite-video ads
 * go to InciteVideoReportHelper, and all others go to NetUtils with that search id. After destory
 * the handlers that act find no view and do nothing. A nested adapter reaches a QkmPlayerView
 * field of the view by reflection and invokes its methods by name.
 */
package com.elvenor.advlib.__remote__.misc.trdparty.components;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.coreutils.netutils.NetUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.reflect.FieldHelper;
import com.elvenor.advlib.__remote__.core.reflect.Reflect;
import com.elvenor.advlib.__remote__.misc.trdparty.throwable.ThirdPartyNotSupportedException;
import com.elvenor.advlib.__remote__.ui.incite.video.InciteVideoReportHelper;
import com.elvenor.advlib.trdparty.components.TrdPlayerView;

import java.util.Map;

public abstract class TrdPlayerViewClient implements TrdPlayerView.TrdPlayerViewEventListener {
    private TrdPlayerView mPlayerViewInstance;
    /**
     * -1 means no limit; otherwise it is compared directly with steppingTime, so it must use the
     * same unit the view reports.
     */
    private int mDuration = -1;
    private String mSearchId = null;
    private AdsObject mAdsObject;

    public TrdPlayerViewClient(@NonNull TrdPlayerView playerViewInstance) {
        init(playerViewInstance, null);
    }

    public TrdPlayerViewClient(@NonNull TrdPlayerView playerViewInstance, AdsObject adsObject) {
        mAdsObject = adsObject;
        // A null adsObject gives a null search id, the same as the single-argument constructor.
        init(playerViewInstance, (adsObject != null) ? adsObject.getSearchID() : null);
    }

    public TrdPlayerViewClient(@NonNull TrdPlayerView playerViewInstance, String searchId) {
        init(playerViewInstance, searchId);
    }

    private void init(@NonNull TrdPlayerView playerViewInstance, String searchId) {
        mPlayerViewInstance = playerViewInstance;
        mPlayerViewInstance.setTrdPlayerViewEventListener(this);
        mSearchId = searchId;
    }

    @Override
    public void onErrorPlayback(TrdPlayerView playerView, String errorCode, Bundle exObject) {
        // The view reference is null after destory, so no report is sent once the client is
        // destroyed.
        if (mPlayerViewInstance != null) {
            Map<String, String> errorReportData = new ICliUtils.MapFactory<String, String>()
                    .append("op1", "TRD_PLAYBACK_ERROR")
                    .append("op2", String.valueOf(errorCode))
                    .getMap();
            // "op1" names the error kind and "op2" carries errorCode, with a null code sent as the
            // text "null".
            if (mAdsObject != null && mAdsObject.isInciteVideo()) {
                InciteVideoReportHelper.reportEvent(mPlayerViewInstance.getContext(), mAdsObject, errorReportData);
            } else {
                // Only this path adds the "t" key, matching the "lpload" type passed to
                // AsyncRcvReport.
                errorReportData.put("t", "lpload");
                NetUtils.AsyncRcvReport(mPlayerViewInstance.getContext(), mSearchId, "lpload", errorReportData);
            }
        }
    }

    public void setUserDuration(int duration) {
        mDuration = duration;
    }

    @CallSuper
    @Override
    public void onCompletePlayback(TrdPlayerView playerView, Bundle exObject) {

    }

    public void onPausePlayback(TrdPlayerView playerView, Bundle exObject) {

    }

    @CallSuper
    @Override
    public void onPlaybackStepping(TrdPlayerView playerView, long steppingTime, long durationTime, Bundle exObject) {
        if (mPlayerViewInstance != null) {
            // With no limit set, stepping events never stop playback.
            if (mDuration == -1)
                return;
            // For example, after setUserDuration(15000) the first stepping event with steppingTime
            // at or above 15000 stops playback.
            if (steppingTime >= mDuration) {
                mPlayerViewInstance.stopPlayback();
            }
        }
    }

    /**
     * The listener stays registered on the view, so callbacks can still arrive; the acting
     * handlers check mPlayerViewInstance first.
     */
    public void destory() {
        mPlayerViewInstance = null;
        mAdsObject = null;
    }

    public static class TrdPlayerViewApiAdapter {
        private Object mQkmPlayerViewRef = null;

        public TrdPlayerViewApiAdapter(TrdPlayerView playerView) throws ThirdPartyNotSupportedException {
            try {
                // Any failure during the lookup is rethrown as ThirdPartyNotSupportedException; a
                // null field value leaves the reference null, after which every command returns
                // null.
                Object qkmPlayerViewRef = FieldHelper.on(playerView, "com.cydarex.media.player.QkmPlayerView").getFieldValue();
                if (qkmPlayerViewRef != null) {
                    mQkmPlayerViewRef = qkmPlayerViewRef;
                }
            } catch (Throwable e) {
                throw new ThirdPartyNotSupportedException(TrdPlayerViewApiAdapter.class, "QkmPlayerView class not found from class context", e);
            }
        }

        /**
         * Invokes the named method on the stored reference by reflection and returns its result as
         * T. A missing reference, a null Reflect or any thrown error yields null, so callers must
         * handle null.
         */
        public <T> T evaluateCommand(String command, Object... param) {
            try {
                if (mQkmPlayerViewRef != null) {
                    Reflect reflect = Reflect.on(mQkmPlayerViewRef).call(command, param);
                    if (reflect != null)
                        return reflect.get();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        // QkmPlayerView API
        public void qkmPreload(String videoUrl, long videoseq) {
            // The return value is ignored, and a failed call only prints a stack trace inside
            // evaluateCommand.
            evaluateCommand("QkmPreload", videoUrl, videoseq);
        }
    }
}
