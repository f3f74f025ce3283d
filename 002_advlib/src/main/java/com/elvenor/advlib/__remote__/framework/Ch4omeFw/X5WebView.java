/*
 * Turns an X5 WebView into an ad landing-page browser that loads a URL, reports each stage of the
 * page's life to a tracking endpoint and turns page downloads into managed APK downloads. loadUrl
 * either hands non-web schemes to the system as intents or records the URL in current_url and
 * begin_time before the real load. ADWebViewClient then serves requests from local caches, reports
 * OK, redirect and error events, injects tracing scripts and routes deep links out of the view.
 * WebViewDownloadListener opens an installed app, installs a finished file, or starts or resumes a
 * DownloadMan task, sometimes with an incentive dialog. Fields such as datamodel, mListener,
 * PAGE_LOAD_FINISH and mDeeplinkType are set by these callbacks and read by ChromeLiteAsyncReport,
 * which adds them to every report; passSelf must run before loading for reports and downloads to
 * carry ad data.
 */
package com.elvenor.advlib.__remote__.framework.Ch4omeFw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.ReportUtil;
import com.elvenor.advlib.__remote__.core.bugman.BugMan;
import com.elvenor.advlib.__remote__.core.clicache.universe.UniBundle;
import com.elvenor.advlib.__remote__.core.config.GlobalConfig;
import com.elvenor.advlib.__remote__.core.coreutils.helper.ADBrowserHelper;
import com.elvenor.advlib.__remote__.core.coreutils.netutils.NetUtils;
import com.elvenor.advlib.__remote__.core.magicpto.ProtoProcessor;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.callback.ChromeDownloadListener;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.preload.WebPreloadManager;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.preload.interceptor.X5LocalCacheInterceptor;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.view.IWebviewProxy;
import com.elvenor.advlib.__remote__.framework.DownloadMan;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadEntity;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.db.DownloadDao;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.ui.HintFloatWindow;
import com.elvenor.advlib.__remote__.misc.CaptureMan;
import com.elvenor.advlib.__remote__.misc.innosa.InnoSAReportMan;
import com.elvenor.advlib.__remote__.misc.innosa.body.ReportBodyBase;
import com.elvenor.advlib.__remote__.misc.trdparty.tencent.QQDLHelper;
import com.elvenor.advlib.__remote__.ui.behavior.event.EventHelper;
import com.elvenor.advlib.__remote__.ui.elements.DownloadDialog;
import com.elvenor.advlib.__remote__.ui.elements.InciteDialog;
import com.elvenor.advlib.__remote__.ui.elements.InciteDialogNew;
import com.elvenor.advlib.__remote__.ui.elements.ProgressIndicatorDialog;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.GuideToAppstoreDialog;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class X5WebView extends WebView implements IChromeLike, IWebviewProxy {
    /**
     * Click timestamp set from outside through setClickTime; when it is positive, every report
     * carries the milliseconds since it as opt_click_to_now.
     */
    private long mClickTime;
    /**
     * Running total of milliseconds spent inside shouldInterceptRequest over all requests, added
     * to by appendInterceptTime and reported as opt_intercept_request_time.
     */
    private long mInterceptRequestTime;
    /**
     * Becomes true once any request or navigation is served from a file preloaded by
     * WebPreloadManager; nothing in this class sets it back to false.
     */
    private boolean mUsedCache;
    /**
     * Comma-terminated list of URLs answered by X5LocalCacheInterceptor, created on the first hit,
     * so reports send an empty string until then; two hits on a and b give "a,b,".
     */
    private StringBuilder mQKCache;

    /**
     * Handles downloads started by the page. With no datamodel the URL is simply opened with
     * ACTION_VIEW; otherwise it tries, in order, the helper download, launching an installed app,
     * installing a completed local file, reusing an in-memory DownloadMan, and finally building a
     * new DownloadMan.
     */
    class WebViewDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // Without an ad object there is no package name or download key to work with, so the
            // system decides how to open the URL.
            if (null == datamodel) {
                Log.e("Ch4omeLite", "load APK install without bundle ???");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                grand.startActivity(intent);
            } else {
                // 如果不是QQ浏览器, 尝试调用QQ浏览器下载
                if (QQDLHelper.startQQDLHelper(getContext(), datamodel)) {
                    // success.
                } else {
                    // Any exception in the chain below is reported as REPORT_DOWNLOAD_ERROR
                    // instead of reaching the WebView.
                    try {
                        final String packageName = datamodel.getPackageName();
                        // If the target package is already installed, nothing is downloaded; the
                        // app is opened and the open time is reported.
                        if (ICliUtils.APKUtils.checkApkExist(grand, packageName)) {
                            new ADBrowserHelper.Builder().jumpLauncher(grand, datamodel, datamodel.search_id, packageName).jump();
                            ReportUtil.reportOpenAppTime(grand, datamodel);
                        } else {
                            // The key derived from the URL identifies both the stored
                            // DownloadEntity and the in-memory DownloadMan, so both lookups must
                            // use the same key.
                            String downloadKey = datamodel.getDownloadKey(url);
                            // 继续判断本地指定目录下是否已经下载好apk，直接进行安装
                            DownloadEntity downloadEntity = DownloadDao.getInstance(grand).queryByDownloadKey(downloadKey);
                            if (null != downloadEntity) {
                                File apkFile = new File(downloadEntity.storagePath, downloadEntity.fileName);
                                // The stored file is installed directly only when the record's
                                // status equals 55981, the file exists and its length equals the
                                // recorded content length; a record of 10 MB with 9 MB on disk
                                // falls through to a resumed or new download.
                                if (downloadEntity.status == 55981 && apkFile.exists() && apkFile.length() == downloadEntity.contentLength) {
                                    // 进行安装
                                    new ADBrowserHelper.Builder()
                                            .jumpPmInstall(getContext(), datamodel, datamodel.getSearchID(), apkFile.getAbsolutePath())
                                            .jump();
                                    // Returning here skips the listener callback, the stash update
                                    // and the dialog, since no download is started.
                                    return;
                                }
                            }
                            // The listener hears about the start before the dialog or the
                            // download, with only the download key in the extras.
                            if (mListener != null) {
                                Bundle extras = new Bundle();
                                extras.putString("downloadKey", downloadKey);
                                mListener.onDownloadFileStart(extras);
                            }
                            // save download url
                            datamodel.putStash("landpage_download_url",url);
                            // START 激励框
                            if (datamodel.getNativeMaterial().sub_category == 2
                                    && (datamodel.hasExpFeature("303") || datamodel.hasExpFeature("100071"))
                                    && !datamodel.hasExpFeature("100056")
                                    && !datamodel.hasExpFeature("100060")) {
                                // Reached only for sub_category 2 with feature 303 or 100071 and
                                // without 100056 or 100060. The dialog is built once per view and
                                // reused for later downloads; invokeIncitePopup may return null,
                                // in which case nothing is shown.
                                if (mDialog == null) {
                                    mDialog = invokeIncitePopup();
                                }
                                // Showing is skipped while the dialog is already visible, so
                                // repeated download starts do not show it twice.
                                if (mDialog != null && !mDialog.isShowing()) {
                                    mDialog.show();
                                }
                                if (mDialog != null)
                                    EventHelper.registCloseDialogEvent(mDialog);
                            }
                            // END 激励框
                            // 判断之前下载过的DownloadMan是否可以使用，如果可以继续使用，否则重新创建新的任务
                            final DownloadMan memeoryDownloadMan = DownloadMan.getDownloadMan(datamodel.getDownloadKey(url));
                            // An existing task for this key is reused: its ChromeDownloadListener
                            // is adopted and rebound to this view's dialog and listener so
                            // progress reaches the current screen.
                            if (null != memeoryDownloadMan) {
                                List<DownloadMan.DownloadProgressListener> listenerList = memeoryDownloadMan.getDownloadProgressListener();
                                if (null != listenerList) {
                                    // Only the first ChromeDownloadListener in the list is taken;
                                    // listeners of other types are left as they are.
                                    for (int i = 0; i < listenerList.size(); i++) {
                                        DownloadMan.DownloadProgressListener progressListener = listenerList.get(i);
                                        if (progressListener instanceof ChromeDownloadListener) {
                                            mDownloadListener = ((ChromeDownloadListener) progressListener);
                                            mDownloadListener.resetResource(mDialog,mListener);
                                            break;
                                        }
                                    }
                                }
                                // 判断是否需要重新启动一个新的下载
                                if (memeoryDownloadMan.getDownloadManStatus() == 64173
                                        || memeoryDownloadMan.getDownloadManStatus() == 47789) {
                                    // 启动下载
                                    ChromeLiteAsyncReport(current_url, "REPORT_DOWNLOAD_START", "");
                                    // The task is restarted only when its status is 64173 or
                                    // 47789; status 64206 calls setPauseState instead, and any
                                    // other status leaves the task untouched.
                                    memeoryDownloadMan.startDownload(getContext(), "");
                                } else if (memeoryDownloadMan.getDownloadManStatus() == 64206) {
                                    memeoryDownloadMan.setPauseState();
                                }
                            } else {
                                // A random UUID is given as the fallback name, with the
                                // octet-stream type and apk extension, for guessFileName to use
                                // when the URL yields no usable name.
                                String fileName = ICliUtils.HTTPUtils.guessFileName(url,
                                        "",
                                        "application/octet-stream",
                                        UUID.randomUUID().toString(),
                                        "apk");
                                // These values go with the task so later stages can report against
                                // the same search id, features, coin, member and play type.
                                Map<Object, Object> customMap = new HashMap<>();
                                customMap.put("MAP_KEY_SEARCH_ID", datamodel.getSearchID());
                                customMap.put("MAP_KEY_FEATURE_ID", datamodel.getExpFeature());
                                customMap.put("MAP_KEY_COIN", datamodel.getNativeMaterial().coin);
                                customMap.put("MAP_KEY_COIN_TYPE", datamodel.getCoinType());
                                customMap.put("MAP_KEY_MEMBER_ID", datamodel.getStash("memberid"));
                                customMap.put("MAP_KEY_ACTIVATION_URL", datamodel.getNativeMaterial().activation_url);
                                customMap.put("MAP_KEY_INSTALL_ATTR", datamodel.getStash("installAttr"));
                                customMap.put("MAP_KEY_PLAY_TYPE", datamodel.getPlayType());
                                customMap.put("MAP_KEY_DOWNLOAD_START_SOURCE", datamodel.getDownloadStartSource());
                                DownloadMan dman = DownloadMan.builder(getContext().getApplicationContext())
                                        .fileName(fileName)
                                        .downloadUrl(url)
                                        .appName(datamodel.getAppName())
                                        .packageName(datamodel.getPackageName())
                                        .logoUrl(datamodel.getNativeMaterial().app_logo)
                                        .customMap(customMap)
                                        .downloadKey(datamodel.getDownloadKey(url))
                                        .build();
                                // Only the 64173 and 47789 statuses start the new task and report
                                // REPORT_DOWNLOAD_START; any other status only writes a log line.
                                if (dman.getDownloadManStatus() == 64173
                                        || dman.getDownloadManStatus() == 47789) {
                                    // 第一次数据启动下载
                                    ChromeLiteAsyncReport(current_url, "REPORT_DOWNLOAD_START", "");
                                    dman.startDownload(getContext(), "");
                                    // With feature 100049 a floating hint window is shown when
                                    // this first download starts.
                                    if (datamodel.hasExpFeature("100049")) {
                                        new HintFloatWindow(datamodel).showStart();
                                    }
                                } else {
                                    Log.i("Ch4omeLite", "Already started???");
                                }
                                // A new progress listener is created and attached only when the
                                // task object differs from the one already tracked, so repeated
                                // starts with the same object add no duplicate listener.
                                if (dman != mDownloadMan) {
                                    mDownloadMan = dman;
                                    mDownloadListener = new ChromeDownloadListener(
                                            datamodel,
                                            dman,
                                            X5WebView.this.hashCode());
                                    mDownloadListener.resetResource(mDialog,mListener);
                                    dman.setDownloadProgressListener(mDownloadListener);

                                }
                            }
                        }
                    } catch (Exception e) {
                        // The error text falls back to the exception's class name when the message
                        // is null, so the report always has a value in op3.
                        String errmessage = e.getMessage();
                        if (errmessage == null) {
                            if (e.getClass().getName() == null) {
                                errmessage = "unknown";
                            } else {
                                errmessage = e.getClass().getName();
                            }
                        }
                        ChromeLiteAsyncReport(current_url, "REPORT_DOWNLOAD_ERROR", errmessage);
                        e.printStackTrace();
                    }

                }
            }

        }

    }

    public final static Handler sHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            X5WebView webView = (X5WebView) msg.obj;
            if (webView == null) {
                Log.e("Ch4omeLite", "BUG: send non-empty message to sHandler with a null Message.obj!");
            } else {
                switch (msg.what) {
                    // 匹配微信
                    case Ch4omeLite.MSG_STAYIN_WX:
                        // Only MSG_STAYIN_WX also sends the fans-order request through
                        // reportWX2JingYu.
                        webView.ChromeLiteAsyncReport("", "REPORT_USER_STAYINWX", "NONE");
                        webView.reportWX2JingYu();
                        break;
                    case Ch4omeLite.MSG_STAYIN_WX_MEANTIME:
                        webView.ChromeLiteAsyncReport("", "REPORT_USER_STAYINWX_MEANTIME", "NONE");
                        break;
                    case Ch4omeLite.MSG_STAYIN_WX_SHORT:
                        webView.ChromeLiteAsyncReport("", "REPORT_USER_STAYINWX_SHORT", "NONE");
                        break;
                    case Ch4omeLite.MSG_STAYIN_WX_LONG:
                        webView.ChromeLiteAsyncReport("", "REPORT_USER_STAYINWX_LONG", "NONE");
                        break;
                    // 匹配电话
                    case Ch4omeLite.MSG_STAYIN_DIALER_MEANTIME:
                        webView.ChromeLiteAsyncReport("", "REPORT_USER_STAYINDEALER_MEANTIME", "NONE");
                        break;
                    case Ch4omeLite.MSG_STAYIN_DIALER_SHORT:
                        webView.ChromeLiteAsyncReport("", "REPORT_USER_STAYINDEALER_SHORT", "NONE");
                        break;
                    case Ch4omeLite.MSG_STAYIN_DIALER:
                        webView.ChromeLiteAsyncReport("", "REPORT_USER_STAYINDEALER", "NONE");
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Context given to the constructor; used to start activities, build the JS callback and
     * progress bar, and look up stored downloads.
     */
    private Context grand = null;
    /**
     * Time of the last loadUrl; each report's _t is the milliseconds since then, and force_stop
     * uses it for the 3-second quick-exit rule.
     */
    private long begin_time = 0;
    /**
     * Cleared by the first force_stop so later calls return early and the teardown runs once.
     */
    private boolean ALIVE_FLAG = true;

    private Ch4omeLite.WebViewEventListener mListener = null;
    private boolean isAllowWebPageChangeTitle = true;

    /**
     * Incentive or download dialog, built on the first qualifying download; isShowInciteDialog
     * tests only that it exists, not that it is showing.
     */
    private ProgressIndicatorDialog mDialog = null;
    /**
     * Cancelled in onDetachedFromWindow; it is not assigned anywhere in this class.
     */
    protected Timer addCoinTimer;
    /**
     * Dialog position that can be set before the dialog exists; -1 means unset, and
     * invokeIncitePopup applies only values other than -1.
     */
    private int mDialogLocX = -1;
    private int mDialogLocY = -1;

    /**
     * Pushes the current ad object into the JS callback; mJSCallback is made in onChromeLiteInit
     * during construction, so it exists by the time passSelf calls this.
     */
    protected void dataReady() {
        if (mJSCallback != null) {
            mJSCallback.setDatamodel(datamodel);
        }
    }

    @Override
    public void passSelf(AdsObject data) {
        datamodel = data;
        dataReady();
    }

    @Override
    public AdsObject getAdsObject() {
        return datamodel;
    }

    /**
     * Ad object for the page, null until passSelf; loadUrl consults the preload cache only when it
     * is set, and many callbacks check it before use.
     */
    protected AdsObject datamodel = null;
    private JSCallback mJSCallback;

    /**
     * When false, onReceivedTitle stops forwarding page titles to the listener.
     */
    public void setAllowWebPageChangeTitle(boolean bool) {
        isAllowWebPageChangeTitle = bool;
    }

    /**
     * The listener receives title, load begin and finish, resize, download-start and
     * request-finish events.
     */
    public void setWebViewEventListener(Ch4omeLite.WebViewEventListener listener) {
        mListener = listener;
    }

    protected String pageTitle;
    protected long startTime;
    protected String startUrl;
    protected String timerUrl;
    private boolean isJSLoadSuccess = false;

    /**
     * Height subtracted from the screen height when onProgressChanged asks the listener to resize
     * a view shorter than 200 pixels.
     */
    private int CUSTOM_TITLE_HEIGHT = 0;

    public void setTopPadding(int height) {
        CUSTOM_TITLE_HEIGHT = height;
    }

    /**
     * Set by the first successful onPageFinished; it limits the OK and redirect reports and the
     * exposure capture to once, and lets the back key walk history instead of closing.
     */
    private boolean PAGE_LOAD_FINISH = false;
    /**
     * Set by loadUrl and cleared by an HTTP error on the main URL; while it is false,
     * onPageFinished treats the page as an error page.
     */
    private boolean PAGE_LOAD_NORMAL_FLAG = false;

    /**
     * The position is applied to an existing dialog and also kept for one created later.
     */
    public void setInciteDialogLocX(int locX) {
        if (mDialog != null) mDialog.setDialogLocationX(locX);
        mDialogLocX = locX;
    }

    public void setInciteDialogLocY(int locY) {
        if (mDialog != null) mDialog.setDialogLocationY(locY);
        mDialogLocY = locY;
    }

    /**
     * Picks the dialog for the download flow: a coin value of zero only reports and skips the
     * feature 303 dialog, feature 303 with coins builds InciteDialogNew, and otherwise feature
     * 100071 builds DownloadDialog. A zero coin with feature 100071 still gets a DownloadDialog;
     * errors are reported and give null.
     */
    private ProgressIndicatorDialog invokeIncitePopup() {
        try {
            if (datamodel != null) {
                // getCoin multiplies the material's coin by 6 when the stash coin_type is 1, so 10
                // becomes 60.
                int coin = getCoin();
                //非激励流程（从广告池进来）、挽留流程金币为零的情况，按点击状态上报后保持不变
                if (coin == 0) {
                    InciteDialog.reportDialogCoinZero(getContext(), datamodel);
                } else if (datamodel.hasExpFeature("303")) {
                    ProgressIndicatorDialog dialog = new InciteDialogNew(getContext(), coin, datamodel);
                    if (mDialogLocX != -1)
                        dialog.setDialogLocationX(mDialogLocX);
                    if (mDialogLocY != -1)
                        dialog.setDialogLocationY(mDialogLocY);
                    return dialog;
                }
                if (datamodel.hasExpFeature("100071")) {
                    ProgressIndicatorDialog dialog = new DownloadDialog(getContext(), datamodel);
                    if (mDialogLocX != -1)
                        dialog.setDialogLocationX(mDialogLocX);
                    if (mDialogLocY != -1)
                        dialog.setDialogLocationY(mDialogLocY);
                    return dialog;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_X5WebView_invokeIncitePopup", String.valueOf(e.getMessage()), e);
        }
        return null;
    }

    /**
     * Forwards the title with an empty Bundle; does nothing without a listener.
     */
    protected final void setGrantContentTitle(String title) {
        if (mListener != null) {
            mListener.onTitleAvailable(this, title, new Bundle());
        }
    }

    /**
     * Progress listener bound to the current task; __force__stop__ unbinds it from the dialog and
     * listener with resetResource(null, null).
     */
    private ChromeDownloadListener mDownloadListener;
    /**
     * Task this view built most recently; compared by reference to avoid attaching a second
     * listener.
     */
    private DownloadMan mDownloadMan;

    /**
     * Runs when the view becomes visible again, such as after coming back from another app. All
     * pending stay-time messages in the shared handler are removed, and after a weixin or mqqwpa
     * jump the page's backClient hook runs and the away time is reported.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (visibility == View.VISIBLE) {
            sHandler.removeCallbacksAndMessages(null);
            if (mDeeplinkType == 0 || mDeeplinkType == 1) {
                Log.d("Ch4omeLite", "backClient");
                loadJs("javascript:window.cpcJs.backClient();");
                // The away time is now minus mJumpToWXTime: a jump at 1000 ms and a return at 7000
                // ms report 6000. Both fields are reset afterwards so it is reported once.
                ChromeLiteAsyncReport("", "REPORT_USER_STAYINWX_BACK", String.valueOf(System.currentTimeMillis() - mJumpToWXTime));
                mDeeplinkType = -1;
                mJumpToWXTime = 0;
            }
        }

    }

    /**
     * Every constructor stores the context before onChromeLiteInit, which needs it for the JS
     * callback and the progress bar.
     */
    public X5WebView(Context context) {
        super(context);
        grand = context;
        onChromeLiteInit();
    }

    public X5WebView(Context context, AttributeSet attr) {
        super(context, attr);
        grand = context;
        onChromeLiteInit();
    }

    public X5WebView(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
        grand = context;
        onChromeLiteInit();
    }

    /**
     * Every navigation through this method goes through preload lookup, scheme routing and begin
     * reporting; realLoadURL and loadJs skip all of it.
     */
    @Override
    public void loadUrl(String url) {
        // With an ad object, WebPreloadManager may map the URL to a cached URL for this feature
        // set; if so, the original URL is still requested with a GET and the cached URL is the one
        // loaded.
        String realUrl = datamodel == null ? null : WebPreloadManager.getInstance().getCacheUrlByExtra(url,datamodel.getExpFeature());
        if (!TextUtils.isEmpty(realUrl)) {
            HttpLite.get().doGet(url, null, null, null);
            url = realUrl;
        }
        // current_url and begin_time are reset before any early return, so even rejected URLs are
        // reported under the new URL with a fresh timer.
        current_url = url;
        if (mJSCallback != null) {
            mJSCallback.setTargetUrl(current_url);
        }
        begin_time = System.currentTimeMillis();
        PAGE_LOAD_NORMAL_FLAG = true;
        // URLs shorter than four characters are rejected, which also keeps the substring(0, 4)
        // below in range.
        if (url.length() < 4) {
            Log.e("Ch4omeLite", "bad protocol");
            ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_INVALID_URL", "NONE");
            return;
        } else if ((!url.substring(0, 4).equals("http")) && !url.startsWith("javascript")) {
            /*
             * Non-http/data protocols (eg. alipays://..)
             */
            ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_DPLINK", "NONE");
            Log.i("loadUrl", "\"" + url + "\" is not a HTTP-based protocol request, use default system configuration.");
            Intent intent = null;
            // aiclkdp links go to MagicJumper first and an intent is built only when it reports
            // failure; with no ad object, no intent is built at all.
            if (url.startsWith("aiclkdp://")) {
                Log.i("Ch4omeLite", "aiclkdp protocol matches, perform native jump");
                if (null != datamodel && !ICliUtils.MagicJumper.aiclkdpHandle(getContext(), url, datamodel)) {
                    Log.i("Ch4omeLite", "failed to parse deeplink, fallback to action_view");
                    final Uri uri;
                    uri = Uri.parse(url);
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //必要的，如果不加有可能出错
                    intent.setData(uri);
                }
            } else {
                final Uri uri;
                uri = Uri.parse(url);
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //必要的，如果不加有可能出错
                intent.setData(uri);
            }
            try {
                // 深链已被原生处理时没有需要启动的intent
                if (intent != null) {
                    // A failed start, such as no app for the scheme, is reported and not rethrown.
                    grand.startActivity(intent);
                }
            } catch (Exception e) {
                BugMan.asyncReportException(this, "exp_X5WebView_loadUrl", e.getMessage(), e);
            }
            // The listener is told the request finished even though no page was loaded.
            if (mListener != null) {
                mListener.onChromeRequestFinish(this);
            }
            return;
        }
        // Only http, https and javascript URLs get here, and javascript URLs have also reset
        // current_url and begin_time above.
        ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_BEGIN", "NONE");
        if (mListener != null) {
            mListener.onLoadBegin(this, current_url);
        }

        // Subclass hook, called after the begin report and before the real load.
        beforeloadUrl(url);

        super.loadUrl(url);
    }

    protected void beforeloadUrl(String url) {

    }

    /**
     * Reports against the current page URL.
     */
    public void ChromeLiteAsyncReport(String webview_action, String user_action) {
        ChromeLiteAsyncReport(String.valueOf(current_url), webview_action, user_action);
    }

    public void ChromeLiteAsyncReport(final String url, final String webview_action, final String user_action) {
        ChromeLiteAsyncReport(url, webview_action, user_action, false);
    }

    /**
     * Builds the report fields and sends them asynchronously; nothing is sent without an ad
     * object. langyanEnable adds the opt_lyr, opt_domain and opt_source fields, used by the second
     * copy of each ERR report.
     */
    public void ChromeLiteAsyncReport(final String url, final String webview_action, final String user_action, boolean langyanEnable) {
        long current_time = System.currentTimeMillis();
        AdsObject model = getAdsObject();
        if (model != null) {
            Map<String, String> report_ext = new HashMap<String, String>();
            if (langyanEnable) {
                report_ext.put("opt_lyr", "android_cpc_sdk_lpload");
                report_ext.put("opt_domain", NetUtils.getDomainName(url));
                report_ext.put("opt_source", "cpc");
            }
            report_ext.put("op1", webview_action);
            report_ext.put("op2", String.valueOf(url));
            // op3 is sent only for real user actions: an empty value or the literal NONE leaves it
            // out.
            if (!TextUtils.isEmpty(user_action) && !"NONE".equals(user_action)) {
                // 只有在真实的用户行为下，才上报op3
                report_ext.put("op3", String.valueOf(user_action));
            }
            String memberid = (String) model.getStash("memberid");
            if (!TextUtils.isEmpty(memberid))
                report_ext.put("opt_memberid", memberid);
            // _t is the time since the last loadUrl; before any load begin_time is 0, so it holds
            // the raw current time.
            report_ext.put("_t", String.valueOf(current_time - begin_time));
            if (!TextUtils.isEmpty(model.getAppName())) {
                report_ext.put("opt_appname", String.valueOf(model.getAppName()));
            }
            if (!TextUtils.isEmpty(model.getPackageName())) {
                report_ext.put("opt_package", String.valueOf(model.getPackageName()));
            }
            if (this.mClickTime > 0) {
                report_ext.put("opt_click_to_now", String.valueOf(current_time - mClickTime));
            }
            if (null != model.native_material) {
                report_ext.put("opt_siteid", String.valueOf(model.native_material.site_id));
            }
            report_ext.put("opt_isx5", "1");
            report_ext.put("opt_play_type", getAdsObject().getPlayType());
            // opt_isasyn is 0 when called on the main looper and 1 on any other thread.
            report_ext.put("opt_isasyn", Looper.myLooper() == Looper.getMainLooper() ? "0" : "1");
            report_ext.put("opt_prefetch_html", GlobalConfig.getInstance().isWebviewPrefetchHtml() ? "1" : "0");
            report_ext.put("opt_use_cache", mUsedCache ? "1" : "0");
            report_ext.put("opt_use_qkcache", mQKCache == null ? "" : mQKCache.toString());
            report_ext.put("opt_intercept_request_time", String.valueOf(mInterceptRequestTime));
            // 上报deeplink类型
            if (mDeeplinkType != -1) {
                // Sent only while a type is set: 0 or 1 after a weixin or mqqwpa jump, until the
                // return to the view resets it to -1.
                report_ext.put("opt_deeplink_type", String.valueOf(mDeeplinkType));
            }
            // The receiver tag comes from the stash entry alter_rcv_tag, with lpload as the
            // default.
            NetUtils.AsyncRcvReport(getContext(), model, (String) model.getStash("alter_rcv_tag", "lpload"), report_ext);
        }
    }

    /**
     * Runs once from every constructor: device workaround, JS bridges, settings, user agent,
     * progress bar and clients.
     */
    protected void onChromeLiteInit() {
        // 做Oppo的规模化适配
        if (ICliUtils.IdiotBrandChecker.isOppo()) {
            Log.i("Ch4omeLite", "Manufacturer = OPPO detected");
            // When the brand check passes on API 22 to 24 inclusive, the view draws in software
            // instead of with hardware acceleration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                Log.i("Ch4omeLite", "brand=OPPO, SDK_INT=" + String.valueOf(Build.VERSION.SDK_INT) + ", disable hardware accelerate for webview sane.");
                this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        // The callback is exposed to page scripts as cpcAndroid; dataReady and loadUrl keep its ad
        // object and target URL current.
        mJSCallback = new JSCallback(grand, this);
        addJavascriptInterface(mJSCallback, "cpcAndroid");
        JSBridgeRegister.addAppJavascriptInterfaces(this);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//运用窄栏的算法
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS弹出窗口
        settings.setAllowFileAccess(true); // 是否可以访问本地文件
        settings.setPluginState(WebSettings.PluginState.ON); // 允许使用插件
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        // Web storage, app cache and database all share the app's cache directory.
        settings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        String webview_cache_path = getContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(webview_cache_path);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(webview_cache_path);

        // 给UA添加后缀
        String supplementUA = "clicash_android" + " v=" + "1.902" + " qu_app_x5_kernel";
        // The SDK marker is appended to the default user agent rather than replacing it.
        String new_ua = settings.getUserAgentString() + " " + supplementUA;
        settings.setUserAgentString(new_ua);

        // 适配5.0
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0开始禁用了混合内容，这里使用兼容模式，仅放行图片等被动混合内容
            Log.i("Ch4omeLite", "Enable mixed content mode (above lolipop)");
            this.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Remote debugging is turned on only inside two specific host package names.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && ("com.aiclk.browserdemo.debug".equals(getContext().getPackageName()) || "com.elvenor.advqtt".equals(getContext().getPackageName()))) {
            Log.i("Ch4omeLite", "Ch4omeLite enable debugging in this instance");
            this.setWebContentsDebuggingEnabled(true);
        }

        setBackgroundColor(Color.WHITE);

        // Init UIs
        pbar = new ProgressBar(grand, null, android.R.attr.progressBarStyleHorizontal);
        // The progress bar is 8 pixels high and fills the width; being added as the last child, it
        // draws over the page.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 8);
        pbar.setLayoutParams(lp);
        setBackgroundColor(Color.WHITE);
        ViewGroup.LayoutParams wwlp = new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(wwlp);

        // The custom clients and download listener are installed here; __force__stop__ later
        // removes the download listener.
        this.setWebChromeClient(new ADWebChromeClient());

        setDownloadListener(new WebViewDownloadListener());
        setWebViewClient(new ADWebViewClient());
        addView(pbar);
    }

    /**
     * URL this view was last asked to load; starts empty.
     */
    protected String current_url = "";

    /**
     * A finished URL counts as a redirect whenever isSameUrl does not match it to current_url.
     */
    private boolean isRedirect(String newUrl) {
        return isSameUrl(newUrl) ? false : true;
    }

    private boolean isSameUrl(String newUrl) {
        if (newUrl != null && (newUrl.equals(current_url)
                // 用于消除网页重定向/追加“/”带来的干扰
                || (newUrl.substring(0, newUrl.length() - 1).equals(current_url)))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hidden at 100 percent progress and shown again on any lower value.
     */
    private ProgressBar pbar;

    // 通知sdk该广告即将被干掉，如果此时正在加载过程中，就上报，button_click
    public void force_stop() {
        // Only the first call does anything; later calls only log.
        if (!ALIVE_FLAG) {
            Log.w("Ch4omeLite", "Already released ...");
            return;
        }
        ALIVE_FLAG = false;

        // 页面加载时间小于3s，类似于无意点击，不属于button_click
        if (System.currentTimeMillis() - begin_time < 3000 && !isJSLoadSuccess) {
            // Leaving within 3000 ms of the last loadUrl reports an uncared click: exiting at 2500
            // ms reports it, at 3500 ms it does not.
            ChromeLiteAsyncReport(current_url, "REPORT_USER_UNCARE_CLICK", "NONE");
        }

        // The teardown is posted to the view's message queue, so it runs after the current call
        // returns.
        post(new Runnable() {
            @Override
            public void run() {
                __force__stop__();
            }
        });
    }

    /**
     * Detaches the dialog from the event bus and the progress listener from this view, stops
     * loading, replaces the page with an empty-title document, removes children such as the
     * progress bar, then reports the exit.
     */
    private void __force__stop__() {
        Log.i("Ch4omeLiteLite", "Stop performs anything and await further operation");
        if (mDialog != null) {
            EventBus.get().unRegister(mDialog);
        }
        if (mDownloadListener != null) {
            mDownloadListener.resetResource(null,null);
        }
        setDownloadListener(null);
        stopLoading();
        loadData("<title> </title>", "text/html; charset=UTF-8", null);
        removeAllViews();
        ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_EXIT", "NONE");
    }

    /**
     * Back handling: returns true when the view used the key, by showing the app-store guide or
     * going back in history; otherwise it stops the view and returns false so the host can close
     * it.
     */
    public boolean keyDownEventCallBack() {
        boolean isNewRemind = false;
        // 添加提醒去应用商店下载

        if (isGuideToAppstore()) {
            isNewRemind = true;
        } else if (canGoBack()) {
            // 要加一个标志位，如果网页完整的load方法从没调用过，那么不进入goBack，因为可能有广告落地页的重定向标签的时间内用户没点啥，此时如果强行throw掉
            // 返回用于跳转新webview的“历史网页”，就会出现空白现象
            if (PAGE_LOAD_FINISH) {
                // History navigation is allowed only after a page finished loading in this view.
                goBack();
                isNewRemind = true;
            } else {
                Log.i("Ch4omeLite", "The land page didn't load correctly in this session, send BACK event to activity instead of webview.");
                force_stop();
            }
        } else {
            force_stop();
        }
        return isNewRemind;
    }

    private long mJumpToWXTime;
    private int mDeeplinkType = -1;

    /**
     * Shows the app-store guide at most once per calendar day, and only when one of two stored
     * times lies within a day and the ad's feature string contains 409; the show time is saved and
     * a trace GET is sent before returning true.
     */
    public boolean isGuideToAppstore() {
        long sp_time_app_add = UniBundle.getLong("sp_time_app_add");
        long sp_time_guide_to_appstore = UniBundle.getLong("sp_time_guide_to_appstore");
        long sp_chance_guide_to_appstore = UniBundle.getLong("sp_chance_guide_to_appstore");
        // True when either the app-add time or the guide-chance time lies within one day.
        boolean isFirstPackageToday = ICliUtils.DateUtils.isWithInDays(sp_time_app_add, 1) || ICliUtils.DateUtils.isWithInDays(sp_chance_guide_to_appstore, 1);
        boolean isFirstGuideTime = !ICliUtils.DateUtils.isToday(sp_time_guide_to_appstore);
        boolean canGuide = isFirstPackageToday && isFirstGuideTime;

        if (canGuide && datamodel != null && String.valueOf(datamodel.getExpFeature()).contains("409")) {
            new GuideToAppstoreDialog(getContext(), datamodel).show();
            // Storing the show time makes the isToday check fail for the rest of the day, which
            // blocks a second guide.
            UniBundle.putLong("sp_time_guide_to_appstore", new Date().getTime());
            Map<String, Object> extra = new HashMap<>();
            extra.put("t", "sdk_incite");
            extra.put("op1", "SHOW_LANDPAGE_GUIDE_TO_APPSTORE");
            extra.put("op3", datamodel.getStash("memberid", ""));
            extra.put("opt_v", "1.902");
            extra.put("opt_adslotid", "7220135"); //度微点引导下载广告位
            HttpLite.get().doGet("http://rcv.adsdk.example/trace", extra, null);
            return true;
        }
        return false;
    }

    public boolean isShowInciteDialog() {
        return mDialog != null;
    }

    /**
     * Adds the time since lastTime to the running total; each return path of
     * shouldInterceptRequest calls it once.
     */
    private void appendInterceptTime(long lastTime) {
        mInterceptRequestTime += (System.currentTimeMillis() - lastTime);
    }

    /**
     * Client that serves cached resources, reports results and errors for the main URL, and routes
     * non-web schemes out of the WebView.
     */
    class ADWebViewClient extends WebViewClient {

        /**
         * 拦截webview请求，命中本地缓存或内部协议时返回本地资源
         */
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Three local sources are tried in order: the local cache interceptor, a file
            // preloaded by WebPreloadManager, and internal-protocol URLs answered by
            // ProtoProcessor; any exception falls back to the default response.
            long lastTime = System.currentTimeMillis();
            try {
                // Without an ad object, the exception from this call is caught below and the
                // request falls through to default handling.
                WebResourceResponse response = X5LocalCacheInterceptor.intercept(grand, url, datamodel.getExpFeature());
                if (null != response) {
                    if (mQKCache == null) {
                        mQKCache = new StringBuilder();
                    }
                    mQKCache.append(url).append(",");
                    appendInterceptTime(lastTime);
                    return response;
                }

                File file = WebPreloadManager.getInstance().getDownloadedFile(url);
                if (null != file && file.exists()) {
                    mUsedCache = true;
                    // Preloaded files are always declared as UTF-8 HTML, whatever the URL points
                    // to.
                    WebResourceResponse webResourceResponse = new WebResourceResponse("text/html", "utf-8", new FileInputStream(file));
                    appendInterceptTime(lastTime);
                    return webResourceResponse;
                }

                // URLs on this internal prefix never reach the network; the text result from
                // ProtoProcessor becomes the HTML body.
                if (url != null && url.startsWith("http://qukansdk_internal/")) {
                    // 有返回结果，交给前端
                    WebResourceResponse internalResponse = new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream(ProtoProcessor.doHandle(url).getProcessingResult().getBytes()));
                    appendInterceptTime(lastTime);
                    return internalResponse;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            WebResourceResponse superResponse = super.shouldInterceptRequest(view, url);
            appendInterceptTime(lastTime);
            return superResponse;
        }

        /**
         * Subclass hook, called when the main URL fails to load.
         */
        protected void showErrorPage() {

        }

        /**
         * Injects the trace script, using the configured URL when set and the default CDN one
         * otherwise, plus the performance script; skipped when current_url is null or isChiTu
         * accepts it.
         */
        private void loadTraceJsIfNeeded() {
            if (current_url != null && !(ICliUtils.APKUtils.isChiTu(current_url)
            )) {
                String traceJs = GlobalConfig.getInstance().getChromeTraceJs();
                if (TextUtils.isEmpty(traceJs)) {
                    ChromeHelper.injectJSSDK(X5WebView.this, "//cdn.adsdk.example/trace/trace.js?auto=1");
                } else {
                    ChromeHelper.injectJSSDK(X5WebView.this, traceJs);
                }
                // 性能注入脚本不走远程下发
                ChromeHelper.injectJSSDK(X5WebView.this, "https://static.adnews.example/npm/performance/performance.js");
            }
        }

        /**
         * Reports the first successful load once, injects scripts on every finish, notifies the
         * listener and schedules the exposure capture; data URLs and error pages skip all of this.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                if (url == null || current_url == null) {
                    // URL is empty, cannot be parsed in the subsequent operation, trigger system logic
                    super.onPageFinished(view, url);
                    return;
                } else {
                    // data URLs do nothing here but still reach the super call at the end.
                    if (url.startsWith("data")) {
                        // 对于一些html5跳转其他app的链接跳转，会有多次onPageFinished回调，这里加以过滤
                        // example: vsmp://vshow/...
                        // 过滤data协议本地加载
                    } else if ("file:///android_asset/www/error.html".equals(url)
                            || !X5WebView.this.PAGE_LOAD_NORMAL_FLAG) {
                        // The error asset page, or any page after an HTTP error on the main URL
                        // cleared PAGE_LOAD_NORMAL_FLAG, skips the reports, scripts and listener.
                        Log.i("Ch4omeLite", "loading error page, ignore further operation.");
                        super.onPageFinished(view, url);
                        return;
                    } else {
                        // 开始回传
                        if (!PAGE_LOAD_FINISH) {
                            // Runs only before the first completed load, so OK and redirect are
                            // each reported once per view.
                            ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_OK", "NONE");
                            if (isRedirect(url)) {
                                ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_REDIRECT", "NONE");
                            }
                        }

                        // 注入trace.js
                        try {
                            Log.i("Ch4omeLite", "Enforce loading trace.js");
                            ChromeLiteAsyncReport(current_url, "REPORT_TRACEJS_PREPARE", "NONE");
                            // Unlike the reports, script injection repeats on every finished page,
                            // including later navigations.
                            loadTraceJsIfNeeded();
                        } catch (Exception e) {
                            ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_TRACE", "" + e.getMessage());
                            ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR_TRACE", "" + e.getMessage(), true);
                            e.printStackTrace();
                        }
                        if (mListener != null) {
                            mListener.onLoadFinish(X5WebView.this, url, current_url);
                        }

                        // For features 801, 802 or 803 the exposure capture runs once, 2000 ms
                        // after the first finished load.
                        if (!PAGE_LOAD_FINISH && datamodel != null && (datamodel.getExpFeature().contains("802") || datamodel.getExpFeature().contains("803") || datamodel.getExpFeature().contains("801"))) {
                            String clk1rcv = "";
                            try {
                                // Takes the first click-tracking URL on the tracking host; stays
                                // empty when there is none or the material is missing.
                                List<String> clk = datamodel.getNativeMaterial().clk;
                                for (String c : clk) {
                                    if (!TextUtils.isEmpty(c)) {
                                        if (c.startsWith("http://rcv.adsdk.example") || c.startsWith("https://rcv.adsdk.example")) {
                                            clk1rcv = c;
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // 配置曝光规则
                            postDelayed(new CaptureMan(X5WebView.this, datamodel.getExpFeature(), new ICliUtils.MapFactory<String, String>()
                                    .append("current_url", current_url) //当前URL
                                    .append("onok_url", String.valueOf(url)) //最终OK URL
                                    .append("search_id", datamodel.getSearchID())
                                    .append("onclk", clk1rcv)
                                    .getMap()), 2000);
                        }
                        // Set last so the checks above still see the first finish.
                        PAGE_LOAD_FINISH = true;
                    }
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onPageFinished, report an error!");
                    ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR", "In onPageFinished() ==> " + e.getMessage());
                    ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR_PAGE_FINISHED", "In onPageFinished() ==> " + e.getMessage(), true);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }

            // The normal, data and exception paths reach this super call; the early returns make
            // their own.
            super.onPageFinished(view, url);
        }

        /**
         * Reports when the default CDN trace script starts loading; a trace URL from config that
         * differs from this pattern is not reported.
         */
        public void onLoadResource(WebView view, String url) {
            if (url != null
                    && url.matches(".*//cdn.adsdk.example/trace/trace.js.*")) {
                ChromeLiteAsyncReport(current_url, "REPORT_TRACEJS_WILL_LOAD", "NONE");
            }
        }

        /**
         * Returns true for URLs handled outside the WebView or reloaded from preload, and false to
         * let the WebView load normally; exceptions are reported and end in false.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // handle callback messages particuerly
            try {
                /*
                 * override, None javascript or http
                 */
                try {
                    // The first four characters pick the route: http (which covers https), data,
                    // java (javascript) and file stay in the WebView, and anything else leaves it.
                    // A URL shorter than four characters throws, is reported, and returns false.
                    String subUrl = url.substring(0, 4);
                    if (!("http".equals(subUrl) || "data".equals(subUrl) || "java".equals(subUrl) || "file".equals(subUrl))) {
                        // aiclkdp links go to MagicJumper first, with an ACTION_VIEW fallback;
                        // they are always consumed, even without an ad object.
                        if (url.startsWith("aiclkdp://")) {
                            if (datamodel != null && !ICliUtils.MagicJumper.aiclkdpHandle(getContext(), url, datamodel)) {
                                Log.e("ADBrowser", "Cannot parse aiclkdp schema, fallback to ACTION_VIEW");
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                grand.startActivity(intent);
                            }
                            return true;
                        }

                        Log.i("Ch4omeLite", "\"" + url + "\" is not a http-based protocol, use VIEW instead");
                        if (url.startsWith("weixin://") || url.startsWith("mqqwpa://")) {
                            mDeeplinkType = url.startsWith("mqqwpa://") ? 1 : 0;
                            // When no app can handle the link, the no-app report is sent and the
                            // link is consumed without an intent; the deeplink type stays set.
                            if (!ICliUtils.APKUtils.checkDeeplinkSanity(grand, url)) {
                                // 没有安装指定应用
                                Log.d("Ch4omeLite", "has no weixin!");
                                ChromeLiteAsyncReport("", "REPORT_USER_STAYINWX_NO_WX", "NONE");
                                return true;
                            }
                            Log.d("Ch4omeLite", "match weixin!");
                            // Stay-time reports are queued at 1 ms, 5 s, 10 s and 15 s; coming
                            // back to the view removes the rest, so a return after 7 s yields only
                            // the meantime and short reports.
                            Message msg1 = Message.obtain();
                            msg1.what = Ch4omeLite.MSG_STAYIN_WX_MEANTIME;
                            msg1.obj = X5WebView.this;
                            X5WebView.sHandler.sendMessageDelayed(msg1, 1);
                            Message msg2 = Message.obtain();
                            msg2.what = Ch4omeLite.MSG_STAYIN_WX_SHORT;
                            msg2.obj = X5WebView.this;
                            X5WebView.sHandler.sendMessageDelayed(msg2, 5 * 1000);
                            Message msg3 = Message.obtain();
                            msg3.what = Ch4omeLite.MSG_STAYIN_WX;
                            msg3.obj = X5WebView.this;
                            X5WebView.sHandler.sendMessageDelayed(msg3, 10 * 1000);
                            Message msg4 = Message.obtain();
                            msg4.what = Ch4omeLite.MSG_STAYIN_WX_LONG;
                            msg4.obj = X5WebView.this;
                            X5WebView.sHandler.sendMessageDelayed(msg4, 15 * 1000);
                            // The jump time is kept for the away-time report on return.
                            mJumpToWXTime = System.currentTimeMillis();
                        } else if (url.startsWith("tel:")) {
                            // tel: links queue the same pattern without the 15-second step and set
                            // no deeplink type.
                            Log.d("Ch4omeLite", "match dealer protocol!");
                            Message msg1 = Message.obtain();
                            msg1.what = Ch4omeLite.MSG_STAYIN_DIALER_MEANTIME;
                            msg1.obj = X5WebView.this;
                            X5WebView.sHandler.sendMessageDelayed(msg1, 1);
                            Message msg2 = Message.obtain();
                            msg2.what = Ch4omeLite.MSG_STAYIN_DIALER_SHORT;
                            msg2.obj = X5WebView.this;
                            X5WebView.sHandler.sendMessageDelayed(msg2, 5 * 1000);
                            Message msg3 = Message.obtain();
                            msg3.what = Ch4omeLite.MSG_STAYIN_DIALER;
                            msg3.obj = X5WebView.this;
                            X5WebView.sHandler.sendMessageDelayed(msg3, 10 * 1000);
                        }
                        try {
                            // Every non-web scheme, including weixin, mqqwpa and tel, is then
                            // opened through ACTION_VIEW in a new task.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            grand.startActivity(intent);
                        } catch (Exception e) {
                            // A failed weixin or mqqwpa jump is reported separately; the queued
                            // stay messages remain.
                            if (mDeeplinkType == 0 || mDeeplinkType == 1) {
                                ChromeLiteAsyncReport("", "REPORT_USER_STAYINWX_JUMP_FAILED", "NONE");
                            }
                            Log.e("Ch4omeLite", "failed to load Activity!");
                            e.printStackTrace();
                            BugMan.asyncReportException(this, "exp_Ch4omeLite_shouldOverrideUrlLoading", e.getMessage(), e);
                        }
                        return true;
                    }

                    // A web URL with a preloaded copy is reloaded through view.loadUrl, so
                    // shouldInterceptRequest can serve it from the preloaded file.
                    if (null != WebPreloadManager.getInstance().getDownloadedFile(url)) {
                        mUsedCache = true;
                        view.loadUrl(url);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in shouldOverrideUrlLoading, report an error!");
                    ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR", "In shouldOverrideUrlLoading() ==> " + e.getMessage());
                    ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR_OVERRIDE_URL", "In shouldOverrideUrlLoading() ==> " + e.getMessage(), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Ch4omeLite", "Damn...");
            }
            return false;

        }

        /**
         * Acts only on API 23 and above and only when the failing request is the main URL, so
         * errors on sub-resources are ignored.
         */
        @Override
        public void onReceivedError(WebView view,
                                    WebResourceRequest request, WebResourceError error) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (isSameUrl(request.getUrl().toString())) {
                        showErrorPage();
                        Log.e("Ch4omeLiteLite", "webpage dead with response code " + String.valueOf(error.getErrorCode()));
                        String webview_action = "REPORT_LANDPAGE_BADURL";
                        String user_action = request.getUrl().toString();
                        ChromeLiteAsyncReport(request.getUrl().toString(), webview_action, user_action);
                        // Failures on URLs accepted by NetUtils.isAiclkCdn also send a
                        // WEBVIEW_FAILED event.
                        if (NetUtils.isAiclkCdn(user_action)) {
                            new InnoSAReportMan(new InnoSAReportMan.InnoSAEvents("WEBVIEW_FAILED", new ReportBodyBase("WEBVIEW_FAILED", X5WebView.class, String.valueOf(user_action), webview_action)));
                        }
                    }
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onReceivedError, report an error!");
                    ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR", "In onReceivedError() ==> " + e.getMessage());
                    ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR_RECEIVED_ERROR", "In onReceivedError() ==> " + e.getMessage(), true);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }
        }

        /**
         * Older form of the error callback with the same main-URL filter but no API check; a null
         * failing URL is ignored.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            try {
                if ((failingUrl != null) && isSameUrl(failingUrl)) {
                    Log.e("Ch4omeLiteLite", "webpage dead with response code " + String.valueOf(errorCode));
                    showErrorPage();
                    String webview_action = "REPORT_LANDPAGE_BADURL";
                    String user_action = String.valueOf(failingUrl);
                    ChromeLiteAsyncReport(failingUrl, webview_action, user_action);
                    if (NetUtils.isAiclkCdn(user_action)) {
                        new InnoSAReportMan(new InnoSAReportMan.InnoSAEvents("WEBVIEW_FAILED", new ReportBodyBase("WEBVIEW_FAILED", X5WebView.class, String.valueOf(user_action), webview_action)));
                    }
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onReceivedError, report an error!");
                    ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR", "In onReceivedError() ==> " + e.getMessage());
                    ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR_RECEIVED_ERROR_2", "In onReceivedError() ==> " + e.getMessage(), true);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }
        }

        /**
         * HTTP status errors on the main URL clear PAGE_LOAD_NORMAL_FLAG so the later
         * onPageFinished treats the page as failed; the code goes into the action name, so a 404
         * reports REPORT_LANDPAGE_404 and REPORT_LANDPAGE_ERR_404.
         */
        @Override
        public void onReceivedHttpError(WebView view,
                                        WebResourceRequest request, WebResourceResponse errorResponse) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (isSameUrl(request.getUrl().toString())) {
                        showErrorPage();
                        int rcode = errorResponse.getStatusCode();
                        Log.e("Ch4omeLiteLite", "webpage dead with response code " + String.valueOf(rcode));
                        X5WebView.this.PAGE_LOAD_NORMAL_FLAG = false;
                        String webview_action = "REPORT_LANDPAGE_" + String.valueOf(rcode);
                        String user_action = request.getUrl().toString();
                        ChromeLiteAsyncReport(request.getUrl().toString(), webview_action, user_action);
                        ChromeLiteAsyncReport(request.getUrl().toString(), "REPORT_LANDPAGE_ERR_" + String.valueOf(rcode), user_action, true);
                        if (NetUtils.isAiclkCdn(user_action)) {
                            new InnoSAReportMan(new InnoSAReportMan.InnoSAEvents("WEBVIEW_FAILED", new ReportBodyBase("WEBVIEW_FAILED", X5WebView.class, String.valueOf(user_action), webview_action)));
                        }
                    }
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onReceivedError, report an error!");
                    ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR", "In onReceivedError() ==> " + e.getMessage());
                    ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR_RECEIVED_HTTP_ERROR", "In onReceivedError() ==> " + e.getMessage(), true);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }
        }
    }

    /**
     * Chrome client that forwards page titles and drives the progress bar.
     */
    class ADWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!isAllowWebPageChangeTitle) {
                return;
            }


            try {

                // Titles starting with data:text/html are dropped; titles of 14 characters or
                // fewer are always forwarded, which also keeps the substring in range.
                if (title.length() <= 14 || !title.substring(0, 14).equals("data:text/html")) {

                    X5WebView.this.setGrantContentTitle(title);
                } // 忽略data:text/html作为标题的情况
            }catch (Exception e) {
                try {
                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onReceivedTitle, report an error!");
                    ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_", "In onReceivedTitle() ==> " + e.getMessage());
                    ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR_RECEIVED_TITLE", "In onReceivedTitle() ==> " + e.getMessage(), true);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            try {
                // At 100 percent the bar hides, and a view shorter than 200 pixels asks the
                // listener to resize to the screen height minus CUSTOM_TITLE_HEIGHT: 1920 with a
                // padding of 150 requests 1770.
                if (newProgress == 100) {
                    int webview_height = X5WebView.this.getHeight();
                    int webview_width = X5WebView.this.getWidth();
                    Log.i("Ch4omeLite", "size rerange to h=" + String.valueOf(webview_height) + ", w=" + String.valueOf(webview_width));
                    if (webview_height < 200) {
                        int custom_height = X5WebView.this.getContext().getResources().getDisplayMetrics().heightPixels - X5WebView.this.CUSTOM_TITLE_HEIGHT;
                        Log.i("Ch4omeLite", "Requesting rerange to h=" + String.valueOf(custom_height) + ", w=" + String.valueOf(webview_width));
                        X5WebView.this.mListener.onChromeResizing(X5WebView.this, custom_height, webview_width);
                    }

                    pbar.setVisibility(GONE);
                } else {
                    // Any lower progress shows the bar again, so a new navigation brings it back.
                    if (pbar.getVisibility() == GONE) {
                        pbar.setVisibility(VISIBLE);
                    }

                    pbar.setProgress(newProgress);
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onProgressChanged, report an error!");
                    ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR", "In onProgressChanged() ==> " + e.getMessage());
                    ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR_PROGRESS_CHANGED", "In onProgressChanged() ==> " + e.getMessage(), true);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Coin value for the dialog: the material's coin, times 6 when stash coin_type is 1, and 0
     * with no ad object or on error.
     */
    protected int getCoin() {
        int coin = 0;
        try {
            if(datamodel != null) {
                coin = datamodel.getNativeMaterial().coin;
                if (datamodel.getStash("coin_type", 0) == 1) {
                    coin *= 6;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_X5WebView_getCoin", e);
        }
        return coin;
    }

    /**
     * Cancels the coin timer when the view leaves the window so its tasks stop with the view.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (addCoinTimer != null) {
            addCoinTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * On onResume the WebView timers are resumed; every lifecycle name is also passed to the JS
     * callback.
     */
    @Override
    public void loadLifeCycle(String lifeCycle) {
        if ("onResume".equals(lifeCycle)) {
            this.resumeTimers();
        }
        if (mJSCallback != null) {
            mJSCallback.loadLifeCycle(lifeCycle);
        }
    }

    @Override
    public String getCurPageUrl() {
        return getUrl();
    }

    /**
     * Runs script with evaluateJavascript on API 19 and above, ignoring the result, or through the
     * base loadUrl below that, which skips the overridden loadUrl and its reports; empty input is
     * ignored.
     */
    @Override
    public void loadJs(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    this.evaluateJavascript(url, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                } else {
                    super.loadUrl(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
                BugMan.asyncReportException(this, "exp_X5WebView_loadJs", e.getMessage(), e);
            }
        }
    }

    /**
     * Sends the site, idea, search id and deeplink type to the fans-order endpoint; a response
     * code other than 200 is reported, parse errors are only printed, and missing material is
     * reported under its own tag.
     */
    public void reportWX2JingYu() {
        try {
            Map<String, Object> extra = new ICliUtils.MapFactory<String, Object>()
                    .append("site_id", datamodel.getNativeMaterial().site_id)
                    .append("idea_id", datamodel.getNativeMaterial().idea_id)
                    .append("search_id", datamodel.search_id)
                    .append("type", mDeeplinkType)
                    .getMap();
            HttpLite.get().doGet("http://adv-site-api.adsdk.example/external/site/order-fans", extra, new HttpLite.HttpCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.optInt("code");
                        if (code != 200) {
                            BugMan.asyncReportException(this, "JY_REQUEST_ERROR", "" + code, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (NoSuchMaterialException e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "NoSuchMaterialException_X5WebView_reportWX2JingYu", e.getMessage(), e);
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_X5WebView_reportWX2JingYu", e.getMessage(), e);
        }

    }

    /**
     * 设置点击时间
     *
     * @param clickTime
     */
    @Override
    public void setClickTime(long clickTime) {
        // Every report reads this to compute opt_click_to_now; zero or less leaves that field out.
        this.mClickTime = clickTime;
    }

    @Override
    public long getClickTime() {
        return mClickTime;
    }

    /**
     * Loads through the base class directly, skipping the preload mapping, scheme routing and
     * reporting in loadUrl.
     */
    @Override
    public void realLoadURL(String url) {
        super.loadUrl(url);
    }

    @Override
    public void addJsInterface(Object object, String name) {
        addJavascriptInterface(object, name);
    }

    @Override
    public ViewGroup.LayoutParams getViewParams() {
        return this.getLayoutParams();
    }

    @Override
    public void setViewParams(ViewGroup.LayoutParams params) {
        this.setLayoutParams(params);
    }

    @Override
    public void loadWebUrl(String url) {
        // Unlike realLoadURL, goes through the overridden loadUrl with all its routing and
        // reporting.
        loadUrl(url);
    }

    @Override
    public JSCallback getJSCallback() {
        return mJSCallback;
    }
}
