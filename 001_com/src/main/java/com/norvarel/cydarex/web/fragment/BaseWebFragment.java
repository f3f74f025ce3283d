/*
 * Hosts a QkdWebView in a fragment. initData reads the URL, novel flag, web key and test mode from
 * the route arguments, initView sets up pull-to-refresh, and initEvents attaches the page
 * listener, sets up test mode and loads the first URL. Page progress drives the progress bar, and
 * page titles set the WebActivity title. For novel pages, the time from onResume to onStop is
 * reported along with book fields parsed from the URL. The fragment also handles the page's photo
 * upload by camera or gallery, sends the encoded image back to JS, and passes share requests to a
 * presenter.
 */
package com.norvarel.cydarex.web.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.ImageUtil;
import com.norvarel.framework.router.support.RouteParams;
import com.norvarel.framework.web.base.PageEventListener;
import com.norvarel.cydarex.web.QkdWebView;
import com.norvarel.cydarex.web.util.ImageUtils;
import com.selvirel.sdk.config.Constants;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.UrlUtil;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshHeader;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.WebActivity;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.presenter.IShareEventPresenter;
import com.selvirel.video.qkdbase.presenter.impl.ShareEventPresenter;
import com.selvirel.video.qkdbase.view.ISocialShareView;
import com.selvirel.video.qkdbase.view.IWebActionView;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import statistic.report.ReportUtil;

public class BaseWebFragment extends BaseFragment implements ISocialShareView, IWebActionView {

    /**
     * Key under which SpUtil keeps the last URL typed in test mode; setupWebTest reads it to
     * prefill the input and reload that page.
     */
    public static final String WEB_TEST_URL_KEY = "key_web_test_url";

    public static final int REQUEST_CODE_BASE = 10000;
    /**
     * Offsets from the base let onActivityResult tell the camera (10001) from the gallery (10002).
     */
    public static final int REQUEST_CAMERA = REQUEST_CODE_BASE + 1;
    public static final int REQUEST_GALLERY = REQUEST_CODE_BASE + 2;

    @BindView(R.id.vOldNewsFooterWebView)
    protected QkdWebView mWebView;
    @BindView(R.id.pb_web_progress)
    protected ProgressBar mProgressBar;
    @BindView(R.id.srl_web_refresh)
    protected SmartRefreshLayout mSrlRefresh;
    @BindView(R.id.layout_web_test)
    LinearLayout mWebTestLayout;
    @BindView(R.id.edt_web_test_url)
    EditTextWithClear mWebTestEdt;

    private String webUrl;
    private String webKey;
    /**
     * Taken from elapsedRealtime on every onResume; onStop subtracts it to get the reading
     * duration.
     */
    private long resumeTime;
    private PermissionManager photoPermissionManager;
    /**
     * Set by captureImage before the camera opens and read back in handleCameraResult, which may
     * replace it with a rotated copy.
     */
    protected File photoFile;
    private IShareEventPresenter shareEventPresenter;
    private String shareTitle;
    private String channel;
    /**
     * These defaults are overwritten in initEvents from the URL's query for novel pages, and
     * become null when the URL lacks that parameter.
     */
    private String pvId = "";
    private String from = "0";
    private boolean isNovel = false;

    private String bookId = "";
    /** 是否为web测试模式，是则显示web测试输入栏 */
    protected boolean webTestMode;

