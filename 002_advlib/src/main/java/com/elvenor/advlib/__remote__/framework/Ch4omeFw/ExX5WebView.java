/*
 * Extends the X5 web view used for ad landing pages with a full-size loading overlay, a hidden
 * error overlay and coin-reward logic. onChromeLiteInit installs the two inner clients, and
 * dataReady adds the overlays once the parent has its data. The web view client hides loading when
 * a page starts, shows the error overlay on failure, records when timerUrl is entered and, when a
 * page finishes, picks a reward path by datamodel.style_id. Each reward path leads to addCoin,
 * which calls the activation URLs and reports the outcome on the UI thread. keyDownEventCallBack
 * and the client share isBackToStartPage and startTime so the stay time can be passed to page
 * script.
 */
package com.elvenor.advlib.__remote__.framework.Ch4omeFw;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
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
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class ExX5WebView extends X5WebView implements
		WebTimeLoadingView.LoadTimeoutListener {

	// 错误页面
	private WebErrorView mErrorView;
	// loading进度
	private WebLoadingView mLoadingView;
	// 是否返回第一界面
	private boolean isBackToStartPage;

	public ExX5WebView(Context context) {
		super(context);
	}

	public ExX5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExX5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onChromeLiteInit() {
		super.onChromeLiteInit();
		// Both clients are inner classes so they can reach the overlays and the timing fields of
		// this view.
		setWebChromeClient(new ExADChromeClient());
		setWebViewClient(new ExADWebViewClient());
	}

	@Override
	protected void dataReady() {
		super.dataReady();
		// Loading is added before the error overlay, so the error overlay is drawn on top when
		// both are visible.
		showLoadingFrame();
		showErrorView();
	}

	@Override
	protected void beforeloadUrl(String url) {
		super.beforeloadUrl(url);
		// Images stay blocked for pages outside the internal domains until onPageFinished unblocks
		// them.
		if (!GlobalConfig.getInstance().isInternalDomainName(url)) {
			getSettings().setBlockNetworkImage(true);
		}
	}

	// 动态添加错误布局
	private void showErrorView() {
		FrameLayout.LayoutParams errorParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mErrorView = new WebErrorView(getContext());
		mErrorView.setVisibility(GONE);
		mErrorView.setReoldClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLoadingView != null)
					mLoadingView.setVisibility(VISIBLE);
				if (mErrorView != null)
					mErrorView.setVisibility(GONE);
				// Loading is shown again here because onPageStarted hides it for the reloaded
				// page.
				ChromeLiteAsyncReport(current_url, "REPORT_LANDPAGE_RELOAD",
						"NONE");
				loadUrl(current_url);
			}

		});

		mErrorView.setAdClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mErrorView != null)
					mErrorView.setVisibility(GONE);
				if (mLoadingView != null)
					mLoadingView.setVisibility(VISIBLE);
				ChromeLiteAsyncReport(current_url,
						"REPORT_USER_CLICK_MAKEUP_AD", "NONE");
				// Loads a fixed ad request that carries the device identifier instead of the
				// failed page.
				loadUrl("http://cfg.adserver.example/reqhd?adslotid=7946320&IMEI="
						+ CoreConstant.DEVIMEI);
			}
		});

		addView(mErrorView, errorParams);
	}

	//动态添加loading条
	private void showLoadingFrame() {
		// Only above API 22 is the loading overlay created; on older devices mLoadingView stays
		// null, and every use of it is null-checked.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			FrameLayout.LayoutParams loadParams = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mLoadingView = new WebLoadingView(getContext());
			addView(mLoadingView, loadParams);
		}
	}

	@Override
	public void onTimeout() {
		if (mErrorView != null) {
			mErrorView.setVisibility(VISIBLE);
		}
	}

	private void addCoin() {
		addCoin(0);
	}

	/**
	 * Only the first activation step's imp_url list is used; each URL gets addCoinSecret applied
	 * and is fetched separately, so two URLs give two toasts and two reports. A
	 * NoSuchMaterialException from getNativeMaterial is only logged, and no coin request is sent.
	 */
	private void addCoin(final int type) {
		if (datamodel == null)
			return;
		//请求激活链接，添加金币
		try {
			List<StepImp> stepImps = datamodel.getNativeMaterial().activation_url;
			if (!ICliUtils.ContainerUtils.isEmptyCollection(stepImps)) {
				List<String> urls = stepImps.get(0).imp_url;
				if (urls != null && !urls.isEmpty()) {
					for (String url : urls) {
						url = AppStoreFragment.addCoinSecret(url);
						HttpLite.get().doGet(url, null,
								new HttpLite.HttpCallback<ResponseBody>() {
									@Override
									public void onSuccess(
											final ResponseBody responseBody) {
										if (responseBody != null) {
											final int code = responseBody
													.getCode();
											// Posting moves the toast and report onto this view's
											// UI thread; a null response posts nothing and reports
											// nothing.
											ExX5WebView.this
													.post(new Runnable() {
														// op1 starts as the failure value and is overwritten
														// only when code is 1, so code 2 and any other code
														// are reported as failures.
														TreeMap<String, String> reportMap = new TreeMap<String, String>() {
															{
																put("t",
																		"lpload");
																put("op1",
																		"REPORT_COIN_ADD_FAIL");
															}
														};

														@Override
														public void run() {
															int coin = getCoin();
															if (code == 1) {
																reportMap
																		.put("op1",
																				"REPORT_COIN_ADD_SUCCESS");
																new AddCoinToast(
																		getContext())
																		.show(coin);
															} else if (code == 2) {
																ToastUtils
																		.showLong(
																				getContext(),
																				"相同广告一天内不能重复领取金币");
															}

															// Type 1 comes only from the auto toast's timeEnd,
															// which already posts event 112 before calling
															// addCoin(1), so that event is posted again here for
															// each non-null response.
															if (type == 1)
																EventBus.get()
																		.postEvent(
																				new EventMsg(
																						112,
																						datamodel.search_id));

															NetUtils.AsyncRcvReport(
																	getContext(),
																	datamodel,
																	reportMap);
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

	/**
	 * keyDown键监听事件
	 */
	@Override
	public boolean keyDownEventCallBack() {
		// If the current history entry is timerUrl and timing has started, the flag makes the next
		// finish of startUrl report the stay time.
		WebBackForwardList mQuery = copyBackForwardList();
		WebHistoryItem mCurrentItem = mQuery.getCurrentItem();
		if (mCurrentItem != null) {
			String mCurrentUrl = mCurrentItem.getOriginalUrl();
			if (!TextUtils.isEmpty(timerUrl) && timerUrl.equals(mCurrentUrl)
					&& startTime != 0) {
				isBackToStartPage = true;
			}
		}
		return super.keyDownEventCallBack();
	}

	// 自动领取金币提示
	private AutoCoinToastView autoCoinToastView;

	class ExADWebViewClient extends X5WebView.ADWebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (mLoadingView != null) {
				mLoadingView.setVisibility(GONE);
			}
		}

		@Override
		protected void showErrorPage() {
			if (mErrorView != null) {
				mErrorView.setVisibility(View.VISIBLE);
				// The blank data page replaces the failed content; onPageFinished recognises its
				// data URL and skips all rewards for it.
				loadData("<title> </title>", "text/html", null);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Timing starts when navigation to timerUrl begins, not when it finishes loading.
			if (!TextUtils.isEmpty(timerUrl) && timerUrl.equals(url))
				startTime = System.currentTimeMillis();
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			if (!TextUtils.isEmpty(startUrl) && isBackToStartPage
					&& startUrl.equals(url)) {
				//从timerUrl返回到startUrl时，把停留秒数传给js
				int time = (int) ((System.currentTimeMillis() - startTime) / 1000);
				loadJs("javascript:" + "window.stayTime(" + time + ");");
			}

			if (mLoadingView != null
					&& mLoadingView.getVisibility() == View.VISIBLE) {
				mLoadingView.setVisibility(View.GONE);
			}
			if (view.getSettings().getBlockNetworkImage()) {
				view.getSettings().setBlockNetworkImage(false);
			}

			if (datamodel != null
					&& !"data:text/html; charset=UTF-8,<title> </title>"
							.equals(url)) {
				int styleId = datamodel.style_id;
				// 跳转后添加金币的
				if (styleId == 510127
						|| styleId == 530127
						|| styleId == 910127) {
					// Only the first finished page schedules the reward; addCoin then runs on the
					// Timer thread three seconds later, and its UI work is posted back.
					if (addCoinTimer == null) {
						addCoinTimer = new Timer();
						addCoinTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								addCoin();
							}
						}, 3 * 1000);
					}
				} else if (styleId == 531127) {
					//进入落地页后直接加金币
					addCoin();
				} else if (styleId == 532127) {
					//1、进入到落地页进行展示
					//2、滑动到底部加金币
					int coin = getCoin();
					// The toast shows on each finish for this style, and each finish installs a
					// fresh scroll listener with its own flag; below API 23 no listener is set and
					// this path adds no coin.
					ToastUtils.showLong(getContext(), "看完文章  领取" + coin + "金币",
							20);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						setOnScrollChangeListener(new View.OnScrollChangeListener() {
							private boolean coinAdded;
							// this method is only called in devices with Android Build.VERSION_CODES.M（API level 23） or above,
							@Override
							public void onScrollChange(View v, int scrollX,
									int scrollY, int oldScrollX, int oldScrollY) {
								int contentHeight = getContentHeight();
								float scale = getScale();
								float h1 = contentHeight * scale;
								float h2 = ExX5WebView.this.getHeight()
										+ ExX5WebView.this.getScrollY();
								// Fires once the bottom edge reaches the scaled content height,
								// truncated to whole pixels. For example, contentHeight 2000 at
								// scale 1.5 gives 3000, reached by height 1000 plus scrollY 2000.
								// Each listener calls addCoin only once.
								if (!coinAdded && h2 >= (float) Math.floor(h1)) {
									coinAdded = true;
									addCoin();
								}
							}
						});
					}

				} else if (CoinLandPageView.isShowAutoCoinToast(getContext(),
						datamodel)) {
					// Only one toast view is ever added; later finishes return here before
					// super.onPageFinished.
					if (autoCoinToastView != null)
						return;

					final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							ICliUtils.PixelUtils.dp2px(getContext(), 28));
					//设置金币提示距离顶部的距离
					final float marginFormTop = 460;
					// The view is 28 dp high and placed 460 dp from the top, both converted to
					// pixels.
					params.setMargins(0,
							ICliUtils.PixelUtils.dp2px(getContext(), marginFormTop), 0, 0);
					autoCoinToastView = new AutoCoinToastView(getContext(),
							datamodel, new AutoCoinToastView.AnimationListener() {
								@Override
								public void timeEnd() {
									EventBus.get()
											.postEvent(
													new EventMsg(
															112,
															datamodel.search_id));
									addCoin(1);
								}

								@Override
								public void timeOut() {
									EventBus.get()
											.postEvent(
													new EventMsg(
															111,
															datamodel.search_id));
								}
							});

					addView(autoCoinToastView, params);
					// timeEnd posts event 112 and adds coin with type 1; timeOut only posts event
					// 111 and adds nothing.
					autoCoinToastView.startStep1(getCoin());
				}
			}
			// The parent's finish handling runs after the overlay and reward logic above.
			super.onPageFinished(view, url);
		}

	}

	class ExADChromeClient extends X5WebView.ADWebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}

}
