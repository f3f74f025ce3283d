/*
 * Shows one of three panels at a time: a logged-out recommendation panel, an empty-follow panel,
 * or the face list, each inflated from its ViewStub the first time it is needed. FaceListPresenter
 * does the loading and answers through the FaceListView callbacks (showItems, appendItems,
 * showRecommend, showError), which pick the panel and pass the data on. Each inflated panel
 * registers this fragment as its observer, so user actions come back through onEvent and are
 * turned into presenter calls. Login state decides the request at start, on every resume and on
 * each login or logout event: logged in refreshes the list, logged out loads recommendations.
 */
package com.selvirel.video.social.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewStub;

import com.norvarel.framework.annotation.Route;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.social.model.FaceListModel;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.social.R;
import com.selvirel.video.social.mvp.FaceListConstract;
import com.selvirel.video.social.mvp.FaceListPresenter;
import com.selvirel.video.social.observer.BaseEvent;
import com.selvirel.video.social.observer.IObserver;
import com.selvirel.video.social.widget.FaceListLayout;
import com.selvirel.video.social.widget.UnFollowLayout;
import com.selvirel.video.social.widget.UnLoginLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

@Route(value = "qkan://app/fragment/social_facelist_fragment")
public class FaceListFragment extends SocialBaseFragment implements FaceListConstract.FaceListView,IObserver{

    private final static String TAG = "FaceListFragment";

    private ViewStub listStub;
    private ViewStub unLoginStub;
    private ViewStub unFollowStub;
    private UnFollowLayout unFollowLayout;
    private UnLoginLayout unLoginLayout;
    private FaceListLayout faceListLayout;
    /**
     * Assigned only through setPresenter from initPresenter; initEvents, onLogEvent and onEvent
     * call it without a null check, while onResume and onDestroy check for null first.
     */
    private FaceListConstract.FaceListPresenter presenter;


