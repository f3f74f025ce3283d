/*
 * Loads ad landing pages in a WebView bound to one AdsObject, reports each stage of the load, and
 * hands non-HTTP links to the system as intents. loadUrl is the entry point. It may swap in a
 * preloaded local URL, records current_url, begin_time and mClickTime, then either gives HTTP or
 * javascript URLs to the WebView or launches a deeplink intent. The inner ADWebViewClient,
 * ADWebChromeClient and WebViewDownloadListener write page, cache and download events into shared
 * fields (PAGE_LOAD_FINISH, PAGE_LOAD_NORMAL_FLAG, mUsedCache, mQKCache, mInterceptRequestTime,
 * mDeeplinkType), and ChromeLiteAsyncReport adds all of them to every report. The static sHandler
 * fires delayed "stay" reports after a jump to another app, and onVisibilityChanged cancels them
 * when the view comes back. passSelf must run before loading, because reports, cache lookups and
 * downloads all depend on the AdsObject; force_stop ends the session once.
 */
package com.elvenor.advlib.__remote__.framework.Ch4omeFw;

import android.annotation.SuppressLint;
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
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.ReportUtil;
import com.elvenor.advlib.__remote__.core.bugman.BugMan;
import com.elvenor.advlib.__remote__.core.clicache.universe.UniBundle;
import com.elvenor.advlib.__remote__.core.config.GlobalConfig;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.coreutils.helper.ADBrowserHelper;
import com.elvenor.advlib.__remote__.core.coreutils.netutils.NetUtils;
import com.elvenor.advlib.__remote__.core.magicpto.ProtoProcessor;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.callback.ChromeDownloadListener;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.preload.WebPreloadManager;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.preload.interceptor.H5LocalCacheInterceptor;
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

/**
 * Callers drive this view through IChromeLike and IWebviewProxy. All three constructors store the
 * Context in grand and then call onChromeLiteInit, so the setup there is the same whichever
 * constructor is used.
 */
