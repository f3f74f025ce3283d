/*
 * Serves native and splash ads from the bdtt wmsdk SDK and reports their lifecycle to an
 * IUnionCallback as event strings, each with a map built from the caller's extra arguments.
 * requestAd reads the slot id, deep link flag, image size, ad type and an ADBanner from extraArgs.
 * It then obtains a lazily created TTAdNative and dispatches by type to requestAdNative or
 * requestAdSplash. The TTAdNative is cached in the adapter, optionally after initializing the SDK
 * from manifest meta-data. Native results are packed into an ICliBundle for the banner and
 * delivered with EVENT_DELIVER, while splash results put the SDK's view into the banner.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.toutiaomidu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.bdtt.sdk.wmsdk.AdSlot;
import com.bdtt.sdk.wmsdk.TTAdConfig;
import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTAdSdk;
import com.bdtt.sdk.wmsdk.TTImage;
import com.bdtt.sdk.wmsdk.TTNativeAd;
import com.bdtt.sdk.wmsdk.TTSplashAd;
import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.trdparty.unionset.adapter.common.BaseUnionAdapter;
import com.elvenor.advlib.trdparty.unionset.common.IUnionCallback;
import com.elvenor.advlib.ui.banner.ADBanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToutiaoMiduAdapter extends BaseUnionAdapter {
    private static final String myUnionName = "toutiao_midu";
    private TTAdNative mTTAdNative = null;

    /**
     * Cached result of the base availability check, shared by all instances; null means it has not
     * been computed yet.
     */
    private static volatile Boolean available = null;

    @Override
    public String getUnionName() {
        return myUnionName;
    }

    /**
     * Double-checked under the class lock, so super.available() is evaluated once and later calls
     * only read the cached value.
     */
    public boolean available() {
        if (available == null) {
            synchronized (ToutiaoMiduAdapter.class) {
                if (available == null) {
                    available = super.available();
                }
            }
        }
        return available == null ? false : available.booleanValue();
    }

    @Override
    protected String getEntryClassName() {
        // Names the SDK class TTAdNative for the base adapter.
        return "com.bdtt.sdk.wmsdk.TTAdNative";
    }

    /**
     * 取用户app的名称。
     *
     * @return 取到/默认用户app名称
     */
    public static String getOwnerAppName(Context context) {
        // Falls back to the default label when the loaded label is empty or when reading it
        // throws.
        String appName = "本媒体";
        try {
            PackageManager pm = context.getPackageManager();
            appName = context.getApplicationInfo().loadLabel(pm).toString();
            if (TextUtils.isEmpty(appName)) {
                appName = "本媒体";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Any Throwable during creation is printed and swallowed, so this can return null and a later
     * call tries again. A null result makes the load call in requestAdNative or requestAdSplash
     * throw, and requestAd's catch reports that as EVENT_ERROR.
     */
    protected TTAdNative getTTAdNative() throws RuntimeException {
        if (mTTAdNative == null) {
            synchronized (ToutiaoMiduAdapter.class) {
                // check again
                if (mTTAdNative == null) {
                    try {
                        mTTAdNative = getTTAdNativeUnsafe();
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
            }
        }
        return mTTAdNative;
    }

    private TTAdNative getTTAdNativeUnsafe() throws RuntimeException, PackageManager.NameNotFoundException {
        Context context = ICliUtils.ContextUtil.getAppContext();
        // Thrown rather than returned; getTTAdNative catches it and yields null.
        if (context == null) {
            throw new RuntimeException("No ApplicationContext present!");
        }


        // check if needed auto load sdk
        String appName = getOwnerAppName(context);
        boolean autoLoadTTSDK = false;
        String ttsdkAppID = null;
        String ttsdkCustompAppName = appName;
        int ttsdkTitleBarTheme = 0;
        // NameNotFoundException from this lookup propagates to getTTAdNative, which swallows it.
        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        if (appInfo != null && appInfo.metaData != null) {
            // Auto initialization is enabled only when the value is exactly "enable"; a missing
            // key reads as "disable".
            autoLoadTTSDK = "enable".equals(appInfo.metaData.getString(
                    "com.elvenor.advlib.trdparty.unionset.adapter.toutiaomidu.AUTOLOAD_TTSDK",
                    "disable"));
            // The app id is read as an int and converted to text. A missing key gives getInt's
            // default of 0, so the id becomes "0", which is not empty.
            ttsdkAppID = String.valueOf(appInfo.metaData.getInt(
                    "com.elvenor.advlib.trdparty.unionset.adapter.toutiaomidu.AUTOLOAD_TTSDK_APPID"));
            ttsdkCustompAppName = appInfo.metaData.getString(
                    "com.elvenor.advlib.trdparty.unionset.adapter.toutiaomidu.AUTOLOAD_TTSDK_CUSTOMAPPNAME",
                    appName);
            ttsdkTitleBarTheme = appInfo.metaData.getInt(
                    "com.elvenor.advlib.trdparty.unionset.adapter.toutiaomidu.TITLEBAR_THEME", ttsdkTitleBarTheme);
        }
        //1. 初始化穿山甲广告sdk，主要用于获取manager来具体获取广告
        if (autoLoadTTSDK && !TextUtils.isEmpty(ttsdkAppID)) {
            // Initializes the SDK with the configured app id, app name and title bar theme, direct
            // download limited to network type value 4, and notifications, lock-screen pages,
            // debug and multi-process all turned off.
            TTAdSdk.init(
                    context,
                    new TTAdConfig.Builder()
                            .appId(ttsdkAppID)
                            .useTextureView(false)
                            .appName(ttsdkCustompAppName)
                            .titleBarTheme(ttsdkTitleBarTheme)
                            .allowShowNotify(false)
                            .allowShowPageWhenScreenLock(false)
                            .debug(false)
                            .directDownloadNetworkType(new int[]{4})
                            .supportMultiProcess(false)
                            .build());
        }

        //2. 用AdManager创建TTAdNative实例，后者可获得填充数据
        return TTAdSdk.getAdManager().createAdNative(context);
    }

    public void requestAdNative(
            @NonNull final IUnionCallback callback,
            @NonNull TTAdNative mTTAdNative,
            String adslotId,
            int nativeAdType,
            final Map<String, Object> extraArgs,
            boolean supportDeepLink,
            int[] imgAcceptedSize,
            ADBanner adb) {
        // Requests one native ad of the given type. The accepted image size is applied only when
        // exactly two values are given, so requestAd's empty default array skips it.
        AdSlot.Builder builder = new AdSlot.Builder();
        builder.setNativeAdType(nativeAdType);
        builder.setCodeId(adslotId);
        builder.setSupportDeepLink(supportDeepLink);
        if (imgAcceptedSize != null && imgAcceptedSize.length == 2) {
            builder.setImageAcceptedSize(imgAcceptedSize[0], imgAcceptedSize[1]);
        }
        builder.setAdCount(1);
        AdSlot adslot = builder.build();

        mTTAdNative.loadNativeAd(adslot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                // SDK errors are forwarded with the message under "error"; the numeric code is not
                // passed on.
                callback.onReceive("EVENT_ERROR", new ArgPack(extraArgs).append("error", s).getMap());
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> pack) {
                Context context = ICliUtils.ContextUtil.getAppContext();
                if (context == null) {
                    throw new RuntimeException("No application context found");
                }

                //找不到广告时提示
                if (pack == null || pack.size() <= 0) {
                    // A null or empty list is reported as EVENT_NOAD, and nothing is drawn or
                    // delivered.
                    callback.onReceive("EVENT_NOAD", new ArgPack(extraArgs).getMap());
                    return;
                }

                //用自己的方式传递数据
                ICliBundle icb = new ICliBundle();
                Map map = new ArgPack(extraArgs).getMap();
                TTNativeAd ttNativeAd;
                // Only the first ad is used, which matches setAdCount(1).
                ttNativeAd = pack.get(0);
                String title = ttNativeAd.getTitle();
                String desc = ttNativeAd.getDescription();
                List<TTImage> imgUrls = ttNativeAd.getImageList();
                ArrayList<String> imgList = new ArrayList<>();
                for (TTImage img : imgUrls) {
                    // Invalid images are left out of image_url_list.
                    if (img.isValid()) {
                        imgList.add(img.getImageUrl());
                    }
                }
                // The size defaults to 320 wide by 210 high and is replaced by the first image's
                // size, whether or not that image was valid. For example, a first image of 640x420
                // reports width 640 and height 420.
                int h = 210;
                int w = 320;
                if (imgUrls.size() > 0) {
                    h = imgUrls.get(0).getHeight();
                    w = imgUrls.get(0).getWidth();
                }

                map.put("title", title);
                map.put("desc", desc);
                map.put("image_url_list", imgList);
                map.put("height", h);
                map.put("width", w);
                // The bundle receives a HashMap copy of the map; the same original map object is
                // sent later with EVENT_DELIVER.
                icb.tbundle.putSerializable("bottoming_data", new HashMap(map));
                icb.tbundle.putString("bottoming_union", myUnionName);
                icb.tbundle.putString("draw_command", "BOTTOMING_DRAW");

                // Without a banner nothing is drawn or registered for interaction, but
                // EVENT_DELIVER is still sent.
                if (adb != null) {
                    adb.UpdateView(icb);
                    // The banner is passed for both view arguments, so clicks and impressions on
                    // it reach the callback as EVENT_ONCLICK and EVENT_ONSHOW.
                    ttNativeAd.registerViewForInteraction(
                            adb,
                            adb,
                            new TTNativeAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                                    callback.onReceive("EVENT_ONCLICK", new ArgPack(extraArgs).getMap());
                                }

                                @Override
                                public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                                    // Creative clicks use the same event but add "type" set to
                                    // "creative" to tell them apart from ordinary clicks.
                                    callback.onReceive("EVENT_ONCLICK", new ArgPack(extraArgs).append("type", "creative").getMap());
                                }

                                @Override
                                public void onAdShow(TTNativeAd ttNativeAd) {
                                    callback.onReceive("EVENT_ONSHOW", new ArgPack(extraArgs).getMap());
                                }
                            });
                }

                //通知广告已装载完毕
                callback.onReceive("EVENT_DELIVER", map);

            }
        });
    }

    public void requestAdSplash(
            @NonNull final IUnionCallback callback,
            @NonNull TTAdNative mTTAdNative,
            String adslotId,
            int nativeAdType,
            final Map<String, Object> extraArgs,
            boolean supportDeepLink,
            int[] imgAcceptedSize,
            ADBanner adb) {
        // Builds the same slot settings as the native path but does not set a native ad type.
        AdSlot.Builder builder = new AdSlot.Builder();
        //设置id，注意是string
        builder.setCodeId(adslotId);
        builder.setSupportDeepLink(supportDeepLink);
        if (imgAcceptedSize != null && imgAcceptedSize.length == 2) {
            builder.setImageAcceptedSize(imgAcceptedSize[0], imgAcceptedSize[1]);
        }
        builder.setAdCount(1);
        AdSlot adslot = builder.build();


        mTTAdNative.loadSplashAd(adslot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                callback.onReceive("EVENT_ERROR", new ArgPack(extraArgs).append("error", s).getMap());
            }

            @Override
            public void onTimeout() {

                // A load timeout is reported as an error with the fixed message "union timeout".
                callback.onReceive("EVENT_ERROR", new ArgPack(extraArgs).append("error", "union timeout").getMap());
            }


            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                View view = ttSplashAd.getSplashView();
                // Only when a banner is present does the splash view replace the banner's children
                // and fill it; no EVENT_DELIVER is sent for splash loads.
                if (adb != null) {
                    adb.removeAllViews();
                    adb.addView(view, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
                    ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            callback.onReceive("EVENT_ONCLICK", new ArgPack(extraArgs).getMap());
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            callback.onReceive("EVENT_ONSHOW", new ArgPack(extraArgs).getMap());
                        }

                        @Override
                        public void onAdSkip() {
                            // Skip and countdown end both report EVENT_AD_ACQURING_DISMISS and are
                            // told apart by the ad_operation value.
                            callback.onReceive("EVENT_AD_ACQURING_DISMISS", new ArgPack(extraArgs).append("ad_operation", "USER_CLICK_SKIP").getMap());
                        }

                        @Override
                        public void onAdTimeOver() {
                            callback.onReceive("EVENT_AD_ACQURING_DISMISS", new ArgPack(extraArgs).append("ad_operation", "AD_TIMEOUT").getMap());
                        }
                    });
                }
            }
        });
    }

    /**
     * Any Throwable, including one caused by a null TTAdNative, becomes EVENT_ERROR carrying the
     * exception message.
     */
    public void requestAd(final IUnionCallback callback, String adslotId, Map<String, Object> extraArgs) {
        try {
            Log.i("ToutiaoMiduAdapter", "requestAd, callback=" + callback + ", adslotId=" + adslotId + ", extraArgs=" + extraArgs);

            if (extraArgs == null) {
                // A null map is replaced with an empty one so the lookups below and the error path
                // always have a map to read.
                extraArgs = Collections.emptyMap();
            }
            TTAdNative mTTAdNative = getTTAdNative();
            // A non-empty adslotId argument wins. Otherwise "adslotid" from extraArgs is used when
            // it is a String, and an empty string when it is not.
            adslotId = TextUtils.isEmpty(adslotId) ? String.valueOf(extraArgs.get("adslotid") instanceof String ? extraArgs.get("adslotid") : "") : adslotId;
            // Each option falls back to a default when it is missing or of the wrong type: no deep
            // link, an empty size array, native type 1 and no banner.
            boolean support_deeplink = extraArgs.get("support_deeplink") instanceof Boolean ? (boolean) extraArgs.get("support_deeplink") : false;
            final int[] image_accept_size = extraArgs.get("image_accept_size") instanceof int[] ? (int[]) extraArgs.get("image_accept_size") : new int[0];
            int native_ad_type = extraArgs.get("native_ad_type") instanceof Integer ? (int) extraArgs.get("native_ad_type") : 1;
            ADBanner mADBanner = extraArgs.get("adbanner") instanceof ADBanner ? (ADBanner) extraArgs.get("adbanner") : null;


            // Types 1, 2 and 5 take the native path and type 3 the splash path. Any other value
            // sends no request and no callback event.
            switch (native_ad_type) {
                case 1:
                case 2:
                case 5:
                    requestAdNative(
                            callback,
                            mTTAdNative,
                            adslotId,
                            native_ad_type,
                            extraArgs,
                            support_deeplink,
                            image_accept_size,
                            mADBanner);
                    break;
                case 3:
                    requestAdSplash(
                            callback,
                            mTTAdNative,
                            adslotId,
                            native_ad_type,
                            extraArgs,
                            support_deeplink,
                            image_accept_size,
                            mADBanner);
                    break;
                default:
                    break;
            }
        } catch (Throwable x) {
            callback.onReceive("EVENT_ERROR", new ArgPack(extraArgs).append("error", x.getMessage()).getMap());
        }
    }
}
