/*
 * Contract between the video list presenter and its pages. A page must supply the host activity,
 * item updates, ad slots, selection, the refresh and load-more switches, holder binding and the
 * feed ad view. Every other call has a default that forwards to one of these, forwards to another
 * default, or does nothing. Overriding the end of a forwarding chain changes every name that leads
 * to it: overriding updateItem also changes updateItemAt, replaceItemAt and refreshItem.
 */
package com.selvirel.video.qkdcontent.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selvirel.sdk.video.model.AlbumBannerModel;
import com.selvirel.sdk.video.model.AlbumHotModel;
import com.selvirel.sdk.video.model.AlbumHotResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.ad.widget.FeedStripeAdView;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdcontent.view.adapter.VideoAdapter;

import java.util.List;

/**
 * A video list page (channel feed, label list, lock screen feed, detail feed) driven by
 * VideoPresenter. The abstract methods every page has; the presenter's other calls default to the
 * page's own names (showFullData to showAlbumHot, updateItemAt to updateItem, ...) or to nothing
 * where a page shows no such part.
 */
public interface IVideoView {
    Activity getHostActivity();

    void updateItem(int position, VideoItemModel itemModel);

    void showFeedAd(boolean isPlayEnd, boolean passFirst, ViewGroup topLayout, int position, VideoItemModel itemModel);

    void showAdItem(boolean isPlayEnd, ViewGroup topLayout, int position, VideoItemModel itemModel);

    void showEmpty();

    void setSelectedPosition(int position);

    void setRefreshEnabled(boolean enabled);

    void setLoadMoreEnabled(boolean enabled);

    void onRefreshStart();

    void onLoadStart();

    void bindViewHolder(int position, VideoAdapter.VideoViewHolder holder, boolean autoPlay);

    boolean isRefreshing();

    FeedStripeAdView getFeedAdView();

    /**
     * A page counts as attached exactly when getHostActivity returns non-null, so overriding
     * getHostActivity also decides this.
     */
    default boolean isAttached() {
        return getHostActivity() != null;
    }

    /** -1: the page plays no item in place. */
    default int getCurrentPosition() {
        return -1;
    }

    /**
     * Passes all nine arguments by position: data arrives as albumContent, nextPageUrl as
     * emptyText, hasInsert as hasNext, insertPos as adSkip and historyDataList as
     * backAlbumContent. Keep both parameter lists in the same order when changing either one.
     */
    default void showFullData(boolean isRefresh, int from, List<VideoItemModel> data, String nextPageUrl, boolean hasInsert,
                              int insertPos, List<VideoItemModel> historyDataList, AlbumHotModel albumHotModel, AlbumBannerModel albumBannerModel) {
        showAlbumHot(isRefresh, from, data, nextPageUrl, hasInsert, insertPos, historyDataList, albumHotModel, albumBannerModel);
    }

    default void showAlbumHot(boolean isRefresh, int type, List<VideoItemModel> albumContent, String emptyText, boolean hasNext,
                              int adSkip, List<VideoItemModel> backAlbumContent, AlbumHotModel albumLatestModel, AlbumBannerModel albumBannerModel) {
    }

    /**
     * This overload takes the whole response and goes to onAlbumHotLoaded instead of the
     * nine-argument showAlbumHot.
     */
    default void showAlbumHot(AlbumHotResponse response) {
        onAlbumHotLoaded(response);
    }

    default void onAlbumHotLoaded(AlbumHotResponse response) {
    }

    /**
     * showTip(String) ends in showMessage; the no-argument and item-taking showTip overloads below
     * are separate and do nothing.
     */
    default void showTip(String tip) {
        showMessage(tip);
    }

    default void showMessage(String message) {
    }

    default void updateItemAt(int position, VideoItemModel itemModel) {
        updateItem(position, itemModel);
    }

    default void replaceItemAt(int position, VideoItemModel itemModel) {
        updateItem(position, itemModel);
    }

    /**
     * Replaces the item first, then passes the two flags to updateItemState, whose default ignores
     * them. Example: refreshItem(2, m, true, false) calls updateItem(2, m) and then
     * updateItemState(2, m, true, false).
     */
    default void refreshItem(int position, VideoItemModel itemModel, boolean appendVideo, boolean scrollTo) {
        updateItem(position, itemModel);
        updateItemState(position, itemModel, appendVideo, scrollTo);
    }

    /**
     * scrollToItem ends in scrollToPosition, which does nothing unless overridden; scrollToTop is
     * a separate hook.
     */
    default void scrollToItem(int position) {
        scrollToPosition(position);
    }

    default void scrollToPosition(int position) {
    }

    /**
     * hideLoading becomes setLoadingVisible(false); setLoadingVisibility further down is a
     * different method and is not involved.
     */
    default void hideLoading() {
        setLoadingVisible(false);
    }

