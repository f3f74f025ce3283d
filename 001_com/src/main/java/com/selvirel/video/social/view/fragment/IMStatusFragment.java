/*
 * Base fragment that keeps a banner in step with the IM connection: it listens to IMManager state
 * callbacks from onCreate until onDestroy and shows a connecting, connected or disconnected
 * message in the bound banner views. Tapping the banner retries, with fast double taps dropped.
 * EventBus network-change events can also switch the banner to connecting, but only while the
 * fragment is visible, as tracked by setUserVisibleHint, onResume and onStop. A WeakHandler is
 * used only to hide the success message after a delay, and every banner update first clears its
 * pending callbacks.
 */
package com.selvirel.video.social.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.norvarel.framework.core.utils.ClickUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;
import com.selvirel.video.qkdbase.manager.im.BaseIMManager;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.R2;
import com.weiqi.slog.SLog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class IMStatusFragment extends BaseFragment implements BaseIMManager.OnImStateListener {

    @BindView(R2.id.tv_im_network)
    TextView mTvImNetworkError;
    @BindView(R2.id.layout_im_network)
    View mLayoutImNetworkError;

    /**
     * Becomes true only in initEvents, when a token exists and IM is disconnected at that moment;
     * while false, onConnected just hides the banner instead of showing the success message.
     */
    private boolean needShowImStatus = false;
    private WeakHandler handler;
    private boolean visible;
    /**
     * Holds the last network state acted on; it starts at 0, so the first 1001 or 1003 event seen
     * while visible is handled.
     */
    private int networkState; // 此状态用于网络变化进行头部的显示

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IMManager.getInstance().addImStateListener(this);
    }

    @Override
    protected void initView(View view) {
        mLayoutImNetworkError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryConnect();
            }
        });
    }

    @Override
    protected void initEvents() {
        // An empty token skips this step, so a logged-out user gets no disconnected banner at
        // start.
        if (!TextUtils.isEmpty(AccountUtil.getInstance().getToken()) && IMManager.getInstance().isDisconnected()) {
            needShowImStatus = true;
            onDisconnected();
        }
    }

    protected void retryConnect() {
        // Returns early when ClickUtil reports a fast double click, so rapid taps do not stack
        // retries.
        if (ClickUtil.isFastDoubleClick(-1, 500)) {
            return;
        }
        if (IMManager.getInstance().isConnected()) {
            onConnected();
        }
        // Any connect state other than -1, 0 or 1 leaves the banner as it is.
        switch (IMManager.getInstance().getConnectState()) {
            case -1: // 未登录，请登录账号
                ToastUtil.showToast("请先登录账号");
                break;
            case 0: // 连接成功
                onConnected();
                break;
            case 1: // 连接中，请稍后
                showConnecting();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogEvent(LoginOrLogoutEvent event) {
        switch (event.type) {
            case 0: // login
                onLoginStateChanged(true);
                break;
            case 1: // logout
                onLoginStateChanged(false);
                break;
        }
    }

    /**
     * Empty hook called from onLogEvent with true for event type 0 and false for type 1; a
     * subclass overrides it to react to login changes.
     */
    protected void onLoginStateChanged(boolean isLoggedIn) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
    }

    @Override
    public void onResume() {
        super.onResume();
        // visible is set here and by a true visibility hint, and cleared by onStop or a false
        // hint; onNetWorkChangeEvent drops events while it is false.
        visible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        visible = false;
    }

    @Override
    public void onDestroy() {
        IMManager.getInstance().removeImStateListener(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
        if (!visible) {
            return;
        }
        // State 1002 is only recorded, never shown. A 1001 or 1003 event is acted on only when the
        // last recorded state is neither of them: for 1001, 1003, 1002, 1001 the first may show
        // connecting, the second is dropped, the third resets networkState, and the fourth is
        // acted on again.
        if (event.getState() == 1002) {
            if (1002 == networkState) {
                return;
            }
            networkState = 1002;
            return;
        }
        if (event.getState() == 1003
                || event.getState() == 1001) {
            if (1003 == networkState
                    || 1001 == networkState) {
                return;
            }
            networkState = event.getState();
            // Only a connect state above 0 shows connecting; -1 and 0 leave the banner unchanged.
            if (IMManager.getInstance().getConnectState() > 0) {
                showConnecting();
            }
        }
    }

    private void showConnecting() {
        if (IMManager.isDebug) {
            SLog.d("IMManager", "im status onConnecting");
        }
        // Clears a pending hide left by an earlier success message, so it cannot hide this
        // connecting banner within its 800 ms delay.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        mTvImNetworkError.setText("聊天系统连接中...");
        mTvImNetworkError.setTextColor(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_8E7E7A));
        mLayoutImNetworkError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnected() {
        if (IMManager.isDebug) {
            SLog.d("IMManager", "im status onConnect mIsNeedShowImStatus:" + needShowImStatus);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (!needShowImStatus) {
            mLayoutImNetworkError.setVisibility(View.GONE);
            return;
        }
        mTvImNetworkError.setText("聊天连接成功");
        mTvImNetworkError.setTextColor(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_1f1f1f));
        mLayoutImNetworkError.setVisibility(View.VISIBLE);
        // 提示 再消失
        if (handler == null) {
            handler = new WeakHandler();
        }
        // Hides the success message after 800 ms; the handler is created on the first success
        // shown and reused afterwards, and onDestroy clears its callbacks.
        handler.postDelayed(() -> mLayoutImNetworkError.setVisibility(View.GONE), 800);
    }

    @Override
    public void onDisconnected() {
        if (IMManager.isDebug) {
            SLog.d("IMManager", "im status onDisConnect mIsNeedShowImStatus:" + needShowImStatus);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The text depends on the device network: with a connection it invites a tap to reconnect,
        // which retryConnect handles, and without one it asks the user to check the network.
        mTvImNetworkError.setText(NetworkUtil.isNetworkConnected(ContextUtil.getContext())
                ? "聊天不稳定, 点击重新连接" : "请检查网络连接");
        mTvImNetworkError.setTextColor(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_8E7E7A));
        mLayoutImNetworkError.setVisibility(View.VISIBLE);
    }
}
