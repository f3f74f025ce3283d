/*
 * Runs an ad landing page in a WebView subclass and adds a loading overlay, an error overlay and
 * coin rewards on top of it. Initialisation installs the ExADChromeClient and ExADWebViewClient,
 * and dataReady adds both overlays once ad data exists. The web view client's page callbacks hide
 * the loading view, show the error page and time how long the user stays on a timed page. In
 * onPageFinished the ad's style_id decides when addCoin runs. addCoin requests the activation URLs
 * and hands the toast and report to the UI thread through post.
 */
package com.elvenor.advlib.__remote__.framework.Ch4omeFw;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.config.GlobalConfig;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.coreutils.netutils.NetUtils;
import com.elvenor.advlib.__remote__.core.proto.response.StepImp;
import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.AutoCoinToastView;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.CoinLandPageView;
import com.elvenor.advlib.__remote__.ui.elements.WebErrorView;
import com.elvenor.advlib.__remote__.ui.elements.WebLoadingView;
import com.elvenor.advlib.__remote__.ui.elements.WebTimeLoadingView;
import com.elvenor.advlib.__remote__.ui.incite.AddCoinToast;
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.__remote__.ui.incite.ResponseBody;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * When a load timeout is reported through LoadTimeoutListener, onTimeout makes the error overlay
 * visible.
 */
