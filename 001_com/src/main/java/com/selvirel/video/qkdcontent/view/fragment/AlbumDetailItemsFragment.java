/*
 * Shows the videos of an album as a five-column grid added into a given container, scrolled to the
 * item currently playing, and reports the item the user picks. newInstance puts the playing
 * position into the arguments but parks the list itself in the static CacheVideoListUtil. initData
 * reads the list back and dismiss clears it, so only one list is held there at a time. Picking an
 * item calls the registered listener and then dismisses. show and dismiss pair up through the
 * showing flag, which starts true, turns false on show and goes back to true on dismiss or detach.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.share.R;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchGridManager;
import com.selvirel.video.qkdcontent.view.adapter.AlbumDetailItemsAdapter;

import java.util.List;

public class AlbumDetailItemsFragment extends BaseFragment {

    private static final String positionExtraKey = "album_cur_playing_position";
    private static final int SPAN_COUNT = 5;
    private RecyclerView recyclerView;
    private ImageView closeView;
    private int curPosition;
    private AlbumDetailItemsAdapter adapter;
    private List<VideoItemModel> items;
    private boolean showing = true;
    private onSwitchToDetailClickListener listener;

    public static AlbumDetailItemsFragment newInstance(VideoListModel videoList, int curPosition) {
        AlbumDetailItemsFragment fragment = new AlbumDetailItemsFragment();
        Bundle args = new Bundle();
        args.putInt(positionExtraKey, curPosition);
        fragment.setArguments(args);
        // The list travels through shared static state rather than the Bundle. A second
        // newInstance before this fragment's initData replaces it, and dismiss on any instance
        // clears it.
        CacheVideoListUtil.setVideoListModel(videoList);
        return fragment;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle args = getArguments();
        // Without arguments curPosition stays 0, so the grid starts at the top.
        if (args != null) {
            curPosition = args.getInt(positionExtraKey);
        }
        VideoListModel videoListModel = CacheVideoListUtil.getVideoListModel();
        // If the cache was already cleared, items stays null and is passed as is to the adapter.
        if (videoListModel != null) {
            items = videoListModel.getItems();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        getActivity().overridePendingTransition(R.anim.es_snack_in, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Fragment transactions use the enter animation on add and the exit one on remove or pop;
        // nextAnim and transit are ignored.
        return enter ? AnimationUtils.loadAnimation(getActivity(), com.selvirel.video.qkdcontent.R.anim.es_snack_in)
                : AnimationUtils.loadAnimation(getActivity(), com.selvirel.video.qkdcontent.R.anim.es_snack_out);
    }

    @Override
    protected int getLayoutId() {
        return com.selvirel.video.qkdcontent.R.layout.fragment_album_items;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(com.selvirel.video.qkdcontent.R.id.recycle_album_items);
        closeView = view.findViewById(com.selvirel.video.qkdcontent.R.id.img_album_items_close);
        recyclerView.setLayoutManager(new CrashCatchGridManager(getContext(), SPAN_COUNT));
        closeView.setOnClickListener(v -> dismiss());
    }

    @Override
    protected void initEvents() {
        adapter = new AlbumDetailItemsAdapter(AlbumDetailItemsAdapter.From.LIST, items);
        recyclerView.setAdapter(adapter);
        // The listener is read at click time, so setOnSwitchToDetailClickListener can be called
        // after the view is built. dismiss runs whether or not a listener is set.
        adapter.setOnItemSelectListener((itemView, position, authorId, itemId, itemType) -> {
            if (listener != null) {
                listener.onSwitchToDetail(position, authorId, itemId, itemType);
            }
            dismiss();
        });
        // curPosition is an adapter index, and scrolling happens right after the adapter is
        // attached.
        recyclerView.scrollToPosition(curPosition);
    }

    public void show(int id, FragmentManager supportFragmentManager, String dialogFragment) {
        // Only one add happens while shown; repeat calls to show are ignored until dismiss runs or
        // the fragment is detached.
        if (!showing) return;
        showing = false;
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(id, this, dialogFragment);
        // Adding to the back stack lets Back undo the add; dismiss pops that entry and then also
        // removes the fragment.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public void dismiss() {
        // This runs before the showing check, so calling dismiss on a fragment that was never
        // shown still empties the shared list.
        CacheVideoListUtil.clearVideoListModel();
        if (showing) return;
        try {
            showing = true;
            // getFragmentManager returns null after detach. The resulting exception, like any
            // other from these transactions, is swallowed, with showing already reset.
            getFragmentManager().popBackStack();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commitAllowingStateLoss();
        } catch (Throwable e) {

        }
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resets the flag when the fragment leaves by other means, such as Back popping the entry,
        // so a later show adds it again.
        showing = true;
    }

    public void setOnSwitchToDetailClickListener(onSwitchToDetailClickListener listener) {
        this.listener = listener;
    }

    public interface onSwitchToDetailClickListener {
        void onSwitchToDetail(int curPosition, String authorId, String itemId, String itemType);

    }

    /** showing is true while the list is NOT shown (see the field). */
    public boolean isDismissed() { return isShowing(); }
}