    default void setLoadingVisible(boolean visible) {
    }

    /**
     * onRefreshEnd becomes setRefreshing(false), which is empty unless overridden; the abstract
     * isRefreshing is not tied to it.
     */
    default void onRefreshEnd() {
        setRefreshing(false);
    }

    default void setRefreshing(boolean refreshing) {
    }

    /**
     * Only true does anything here: false hides nothing, because showEmpty has no hiding
     * counterpart.
     */
    default void setEmptyVisible(boolean visible) {
        if (visible) {
            showEmpty();
        }
    }

    /**
     * The position reaches showFullScreenShare unchanged.
     */
    default void shareVideoAt(int position) {
        showFullScreenShare(position);
    }

    default void showFullScreenShare(int position) {
    }

    /**
     * The setters and list hooks from here on are empty, so a page gets these effects only by
     * overriding them.
     */
    default void setEndViewVisible(boolean visible) {
    }

    default void setCategory(String category) {
    }

    default void setSubtitle(String subtitle) {
    }

    default void setTabTitle(String tabTitle) {
    }

    default void addHeaderView(RelativeLayout topLayout) {
    }

    default void addVideo(VideoItemModel itemModel) {
    }

    default void removeVideo(VideoItemModel itemModel) {
    }

    default void clearVideos() {
    }

    default void showVideo(VideoItemModel itemModel) {
    }

    default void playVideo(VideoPlayerInfo playerInfo, VideoItemModel itemModel, boolean showPager) {
    }

    default void playVideoList(VideoPlayerInfo playerInfo, List<VideoItemModel> videoList, int position) {
    }

    default void showPlayList(int index, List<VideoItemModel> videoList, VideoPlayerInfo playerInfo, VideoItemModel currentPlayItem) {
    }

    default void notifyAdapter() {
    }

    default void onDataChanged() {
    }

    default void hideAd() {
    }

    default void onLoadEnd() {
    }

    default void onPageChanged(int position) {
    }

    default void showError(int errorCode, String message) {
    }

    default void showErrorMsg(String message) {
    }

    default void showTip() {
    }

    default void showTip(VideoItemModel itemModel) {
    }

    /**
     * first and second receive appendVideo and scrollTo when called from refreshItem.
     */
    default void updateItemState(int position, VideoItemModel itemModel, boolean first, boolean second) {
    }

    default void updateItemRange(int position, List<VideoItemModel> data, VideoPlayerInfo playerInfo, VideoItemModel itemModel) {
    }

    default void onItemsInserted(int position, List<VideoItemModel> list, VideoPlayerInfo playerInfo, VideoItemModel itemModel) {
    }

    default void showNoMoreDataUI() {
    }

    default void showHasMoreDataUI() {
    }

    default void showEmptyMenu() {
    }

    default void setupHotInsertFor(VideoItemModel model) {
    }

    default void setPlayingUi(boolean isPlaying) {
    }

    default void setPlayerInfoNoop(VideoPlayerInfo playerInfo, VideoItemModel itemModel, boolean resetCover) {
    }

    default void setLoadingVisibility(boolean visible) {
    }

    default void setLoadingState() {
    }

    default void setCoverHidden(boolean hidden) {
    }

    default void setCollectStatusOrFullScreen(boolean isOpen) {
    }

    default void scrollToTop() {
    }

    default void resetPlayerLayout(RelativeLayout itemView) {
    }

    /**
     * Empty by default, unlike updateItem, so a page without an override keeps the row.
     */
    default void removeItem(int position) {
    }

    default void postFullScreenThumbsUp() {
    }

    default void postFullScreenThumbsCancel() {
    }

    default void onThumbsSuccess(String message) {
    }

    default void onThumbsCancelled(String message) {
    }

    default void onCancelThumbsSuccess(String message) {
    }

    default void onShareFailedNoop() {
    }

    default void onNextVideoInfo(VideoPlayerInfo info, VideoItemModel nextModel, boolean isEndAd) {
    }

    default void onHotInsertListUpdated(VideoPlayerInfo info, List<VideoItemModel> hotInsertList, int nextHotInsertPosition) {
    }

    default void onLoadMoreStart() {
    }

    default void onLiveStateChanged(int state) {
    }

    default void onItemSelected(int position) {
    }

    default void onItemError(int position, String message) {
    }

    default void onAlbumVideoChanged(int position, VideoItemModel model) {
    }

    default void onAlbumHistoryAdded(VideoItemModel model) {
    }

    default void addVideoNoop(VideoItemModel itemModel) {
    }

    /** 0: a plain feed page. */
    default int getPageType() {
        return 0;
    }

    /**
     * Returns false unless overridden, so the page claims no back press for itself.
     */
    default boolean interceptBackPressed() {
        return false;
    }
}
