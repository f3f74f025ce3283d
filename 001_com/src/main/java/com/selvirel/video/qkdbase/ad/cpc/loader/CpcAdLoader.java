/*
 * Requests one CPC ad from the SDK factory and reports the outcome through OnCpcAdListener.
 * requestAd creates a CpcResponse and hands a content callback to invokeAdRequest. That method
 * gets an AdRequest, stores it on the shared response field, fills a Bundle with user and
 * targeting values, and calls InvokeADV. When the SDK answers, the callback moves to the UI
 * thread, fills the captured response, and checks tbundle, bmpurlarr and title before calling
 * onAdLoaded. Setup and response failures go to onAdError; a null listener is tolerated
 * everywhere.
 */
package com.selvirel.video.qkdbase.ad.cpc.loader;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.imagepipeline.request.ImageRequest;
import com.elvenor.advlib.core.AdRequest;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.ICliFactory;
import com.elvenor.advlib.core.ICliUtils;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.ad.cpc.util.CpcAdUtil;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.weiqi.slog.SLog;

public class CpcAdLoader {

    public static final String TAG = "CpcAdLoader";
    /**
     * Holds the response of the latest requestAd call, and each call replaces it. The SDK callback
     * instead uses the CpcResponse captured for its own request, so overlapping requests do not
     * mix their results.
     */
    private CpcResponse response;

    public void requestAd(boolean isPortrait, final int requestId, final String adSlotId, final OnCpcAdListener listener) {
        try {
            // getFactory already tries to initialize the factory. A null result means SDK
            // construction failed, and this branch returns without calling the listener.
            if (CpcAdFactory.getInstance().getFactory() == null) {
                SLog.w(TAG, "cpc factory create failed");
                return;
            }
            final CpcResponse cpcResponse = new CpcResponse();
            response = cpcResponse;
            invokeAdRequest(isPortrait, adSlotId, iCliBundle -> {
                // The result is posted to the UI thread, so listener callbacks from a completed
                // response always arrive there.
                ThreadUtil.runOnUiThread(() -> {
                    // The response captured for this request is checked as well; both cases report
                    // lastError, which may itself be null.
                    if (iCliBundle.lastError != null || cpcResponse == null) {
                        if (listener != null) {
                            listener.onAdError(iCliBundle.lastError);
                            SLog.w(TAG, "cpc response error = " + iCliBundle.lastError);
                        }
                        return;
                    }
                    cpcResponse.iCliBundle = iCliBundle;
                    cpcResponse.adSlotId = adSlotId;
                    cpcResponse.requestId = requestId;
                    if (listener != null) {
                        // All three fields must be present, and title counts as missing when it is
                        // null or empty.
                        if (iCliBundle.tbundle == null || iCliBundle.bmpurlarr == null || TextUtils.isEmpty( iCliBundle.title)) {
                            listener.onAdError("tbundle/bmpurlarr/title is null");
                            // Only the first missing field is logged, checked in the order
                            // tbundle, bmpurlarr, title.
                            if (iCliBundle.tbundle == null) {
                                SLog.w(TAG, "cpc response error ;iCliBundle.tbundle == null");
                            } else if(iCliBundle.bmpurlarr == null) {
                                SLog.w(TAG, "cpc response error ;iCliBundle.bmpurlarr == null");
                            } else if(TextUtils.isEmpty( iCliBundle.title)) {
                                SLog.w(TAG, "cpc response error ;iCliBundle.title isEmpty");
                            }

                        } else {
                            listener.onAdLoaded(cpcResponse.requestId, cpcResponse);
                        }
                    }
                });
            }, listener);
        } catch (Throwable throwable) {
            if (listener != null) {
                listener.onAdError(throwable.getMessage());
                SLog.w(TAG, "cpc response error = " + throwable.getMessage());
            }
        }
    }

    private void invokeAdRequest(boolean isPortrait, String adSlotId, ICliUtils.AdContentListener contentListener, OnCpcAdListener listener) {
        ICliFactory factory = CpcAdFactory.getInstance().getFactory();
        if (factory == null) {
            SLog.w(TAG, "cpc factory create failed");
            if (listener != null) {
                listener.onAdError("cpc factory create failed");
            }
            return;
        }

        Bundle bundle = new Bundle();
        AdRequest adRequest = null;
        try {
            adRequest = factory.getADRequest(contentListener);
            // Normally requestAd has already set response. It is created here when null so the
            // AdRequest can still be recorded.
            if (response == null) {
                response = new CpcResponse();
            }
            response.adRequest = adRequest;
        } catch (Throwable ex) {
        }
        // A null value means getADRequest either returned null or threw, since the exception above
        // is discarded.
        if (adRequest == null) {
            SLog.w(TAG, "cpc request create failed");
            if (listener != null) {
                listener.onAdError("cpc request create failed");
            }
            return;
        }

        // memberid is sent only for a logged-in user. register_time and ab_group are added only
        // when non-empty.
        UserModel userModel = AccountUtil.getInstance().getUserModel();
        if (AccountUtil.getInstance().isLoggedIn(userModel)) {
            bundle.putString("memberid", userModel.getMemberId());
        }

        String registerTime = CpcAdUtil.getRegisterTime();
        if (!TextUtils.isEmpty(registerTime)) {
            bundle.putString("register_time", registerTime);
        }

        String adStrategyPolicy = ColdStartCacheManager.getInstance().getAbGroupAd();
        if (!TextUtils.isEmpty(adStrategyPolicy)) {
            bundle.putString("ab_group", adStrategyPolicy);
        }

        bundle.putInt("list_load_times", AdUtil.getVideoListLoadTimes());
        bundle.putInt("coin_type", 1);

        // The default size is 150 by 93, and a portrait request sends 90 by 160 instead. For
        // example, isPortrait true passes width 90 and height 160 to InvokeADV.
        int width = 150;
        int height = 93;
        if (isPortrait) {
            width = 90;
            height = 160;
        }
        try {
            // A throw here is reported to the listener with its message and logged; no content
            // callback follows.
            adRequest.InvokeADV(adSlotId, 1, width, height, bundle);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (listener != null) {
                listener.onAdError(" InvokeADV error" +  " msg = " + throwable.getMessage());
            }
            SLog.w(TAG, "cpc InvokeADV error = " + throwable.getMessage());
        }
    }

    /**
     * Prefetches the bundle's first image URL as a WebP variant. It skips a null bundle,
     * DataContent 4, and URLs ending in mp4. It requires a non-null bmpurlarr with at least one
     * element.
     */
    private void loadImage(ICliBundle bundle) {
        if (bundle == null) {
            return;
        }
        if (bundle.DataContent == 4) {
            return;
        }

        String url = bundle.bmpurlarr[0];
        if (url.endsWith("mp4")) {
            return;
        }
        LoadImageUtil.prefetchImage(LoadImageUtil.buildWebpUrl(url), ScreenUtil.dp2px(0), ImageRequest.RequestLevel.FULL_FETCH);
    }

    /**
     * onAdError may run on the calling thread for setup failures or on the UI thread for response
     * failures, and msg can be null.
     */
    public interface OnCpcAdListener {
        void onAdLoaded(int requestId, CpcResponse response);

        void onAdError(String msg);
    }

}
