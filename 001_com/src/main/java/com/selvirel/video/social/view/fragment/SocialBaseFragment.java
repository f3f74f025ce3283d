/*
 * Base fragment that shows or hides an optional network error label in response to network change
 * events. initView finds the label and makes a tap on it open the network error route, and the
 * event handler toggles its visibility. It remembers the last applied state so that repeated
 * events with the same state change nothing.
 */
package com.selvirel.video.social.view.fragment;

import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;
import com.selvirel.video.social.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class SocialBaseFragment extends BaseFragment {

    /**
     * Starts at 0, which matches none of 1001, 1002 or 1003, so the first of those events always
     * takes effect.
     */
    private int networkState; // 当前网络状态
    TextView networkErrorView;

    @Override
    protected void initView(View root) {
        // Layouts without tv_network_error leave this null, and then neither the click route nor
        // the event handler does anything.
        networkErrorView = root.findViewById(R.id.tv_network_error);
        if (networkErrorView != null) {
            networkErrorView.setOnClickListener(v -> Router.build("qkan://app/network_error").go(this));
        }
    }

    // state 1002 shows the network error view; 1003 and 1001 hide it
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
        if (networkErrorView == null) {
            return;
        }
        // Each branch returns early when the state is unchanged. For example, 1002 followed by
        // 1002 leaves the view visible once, and 1003 then hides it. Any other state value is
        // ignored and networkState keeps its last value.
        if (event.getState() == 1002) {
            if (1002 == networkState) {
                return;
            }
            networkState = 1002;
            networkErrorView.setVisibility(View.VISIBLE);
        } else if (event.getState() == 1003) {
            if (1003 == networkState) {
                return;
            }
            networkState = 1003;
            networkErrorView.setVisibility(View.GONE);
        } else if (event.getState() == 1001) {
            if (1001 == networkState) {
                return;
            }
            networkState = 1001;
            networkErrorView.setVisibility(View.GONE);
        }
    }
}
