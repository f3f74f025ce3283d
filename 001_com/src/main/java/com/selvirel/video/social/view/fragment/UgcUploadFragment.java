/*
 * Reads the media picked earlier from CacheUgcUtil and shows it in a 3-column grid, adding an
 * add-more cell when there is room. It publishes a titled video through UploadVideoPresenter. Only
 * an item of type 1 is uploaded; a selection without one is rejected with a toast. The publish
 * button is disabled while an upload runs and enabled again on failure. Success, or leaving
 * through the title action, clears the store and finishes the activity. Tapping the add-more cell
 * returns to the picker page and finishes this one.
 */
package com.selvirel.video.social.view.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.model.LocalUgcItemModel;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdcontent.presenter.impl.UploadVideoPresenter;
import com.selvirel.video.social.R;
import com.selvirel.video.social.commom.CacheUgcUtil;
import com.selvirel.video.social.view.adapter.UgcUploadAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picked media with a title field and publishes the video (upload/video).
 */
public class UgcUploadFragment extends BaseFragment implements UploadVideoPresenter.IUploadVideoView {

    /**
     * The add-more cell is offered only while fewer than this many items are picked.
     */
    private static final int MAX_SELECT = 9;

    private EditText titleView;
    private View publishView;
    private UgcUploadAdapter adapter;
    private UploadVideoPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ugc_upload;
    }

    @Override
    protected void initView(View view) {
        titleView = view.findViewById(R.id.et_ugc_title);
        publishView = view.findViewById(R.id.tv_ugc_upload);
        RecyclerView recyclerView = view.findViewById(R.id.rv_ugc_upload);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        List<LocalUgcItemModel> items = new ArrayList<>();
        if (CacheUgcUtil.getUgcItems() != null) {
            items.addAll(CacheUgcUtil.getUgcItems());
        }
        // Example: with 4 images picked and a first item that is not type 1, an add-more cell of
        // type 3 is appended as the fifth cell. With 9 picks, or a first item of type 1, no
        // add-more cell is added.
        if (items.size() < MAX_SELECT && (items.isEmpty() || items.get(0).getItemType() != 1)) {
            LocalUgcItemModel more = new LocalUgcItemModel();
            more.setItemType(3);
            items.add(more);
        }
        adapter = new UgcUploadAdapter(items);
    }

    @Override
    protected void initEvents() {
        // This page finishes on the way back to the picker, and the picker's initData clears the
        // store, so earlier picks are not kept.
        adapter.setMoreClickListener(() -> {
            Router.build("qkan://app/social_ugc").go(getContext());
            finishPage();
        });
        publishView.setOnClickListener(v -> publish());
    }

    private void publish() {
        // After trim, a title made only of whitespace counts as empty.
        String title = titleView.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast("请输入标题");
            return;
        }
        LocalUgcItemModel video = null;
        if (CacheUgcUtil.getUgcItems() != null) {
            // Only the first item of type 1 is sent; any other picks are not part of the upload.
            for (LocalUgcItemModel item : CacheUgcUtil.getUgcItems()) {
                if (item.getItemType() == 1) {
                    video = item;
                    break;
                }
            }
        }
        if (video == null) {
            ToastUtil.showToast("请选择一个视频");
            return;
        }
        // Created on the first publish and reused for later retries.
        if (presenter == null) {
            presenter = new UploadVideoPresenter(this);
        }
        // Disabled before the call so that repeated taps cannot start a second upload;
        // onUploadFailed enables it again.
        publishView.setEnabled(false);
        presenter.upload(title, video.getFilePath());
    }

    /** The title bar's left action: leave without publishing. */
    public void onTitleActionClick() {
        CacheUgcUtil.clear();
        finishPage();
    }

    @Override
    public void onUploadSuccess() {
        ToastUtil.showToast("发布成功");
        // Clearing the store keeps this post's media out of the next post.
        CacheUgcUtil.clear();
        finishPage();
    }

    @Override
    public void onUploadFailed(String message) {
        publishView.setEnabled(true);
        ToastUtil.showToast(TextUtils.isEmpty(message) ? "发布失败" : message);
    }

    private void finishPage() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Still null if publish never ran; otherwise the presenter is told the fragment is going
        // away.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