    public static FaceListFragment newInstance(Bundle bundle) {
        FaceListFragment fragment = new FaceListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_face_list;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        listStub = view.findViewById(R.id.vs_facelist);
        unLoginStub = view.findViewById(R.id.vs_unlogin);
        unFollowStub = view.findViewById(R.id.vs_unfollow);
        // The presenter is created here, so anything that calls presenter depends on initView
        // having run.
        initPresenter();
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    private void initPresenter() {
        setPresenter(new FaceListPresenter(this));
    }

    private void showUnLogin() {
        // ViewStub.inflate throws once the stub has left its parent, so this check plus nulling
        // the field makes inflation happen at most once; later calls only switch visibility.
        if (unLoginStub != null && unLoginStub.getParent() != null) {
            unLoginStub.setLayoutResource(R.layout.layout_facelist_unlogin);
            unLoginLayout = (UnLoginLayout) unLoginStub.inflate();
            unLoginLayout.register(this);
            unLoginStub = null;
        }
        if (unFollowLayout != null) {
            unFollowLayout.setVisibility(View.GONE);
        }
        if (unLoginLayout != null) {
            unLoginLayout.setVisibility(View.VISIBLE);
        }
        if (faceListLayout != null) {
            faceListLayout.setVisibility(View.GONE);
        }
    }

    private void showUnFollow() {
        // Same inflate-once guard as the other panels; each show method leaves exactly the chosen
        // panel visible and hides the other two if they exist.
        if (unFollowStub != null && unFollowStub.getParent() != null) {
            unFollowStub.setLayoutResource(R.layout.layout_facelist_unfollow);
            unFollowLayout = (UnFollowLayout) unFollowStub.inflate();
            unFollowStub = null;
            unFollowLayout.register(this);
        }
        if (unFollowLayout != null) {
            unFollowLayout.setVisibility(View.VISIBLE);
        }
        if (unLoginLayout != null) {
            unLoginLayout.setVisibility(View.GONE);
        }
        if (faceListLayout != null) {
            faceListLayout.setVisibility(View.GONE);
        }
    }

    private void jumpToMessageTab() {
        Fragment fragment = getParentFragment();
        // Only a SocialMenuFragment parent is handled, by selecting its tab index 1; under any
        // other parent the request is ignored.
        if (fragment instanceof SocialMenuFragment) {
            ((SocialMenuFragment)fragment).selectTab(1);
        }
    }

    private void showFaceListLayout() {
        if (listStub != null && listStub.getParent() != null) {
            listStub.setLayoutResource(R.layout.layout_facelist);
            faceListLayout = (FaceListLayout) listStub.inflate();
            faceListLayout.register(this);
            listStub = null;
        }
        if (unFollowLayout != null) {
            unFollowLayout.setVisibility(View.GONE);
        }
        if (unLoginLayout != null) {
            unLoginLayout.setVisibility(View.GONE);
        }
        if (faceListLayout != null) {
            faceListLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-checks login before reporting: when logged out it switches to the recommendation panel,
     * starts its animation and reloads recommendations. The report is sent in either case, with
     * style "2" when isAllData is true and "4" otherwise.
     */
    public void reportFaceListShow(boolean isAllData) {
        if (!AccountUtil.getInstance().isLogin()) {
            showUnLogin();
            if (unLoginLayout != null) {
                unLoginLayout.startAnim();
            }
            presenter.loadRecommend();
        }
        ReportUtil.reportEvent121(new ReportInfo()
                .setStyle(isAllData ? "2":"4")
                .setFrom("1")
                .setChannel(String.valueOf(9527)));
    }

    @Override
    public void showError(int code) {
        // The error view lives inside the list panel, so an error always brings that panel
        // forward, even over the logged-out or empty-follow panel.
        showFaceListLayout();
        if (faceListLayout != null) {
            faceListLayout.showErrorView(code);
        }
    }

    @Override
    protected void initEvents() {
        if (!AccountUtil.getInstance().isLogin()) {
            showUnLogin();
            presenter.loadRecommend();
        } else {
            presenter.refresh();
        }
    }

    @Override
    public void showItems(List<FaceListModel.Data.Items> data) {
        // A null result or a list of size 0 shows the unfollow panel instead of an empty list; any
        // non-empty list replaces the list panel's contents through update.
        if (data == null || data.isEmpty()) {
            showUnFollow();
        } else {
            showFaceListLayout();
            if (faceListLayout != null) {
                faceListLayout.update(data);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads login state on every resume, not only the first, so the panel follows any login
        // change made while the fragment was paused.
        if (presenter != null) {
            if (AccountUtil.getInstance().isLogin()) {
                presenter.refresh();
            } else {
                presenter.loadRecommend();
            }
        }
    }

    @Override
    public void showRecommend(List<Author> data) {
        showUnLogin();
        if (unLoginLayout != null) {
            unLoginLayout.update(data);
        }
    }

    @Override
    public void appendItems(List<FaceListModel.Data.Items> data) {
        // Appending also forces the list panel visible, then adds the page through loadMore rather
        // than replacing the existing items.
        showFaceListLayout();
        if (faceListLayout != null) {
            faceListLayout.loadMore(data);
        }
    }

    @Override
    public void setPresenter(FaceListConstract.FaceListPresenter presenter) {
        this.presenter = presenter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogEvent(LoginOrLogoutEvent event) {
        // Only types 0 and 1 are handled; any other event type is ignored.
        switch (event.type) {
            case 0: // login
                presenter.refresh();
                break;
            case 1: // logout
                presenter.loadRecommend();
                break;
        }
    }

    @Override
    public void onEvent(BaseEvent baseEvent) {
        // Actions from the inflated panels: 1 switches the parent to tab index 1, 2 refreshes, 3
        // asks for more items passing the event's data along, 4 reloads recommendations; other
        // types do nothing.
        switch (baseEvent.type) {
            case 1:
                jumpToMessageTab();
                break;
            case 2:
                presenter.refresh();
                break;
            case 3:
                presenter.loadMore(baseEvent.data);
                break;
            case 4:
                presenter.loadRecommend();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the presenter this view is going away; skipped when no presenter was ever set.
        if (presenter != null) {
            presenter.detach();
        }
    }
}
