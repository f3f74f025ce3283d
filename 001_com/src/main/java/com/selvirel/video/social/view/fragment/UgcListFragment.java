/*
 * Shows local videos and images in a 4-column grid and records the picks in the shared
 * CacheUgcUtil store, which the upload page reads later. initData clears that store, then loads
 * media on a background thread and posts the merged list back to the main thread, videos first and
 * images after. Picking a video replaces any earlier picks and goes straight to upload. Images
 * accumulate until the user taps next. Opening upload also finishes this page's activity.
 */
package com.selvirel.video.social.view.fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.model.LocalUgcItemModel;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.util.LocalVideoRetrievalUtil;
import com.selvirel.video.social.R;
import com.selvirel.video.social.commom.CacheUgcUtil;
import com.selvirel.video.social.view.adapter.UgcListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks local media for a post: up to 9 images, or one video; "next" opens the upload page.
 */
public class UgcListFragment extends BaseFragment {

    /**
     * Handed to the adapter as its selection limit.
     */
    private static final int MAX_SELECT = 9;

    private RecyclerView recyclerView;
    private UgcListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ugc_list;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_ugc_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new UgcListAdapter(new ArrayList<>(), MAX_SELECT);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.tv_ugc_next).setOnClickListener(v -> {
            // Refuses to continue with an empty selection and shows a toast instead.
            if (CacheUgcUtil.getCount() <= 0) {
                ToastUtil.showToast("请选择图片或视频");
                return;
            }
            openUpload();
        });
    }

    @Override
    protected void initData() {
        // Starts from an empty store so that picks from an earlier visit do not carry over.
        CacheUgcUtil.clear();
        new Thread(() -> {
            List<LocalUgcItemModel> items = new ArrayList<>();
            List<LocalUgcItemModel> videos = LocalVideoRetrievalUtil.getLocalVideos();
            List<LocalUgcItemModel> images = LocalVideoRetrievalUtil.getLocalImages();
            if (videos != null) {
                items.addAll(videos);
            }
            if (images != null) {
                items.addAll(images);
            }
            // Adapter updates must run on the main thread. The check drops the result if the
            // fragment was detached while media was loading.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (adapter != null && isAdded()) {
                    adapter.setNewData(items);
                }
            });
        }, "ugc-media").start();
    }

    @Override
    protected void initEvents() {
        adapter.setItemClickListener(new UgcListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LocalUgcItemModel item, int position, int order) {
                // A video is picked on its own: the store is cleared so that only this video is
                // uploaded.
                if (item.getItemType() == UgcListAdapter.TYPE_UGC_VIDEO) {
                    CacheUgcUtil.clear();
                    CacheUgcUtil.add(item);
                    openUpload();
                } else {
                    CacheUgcUtil.add(item);
                }
            }

            @Override
            public void onItemDeselected(LocalUgcItemModel item, int position, int order) {
                // Removes the item from the store so that the store matches what is checked in the
                // grid.
                CacheUgcUtil.remove(item);
            }
        });
    }

    /**
     * Because this activity is finished after routing, going back from the upload page does not
     * return here.
     */
    private void openUpload() {
        Router.build("qkan://app/social_ugc_upload").go(getContext());
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
