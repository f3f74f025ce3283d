/*
 * Gives subclasses a context and an activity link set on attach, a login check, a storage
 * permission request, and one reusable loading dialog. The permission request and its result are
 * tied together by request code 1002. Lifecycle pairs are kept: ButterKnife is bound in
 * onCreateView and unbound in onDestroyView, the event bus registration made in onCreate is
 * removed in onDestroy, and the dialog is dismissed when the view goes. Subclasses supply
 * getLayoutId and override only the empty init hooks they need.
 */
package com.selvirel.video.qkdbase.base;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.config.PostCardManager;
import com.weiqi.slog.SLog;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments: inflates getLayoutId(), binds ButterKnife, then calls initData,
 * initView, initEvents and initListener; registers on the default EventBus while created when
 * shouldRegisterEventBus() says so.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Holds the host weakly so the fragment does not keep a finished activity alive. get() returns
     * null when the host is not a BaseActivity or has been collected.
     */
    protected WeakReference<BaseActivity> activityRef;
    protected Context activityContext;
    /** The host context (same as activityContext) and the inflated page, for subclasses. */
    protected Context context;
    protected View rootView;
    private Unbinder unbinder;
    private PermissionManager storagePermissionManager;
    private ProgressDialog loadingDialog;

    protected abstract int getLayoutId();

    protected void initView(View view) {
    }

    protected void initEvents() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activityContext = context;
        this.context = context;
        // A host that is not a BaseActivity still gets a reference object holding null, so
        // activityRef itself is non-null after attach.
        activityRef = new WeakReference<>(context instanceof BaseActivity ? (BaseActivity) context : null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refills the reference from getActivity when it is missing or empty. For a host that is
        // not a BaseActivity it stays empty.
        if (activityRef == null || activityRef.get() == null) {
            activityRef = new WeakReference<>(getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null);
        }
        // isRegistered prevents a second register for the same object, which EventBus rejects with
        // an exception.
        if (shouldRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (RuntimeException e) {
                // a subclass without @Subscribe methods
                SLog.d("BaseFragment", e.getMessage());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it (false), because the fragment manager adds
        // the returned view to the container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        rootView = view;
        // Binding comes before the hooks so that bound view fields are set when initData and
        // initView run. initData runs before initView, so it must not rely on view setup done
        // there.
        unbinder = ButterKnife.bind(this, view);
        initData();
        initView(view);
        initEvents();
        initListener();
        return view;
    }

    /** Sends a signed-out user to the login screen (from = the entry code); true when signed in. */
    protected boolean checkLogin(String from) {
        if (!AccountUtil.getInstance().isLoggedIn()) {
            // Opens the login route with the caller's code under "from" and returns false, so the
            // caller stops its action. The action is not resumed here after login.
            Router.build("qkan://app/account_login").with("from", from).go(this);
            return false;
        }
        return true;
    }

    protected void requestStoragePermission(PermissionManager.OnPermissionListener listener) {
        // Runtime permissions start at Android M. On older versions the manifest grant applies, so
        // the listener is told it was granted at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onGranted();
            return;
        }
        // A new manager per request replaces the previous one, so only the latest listener
        // receives the result.
        storagePermissionManager = new PermissionManager(this);
        storagePermissionManager.requestPermissions2(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 1002, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with other request codes only reach the framework. 1002 must match the code used
        // in requestStoragePermission.
        if (requestCode == 1002 && storagePermissionManager != null) {
            storagePermissionManager.onRequestPermissionsResult(1002, permissions, grantResults, false, false);
        }
    }

    /** Storage permission before a share or save. */
    protected void requestPermission(PermissionManager.OnPermissionListener listener) {
        requestStoragePermission(listener);
    }

    /** A blocking "please wait" dialog over the page while a request runs. */
    protected void showLoading2() {
        showProgressWithMessage(null);
    }

    protected void showProgressWithMessage(String message) {
        // A dialog cannot be shown on a missing or finishing activity, so the call is dropped
        // then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // One dialog is created per fragment and reused, so repeated calls change its message
        // instead of stacking dialogs. It cannot be cancelled by the user, so hideLoading2 must be
        // called to close it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoading2() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void hideProgress() {
        hideLoading2();
    }

    /** The page was left: a post card waiting for it is dropped. */
    protected void recordPostCardHide() {
        // The key is the runtime subclass's simple name, so the card is looked up by the concrete
        // fragment type, not by BaseFragment.
        PostCardManager.getInstance().dismissCard(getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the dialog along with the view so it does not outlive the page. The unbinder
        // is nulled so a second call does nothing.
        hideLoading2();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. The check first covers subclasses that never
        // registered or failed to.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