public class Ch4omeLite extends WebView implements IChromeLike, IWebviewProxy {
    /**
     * onPageFinished compares against the same literal inline, so a finished load of this page is
     * never counted as a landing-page success.
     */
    public static final String DEFAULT_ERROR_PAGE = "file:///android_asset/www/error.html";
    /**
     * Base address for reportWX2JingYu, which appends "/site/order-fans" to it.
     */
    public static final String DEFAULT_JY_URL = "http://adv-site-api.adnetwork.example/external";
    /**
     * Injected after every qualifying page finish, next to the trace script; see
     * loadTraceJsIfNeeded.
     */
    public static final String DEFAULT_QTT_JS = "https://static-oss.newsfeed.example/npm/performance/performance.js";
    /**
     * Protocol-relative fallback, used when GlobalConfig supplies no trace script; onLoadResource
     * detects it with a matching regex.
     */
    public static final String DEFAULT_TRACE_JS = "//cdn.adnetwork.example/trace/trace.js?auto=1";
    public static final String ERROR_AD_PAGE = "http://cfg.adnetwork.example/reqhd?adslotid=7946320";
    /**
     * The three MSG_STAYIN_DIALER values serve only as Message.what codes for a tel: jump. They
     * are scheduled with the MSG_STAYIN_WX delays, and their distinct values let sHandler's switch
     * tell them apart from the WX codes.
     */
    public static final int MSG_STAYIN_DIALER = -268369920;
    public static final int MSG_STAYIN_DIALER_MEANTIME = -268435455;
    public static final int MSG_STAYIN_DIALER_SHORT = -268414976;
    /**
     * Each MSG_STAYIN_WX value is both the Message.what and the delay in milliseconds. For
     * example, MSG_STAYIN_WX_SHORT = 5000 is sent with a 5000 ms delay, and case 5000 in sHandler
     * reports REPORT_USER_STAYINWX_SHORT. MSG_STAYIN_WX_MEANTIME = 1 fires after 1 ms.
     */
    public static final int MSG_STAYIN_WX = 10000;
    public static final int MSG_STAYIN_WX_LONG = 15000;
    public static final int MSG_STAYIN_WX_MEANTIME = 1;
    public static final int MSG_STAYIN_WX_SHORT = 5000;
    public final static String REPORT_ICON_STAYINWX  = "REPORT_ICON_STAYINWX";
    public final static String REPORT_ICON_STAYINWX_LONG  = "REPORT_ICON_STAYINWX_LONG";
    public final static String REPORT_ICON_STAYINWX_MEANTIME  = "REPORT_ICON_STAYINWX_MEANTIME";
    public final static String REPORT_ICON_STAYINWX_SHORT  = "REPORT_ICON_STAYINWX_SHORT";
    public static final String REPORT_LANDPAGE_BADURL = "REPORT_LANDPAGE_BADURL";
    public final static String REPORT_LANDPAGE_BEFORE_USING_WEBVIEW = "REPORT_LANDPAGE_BEFORE_USING_WEBVIEW";
    public final static String REPORT_LANDPAGE_BEGIN = "REPORT_LANDPAGE_BEGIN";
    public final static String REPORT_LANDPAGE_DPLINK = "REPORT_LANDPAGE_DPLINK";
    /**
     * Used as a prefix by onReceivedHttpError: a 404 on the main page becomes the action
     * "REPORT_LANDPAGE_404".
     */
    public final static String REPORT_LANDPAGE_ERR = "REPORT_LANDPAGE_";
    /**
     * Prefix joined to a callback tag (such as "PAGE_FINISHED") or to an HTTP status. These
     * reports are always sent with langyanEnable set to true.
     */
    public final static String REPORT_LANDPAGE_ERR_NEW = "REPORT_LANDPAGE_ERR_";
    public final static String REPORT_LANDPAGE_EXIT = "REPORT_LANDPAGE_EXIT";
    public final static String REPORT_LANDPAGE_INIT_WEBVIEW = "REPORT_LANDPAGE_INIT_WEBVIEW";
    public static final String REPORT_LANDPAGE_INVALID_URL = "REPORT_LANDPAGE_INVALID_URL";
    public final static String REPORT_LANDPAGE_OK = "REPORT_LANDPAGE_OK";
    public final static String REPORT_LANDPAGE_REDIRECT = "REPORT_LANDPAGE_REDIRECT";
    public final static String REPORT_LANDPAGE_RELOAD = "REPORT_LANDPAGE_RELOAD";
    public final static String REPORT_TRACEJS_PREPARE = "REPORT_TRACEJS_PREPARE";
    public final static String REPORT_TRACEJS_WILL_LOAD = "REPORT_TRACEJS_WILL_LOAD";
    public final static String REPORT_USER_ADD_COIN = "REPORT_USER_ADD_COIN";
    public final static String REPORT_USER_ADD_COIN_REPEAT = "REPORT_USER_ADD_COIN_REPEAT";
    public final static String REPORT_USER_CHOOSE_RIGHT = "REPORT_USER_CHOOSE_RIGHT";
    public final static String REPORT_USER_CLICK_MAKEUP_AD = "REPORT_USER_CLICK_MAKEUP_AD";
    public final static String REPORT_USER_STAYINDEALER = "REPORT_USER_STAYINDEALER";
    public final static String REPORT_USER_STAYINDEALER_MEANTIME = "REPORT_USER_STAYINDEALER_MEANTIME";
    public final static String REPORT_USER_STAYINDEALER_SHORT = "REPORT_USER_STAYINDEALER_SHORT";
    public final static String REPORT_USER_STAYINWX = "REPORT_USER_STAYINWX";
    public final static String REPORT_USER_STAYINWX_BACK = "REPORT_USER_STAYINWX_BACK";
    public final static String REPORT_USER_STAYINWX_JUMP_FAILED = "REPORT_USER_STAYINWX_JUMP_FAILED";
    public final static String REPORT_USER_STAYINWX_LONG = "REPORT_USER_STAYINWX_LONG";
    public final static String REPORT_USER_STAYINWX_MEANTIME = "REPORT_USER_STAYINWX_MEANTIME";
    public final static String REPORT_USER_STAYINWX_NO_WX = "REPORT_USER_STAYINWX_NO_WX";
    public final static String REPORT_USER_STAYINWX_SHORT = "REPORT_USER_STAYINWX_SHORT";
    public final static String REPORT_USER_UNCARE_CLICK = "REPORT_USER_UNCARE_CLICK";
    public final static String REPORT_VLP_ENTER_SEEK = "REPORT_VLP_ENTER_SEEK";
    public final static String REPORT_VLP_EXIT_SEEK = "REPORT_VLP_EXIT_SEEK";
    /**
     * Static and bound to the main looper, so one handler serves every instance, and Message.obj
     * names the instance each message belongs to. Because onVisibilityChanged clears it with
     * removeCallbacksAndMessages(null), returning to any instance drops the pending stay messages
     * of all instances.
     */
    public static final Handler sHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            Ch4omeLite cpcWebview = (Ch4omeLite) message.obj;
            // The stay reports need the instance in Message.obj; a message without one is logged
            // and ignored.
            if (cpcWebview == null) {
                Log.e("Ch4omeLite", "BUG: send non-empty message to sHandler with a null Message.obj!");
                return;
            }
            switch (message.what) {
                case Ch4omeLite.MSG_STAYIN_DIALER_MEANTIME:
                    cpcWebview.ChromeLiteAsyncReport("", Ch4omeLite.REPORT_USER_STAYINDEALER_MEANTIME, "NONE");
                    return;
                case Ch4omeLite.MSG_STAYIN_DIALER_SHORT:
                    cpcWebview.ChromeLiteAsyncReport("", Ch4omeLite.REPORT_USER_STAYINDEALER_SHORT, "NONE");
                    return;
                case Ch4omeLite.MSG_STAYIN_DIALER:
                    cpcWebview.ChromeLiteAsyncReport("", Ch4omeLite.REPORT_USER_STAYINDEALER, "NONE");
                    return;
                case 1:
                    cpcWebview.ChromeLiteAsyncReport("", Ch4omeLite.REPORT_USER_STAYINWX_MEANTIME, "NONE");
                    return;
                case 5000:
                    cpcWebview.ChromeLiteAsyncReport("", Ch4omeLite.REPORT_USER_STAYINWX_SHORT, "NONE");
                    return;
                case 10000:
                    cpcWebview.ChromeLiteAsyncReport("", Ch4omeLite.REPORT_USER_STAYINWX, "NONE");
                    // Only the 10-second mark also sends the reportWX2JingYu request. It is
                    // reached only if the view has not become visible again within 10 s of the
                    // jump.
                    cpcWebview.reportWX2JingYu();
                    return;
                case 15000:
                    cpcWebview.ChromeLiteAsyncReport("", Ch4omeLite.REPORT_USER_STAYINWX_LONG, "NONE");
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Protected so subclasses can create and schedule it; this class only cancels it in
     * onDetachedFromWindow.
     */
    protected Timer addCoinTimer;
    /**
     * Set by setClickTime, or by the first loadUrl if nothing earlier set it. Once positive, later
     * loads keep it, so opt_click_to_now measures from the original click.
     */
    private long mClickTime;
    private ChromeDownloadListener mDownloadListener;
    private DownloadMan mDownloadMan;
    /**
     * Total milliseconds spent across all shouldInterceptRequest calls of this view. It only grows
     * and is reported as opt_intercept_request_time.
     */
    private long mInterceptRequestTime;
    private JSCallback mJSCallback;
    private long mJumpToWXTime;
    private WebViewEventListener mListener;
    /**
     * Comma-terminated list of URLs answered by H5LocalCacheInterceptor; two hits give "a,b,". It
     * stays null until the first hit and is then reported as an empty string.
     */
    private StringBuilder mQKCache;
    /**
     * Set to true when a preloaded file serves a request or a navigation; nothing in this class
     * sets it back to false.
     */
    private boolean mUsedCache;
    protected String pageTitle;
    /**
     * A horizontal bar created in onChromeLiteInit and added as a child view; onProgressChanged
     * shows it and hides it.
     */
    private ProgressBar pbar;
    protected long startTime;
    protected String startUrl;
    protected String timerUrl;
    protected AdsObject datamodel = null;
    private boolean isJSLoadSuccess = false;
    /**
     * Possible values of mDeeplinkType. Any value other than DEEPLINK_OF_DEFAULT is sent as
     * opt_deeplink_type and as "type" in reportWX2JingYu.
     */
    public final static int DEEPLINK_OF_WX = 0;
    public final static int DEEPLINK_OF_QQ = 1;
    public final static int DEEPLINK_OF_DEFAULT = -1;

    /**
     * grand is assigned before onChromeLiteInit because that method passes it to JSCallback and
     * the ProgressBar. Its field initializer (null) runs after super() but before this assignment.
     */
    public Ch4omeLite(Context context) {
        super(context);
        grand = context;
        onChromeLiteInit();
    }

    public Ch4omeLite(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        grand = context;
        onChromeLiteInit();
    }

    public Ch4omeLite(Context context, AttributeSet attributeset, int defStyleAttr) {
        super(context, attributeset, defStyleAttr);
        grand = context;
        onChromeLiteInit();
    }

    /**
     * Subtracted from the screen height when onProgressChanged asks the host to enlarge a view
     * that is too short.
     */
    private int CUSTOM_TITLE_HEIGHT = 0;
    private boolean USE_INTERNAL_ERROR_PAGE = true;
    /**
     * Stays false until the first onPageFinished that passes all checks. It gates the one-time OK
     * and redirect reports, the CaptureMan post, and whether back navigates inside the page.
     * loadUrl never sets it back to false.
     */
    private boolean PAGE_LOAD_FINISH = false;
    /**
     * Every loadUrl sets it to true, and an HTTP error on the main URL clears it. When it is
     * false, onPageFinished skips all of its reporting.
     */
    private boolean PAGE_LOAD_NORMAL_FLAG = false;
    /**
     * Used to start activities for deeplinks, downloads and app launches.
     */
    private Context grand = null;

    /**
     * Time of the most recent loadUrl. It is the base of the "_t" field in reports and of the
     * 3-second window in force_stop.
     */
    private long begin_time = 0;
    /**
     * Cleared by the first force_stop, so later calls only log a warning and teardown runs once.
     */
    private boolean ALIVE_FLAG = true;
    private boolean isAllowWebPageChangeTitle = true;

    /**
     * Must run before loadUrl to have any effect. Without a datamodel, loadUrl skips the preload
     * lookup, ChromeLiteAsyncReport sends nothing, and downloads fall back to a plain VIEW intent.
     */
    @Override
    public void passSelf(AdsObject adsobject) {
        this.datamodel  = adsobject;
        dataReady();
    }

    @Override
    public AdsObject getAdsObject() {
        return this.datamodel;
    }

    /**
     * Subclasses can override this hook. mJSCallback is created in onChromeLiteInit, so in
     * practice it receives every new AdsObject.
     */
    protected void dataReady() {
        if (mJSCallback != null) {
            mJSCallback.setDatamodel(datamodel);
        }
    }

    /**
     * When false, onReceivedTitle stops forwarding page titles to the listener.
     */
    public void setAllowWebPageChangeTitle(boolean isAllow) {
        this.isAllowWebPageChangeTitle = isAllow;
    }

    @Override
    public void setWebViewEventListener(WebViewEventListener listener) {
        this.mListener = listener;
    }

    @Override
    public void setTopPadding(int pad) {
        this.CUSTOM_TITLE_HEIGHT = pad;
    }

    /**
     * Created lazily by the first download that meets the dialog conditions, then reused for the
     * life of the view. isShowInciteDialog reports true once it exists. A value of -1 in
     * mDialogLocX or mDialogLocY means no position was set.
     */
    private ProgressIndicatorDialog mDialog = null;
    private int mDialogLocX = -1;
    private int mDialogLocY = -1;

    /**
     * Moves the dialog if it already exists and remembers the value for one created later by
     * invokeIncitePopup.
     */
    public void setInciteDialogLocX(int x) {
        if (this.mDialog != null) {
            this.mDialog.setDialogLocationX(x);
        }
        this.mDialogLocX = x;
    }

    /**
     * Same as setInciteDialogLocX but for the vertical position.
     */
    @Override
    public void setInciteDialogLocY(int y) {
        if (this.mDialog != null) {
            this.mDialog.setDialogLocationY(y);
        }
        this.mDialogLocY = y;
    }

    /**
     * With zero coins it only reports the zero-coin case and still goes on to the "100071" check.
     * With coins and feature "303" it builds an InciteDialogNew. Otherwise, feature "100071" gives
     * a DownloadDialog. Example: coin 0 plus "100071" reports zero coins and returns a
     * DownloadDialog. The local mDialog hides the field; the caller stores the result. It returns
     * null when no rule matches or on any exception.
     */
    private ProgressIndicatorDialog invokeIncitePopup() {
        try {
            if (datamodel != null) {
                // getCoin may multiply the material's coin by 6, so the count checked and shown
                // here can differ from the raw material value.
                int coin = getCoin();
                if (coin == 0) {
                    InciteDialog.reportDialogCoinZero(getContext(), datamodel);
                } else if (datamodel.hasExpFeature("303")) {
                    ProgressIndicatorDialog mDialog = new InciteDialogNew(getContext(), coin, datamodel);

                    if (mDialogLocX != -1) {
                        mDialog.setDialogLocationX(mDialogLocX);
                    }
                    if (mDialogLocY != -1) {
                        mDialog.setDialogLocationY(mDialogLocY);
                    }

                    return mDialog;
                }

                if (datamodel.hasExpFeature("100071")) {
                    ProgressIndicatorDialog mDialog = new DownloadDialog(getContext(), datamodel);

                    if (mDialogLocX != -1) {
                        mDialog.setDialogLocationX(mDialogLocX);
                    }
                    if (mDialogLocY != -1) {
                        mDialog.setDialogLocationY(mDialogLocY);
                    }

                    return mDialog;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_Ch4omeLite_invokeIncitePopup",
                    String.valueOf(e.getMessage()), e);
        }
        return null;
    }

    /**
     * The listener always receives a new, empty Bundle alongside the title.
     */
    protected final void setGrantContentTitle(String title) {
        if (mListener != null) {
            mListener.onTitleAvailable(this, title, new Bundle());
        }
    }

    private int mDeeplinkType = DEEPLINK_OF_DEFAULT;

    /**
     * Returning to visible first drops every pending stay message, so only thresholds already
     * passed were reported. Example: back after 7 s means the 1 ms and 5000 ms reports were sent
     * and the 10000 and 15000 ms ones are dropped. After a WX or QQ jump it also calls the page's
     * backClient script and reports the time spent away.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (visibility == View.VISIBLE) {
            sHandler.removeCallbacksAndMessages((Object)null);
            if (mDeeplinkType == DEEPLINK_OF_WX || mDeeplinkType == DEEPLINK_OF_QQ) {
                Log.d("Ch4omeLite", "backClient");
                loadJs("javascript:window.cpcJs.backClient();");
                ChromeLiteAsyncReport("", REPORT_USER_STAYINWX_BACK, String.valueOf(System.currentTimeMillis() - mJumpToWXTime));
                mDeeplinkType = DEEPLINK_OF_DEFAULT;
                mJumpToWXTime = 0;
            }
        }
    }

    /**
     * Example with a preload hit: the original URL is still requested once through HttpLite with
     * no callbacks, and the local copy is loaded in its place. current_url and every report then
     * use the local URL, not the one passed in.
     */
    public void loadUrl(String url) {
        String localCachedUrl = datamodel == null ? null : WebPreloadManager.getInstance().getCacheUrlByExtra(url, datamodel.getExpFeature());
        if (!TextUtils.isEmpty(localCachedUrl)) {
            HttpLite.get().doGet(url, null, null, null);
            url = localCachedUrl;
        }
        current_url = url;
        if (mJSCallback != null) {
            mJSCallback.setTargetUrl(current_url);
        }
        begin_time = System.currentTimeMillis();
        if (mClickTime <= 0) {
            mClickTime = begin_time;
        }
        // Every call re-arms normal-load handling, including after an earlier HTTP error.
        PAGE_LOAD_NORMAL_FLAG = true;
        // The length check must come before substring(0, 4), which would throw on shorter strings.
        // A URL such as "abc" is reported as invalid and nothing is loaded.
        if (url != null && url.length() < 4) {
            Log.e("Ch4omeLite", "bad protocol");
            ChromeLiteAsyncReport(current_url, REPORT_LANDPAGE_INVALID_URL, "NONE");
        } else if (url == null || url.substring(0, 4).equals("http") || url.startsWith("javascript")) {
            ChromeLiteAsyncReport(current_url, REPORT_LANDPAGE_BEGIN, "NONE");
            if (mListener != null) {
                mListener.onLoadBegin(this, current_url);
            }

            // beforeloadUrl runs only on this path, right before the WebView starts loading.
            beforeloadUrl(url);
            super.loadUrl(url);
        } else {
            ChromeLiteAsyncReport(current_url, REPORT_LANDPAGE_DPLINK, "NONE");
            Log.i((String)"loadUrl", (String)("\"" + url +  "\" is not a HTTP-based protocol request, use default system configuration."));
            Intent intent = null;
            // An intent is built only when aiclkdpHandle returns false. If the handler manages the
            // jump itself, intent stays null.
            if (url.startsWith("aiclkdp://")) {
                Log.i("Ch4omeLite", "aiclkdp protocol matches, perform native jump");
                // The datamodel check comes first, because aiclkdpHandle needs an AdsObject.
                if (datamodel != null && ! ICliUtils.MagicJumper.aiclkdpHandle(getContext(), url, datamodel)) {
                    Log.i("Ch4omeLite", "failed to parse deeplink, fallback to action_view");
                    Uri uri = Uri.parse(url);
                    intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                }
            } else {
                Uri uri = Uri.parse(url);
                intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
            }
            // A failure to start the activity is caught and sent to BugMan instead of crashing the
            // caller.
            try {
                grand.startActivity(intent);
            } catch (Exception e) {
                BugMan.asyncReportException(this, "exp_Ch4omeLite_loadUrl",
                        e.getMessage(), e);
            }
            // The listener is told the request is finished whether or not an activity started.
            if (mListener != null) {
                mListener.onChromeRequestFinish(this);
            }
        }
    }

    /**
     * An empty hook that subclasses can override; it is called only for URLs the WebView itself
     * loads.
     */
    protected void beforeloadUrl(String url) {

    };

    /**
     * Uses current_url as the reported URL; a null current_url is sent as the string "null".
     */
    public void ChromeLiteAsyncReport(String webview_action, String user_action) {
        ChromeLiteAsyncReport(String.valueOf(current_url), webview_action, user_action);
    }

    public void ChromeLiteAsyncReport(String url, String webview_action, String user_action) {
        ChromeLiteAsyncReport(url, webview_action, user_action, false);
    }

    /**
     * Sends nothing unless an AdsObject is set. op1 is the action, op2 the URL, and op3 the user
     * action, left out when it is empty or "NONE". "_t" is the time since begin_time: begin_time
     * 1000 and a current time of 3500 give "2500". langyanEnable adds the three
     * opt_lyr/opt_domain/opt_source fields. The destination tag comes from the "alter_rcv_tag"
     * stash entry and defaults to "lpload".
     */
    public void ChromeLiteAsyncReport(String url, String webview_action, String user_action, boolean langyanEnable) {
        long current_time = System.currentTimeMillis();
        AdsObject adsobject = getAdsObject();
        if (adsobject != null) {
            Map<String, String> map = new HashMap<String, String>();
            if (langyanEnable) {
                map.put("opt_lyr", "android_cpc_sdk_lpload");
                map.put("opt_domain", NetUtils.getDomainName(url));
                map.put("opt_source", "cpc");
            }
            map.put("op1", webview_action);
            map.put("op2", String.valueOf(url));
            if (!TextUtils.isEmpty(user_action) && !"NONE".equals(user_action)) {
                map.put("op3", String.valueOf(user_action));
            }
            String memberid = (String)adsobject.getStash("memberid");
            if (!TextUtils.isEmpty(memberid)) {
                map.put("opt_memberid", memberid);
            }

            map.put("_t", String.valueOf(current_time - begin_time));
            if (!TextUtils.isEmpty(adsobject.getAppName())) {
                map.put("opt_appname", adsobject.getAppName());
            }
            if (!TextUtils.isEmpty(adsobject.getPackageName())) {
                map.put("opt_package", adsobject.getPackageName());
            }
            if (mClickTime > 0) {
                map.put("opt_click_to_now", String.valueOf(current_time - mClickTime));
            }

            if (adsobject.native_material != null) {
                map.put("opt_siteid", String.valueOf(adsobject.native_material.site_id));
            }

            map.put("opt_isx5", "0");
            map.put("opt_play_type", getAdsObject().getPlayType());
            // "0" means the report was built on the main thread, "1" on any other thread, such as
            // a WebView callback thread.
            map.put("opt_isasyn", Looper.myLooper() == Looper.getMainLooper() ? "0" : "1");
            map.put("opt_prefetch_html", GlobalConfig.getInstance().isWebviewPrefetchHtml() ? "1" : "0");
            map.put("opt_use_cache", mUsedCache ? "1" : "0");
            map.put("opt_use_qkcache", mQKCache == null ? "" : mQKCache.toString());
            map.put("opt_intercept_request_time", String.valueOf(mInterceptRequestTime));
            if (mDeeplinkType != DEEPLINK_OF_DEFAULT) {
                map.put("opt_deeplink_type", String.valueOf(mDeeplinkType));
            }
            NetUtils.AsyncRcvReport(getContext(), (AdsObject)adsobject, (String)adsobject.getStash("alter_rcv_tag", "lpload"), map);
        }
    }

    /**
     * Any URL that isSameUrl rejects counts as a redirect, including a null one.
     */
    private boolean isRedirect(String url) {
        return !isSameUrl(url);
    }

    /**
     * Also matches when dropping the last character makes the strings equal. For example,
     * current_url "x/page" matches a reported "x/page/", so a trailing slash added by the server
     * is not counted as a redirect or as a subresource.
     */
    private boolean isSameUrl(String url) {
        return url != null && (url.equals(current_url) || url.substring(0, url.length() - 1).equals(current_url));
    }

    /**
     * Forwards titles to the host listener and drives the progress bar and the short-view resize.
     */
    class ADWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (isAllowWebPageChangeTitle) {
                try {
                    // Titles longer than 14 characters that start with "data:text/html" are
                    // dropped. The length test keeps substring from throwing on short titles.
                    if (title.length() > 14 && title.substring(0, 14).equals( "data:text/html")) {

                    } else {
                        setGrantContentTitle(title);
                    }
                } catch (Exception ex) {
                    // The inner try keeps a failing report from escaping the WebView callback.
                    try {
                        ex.printStackTrace();
                        Log.e("Ch4omeLite", "catch error in onReceivedTitle, report an error!");
                        ChromeLiteAsyncReport(current_url, REPORT_LANDPAGE_ERR, "In onReceivedTitle() ==> " + ex.getMessage());
                        ChromeLiteAsyncReport(current_url, REPORT_LANDPAGE_ERR_NEW + "RECEIVED_TITLE", "In onReceivedTitle() ==> " + ex.getMessage(), true);
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        Log.e("Ch4omeLite", "Damn...");
                    }
                }
            }
        }

        @Override
        public void onProgressChanged(final WebView view, int newProgress) {
            try {
                // On completion, a view shorter than 200 px asks the host to resize it to the
                // screen height minus CUSTOM_TITLE_HEIGHT. For example, 1920 − 120 gives 1800. The
                // progress bar is then hidden.
                if (newProgress == 100) {
                    int h = Ch4omeLite.this.getHeight();
                    int w = Ch4omeLite.this.getWidth();
                    Log.i("Ch4omeLite", "size rerange to h="+String.valueOf(h)+", w="+String.valueOf(w));
                    if (h < 200) {
                        int new_h = Ch4omeLite.this.getContext().getResources().getDisplayMetrics().heightPixels - CUSTOM_TITLE_HEIGHT;
                        Log.i("Ch4omeLite", "Requesting rerange to h="+String.valueOf(new_h)+", w="+String.valueOf(w));
                        Ch4omeLite.this.mListener.onChromeResizing(Ch4omeLite.this, new_h, w);
                    }
                    pbar.setVisibility(View.GONE);
                } else {
                    // The bar is shown again whenever progress restarts after an earlier load hid
                    // it.
                    if (pbar.getVisibility() == View.GONE) {
                        pbar.setVisibility(View.VISIBLE);
                    }
                    pbar.setProgress(newProgress);
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onProgressChanged, report an error!");
                    ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR", "In onProgressChanged() ==> " + e.getMessage());
                    ChromeLiteAsyncReport(current_url, REPORT_LANDPAGE_ERR_NEW + "PROGRESS_CHANGED", "In onProgressChanged() ==> " + e.getMessage(), true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }

            // The superclass is called after both paths, including after a caught error.
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Handles a download in this order: no datamodel gives a plain VIEW intent; QQDLHelper may
     * take it over; an installed package is launched; a finished download on disk is installed;
     * otherwise a DownloadMan is reused or built. Any exception becomes a REPORT_DOWNLOAD_ERROR
     * report.
     */
    class WebViewDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if(Ch4omeLite.this.datamodel == null) {
                Log.e("Ch4omeLite", "load APK install without bundle ???");
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                grand.startActivity(intent);
            } else if (QQDLHelper.startQQDLHelper(getContext(), Ch4omeLite.this.datamodel)) {

            } else {
                try {
                    String pkgname = Ch4omeLite.this.datamodel.getPackageName();
                    // When the package is already installed, the app is launched and its open time
                    // reported instead of downloading again.
                    if(ICliUtils.APKUtils.checkApkExist(Ch4omeLite.this.grand, pkgname)) {
                        new ADBrowserHelper.Builder().jumpLauncher(grand, datamodel, datamodel.search_id, pkgname).jump();
                        ReportUtil.reportOpenAppTime(grand, datamodel);
                    } else {
                        String downloadKey = Ch4omeLite.this.datamodel.getDownloadKey(url);
                        DownloadEntity entity = DownloadDao.getInstance(grand).queryByDownloadKey(downloadKey);
                        if (entity != null) {
                            // The install shortcut needs the stored status to match and the file
                            // on disk to have the full recorded length. A partial file falls
                            // through to the download path.
                            File file = new File(entity.storagePath, entity.fileName);
                            // an already completed download is installed directly
                            if (entity.status == 55981
                                    && file.exists() && file.length() == entity.contentLength) {
                                new ADBrowserHelper.Builder()
                                        .jumpPmInstall(getContext(), datamodel, datamodel.getSearchID(),
                                                file.getAbsolutePath())
                                        .jump();
                                return;
                            }
                        }

                        // The host is told before any download starts and receives the key under
                        // "downloadKey".
                        if (mListener != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("downloadKey", downloadKey);
                            mListener.onDownloadFileStart(bundle);
                        }

                        // Stores the download URL on the AdsObject so code that reads the stash
                        // later can find it.
                        Ch4omeLite.this.datamodel.putStash("landpage_download_url", url);
                        // The dialog appears only for sub_category 2 with feature "303" or
                        // "100071", and only when neither "100056" nor "100060" is present.
                        if (Ch4omeLite.this.datamodel.getNativeMaterial().sub_category == 2
                                && (Ch4omeLite.this.datamodel.hasExpFeature("303")
                                || Ch4omeLite.this.datamodel.hasExpFeature("100071"))
                                && !Ch4omeLite.this.datamodel.hasExpFeature("100056")
                                && !Ch4omeLite.this.datamodel.hasExpFeature("100060")) {
                            // Built once per view. A later download reuses the same dialog and
                            // shows it again if it was closed.
                            if (mDialog == null) {
                                mDialog = invokeIncitePopup();
                            }
                            if (mDialog != null && !mDialog.isShowing()) {
                                mDialog.show();
                            }
                            if (mDialog != null) {
                                EventHelper.registCloseDialogEvent(mDialog);
                            }
                        }
                        // A manager already exists for this key, for example one started from
                        // another view, so this view takes over its ChromeDownloadListener. Only
                        // the first matching listener is rebound to this view's dialog and host
                        // listener.
                        DownloadMan downloadMan = DownloadMan.getDownloadMan(Ch4omeLite.this.datamodel.getDownloadKey(url));
                        if (downloadMan != null) {
                            List<DownloadMan.DownloadProgressListener> listenerList = downloadMan.getDownloadProgressListener();
                            if (listenerList != null) {
                                for(int i = 0; i < listenerList.size(); i++) {
                                    DownloadMan.DownloadProgressListener downloadProgressListener = listenerList.get(i);
                                    if (downloadProgressListener instanceof ChromeDownloadListener) {
                                        mDownloadListener = (ChromeDownloadListener)downloadProgressListener;
                                        mDownloadListener.resetResource(mDialog, mListener);
                                        break;
                                    }
                                }
                            }
                            // Only these two status values start or restart the download; one
                            // other status pauses it, and any other status leaves it untouched.
                            if(downloadMan.getDownloadManStatus() == 64173 || downloadMan.getDownloadManStatus() == 47789) {
                                ChromeLiteAsyncReport(current_url, "REPORT_DOWNLOAD_START", "");
                                downloadMan.startDownload(getContext(), "");
                            } else if(downloadMan.getDownloadManStatus() == 64206) {
                                downloadMan.setPauseState();
                            }
                        } else {
                            // The file name comes from the URL and content type, with a random
                            // UUID as fallback and "apk" as the extension. customMap carries the
                            // ad fields the download code needs later.
                            String fileName = ICliUtils.HTTPUtils.guessFileName(url, "", "application/octet-stream", UUID.randomUUID().toString(), "apk");
                            Map<Object, Object> customMap = new HashMap<Object, Object>();
                            customMap.put("MAP_KEY_SEARCH_ID", datamodel.getSearchID());
                            customMap.put("MAP_KEY_FEATURE_ID", datamodel.getExpFeature());
                            customMap.put("MAP_KEY_COIN", datamodel.getNativeMaterial().coin);
                            customMap.put("MAP_KEY_COIN_TYPE", datamodel.getCoinType());
                            customMap.put("MAP_KEY_MEMBER_ID", datamodel.getStash("memberid"));
                            customMap.put("MAP_KEY_ACTIVATION_URL", datamodel.getNativeMaterial().activation_url);
                            customMap.put("MAP_KEY_INSTALL_ATTR", datamodel.getStash("installAttr"));
                            customMap.put("MAP_KEY_PLAY_TYPE", datamodel.getPlayType());
                            customMap.put("MAP_KEY_DOWNLOAD_START_SOURCE", datamodel.getDownloadStartSource());
                            DownloadMan dman = DownloadMan
                                    .builder(getContext().getApplicationContext())
                                    .fileName(fileName)
                                    .downloadUrl(url)
                                    .appName(datamodel.getAppName())
                                    .packageName(datamodel.getPackageName())
                                    .logoUrl(datamodel.getNativeMaterial().app_logo)
                                    .customMap(customMap)
                                    .downloadKey(datamodel.getDownloadKey(url))
                                    .build();
                            // A manager that is not in a startable status is left alone and only
                            // logged.
                            if(dman.getDownloadManStatus() == 64173 || dman.getDownloadManStatus() == 47789) {
                                ChromeLiteAsyncReport(current_url, "REPORT_DOWNLOAD_START", "");
                                dman.startDownload(getContext(), "");
                                if (Ch4omeLite.this.datamodel.hasExpFeature("100049")) {
                                    new HintFloatWindow(Ch4omeLite.this.datamodel).showStart();
                                }
                            } else {
                                Log.i("Ch4omeLite", "Already started???");
                            }
                            // A new ChromeDownloadListener, keyed by this view's hashCode, is
                            // attached only when the manager differs from the last one this view
                            // built. This avoids adding a second listener to the same manager.
                            if (dman != mDownloadMan) {
                                mDownloadMan = dman;
                                mDownloadListener = new ChromeDownloadListener(Ch4omeLite.this.datamodel, dman, Ch4omeLite.this.hashCode());
                                mDownloadListener.resetResource(mDialog, mListener);
                                dman.setDownloadProgressListener(mDownloadListener);
                            }
                        }
                    }
                }catch (Exception e) {
                    // Falls back to the exception's class name so the error report is never sent
                    // with an empty message.
                    String errmessage = e.getMessage();
                    if (errmessage == null) {
                        if (e.getClass().getName() == null) {
                            errmessage = "unknown";
                        } else {
                            errmessage = e.getClass().getName();
                        }
                    }
                    ChromeLiteAsyncReport(Ch4omeLite.this.current_url, "REPORT_DOWNLOAD_ERROR", errmessage);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Serves requests from local caches, records page-load results, and turns non-web links into
     * intents or stay tracking.
     */
    class ADWebViewClient extends WebViewClient {
        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
            long startTime = System.currentTimeMillis();
            try {
                WebResourceResponse response = H5LocalCacheInterceptor.intercept(grand, url, datamodel.getExpFeature());
                if (response != null) {
                    if (mQKCache == null) {
                        mQKCache = new StringBuilder();
                    }
                    mQKCache.append(url).append(",");
                    appendInterceptTime(startTime);
                    return response;
                }
                File file = WebPreloadManager.getInstance().getDownloadedFile(url);
                if (file != null && file.exists()) {
                    mUsedCache = true;
                    response = new WebResourceResponse("text/html", "utf-8", new FileInputStream(file));
                    appendInterceptTime(startTime);
                    return response;
                }
                if (url != null && url.startsWith("http://qukansdk_internal/")) {
                    response = new WebResourceResponse("text/html", "UTF-8",
                            new ByteArrayInputStream(ProtoProcessor.doHandle(url).getProcessingResult().getBytes()));
                    appendInterceptTime(startTime);
                    return response;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            WebResourceResponse response = super.shouldInterceptRequest(view, url);
            appendInterceptTime(startTime);
            return response;
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            try {
                // Without a URL or a current page there is nothing to compare, so only the
                // superclass runs.
                if (url == null || current_url == null) {
                    super.onPageFinished(view, url);
                    return;
                }

                // Finishes of data: pages are ignored; this is how the blank page loaded by
                // loadData is skipped.
                if (url.startsWith("data")) {
                    super.onPageFinished(view, url);
                    return;
                }

                // After an HTTP error on the main URL, PAGE_LOAD_NORMAL_FLAG is false, so the OK
                // report and trace injection are skipped until the next loadUrl.
                if ("file:///android_asset/www/error.html".equals(url) || PAGE_LOAD_NORMAL_FLAG == false) {
                    Log.i("Ch4omeLite", "loading error page, ignore further operation.");
                    super.onPageFinished(view, url);
                    return;
                }

                // Only the first successful finish is reported as OK. If the final URL differs
                // from current_url (apart from a trailing character), a redirect is reported as
                // well.
                if (PAGE_LOAD_FINISH == false) {
                    ChromeLiteAsyncReport(current_url, REPORT_LANDPAGE_OK, "NONE");
                    if (isRedirect(url)) {
                        ChromeLiteAsyncReport(current_url, REPORT_LANDPAGE_REDIRECT, "NONE");
                    }
                }

                // Trace scripts are injected on every qualifying finish, not only the first. A
                // failure is reported under its own action names.
                try {
                    Log.i("Ch4omeLite", "Enforce loading trace.js");
                    ChromeLiteAsyncReport(current_url, "REPORT_TRACEJS_PREPARE", "NONE");
                    loadTraceJsIfNeeded();
                } catch (Exception e) {
                    ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_TRACE", "" + e.getMessage());
                    ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR_TRACE", "" + e.getMessage(), true);
                    e.printStackTrace();
                }

                if (mListener != null) {
                    mListener.onLoadFinish(Ch4omeLite.this, url, current_url);
                }

                // On the first finish only, features that contain "801", "802" or "803" get a
                // CaptureMan posted on this view with a 2000 ms delay. These are substring
                // matches, so a feature string such as "18010" also matches.
                if (!PAGE_LOAD_FINISH && datamodel != null) {
                    String featureId = datamodel.getExpFeature();
                    if (featureId.contains("801")
                            || featureId.contains("802")
                            || featureId.contains("803")) {
                        String onClk = "";
                        try {
                            // Picks the first click URL that starts with either report-host
                            // prefix; if none matches, onClk stays empty.
                            for (String clk : datamodel.getNativeMaterial().clk) {
                                if (!TextUtils.isEmpty(clk)) {
                                    if (clk.startsWith("http://rcv.adnetwork.example")
                                            || clk.startsWith("https://rcv.adnetwork.example")) {
                                        onClk = clk;
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final CaptureMan captureMan = new CaptureMan(Ch4omeLite.this, datamodel.getExpFeature(),
                                new ICliUtils.MapFactory<String, String>()
                                        .append("current_url", current_url)
                                        .append("onok_url", String.valueOf(url))
                                        .append("search_id", datamodel.getSearchID())
                                        .append("onclk", onClk).getMap());
                        postDelayed(captureMan, 2000);
                    }
                }

                // From here on, later navigations in this view skip the one-time reports and the
                // capture step.
                PAGE_LOAD_FINISH = true;
            }catch (Exception e){
                try {
                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onPageFinished, report an error!");
                    ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR", "In onPageFinished() ==> " + e.getMessage());
                    ChromeLiteAsyncReport(current_url, REPORT_LANDPAGE_ERR_NEW + "PAGE_FINISHED", "In onPageFinished() ==> " + e.getMessage(), true);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String nxturl) {
            try {
                try {
                    String protocol = nxturl.substring(0, 4);
                    if (protocol.equals("http") || protocol.equals("data") || protocol.equals("java") || protocol.equals("file")) {
                        if (WebPreloadManager.getInstance().getDownloadedFile(nxturl) != null) {
                            mUsedCache = true;
                            view.loadUrl(nxturl);
                            return true;
                        }
                        return false;
                    } else {
                        // aiclkdp links are always consumed. A VIEW intent is tried only when the
                        // native handler cannot parse the link.
                        if (nxturl.startsWith("aiclkdp://")) {
                            if (datamodel != null && !ICliUtils.MagicJumper.aiclkdpHandle(getContext(), nxturl, datamodel)) {
                                Log.e("ADBrowser", "Cannot parse aiclkdp schema, fallback to ACTION_VIEW");
                                final Intent intent = new Intent("android.intent.action.VIEW");
                                intent.setData(Uri.parse(nxturl));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                grand.startActivity(intent);
                            }
                            return true;
                        } else {
                            Log.i("Ch4omeLite", "\"" + nxturl + "\" is not a http-based protocol, use VIEW instead");

                            if (nxturl.startsWith("weixin://") || nxturl.startsWith("mqqwpa://")) {
                                mDeeplinkType = nxturl.startsWith("mqqwpa://") ? DEEPLINK_OF_QQ : DEEPLINK_OF_WX;
                                if (!ICliUtils.APKUtils.checkDeeplinkSanity(grand, nxturl)) {
                                    Log.d("Ch4omeLite", "has no weixin!");
                                    ChromeLiteAsyncReport("", REPORT_USER_STAYINWX_NO_WX,
                                            "NONE");
                                    return true;
                                }
                                Log.d("Ch4omeLite", "match weixin!");
                                // Four stay reports are scheduled at 1, 5000, 10000 and 15000 ms.
                                // onVisibilityChanged cancels whichever ones have not fired when
                                // the user comes back.
                                Message msg = Message.obtain();
                                msg.what = MSG_STAYIN_WX_MEANTIME;
                                msg.obj = Ch4omeLite.this;
                                sHandler.sendMessageDelayed(msg, MSG_STAYIN_WX_MEANTIME);
                                msg = Message.obtain();
                                msg.what = MSG_STAYIN_WX_SHORT;
                                msg.obj = Ch4omeLite.this;
                                sHandler.sendMessageDelayed(msg, MSG_STAYIN_WX_SHORT);
                                msg = Message.obtain();
                                msg.what = MSG_STAYIN_WX;
                                msg.obj = Ch4omeLite.this;
                                sHandler.sendMessageDelayed(msg, MSG_STAYIN_WX);
                                msg = Message.obtain();
                                msg.what = MSG_STAYIN_WX_LONG;
                                msg.obj = Ch4omeLite.this;
                                sHandler.sendMessageDelayed(msg, MSG_STAYIN_WX_LONG);
                                mJumpToWXTime = System.currentTimeMillis();
                            } else if (nxturl.startsWith("tel:")) {
                                Log.d("Ch4omeLite", "match dealer protocol!");
                                Message msg = Message.obtain();
                                msg.what = MSG_STAYIN_DIALER_MEANTIME;
                                msg.obj = Ch4omeLite.this;
                                sHandler.sendMessageDelayed(msg, MSG_STAYIN_WX_MEANTIME);
                                msg = Message.obtain();
                                msg.what = MSG_STAYIN_DIALER_SHORT;
                                msg.obj = Ch4omeLite.this;
                                sHandler.sendMessageDelayed(msg, MSG_STAYIN_WX_SHORT);
                                msg = Message.obtain();
                                msg.what = MSG_STAYIN_DIALER;
                                msg.obj = Ch4omeLite.this;
                                sHandler.sendMessageDelayed(msg, MSG_STAYIN_WX);
                            }
                            // Every non-web scheme ends in a VIEW intent and is consumed whether
                            // or not an activity starts.
                            try {
                                Intent intent = new Intent("android.intent.action.VIEW");
                                intent.setData(Uri.parse(nxturl));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                grand.startActivity(intent);
                                return true;
                            } catch (Exception e) {
                                // The jump failure is reported only while mDeeplinkType still says
                                // WX or QQ.
                                if (mDeeplinkType == DEEPLINK_OF_WX || mDeeplinkType == DEEPLINK_OF_QQ) {
                                    ChromeLiteAsyncReport("", REPORT_USER_STAYINWX_JUMP_FAILED,
                                            "NONE");
                                }

                                Log.e("Ch4omeLite", "failed to load Activity!");
                                e.printStackTrace();
                                BugMan.asyncReportException(this, "exp_Ch4omeLite_shouldOverrideUrlLoading",
                                        e.getMessage(), e);
                            }
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in shouldOverrideUrlLoading, report an error!");
                    ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR", "In shouldOverrideUrlLoading() ==> " + e.getMessage());
                    ChromeLiteAsyncReport(current_url, REPORT_LANDPAGE_ERR_NEW + "OVERRIDE_URL", "In shouldOverrideUrlLoading() ==> " + e.getMessage(), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Ch4omeLite", "Damn...");
            }
            // Reached only after an exception; the WebView then handles the URL itself.
            return false;
        }

        @Override
        public void onReceivedError(android.webkit.WebView v, int code, String desc, String failedurl) {
            try {
                if (failedurl != null && isSameUrl(failedurl)) {
                    Log.e("Ch4omeLiteLite", "webpage dead with response code " + String.valueOf(code));
                    showErrorPage();
                    String op = REPORT_LANDPAGE_BADURL;
                    String op1 = String.valueOf(failedurl);
                    ChromeLiteAsyncReport(failedurl, op, op1);
                    // Failures on hosts that NetUtils.isAiclkCdn accepts also send a
                    // WEBVIEW_FAILED event through InnoSAReportMan.
                    if(NetUtils.isAiclkCdn(op1)) {
                        new InnoSAReportMan(new InnoSAReportMan.InnoSAEvents("WEBVIEW_FAILED",
                                new ReportBodyBase("WEBVIEW_FAILED",
                                        Ch4omeLite.class, String.valueOf(op1), op)));
                    }
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onReceivedError, report an error!");
                    ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR", "In onReceivedError() ==> " + e.getMessage());
                    ChromeLiteAsyncReport(current_url, REPORT_LANDPAGE_ERR_NEW + "RECEIVED_ERROR_2", "In onReceivedError() ==> " + e.getMessage(), true);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }
        }

        /**
         * Empty in this class; every error callback calls it before reporting.
         */
        protected void showErrorPage() {

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isSameUrl(req.getUrl().toString())) {
                    showErrorPage();
                    int code = rerr.getErrorCode();
                    Log.e("Ch4omeLiteLite", "webpage dead with response code " + String.valueOf(code));
                    String op = REPORT_LANDPAGE_BADURL;
                    String op1 = req.getUrl().toString();
                    ChromeLiteAsyncReport(req.getUrl().toString(), op, op1);
                    if(NetUtils.isAiclkCdn(op1)) {
                        new InnoSAReportMan(new InnoSAReportMan.InnoSAEvents("WEBVIEW_FAILED",
                                new ReportBodyBase("WEBVIEW_FAILED",
                                        Ch4omeLite.class, String.valueOf(op1), op)));
                    }
                }
            } catch (Exception ex) {
                try {
                    ex.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onReceivedError, report an error!");
                    ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR", "In onReceivedError() ==> " + ex.getMessage());
                    ChromeLiteAsyncReport(current_url, REPORT_LANDPAGE_ERR_NEW + "RECEIVED_ERROR", "In onReceivedError() ==> " + ex.getMessage(), true);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest req, WebResourceResponse rerr) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isSameUrl(req.getUrl().toString())) {
                    showErrorPage();
                    int code = rerr.getStatusCode();
                    Log.e("Ch4omeLiteLite", "webpage dead with response code " + String.valueOf(code));
                    PAGE_LOAD_NORMAL_FLAG = false;
                    String op = REPORT_LANDPAGE_ERR + String.valueOf(code);
                    String op1 = req.getUrl().toString();
                    ChromeLiteAsyncReport(op1, op, op1);
                    ChromeLiteAsyncReport(op1, REPORT_LANDPAGE_ERR_NEW + String.valueOf(code), op1, true);
                    if(NetUtils.isAiclkCdn(op1)) {
                        new InnoSAReportMan(new InnoSAReportMan.InnoSAEvents("WEBVIEW_FAILED",
                                new ReportBodyBase("WEBVIEW_FAILED",
                                        Ch4omeLite.class, String.valueOf(op1), op)));
                    }
                }
            } catch (Exception ex) {
                try {
                    ex.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onReceivedError, report an error!");
                    ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR", "In onReceivedError() ==> " + ex.getMessage());
                    ChromeLiteAsyncReport(current_url, REPORT_LANDPAGE_ERR_NEW + "RECEIVED_HTTP_ERROR", "In onReceivedError() ==> " + ex.getMessage(), true);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Reports when the WebView starts fetching the trace script, matched anywhere in the
            // URL.
            if (null != url && url.matches(".*//cdn.adnetwork.example/trace/trace.js.*")) {
                ChromeLiteAsyncReport(current_url, (String)"REPORT_TRACEJS_WILL_LOAD", (String)"NONE");
            }
        }
    }

    /**
     * Runs once per view. A stop within 3000 ms of the last loadUrl while isJSLoadSuccess is false
     * counts as an uninterested click: a load at 10,000 stopped at 12,500 is 2500 ms, so it is
     * reported. Teardown is posted to the view's queue instead of running inline.
     */
    public void force_stop() {
        if (ALIVE_FLAG == false) {
            Log.w("Ch4omeLite", "Already released ...");
        } else {
            ALIVE_FLAG = false;
            if ((System.currentTimeMillis() - begin_time) < 3000 && isJSLoadSuccess == false) {
                ChromeLiteAsyncReport(current_url, REPORT_USER_UNCARE_CLICK, "NONE");
            }
            post(new Runnable() {
                @Override
                public void run() {
                    __force__stop__();
                }
            });
        }
    }

    /**
     * Unregisters the dialog from EventBus and detaches the download listener's dialog and host
     * listener, so running downloads stop calling into this view. It then removes the download
     * listener, stops loading, replaces the page with blankpage, removes child views including the
     * progress bar, and reports EXIT.
     */
    private void __force__stop__() {
        Log.i("Ch4omeLiteLite", "Stop performs anything and await further operation");
        if(mDialog != null) {
            EventBus.get().unRegister(mDialog);
        }

        if (mDownloadListener !=null){
            mDownloadListener.resetResource(null, null);
        }

        setDownloadListener(null);
        stopLoading();
        loadData(blankpage, "text/html; charset=UTF-8", null);
        removeAllViews();
        ChromeLiteAsyncReport(current_url, REPORT_LANDPAGE_EXIT, "NONE");
    }

    /**
     * Returns true when the back press was consumed here. The app-store guide goes first. Back
     * moves through history only after a page finished normally; otherwise the session is stopped
     * and false lets the activity handle back. Example: a first page that never finished but left
     * redirect history still stops the session.
     */
    public boolean keyDownEventCallBack() {
        if(isGuideToAppstore()) {
            return true;
        }
        if (canGoBack()) {
            if (PAGE_LOAD_FINISH == false) {
                Log.i("Ch4omeLite", "The land page didn't load correctly in this session, send BACK event to activity instead of webview.");
                force_stop();
                return false;
            } else {
                goBack();
                return true;
            }
        } else {
            force_stop();
            return false;
        }

    }


    /**
     * Eligible when the app-add time or the guide-chance time is within one day and the guide has
     * not been shown today; the ad's features must also contain "409". Showing the dialog stores
     * today's time, so it appears at most once per day, and sends a trace request.
     */
    public boolean isGuideToAppstore() {
        boolean canGuideToAppstore = false;
        long installAddtime = UniBundle.getLong("sp_time_app_add");
        long guideToAppstoreTime = UniBundle.getLong("sp_time_guide_to_appstore");
        long guideMessageSendTime = UniBundle.getLong("sp_chance_guide_to_appstore");
        if (ICliUtils.DateUtils.isWithInDays(installAddtime, 1) || ICliUtils.DateUtils.isWithInDays(guideMessageSendTime, 1)) {
            if (!ICliUtils.DateUtils.isToday(guideToAppstoreTime)) {
                canGuideToAppstore = true;
            }
        }

        if (canGuideToAppstore && datamodel != null &&
                String.valueOf(datamodel.getExpFeature()).contains("409")) {
            GuideToAppstoreDialog dialog = new GuideToAppstoreDialog(getContext(), datamodel);
            dialog.show();
            UniBundle.putLong("sp_time_guide_to_appstore", new Date().getTime());
            final Map<String, String> map = new HashMap<>();
            map.put("t", "sdk_incite");
            map.put("op1", "SHOW_LANDPAGE_GUIDE_TO_APPSTORE");
            map.put("op3", datamodel.getStash("memberid", ""));
            map.put("opt_v", "1.902");
            map.put("opt_adslotid", "7220135");
            HttpLite.get().doGet("http://rcv.adnetwork.example/trace", map, null);
            return true;
        }
        return false;
    }


    @Override
    public boolean isShowInciteDialog() {
        if(mDialog != null) {
            return true;
        }
        return false;
    }

    /**
     * Starts empty and is overwritten by every loadUrl. onPageFinished and isSameUrl compare
     * against it, and most reports send it as op2.
     */
    protected String current_url = "";

    /**
     * Called on every return path of shouldInterceptRequest so that the total covers all requests.
     */
    private void appendInterceptTime(long start) {
        mInterceptRequestTime += System.currentTimeMillis() - start;
    }

    /**
     * Skipped for URLs that isChiTu accepts. A remote trace script from GlobalConfig takes
     * priority over DEFAULT_TRACE_JS, and DEFAULT_QTT_JS is always added after it.
     */
    private void loadTraceJsIfNeeded() {
        if (current_url != null && ! ICliUtils.APKUtils.isChiTu(current_url)) {
            final String remoteTraceJs = GlobalConfig.getInstance().getChromeTraceJs();
            if (TextUtils.isEmpty(remoteTraceJs)) {
                ChromeHelper.injectJSSDK(this, DEFAULT_TRACE_JS);
            } else {
                ChromeHelper.injectJSSDK(this, remoteTraceJs);
            }
            ChromeHelper.injectJSSDK(this, DEFAULT_QTT_JS);
        }
    }

    /**
     * Reads the material's coin and multiplies it by 6 when the "coin_type" stash is 1, so 50
     * becomes 300. It returns 0 with no datamodel or on any exception, and the exception is sent
     * to BugMan.
     */
    protected int getCoin() {
        int coin = 0;
        try {
            if (datamodel != null) {
                coin = datamodel.getNativeMaterial().coin;
                int coinType = (int) datamodel.getStash("coin_type", 0);
                if (coinType == 1) {
                    coin *= 6;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_Ch4omeLite_getCoin", e);
        }
        return coin;
    }

    @Override
    protected void onDetachedFromWindow() {
        // addCoinTimer is created only by subclasses, so it may be null here.
        if(addCoinTimer != null) {
            addCoinTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    protected void onChromeLiteInit() {
        // Between API 22 and 24 inclusive, if IdiotBrandChecker.isOppo() returns true, the view
        // falls back to a software layer.
        if (ICliUtils.IdiotBrandChecker.isOppo()) {
            Log.i("Ch4omeLite", "Manufacturer = OPPO detected");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                Log.i("Ch4omeLite", "brand=OPPO, SDK_INT=" + String.valueOf(Build.VERSION.SDK_INT) + ", disable hardware accelerate for webview sane.");
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        // Created before any load, so pages can call "cpcAndroid" from the start; dataReady later
        // hands it the AdsObject.
        mJSCallback = new JSCallback(grand, this);
        addJavascriptInterface(mJSCallback, "cpcAndroid");

        JSBridgeRegister.addAppJavascriptInterfaces(this);

        WebSettings webset = getSettings();
        webset.setJavaScriptEnabled(true);
        webset.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webset.setLoadWithOverviewMode(true);
        webset.setJavaScriptCanOpenWindowsAutomatically(true);
        webset.setAllowFileAccess(true);
        webset.setPluginState(WebSettings.PluginState.ON);
        webset.setSupportZoom(true);
        webset.setUseWideViewPort(true);
        webset.setDomStorageEnabled(true);

        // The app cache and the database both use the context's cache directory.
        webset.setCacheMode(WebSettings.LOAD_DEFAULT);
        webset.setAppCacheEnabled(true);
        String webview_cache_path = getContext().getCacheDir().getAbsolutePath();
        webset.setAppCachePath(webview_cache_path);
        webset.setDatabaseEnabled(true);
        webset.setDatabasePath(webview_cache_path);

        // Appends an SDK marker to the default user agent, so servers see every request from this
        // view as coming from it.
        webset.setUserAgentString(webset.getUserAgentString()+" clicash_android v="+String.valueOf("1.902"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.i("Ch4omeLite", "Enable mixed content mode (above lolipop)");
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Remote debugging is switched on only on API 19 and above, and only for unstable builds
        // or the two listed package names.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (CoreConstant.UNSTABLE_VERSION || "com.aiclk.browserdemo.debug".equals(getContext().getPackageName()) || "com.elvenor.advqtt".equals(getContext().getPackageName()))) {
            Log.i("Ch4omeLite", "Ch4omeLite enable debugging in this instance");
            WebView.setWebContentsDebuggingEnabled(true);
        }

        setBackgroundColor(Color.WHITE);
        // The bar is 8 px tall and fills the width; it is added as the last child, after the
        // clients are set.
        pbar = new ProgressBar(grand, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 8);
        pbar.setLayoutParams(lp);
        setBackgroundColor(Color.WHITE);

        // The height wraps content, which is why onProgressChanged checks for a view shorter than
        // 200 px.
        ViewGroup.LayoutParams wwlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(wwlp);

        setWebChromeClient(new ADWebChromeClient());

        setDownloadListener(new WebViewDownloadListener());

        setWebViewClient(new ADWebViewClient());
        addView(pbar);
    }

    /**
     * Loaded by __force__stop__ to clear the page; it has an empty title.
     */
    public static final String blankpage = "<title> </title>";
    /**
     * Only "onResume" resumes the WebView timers, which apply to all WebViews in the process.
     * Every state is still forwarded to JSCallback.
     */
    public void loadLifeCycle(String state) {
        if ("onResume".equals(state)) {
            resumeTimers();
        }
        if (mJSCallback != null) {
            mJSCallback.loadLifeCycle(state);
        }
    }

    @Override
    public String getCurPageUrl() {
        return getUrl();
    }

    @Override
    public void loadJs(final String jsCode) {
        if (!TextUtils.isEmpty(jsCode)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    evaluateJavascript(jsCode, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                } else {
                    super.loadUrl(jsCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
                BugMan.asyncReportException(this, "exp_Ch4omeLite_loadJs", e.getMessage(), e);
            }
        }
    }

    /**
     * The host implements this interface. Only onDownloadFileStart is called directly from this
     * class, with a Bundle holding "downloadKey"; the listener is also passed to
     * ChromeDownloadListener.resetResource.
     */
    public interface WebViewEventListener {
        /**
         * 当下载文件开始时通知回调
         * @param data 要传的数据, 带 downloadKey 变量(即下载文件的 key 值)
         */
        void onDownloadFileStart(Bundle data);

        /**
         * 下载进度更新的时候通知回调
         * @param data 要传的数据
         */
        void onDownloadFileProgress(Bundle data);

        /**
         * 下载失败的时候通知回调
         */
        void onDownloadFileFailed(Bundle data);


        /**
         * 下载完成时回调
         */
        void onDownloadFileFinish(Bundle data);

        /**
         * 当 Ch4omeLite 加载过程中，会发出调整父类大小事件
         * @param webView 发起者
         * @param h 高度
         * @param w 宽度
         */
        void onChromeResizing(IWebviewProxy webView, int h, int w);

        /**
         * 取 web 页面的标题，用作在 UI 中显示标题
         * @param webView 发起者
         * @param title 从 web 中解析出来的 title 值
         * @param data 额外需要传递的数据
         */
        void onTitleAvailable(IWebviewProxy webView, String title, Bundle data);

        /**
         * 开始加载时调用此方法通知到 Ch4omeLite 的调用方
         * @param webView 当前 webview
         * @param url 加载的 url
         */
        void onLoadBegin(IWebviewProxy webView, String url);

        /**
         * 加载完成时调用此方法通知到 Ch4omeLite 的调用方
         * @param webView 当前 webview
         * @param actualUrl load 的实际 url
         * @param expectedUrl 指定 load 的 url
         */
        void onLoadFinish(IWebviewProxy webView, String actualUrl, String expectedUrl);

        /**
         * 非 HTTP 协议的请求交由系统处理后回调
         */
        void onChromeRequestFinish(IWebviewProxy webView);
    }


    /**
     * Call this before loadUrl so the first load does not take its own start time as the click
     * time.
     */
    public void setClickTime(long time) {
        mClickTime = time;
    }

    public long getClickTime() {
        return mClickTime;
    }

    @Override
    public void realLoadURL(String urlstr) {
        super.loadUrl(urlstr);
    }

    @Override
    public JSCallback getJSCallback() {
        return mJSCallback;
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void addJsInterface(Object obj, String interfaceName) {
        addJavascriptInterface(obj, interfaceName);
    }

    @Override
    public ViewGroup.LayoutParams getViewParams() {
        return getLayoutParams();
    }

    @Override
    public void setViewParams(ViewGroup.LayoutParams p) {
        setLayoutParams(p);
    }

    /**
     * Goes through the full loadUrl path, unlike realLoadURL.
     */
    @Override
    public void loadWebUrl(String urlstr) {
        loadUrl(urlstr);
    }

    public void reportWX2JingYu() {
        try {
            Map map = new ICliUtils.MapFactory<>()
                    .append("site_id", Integer.valueOf(datamodel.getNativeMaterial().site_id))
                    .append("idea_id", Integer.valueOf(datamodel.getNativeMaterial().idea_id))
                    .append("search_id", datamodel.search_id)
                    .append("type", Integer.valueOf(mDeeplinkType)).getMap();
            HttpLite.get().doGet(DEFAULT_JY_URL + "/site/order-fans", map,
                    new HttpLite.HttpCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.optInt("code");
                        // optInt returns 0 when "code" is missing, so such a reply is also
                        // reported as JY_REQUEST_ERROR, while a reply that is not JSON is only
                        // printed.
                        if (code != 200) {
                            BugMan.asyncReportException(this, "JY_REQUEST_ERROR",
                                    "" + code, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (NoSuchMaterialException nse) {
            nse.printStackTrace();
            BugMan.asyncReportException(this, "NoSuchMaterialException_Ch4omeLite_reportWX2JingYu",
                    nse.getMessage(), nse);
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_Ch4omeLite_reportWX2JingYu",
                    e.getMessage(), e);
        }
    }
}
