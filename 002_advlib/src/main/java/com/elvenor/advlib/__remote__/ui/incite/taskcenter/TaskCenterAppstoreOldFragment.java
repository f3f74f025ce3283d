/*
 * An older task center screen that hands all layout and loading to one TaskCenterLayout, built in
 * init from the host fragment's activity and arguments. Most lifecycle hooks do nothing. refresh
 * copies the fragment arguments into static fields on AppStoreFragment, then asks the layout to
 * load and refresh.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvenor.advlib.__remote__.core.SDKFlag;
import com.elvenor.advlib.__remote__.core.proto.cydarex.KeyAccountLibUser;
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;
import com.elvenor.advlib.ui.front.TaskCenterRefreshListener;

public class TaskCenterAppstoreOldFragment extends Fragment implements ITaskCenterAppstoreFragment {

    private TaskCenterLayout taskCenterLayout;
    private Bundle mArgs;
    private Fragment mFragment;

    @Override
    public void init(Fragment fragment) {
        // Keeps the fragment so that refresh rereads its current arguments. The layout is built
        // once here, and createView returns that same instance.
        mFragment = fragment;
        mArgs = fragment.getArguments();
        taskCenterLayout = new TaskCenterLayout(fragment.getActivity(), mArgs, mFragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(getActivity());
    }

    @Override
    public View createView(Activity activity) {
        return taskCenterLayout;
    }

    @Override
    public void resume(Context context) {

    }

    @Override
    public void stop(Context context) {

    }

    @Override
    public void destroyView() {

    }

    @Override
    public boolean isScrollTop() {
        return taskCenterLayout.isScrollTop();
    }

    @Override
    public void userVisibleHint(boolean isVisibleToUser) {
    }

    @Override
    public void destroy() {

    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void setConfig(String json) {

    }

    @Override
    public void refresh(Context context, TaskCenterRefreshListener refreshListener) {
        TaskCenterRefreshListener refreshListenerWrapper = refreshListener;
        if (taskCenterLayout != null) {
            Bundle args = mFragment.getArguments();
            if (args != null) {
                // When qk_user_id is empty, the id comes from KeyAccountLibUser: the shared
                // instance if the warm-start flag is set, otherwise a new one on the application
                // context.
                String userId = args.getString("qk_user_id", "");
                if (!TextUtils.isEmpty(userId)) {
                    AppStoreFragment.sUserId = userId;
                } else {
                    if (SDKFlag.getWarmStartOpenAd()) {
                        AppStoreFragment.sUserId = KeyAccountLibUser.getInstance().member_id;
                    } else {
                        KeyAccountLibUser keyAccountLibUser = new KeyAccountLibUser(context.getApplicationContext());
                        AppStoreFragment.sUserId = keyAccountLibUser.member_id;
                    }
                }
                // These statics are overwritten on every refresh; a missing source or slot id
                // becomes empty, and award count and host name are cleared.
                AppStoreFragment.sSource = args.getString("source", "");
                AppStoreFragment.sAdslotid = args.getString("adslotid", "");
                AppStoreFragment.sAwardCount = "";
                AppStoreFragment.sHostName = "";

                // An empty slot id falls back to a fixed default.
                if (TextUtils.isEmpty(AppStoreFragment.sAdslotid)) {
                    AppStoreFragment.sAdslotid = "7732880";
                }

                // Coin type defaults to 0, and the award and claim labels are reset to fixed text.
                AppStoreFragment.sCoinType = args.getInt("coin_type", 0);
                AppStoreFragment.AWARD_DES = "金币";
                AppStoreFragment.GET_ACTION_DES = "领取奖励";
            }

            // Load and refresh still run when the fragment has no arguments, and the statics then
            // keep their earlier values.
            taskCenterLayout.loadData(context);
            taskCenterLayout.refresh(context, refreshListenerWrapper);
        }
    }
}