    private PageEventListener pageEventListener = new PageEventListener() {

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // The listener can fire while the bound views are absent, so it returns early.
            if (mProgressBar == null) {
                return;
            }
            // At 100 the bar is set to GONE. Below 100 it is only made VISIBLE again if it is
            // INVISIBLE; in every other case just its value changes.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (View.INVISIBLE == mProgressBar.getVisibility()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(webView, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            FragmentActivity activity = getActivity();
            // A title is only applied when the host is a WebActivity.
            if (activity == null || !(activity instanceof WebActivity)) return;
            // Novel pages always show the fixed novel title and ignore the title the page reports.
            if (isNovel) {
                ((WebActivity) activity).setTitleText("小说");
                return;
            }
            ((WebActivity) activity).setTitleText(title);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initData() {
        super.initData();
        RouteParams params = RouteParams.getInstance(getArguments());
        // The URL comes from "extra_web_url". If that is empty, "value" is used instead and the
        // page is treated as a novel whatever "is_novel" said.
        webUrl = params.getString("extra_web_url", null);
        isNovel = params.getBoolean("is_novel");
        if (TextUtils.isEmpty(webUrl)) {
            webUrl = params.getString("value", null);
            isNovel = true;
        }
        webKey = params.getString("web_key", null);
        webTestMode = params.getBoolean("extra_web_test", false);
        // The presenter's tag is "page_h5" followed by the URL resolved above, so it is fixed when
        // the presenter is created.
        shareEventPresenter = new ShareEventPresenter("page_h5" + webUrl, this);
    }

    @Override
    protected void initView(View rootView) {
        mSrlRefresh.setRefreshHeader((RefreshHeader) new CustomRefreshLayoutHeaderNew(activityRef.get()));
        // Subclasses enable pull-to-refresh by overriding isPullRefreshEnabled, which returns
        // false here.
        mSrlRefresh.setEnableRefresh(isPullRefreshEnabled());
        mSrlRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (mWebView != null) {
                    mWebView.reload();
                }
                // The refresh animation ends at once; it does not wait for the reload to finish.
                if (mSrlRefresh != null) {
                    mSrlRefresh.finishRefresh();
                }
            }
        });
    }

    @Override
    protected void initEvents() {
        // The listener is attached before any load so the first page's progress and title are
        // caught. In test mode setupWebTest may load the saved URL, and loadInitialUrl then
        // returns without loading.
        mWebView.setPageEventListener(pageEventListener);
        setupWebTest();
        loadInitialUrl();
        if (isNovel && !TextUtils.isEmpty(webUrl)) {
            // Book fields are read from the URL's query parameters; the channel is taken from the
            // "chanel" key exactly as written.
            Map<String, String> params = UrlUtil.parseParams(webUrl);
            from = params.get("from");
            bookId = params.get("book_id");
            pvId = params.get("pv_id");
            channel = params.get("chanel");
        }
    }

    /**
     * Returns true when web history took the back press; false leaves the caller to handle it.
     */
    public boolean handleBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @OnClick(R.id.btn_web_test_load)
    public void onWebTestClick(View v) {
        String url = mWebTestEdt.getText().toString();
        // An empty input only shows a toast. Any other input is saved first, so the next test-mode
        // open reloads it.
        if (TextUtils.isEmpty(url)) {
            MsgUtilsWrapper.showToast(ContextUtil.getContext(), "请输入url");
            return;
        }
        SpUtil.putString(WEB_TEST_URL_KEY, url);
        mWebView.loadUrl(url);
    }

    protected void loadInitialUrl() {
        // Test mode loads nothing here. Outside it, an empty URL finishes the host activity
        // instead of showing a blank page.
        if (webTestMode) {
            return;
        }
        if (TextUtils.isEmpty(webUrl)) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        mWebView.loadUrl(webUrl);
    }

    protected boolean isPullRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts the timer and calls the page's "onResume" handler with no
        // arguments.
        resumeTime = SystemClock.elapsedRealtime();
        callJsFunction("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only novel pages with a book id report. Example: resumed at 5000 ms and stopped at 65000
        // ms, the duration sent is "60000".
        if (isNovel && !TextUtils.isEmpty(bookId)) {
            long duration = SystemClock.elapsedRealtime() - resumeTime;
            ReportInfo reportInfo = new ReportInfo().setPvId(pvId).setBookId(bookId).setFrom(from)
                    .setChannel(channel).setDuration(String.valueOf(duration));
            ReportUtil.reportEvent613(reportInfo);
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is released first, then the web view is destroyed, and super runs last.
        if (shareEventPresenter != null) {
            shareEventPresenter.onDestroy();
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 点击上传文件
     */
    public void showPhotoPicker() {
        // Any old temp.jpg in the temp directory is removed before the choices are shown.
        File tempFile = new File(Constants.TEMP_DIR, "temp.jpg");
        if(tempFile != null && tempFile.exists()){
            tempFile.delete();
        }
        final String items[];
            items = new String[]{"拍照", "从相册获取", "取消"};
        // No dialog is built once the activity is gone or finishing.
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activityRef.get())
                .setTitle("选择方式")
                .setItems(items, (dialog, which) -> {
                    // Here which is the position in items: 0 is the camera, 1 is the gallery and 2
                    // is cancel.
                    switch (which) {
                        case 0:
                            // On M and later, runtime permissions are asked first. The camera
                            // needs the camera and storage permissions, and a denial does nothing.
                            // Earlier versions capture at once.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // The manager is kept in a field so that
                                // onRequestPermissionsResult can pass the result to it.
                                photoPermissionManager = new PermissionManager(BaseWebFragment.this);
                                photoPermissionManager.requestPermissions2(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0, new PermissionManager.OnPermissionListener() {
                                    @Override
                                    public void onGranted() {
                                        photoFile = PhoneUtils.captureImage(BaseWebFragment.this, REQUEST_CAMERA);
                                    }

                                    @Override
                                    public void onDenied() {

                                    }
                                });
                            } else {
                                photoFile = PhoneUtils.captureImage(BaseWebFragment.this, REQUEST_CAMERA);
                            }
                            break;
                        case 1:
                            // The gallery path only needs the storage permissions.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                photoPermissionManager = new PermissionManager(BaseWebFragment.this);
                                photoPermissionManager.requestPermissions2(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0, new PermissionManager.OnPermissionListener() {
                                    @Override
                                    public void onGranted() {
                                        PhoneUtils.pickImage(BaseWebFragment.this, REQUEST_GALLERY);
                                    }

                                    @Override
                                    public void onDenied() {

                                    }
                                });
                            } else {
                                PhoneUtils.pickImage(BaseWebFragment.this, REQUEST_GALLERY);
                            }
                            break;
                        case 2:
                            dialog.dismiss();
                            break;
                    }
                })
                .show();
        dialogShowing = true;
    }

    /**
     * 相机获取到图片，检查方向角度
     */
    private void handleCameraResult() {
        // Without mounted external storage a toast is shown, and no photo is read or sent.
        if (!PhoneUtils.isExternalStorageMounted()) {
            MsgUtilsWrapper.showToast(ContextUtil.getContext(), "未找到SD卡，无法存储照片", MsgUtilsWrapper.Type.ERROR);
            return;
        }
        if (photoFile != null && photoFile.exists()) {
            // When the image reports a non-zero rotation degree, a rotated copy is made and its
            // path replaces photoFile before it is sent.
            if (ImageUtil.readPictureDegree(photoFile.getAbsolutePath()) != 0) {
                String path = ImageUtil.rotateBitmap(photoFile.getAbsolutePath());
                photoFile = new File(path);
            }
            sendPhotoToJs(photoFile.getAbsolutePath());
        }
    }

    private void sendPhotoToJs(String photoAbsolutePath) {
        // With no web view or no JS callback the photo is dropped. Otherwise it is encoded by
        // ImageUtils and sent as "openLocalPhoto".
        if (mWebView == null || mWebView.getJsCallback() == null) return;
        mWebView.getJsCallback().invoke("openLocalPhoto", ImageUtils.encodeImage(photoAbsolutePath));
    }

    /**
     * 统一用来调用webview里面JS的函数
     */
    private void callJsFunction(String function) {
        if (mWebView == null) {
            return;
        }
        // The cast makes null the argument array itself rather than a single null argument, so the
        // handler is called with no arguments.
        mWebView.callHandler(function, (Object[]) null);
    }

    @Override
    public void share(String title, int imageType, String thumbImage, String action, String desc, String actionUrl, String actionText, ArrayList<Integer> channelList, BusinessBody businessBody) {
        // The title is kept for the presenter. Image type 0 shares at once, while other types ask
        // for storage permission first; a denial opens the app's settings page.
        shareTitle = title;
        if (imageType == 0) {
            if (shareEventPresenter != null) {
                shareEventPresenter.share(getActivity(), title, imageType, thumbImage, action, desc, actionUrl, actionText, channelList, businessBody);
            }
        } else {
            requestStoragePermission(new PermissionManager.OnPermissionListener() {
                @Override
                public void onGranted() {
                    if (shareEventPresenter != null) {
                        shareEventPresenter.share(getActivity(), title, imageType, thumbImage, action, desc, actionUrl, actionText, channelList, businessBody);
                    }
                }

                @Override
                public void onDenied() {
                    PermissionManager.openAppSettings(getContext());
                }
            });
        }
        shareEventPresenter.setShareTitle(shareTitle);
    }

    @Override
    public void shareBusinessContent(String title, int channel, int imageType, String thumbImage, BusinessBody businessBody, String content) {
        // Only image type 5 does anything, copying copyStr to the clipboard; this needs a non-null
        // body and a non-empty title. Every other type is ignored.
        if (businessBody != null && !TextUtils.isEmpty(title)) {
            switch (imageType) {
                case 5:
                    if (!TextUtils.isEmpty(businessBody.copyStr)) {
                        PhoneUtils.copyToClipboard(getContext(), businessBody.copyStr);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onShareSuccess(int code) {

    }

    @Override
    public void onShareFailed(int code) {

    }

    /**
     * Set to true when the photo picker dialog is shown.
     */
    boolean dialogShowing = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path;
        // resultCode is not read in either branch. The camera branch relies on photoFile existing,
        // and the gallery branch on the result carrying a URI.
        switch (requestCode) {
            case REQUEST_CAMERA:
                handleCameraResult();
                break;
            case REQUEST_GALLERY:
                if (data != null && data.getData() != null) {
                    // If the URI gives no path, or the file at that path does not exist, nothing
                    // is sent to JS.
                    path = PhoneUtils.getImagePathFromUri(data.getData(), getContext());
                    if (path == null) {
                        return;
                    }
                    File file = new File(path);
                    if (file.exists()) {
                        sendPhotoToJs(file.getAbsolutePath());
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (photoPermissionManager != null) {
            // The result is passed on with request code 0, the same code showPhotoPicker used when
            // it asked for permissions.
            photoPermissionManager.onRequestPermissionsResult(0, permissions, grantResults, false, false);
        }
    }

    private void checkWebKey() {
        if (TextUtils.isEmpty(webKey)) {
            return;
        }
    }

    /**
     * Test mode shows the URL input bar, prefills it with the last saved URL and loads that URL at
     * once.
     */
    private void setupWebTest() {
        if (!webTestMode) {
            return;
        }
        mWebTestLayout.setVisibility(View.VISIBLE);
        String url = SpUtil.getString(WEB_TEST_URL_KEY, "");
        if (!TextUtils.isEmpty(url)) {
            mWebTestEdt.setText(url);
            mWebView.loadUrl(url);
        }
    }
}