public class ExCh4omeLite extends Ch4omeLite implements
        WebTimeLoadingView.LoadTimeoutListener {
    /**
     * Stays null on API 22 and below because showLoadingFrame only creates it above LOLLIPOP_MR1,
     * so every use checks for null first.
     */
    private WebLoadingView mLoadingView;
    private WebErrorView mErrorView;
    private AutoCoinToastView autoCoinToastView;
    public static final int DEFAULT_COIN_TYPE = 0;
    /**
     * With AUTO_COIN_TYPE, addCoin also posts EventMsg 112 after each response it handles;
     * DEFAULT_COIN_TYPE only shows the toast and sends the report.
     */
    public static final int AUTO_COIN_TYPE = 1;

    /**
     * Set by keyDownEventCallBack and read in onPageFinished to decide whether to send the stay
     * time to the start page.
     */
    private boolean isBackToStartPage;


    public ExCh4omeLite(Context context) {
        super(context);
    }

    public ExCh4omeLite(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ExCh4omeLite(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onChromeLiteInit() {
        // The parent initialises first, and the clients are set afterwards so the Ex subclasses
        // replace whatever clients the parent installed.
        super.onChromeLiteInit();
        setWebChromeClient(new ExADChromeClient());
        setWebViewClient(new ExADWebViewClient());
    }

    @Override
    protected void dataReady() {
        super.dataReady();
        // The loading frame is added before the error view, so the error view is drawn above it
        // when both are visible.
        showLoadingFrame();
        showErrorView();
    }

    @Override
    protected void beforeloadUrl(String url) {
        super.beforeloadUrl(url);
        // Pages outside the internal domains load without network images; onPageFinished turns
        // images back on once the page finishes.
        if (!GlobalConfig.getInstance().isInternalDomainName(url)) {
            getSettings().setBlockNetworkImage(true);
        }
    }

    private void showErrorView() {
        // Creates a full-size error overlay that starts hidden; it is shown by onTimeout or
        // showErrorPage.
        AbsoluteLayout.LayoutParams errorFrameParam = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
                AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0);
        mErrorView = new WebErrorView(getContext());
        mErrorView.setVisibility(GONE);
        mErrorView.setReoldClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                if (mErrorView != null) {
                    mErrorView.setVisibility(GONE);
                }
                // The reload button brings back the loading overlay, reports the reload and loads
                // current_url again.
                ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_RELOAD", "NONE");
                loadUrl(current_url);
            }
        });

        mErrorView.setAdClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mErrorView != null) {
                    mErrorView.setVisibility(GONE);
                }
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                ChromeLiteAsyncReport(current_url, "REPORT_USER_CLICK_MAKEUP_AD", "NONE");
                // The second button loads a fixed ad request instead of the failed page and
                // appends the device identifier from CoreConstant.
                loadUrl("https://cfg.ads.example/reqhd?adslotid=7946320&IMEI=" + CoreConstant.DEVIMEI);
            }
        });

        addView(mErrorView, errorFrameParam);
    }

    private void showLoadingFrame() {
        // The loading view exists only on API 23 and above; elsewhere mLoadingView stays null and
        // page callbacks skip it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            AbsoluteLayout.LayoutParams LoadingFrameParam = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
                    AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0);
            mLoadingView = new WebLoadingView(getContext());
            addView(mLoadingView, LoadingFrameParam);
        }
    }

    @Override
    public void onTimeout() {
        if (mErrorView != null) {
            mErrorView.setVisibility(VISIBLE);
        }
    }

    private void addCoin() {
        addCoin(DEFAULT_COIN_TYPE);
    }

    /**
     * Only the first activation StepImp's imp_url list is used. Each URL is passed through
     * addCoinSecret and requested on its own, so two URLs give two toasts and two reports. A null
     * responseBody does nothing, and NoSuchMaterialException is printed and ignored.
     */
    private void addCoin(final int type) {
        if (datamodel != null) {
            try {
                List<StepImp> urls = datamodel.getNativeMaterial().activation_url;

                if (!ICliUtils.ContainerUtils.isEmptyCollection(urls)) {
                    List<String> urlsList = urls.get(0).imp_url;
                    if (urlsList != null) {
                        for (String url : urlsList) {
                            url = AppStoreFragment.addCoinSecret(url);
                            HttpLite.get().doGet(url, null, new HttpLite.HttpCallback<ResponseBody>() {
                                @Override
                                public void onSuccess(ResponseBody responseBody) {
                                    if (responseBody != null) {

                                        final int code = responseBody.getCode();

                                        // The HTTP callback can arrive off the UI thread, so the
                                        // toast and the report run through post.
                                        post(new Runnable() {
                                            // op1 starts as the failure value and becomes the
                                            // success value only when code is 1; code 2 shows a
                                            // different toast but is still reported as a failure.
                                            TreeMap<String, String> reportMap = new TreeMap<String, String>() {
                                                {
                                                    put("t", "lpload");
                                                    put("op1", "REPORT_COIN_ADD_FAIL");
                                                }
                                            };

                                            @Override
                                            public void run() {
                                                int coin = getCoin();
                                                if (code == 1) {
                                                    reportMap.put("op1", "REPORT_COIN_ADD_SUCCESS");
                                                    new AddCoinToast(getContext()).show(coin);
                                                } else if (code == 2) {
                                                    ToastUtils.showLong(getContext(), "相同广告一天内不能重复领取金币");
                                                }
                                                if (type == AUTO_COIN_TYPE) {
                                                    EventBus.get().postEvent(new EventMsg(112, datamodel.search_id));
                                                }
                                                NetUtils.AsyncRcvReport(getContext(), datamodel, reportMap);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }
            } catch (NoSuchMaterialException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean keyDownEventCallBack() {
        // Before going back, this checks whether the current page is timerUrl and whether timing
        // has started (startTime non-zero). If both hold, the next onPageFinished on startUrl
        // reports the stay time.
        WebBackForwardList webBackForwardList = copyBackForwardList();
        WebHistoryItem webHistoryItem = webBackForwardList.getCurrentItem();
        if (webHistoryItem != null) {
            String backUrl = webHistoryItem.getOriginalUrl();
            if (!TextUtils.isEmpty(timerUrl) && timerUrl.equals(backUrl) && startTime != 0) {
                isBackToStartPage = true;
            }
        }
        return super.keyDownEventCallBack();
    }

    /**
     * Only delegates to the parent; it exists as a place to hook progress handling.
     */
    class ExADChromeClient extends ADWebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
        }
    }

    class ExADWebViewClient extends ADWebViewClient {
        @Override
        public void onPageCommitVisible(WebView webView, String url) {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(GONE);
            }
            super.onPageCommitVisible(webView, url);
        }

        @Override
        protected void showErrorPage() {
            if (mErrorView != null) {
                mErrorView.setVisibility(VISIBLE);
                // The blank page replaces the failed content. onPageFinished matches its data URL
                // and skips the coin logic for it.
                loadData("<title> </title>", "text/html", null);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Starts the stay timer when navigation reaches timerUrl; keyDownEventCallBack later
            // checks that startTime is non-zero.
            if (!TextUtils.isEmpty(timerUrl) && timerUrl.equals(url)) {
                startTime = System.currentTimeMillis();
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            if (!TextUtils.isEmpty(startUrl) && isBackToStartPage && startUrl.equals(url)) {
                // Integer division drops the remainder, so startTime 10,000 ms and a current time
                // of 25,500 ms give 15 seconds and call stayTime(15).
                int time = (int) ((System.currentTimeMillis() - startTime) / 1000);
                loadJs("javascript:window.stayTime(" + time + ");");
            }
            if (mLoadingView != null && mLoadingView.getVisibility() == VISIBLE) {
                mLoadingView.setVisibility(GONE);
            }
            // Undoes the image block that beforeloadUrl set for external domains.
            if (view.getSettings().getBlockNetworkImage()) {
                view.getSettings().setBlockNetworkImage(false);
            }
            // The else branch runs both when datamodel is null and for the blank error page loaded
            // by showErrorPage.
            if (datamodel != null && !"data:text/html; charset=UTF-8,<title> </title>".equals(url)) {
                int styleId = datamodel.style_id;

                if (styleId == 510127 || styleId == 530127 || styleId == 910127) {
                    // Checking for an existing addCoinTimer means repeated page finishes schedule
                    // only one delayed addCoin. It runs 3000 ms later on the Timer's thread.
                    if (addCoinTimer == null) {
                        addCoinTimer = new Timer();
                        addCoinTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                addCoin();
                            }
                        }, 3000);
                    }
                } else if (styleId == 531127) {
                    addCoin();
                } else if (styleId == 532127) {
                    final int coin = getCoin();
                    ToastUtils.showLong(getContext(), "看完文章" + "\u0020\u0020" + "领取" + coin + "金币", 20);
                    // The scroll listener is registered only on API 23 and above, so below that
                    // this style shows the toast but never calls addCoin.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        setOnScrollChangeListener(new OnScrollChangeListener() {
                            @Override
                            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                // reached the bottom of the page
                                float contentHeight = getContentHeight() * getScale();
                                float currentHeight = getHeight() + getScrollY();
                                if (currentHeight >= contentHeight || !v.canScrollVertically(1)) {
                                    // The listener is removed before addCoin so further scrolling
                                    // cannot add the coin a second time.
                                    v.setOnScrollChangeListener(null);
                                    addCoin();
                                }
                            }
                        });
                    }
                }
            } else {
                if (CoinLandPageView.isShowAutoCoinToast(getContext(), datamodel)) {
                    // If a toast view already exists, this returns early and so also skips
                    // super.onPageFinished.
                    if (autoCoinToastView != null) return;
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            ICliUtils.PixelUtils.dp2px(getContext(), 28));
                    lp.setMargins(0, ICliUtils.PixelUtils.dp2px(getContext(), 460), 0, 0);
                    autoCoinToastView = new AutoCoinToastView(getContext(), datamodel, new AutoCoinToastView.AnimationListener() {
                        @Override
                        public void timeEnd() {
                            // timeEnd posts EventMsg 112 itself and then calls addCoin with
                            // AUTO_COIN_TYPE, which posts 112 again for each response it handles.
                            EventBus.get().postEvent(new EventMsg(112, datamodel.search_id));
                            addCoin(AUTO_COIN_TYPE);
                        }

                        @Override
                        public void timeOut() {
                            EventBus.get().postEvent(new EventMsg(111, datamodel.search_id));
                        }
                    });
                    addView(autoCoinToastView, lp);
                    autoCoinToastView.startStep1(getCoin());
                }
            }
            super.onPageFinished(view, url);
        }
    }
}
