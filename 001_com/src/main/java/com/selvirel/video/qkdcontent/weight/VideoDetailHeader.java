/*
 * Header view for a video detail screen, built in one of two layouts picked at construction: a
 * plain video header with author, follow button and share row, or an album header with cover,
 * episode count and a horizontal episode strip. Both layouts share a title and a vertical
 * recommendation list. bindData fills the header from one VideoItemModel and keeps that model, so
 * setFollowed and setUnfollowed can later change its follow flag. setRecommendData filters the
 * recommendations, shows up to a limit and reports exposures; the more button then reveals the
 * rest. Clicks and exposure reports all go to an OnHeaderClickListener, and any report made while
 * it is null is dropped.
 */
package com.selvirel.video.qkdcontent.weight;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.model.AlbumModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.common.utils.PortraitUtil;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.view.adapter.AlbumDetailItemsAdapter;
import com.selvirel.video.qkdcontent.view.adapter.VideoDetailRecommendAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoDetailHeader extends FrameLayout implements View.OnClickListener {

    /**
     * Fixed by the constructor. It decides which layout is inflated and so which view fields get
     * set: album-only fields stay null in video mode, and author, follow and share fields stay
     * null in album mode.
     */
    boolean isAlbum;
    private TextView titleView;
    // 专辑
    private SimpleDraweeView albumCoverView;
    private TextView albumWatchView;
    private TextView albumLabelView;
    private TextView albumDesView;
    private TextView episodesView;
    private RecyclerView episodesRecyclerView;
    // 视频（除专辑外）
    private SimpleDraweeView iconView;
    private TextView authorView;
    private TextView uploadTimeView;
    private TextView attentionView;
    private RecyclerView recommendRecyclerView;
    private ImageView moreView;
    private RelativeLayout authorLayout;
    private LinearLayout shareLayout;
    private VideoDetailRecommendAdapter recommendAdapter;
    private VideoItemModel currentModel;
    private OnHeaderClickListener clickListener;

    /**
     * Full filtered recommendation list, holding the same list object passed to setRecommendData.
     * It stays null until a non-empty list arrives, and showMoreRecommend hides the more button
     * while it is null.
     */
    private List<VideoItemModel> allRecommendList;
    private LinearLayout headerLayout;

    /**
     * Number of recommendations shown before the more button is needed: 7 for a plain video, 3 for
     * an album.
     */
    private static final int NORMAL_RECOMMEND_LIMIT = 7;
    private static final int ALBUM_RECOMMEND_LIMIT = 3;

    public VideoDetailHeader(Context context, boolean isAlbum) {
        super(context);
        this.isAlbum = isAlbum;
        initView(context);
    }

    /**
     * Both layouts must contain ll_detail_header, tv_detail_title, rc_detail_recommend and
     * img_detail_more, because the code after the branch uses them in either mode. The share
     * buttons are wired only in video mode.
     */
    private void initView(Context context) {
        if (!isAlbum) {
            LayoutInflater.from(context).inflate(R.layout.layout_video_detail_header, this, true);
            headerLayout = findViewById(R.id.ll_detail_header);
            titleView = findViewById(R.id.tv_detail_title);
            authorView = findViewById(R.id.tv_detail_author);
            iconView = findViewById(R.id.img_detail_icon);
            uploadTimeView = findViewById(R.id.tv_detail_upload_time);
            attentionView = findViewById(R.id.tv_detail_attention);
            recommendRecyclerView = findViewById(R.id.rc_detail_recommend);
            moreView = findViewById(R.id.img_detail_more);
            authorLayout = findViewById(R.id.rl_detail_author);
            shareLayout = findViewById(R.id.ll_detail_share);
            findViewById(R.id.tv_share_friend).setOnClickListener(this);
            findViewById(R.id.tv_share_wechat).setOnClickListener(this);
            findViewById(R.id.tv_share_qq).setOnClickListener(this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_video_detail_album_header, this, true);
            headerLayout = findViewById(R.id.ll_detail_header);
            titleView = findViewById(R.id.tv_detail_title);
            albumCoverView = findViewById(R.id.img_album_detail_cover);
            albumWatchView = findViewById(R.id.tv_detail_album_watch);
            albumLabelView = findViewById(R.id.tv_detail_album_label);
            albumDesView = findViewById(R.id.tv_detail_album_des);
            episodesView = findViewById(R.id.tv_detail_episodes);
            episodesRecyclerView = findViewById(R.id.rc_detail_recommend_episodes);
            recommendRecyclerView = findViewById(R.id.rc_detail_recommend);
            moreView = findViewById(R.id.img_detail_more);
        }
        setHeaderFocusable(true);
        moreView.setOnClickListener(this);
        // The click lambda reads clickListener when an item is tapped, not when it is created, so
        // the listener may be set after construction.
        recommendAdapter = new VideoDetailRecommendAdapter(context, new ArrayList<>());
        LinearLayoutManager manager = new CrashCatchLinearManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recommendRecyclerView.setLayoutManager(manager);
        recommendRecyclerView.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener((position, model) -> {
            if (clickListener != null) {
                clickListener.onRecommendClick(position, model);
            }
        });
        // Runs after the adapter exists; otherwise the null check returns early. The empty layout
        // is inflated against the list's parent only for layout params and is not attached there.
        updateEmptyView();
    }

    /**
     * Passing true changes only the header layout. Passing false also takes focus away from the
     * recommendation list, which setRecommendData does after filling it.
     */
    public void setHeaderFocusable(boolean isFocusable) {
        if (headerLayout == null) {
            return;
        }
        headerLayout.setFocusable(isFocusable);
        headerLayout.setFocusableInTouchMode(isFocusable);
        if (!isFocusable && recommendRecyclerView != null) {
            recommendRecyclerView.setFocusable(false);
            recommendRecyclerView.setFocusableInTouchMode(false);
        }
    }

    /**
     * Removes the list's child views directly and leaves the adapter's data alone.
     * clearRecommendData is the method that empties the adapter.
     */
    public void clearRecommendViews() {
        if (recommendRecyclerView == null) {
            return;
        }
        recommendRecyclerView.removeAllViews();
    }

    private void updateEmptyView() {
        if (recommendAdapter == null) {
            return;
        }
        View emptyView = LayoutInflater.from(getContext()).inflate(
                isAlbum ? R.layout.layout_recommend_album_empty : R.layout.layout_recommend_empty,
                (ViewGroup) recommendRecyclerView.getParent(), false);
        recommendAdapter.setEmptyView(emptyView);
    }

    /**
     * The model is stored even when null, but both bind methods return early on null, so the views
     * keep whatever they showed before.
     */
    public void bindData(VideoItemModel mode){
        currentModel = mode;
        if (isAlbum) {
            bindAlbum(mode);
        } else {
            bindVideo(mode);
        }
    }

    private void bindVideo(VideoItemModel model) {
        if (model == null) {
            return;
        }
        // Share row visibility is read from the global flag again on each bind.
        if(ShareEnableManager.getInstance().isShareEnabled()){
            shareLayout.setVisibility(VISIBLE);
        } else {
            shareLayout.setVisibility(GONE);
        }

        // "0" hides the author row. Any other value shows it, and only "1" counts as followed;
        // setUnfollowed writes "2", which shows the row with the unselected 关注 label.
        if (model.getHasFollow().equals("0")){
            authorLayout.setVisibility(GONE);
        }
        else {
            authorLayout.setVisibility(VISIBLE);
        }

        attentionView.setSelected(model.getHasFollow().equals("1"));
        attentionView.setText(model.getHasFollow().equals("1")? "已关注":"关注");
        // Both lambdas capture this model, which is the same object as currentModel. The follow
        // click reads getHasFollow at tap time, so after setFollowed writes "1" the next tap
        // reports isfollow = true.
        authorLayout.setOnClickListener(v -> {
            if (clickListener != null) {
                if (model.getAuthor() != null) {
                    clickListener.onAuthorClick(model.getAuthor().getId());
                }
            }
        });

        attentionView.setOnClickListener(v -> {
            if (clickListener != null && model.getAuthor() != null) {
                clickListener.onFollowClick(model.getAuthor().getId(),model.getHasFollow().equals("1"));
            }
        });

        titleView.setText(model.getTitle());
        Author author = model.getAuthor();
        // With no author, the name and avatar views keep their previous content.
        if (author != null) {
            authorView.setText(author.getNickname());
            if (!TextUtils.isEmpty(author.getAvatar())) {
                iconView.setImageURI(author.getAvatar());
            } else {
                iconView.setImageResource(PortraitUtil.getDefaultPortraitResId());
            }
        }

        // Only the part before the first space is kept, e.g. "A B" becomes "A". An empty time
        // leaves the text starting directly with 发布.
        String time = "";
        if (!TextUtils.isEmpty(model.getSynchronizedTime())) {
            time = model.getSynchronizedTime();
            if (time.contains(" ")) {
                time = time.split(" ")[0];
            }
        }
        uploadTimeView.setText(String.format("%s发布 · %s", time, TextUtil.formatWatchNum(model.getWatchNum())));
    }

    private void bindAlbum(VideoItemModel mode) {
        if (mode == null) {
            return;
        }
        AlbumModel album = mode.getAlbum();
        if (album != null) {
            // Each album field is written only when non-empty, so a blank field leaves the earlier
            // text or image in place.
            if (!TextUtils.isEmpty(album.getTitle())) {
                titleView.setText(album.getTitle());
            }
            if (!TextUtils.isEmpty(album.getCoverImage())) {
                albumCoverView.setImageURI(album.getCoverImage());
            }
            if (!TextUtils.isEmpty(album.getIntro())) {
                albumDesView.setText(album.getIntro(), TextView.BufferType.NORMAL);
            }
            int currentEpisodes = album.getUpdateEpValue();
            // Equal counts read as complete, e.g. 12 of 12 gives "12集全"; 8 of 12 gives "更新至第8集".
            if (currentEpisodes == album.getTotalEpValue()) {
                episodesView.setText(String.format("%s集全", currentEpisodes));
            } else {
                episodesView.setText(String.format("更新至第%s集", currentEpisodes));
            }
            episodesView.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onEpisodesClick();
                }
            });
            String label = album.getTags();
            if (!TextUtils.isEmpty(label)) {
                // Comma-separated tags get tab-dot-tab separators, e.g. "a,b" becomes "a\t·\tb".
                albumLabelView.setText(label.replace(",","\t·\t"));
            }
        }

        // An empty watch count falls back to "0", and parseNumber falls back to 0 again if the
        // text does not parse.
        String watchNum = "0";
        if (!TextUtils.isEmpty(mode.getWatchNum())) {
            watchNum = mode.getWatchNum();
        }
        albumWatchView.setText(String.format("%s次播放", TextUtil.formatCount(NumberUtil.parseNumber(watchNum, 0))));

        // 配置合集列表
        List<VideoItemModel> episodes = mode.getPlayList();
        // A new adapter and layout manager are built on each bind. A null or empty play list
        // leaves the previous strip untouched.
        if (episodes != null && episodes.size() > 0) {
            int currentEpisode = mode.getAlbumPlayingPosition();
            AlbumDetailItemsAdapter albumDetailItemsAdapter = new AlbumDetailItemsAdapter(AlbumDetailItemsAdapter.From.DETAIL, episodes);
            LinearLayoutManager manager = new CrashCatchLinearManager(getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            episodesRecyclerView.setLayoutManager(manager);
            episodesRecyclerView.setAdapter(albumDetailItemsAdapter);

            // 滚动到当前剧集前两集的位置
            int defaultEpisode = currentEpisode - 2;
            // Playing position 5 scrolls to item 3. Positions 2 or less give 0 or below, so no
            // scroll happens and the strip stays at its start.
            if (defaultEpisode > 0) {
                episodesRecyclerView.scrollToPosition(defaultEpisode);
            }

            albumDetailItemsAdapter.setOnItemClickListener((itemView, position, id, title, link) -> {
                if (clickListener != null) {
                    clickListener.onAlbumItemClick(id, title, link);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Share targets are reported as codes: friend circle 2, WeChat 1, QQ 3. These ids are
        // wired only in video mode; the more button is wired in both modes.
        int vId = v.getId();
        if (vId == R.id.tv_share_friend) {
            if (clickListener != null) {
                clickListener.onShareClick(2);
            }
        } else if (vId == R.id.tv_share_wechat) {
            if (clickListener != null) {
                clickListener.onShareClick(1);
            }
        } else if (vId == R.id.tv_share_qq) {
            if (clickListener != null) {
                clickListener.onShareClick(3);
            }
        } else if (vId == R.id.img_detail_more) {
            showMoreRecommend();
        }
    }

    /**
     * Reports every recommendation past those already shown as exposed with isShow false, then
     * swaps the shown list for the full list and hides the more button. When nothing is shown yet
     * (oldSize 0), no exposures are reported, but the list is still filled.
     */
    private void showMoreRecommend() {
        if (allRecommendList == null) {
            moreView.setVisibility(GONE);
            return;
        }
        List<VideoItemModel> exposureModels = recommendAdapter.getData();
        int oldSize = exposureModels.size();
        int total = allRecommendList.size();
        if (oldSize > 0) {
            int restSize = total - oldSize;
            if (restSize > 0) {
                for (int i = 0; i < restSize; i++) {
                    // The index starts at oldSize and runs restSize times.
                    // With 10 items and 7 shown, it reports positions 7, 8 and 9. The
                    // isValidIndex check keeps the index inside the list.
                    int exposurePosition = i + oldSize;
                    if (clickListener != null && ListUtils.isValidIndex(exposurePosition, allRecommendList)) {
                        clickListener.onRecommendExposure(false, allRecommendList.get(exposurePosition));
                    }
                }
            }
        }
        // The list returned by getData is cleared and refilled in place, and notifyDataSetChanged
        // then redraws the list from it.
        exposureModels.clear();
        exposureModels.addAll(allRecommendList);
        recommendAdapter.notifyDataSetChanged();
        moreView.setVisibility(GONE);
    }

    public void setRecommendData(List<VideoItemModel> data) {
        // Null or empty input hides the list and the more button and returns early.
        // allRecommendList and the adapter keep their earlier content.
        if (data == null || data.size() == 0) {
            recommendRecyclerView.setVisibility(GONE);
            moreView.setVisibility(GONE);
            return;
        } else {
            recommendRecyclerView.setVisibility(VISIBLE);
        }
        // Ad entries with adFrom -99 or no ad data are removed from the caller's own list through
        // the iterator. If every entry is removed, the list stays visible and shows nothing but
        // its empty view.
        Iterator<VideoItemModel> iterator = data.iterator();
        while (iterator.hasNext()) {
            VideoItemModel item = iterator.next();
            // 去掉无效的广告条目
            if (item.getItemType() == VideoItemModel.TYPE_AD
                    && (item.getAdFrom() == -99 || item.getAdData() == null)) {
                iterator.remove();
            }
        }
        allRecommendList = data;
        int limit = isAlbum ? ALBUM_RECOMMEND_LIMIT : NORMAL_RECOMMEND_LIMIT;
        List<VideoItemModel> dataNeedShow = new ArrayList<>();
        // For example, 10 items in video mode show the first 7 and display the more button. In
        // album mode, 3 items show all 3 and hide it.
        if (data.size() > limit) {
            moreView.setVisibility(VISIBLE);
            for (int i = 0; i < limit; i++) {
                dataNeedShow.add(data.get(i));
            }
        } else {
            moreView.setVisibility(GONE);
            dataNeedShow.addAll(data);
        }
        recommendAdapter.setNewData(dataNeedShow);
        // Every entry placed in the adapter is reported at once with isShow false, before anything
        // is known about what is on screen.
        if (dataNeedShow.size() > 0) {
            for (VideoItemModel model : dataNeedShow) {
                if (clickListener != null) {
                    clickListener.onRecommendExposure(false, model);
                }
            }
        }
        setHeaderFocusable(false);

        // After 300 ms, checks which recommendation rows are really on screen and reports each
        // with isShow true. Child indexes are matched to positions in the full list, whose first
        // entries are the shown ones in the same order. Once a child holding an mGdtAdContainer is
        // met, it and every later child map to index minus one. Example: children 0 to 3 with that
        // container at child 1 map to positions 0, 0, 1, 2. A child at -1 fails isValidIndex, and
        // rows with no visible rect are skipped.
        new WeakHandler().postDelayed(() -> {
            if (recommendRecyclerView == null || data == null) {
                return;
            }
            int count = recommendRecyclerView.getChildCount();
            if (count > 0) {
                boolean hasGdt = false;
                for (int index = 0; index < count; index++) {
                    View itemView = recommendRecyclerView.getChildAt(index);
                    VideoDetailRecommendAdapter.RecViewHolder holder = (VideoDetailRecommendAdapter.RecViewHolder)
                            recommendRecyclerView.getChildViewHolder(itemView);
                    if (holder.mGdtAdContainer != null) {
                        hasGdt = true;
                    }
                    int dataPosition = hasGdt ? index - 1 : index;
                    if (ListUtils.isValidIndex(dataPosition, data)) {
                        VideoItemModel itemModel = data.get(dataPosition);
                        if (itemModel == null || !itemView.getLocalVisibleRect(new Rect())) {
                            continue;
                        }
                        if (clickListener != null) {
                            clickListener.onRecommendExposure(true, itemModel);
                        }
                        Log.d("recommendReport", String.format("itemView show, position = %s ,title = %s ", index, itemModel.getTitle()));
                    }
                }
            }
        }, 300L);
    }

    /**
     * Writes "1" into the bound model, which the follow click reads later. In album mode
     * attentionView is null, so only the model changes.
     */
    public void setFollowed(){
        if (currentModel != null) {
            currentModel.setHasFollow("1");
        }

        if (attentionView != null) {
            attentionView.setSelected(true);
            attentionView.setText("已关注");
        }
    }

    /**
     * Writes "2", the value bindVideo treats as not followed while still showing the author row.
     */
    public void setUnfollowed(){
        if (currentModel != null) {
            currentModel.setHasFollow("2");
        }

        if (attentionView != null) {
            attentionView.setSelected(false);
            attentionView.setText("关注");
        }
    }

    /**
     * Passes null to setNewData. allRecommendList is not reset, so a later tap on more can still
     * show the old list.
     */
    public void clearRecommendData() {
        if (recommendAdapter == null) {
            return;
        }
        recommendAdapter.setNewData(null);
    }

    public RecyclerView getRecommendRecyclerView() {
        return recommendRecyclerView;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Callbacks for everything the header forwards. shareTaget carries the codes from onClick, and
     * isfollow says whether the author was already followed when the button was tapped.
     */
    public interface OnHeaderClickListener{

        void onEpisodesClick();

        void onShareClick(int shareTaget);

        void onRecommendClick(int position, VideoItemModel model);

        void onAuthorClick(String authId);

        void onAlbumItemClick(String id, String title, String link);

        void onFollowClick(String id,boolean isfollow);

        void onRecommendExposure(boolean isShow, VideoItemModel model);
    }

    // Names the detail fragment calls.
    public void setData(VideoItemModel model) { bindData(model); }
    public void showFollowed() { setFollowed(); }
    public void showUnfollowed() { setUnfollowed(); }
    public void clear() { clearRecommendData(); }
    /**
     * onDetailExit only removes the list's child views. The adapter data and allRecommendList
     * remain, unlike clear, which resets the adapter data.
     */
    public void onDetailExit() { clearRecommendViews(); }
}
