/*
 * Holds static, in-memory state for the video screens for the life of the process. That state
 * covers page-keyed video lists, a main and a secondary video list, a set of visited keys, per-key
 * counts, view, share and flag counters, a play history with a cursor, and a detail cache capped
 * by an A/B setting. Nothing here is persisted. Each store is created lazily on first use and is
 * emptied or dropped by its matching clear method. The alias methods near the end map
 * screen-specific names onto these same stores. As a result the play queue is the history list,
 * and reported and cached marks share one key set, so changing one store changes every alias that
 * reads it.
 */
package com.selvirel.video.qkdbase.util;

import android.text.TextUtils;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.model.VideoDetailCacheModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheVideoListUtil {

    public static final String videoListTag = "videoList";
    public static final String smallVideoListTag = "smallVideoList";
    public static final String videoDetailRecommendTag = "videoDetailRecommend";
    public static final String smallVideoDetailTag = "smallVideoDetail";
    public static final String authorVideoListTag = "authorVideoList";
    public static final String authorSmallVideoListTag = "authorSmallVideoList";
    public static final String pageAlbumBannerTag = "pageAlbumBanner";

    public static final String lockScreenTag = "lockScreen";

    public static final String labelTag = "label";
    public static final String offlineVideoTag = "offlineVide";
    public static final String detailDeedTag = "detailDeed";

    public static final String plazaTag = "plaza";
    public static final String authorListTag = "author_list";
    public static final String subChannelTag = "sub_channel";

    /**
     * Keyed by "pageId" plus the page number; each value is the map's own copy of the list that
     * was passed in.
     */
    private static Map<String,List<VideoItemModel>> pageVideoMap;
    private static Map<String,List<VideoItemModel>> smallPageVideoMap;

    private static List<VideoItemModel> mainVideoList;
    private static List<VideoItemModel> secondaryVideoList;
    /**
     * One flag for both lists: whichever set, append or add call ran last decides what isFromCache
     * reports.
     */
    private static boolean fromCache;

    /**
     * Session counters that resetCounters zeroes together; the detail, flag and share counters
     * further down have their own resets.
     */
    private static int pageViewCount;
    private static int listViewCount;
    private static int replyViewCount;
    private static int recordCount;
    /**
     * Ids already counted by recordPlayed; a list, so each lookup scans it in order.
     */
    private static List<String> videoIds;

    /**
     * Count per tag or video id; getKeyCount creates the map when it is missing.
     */
    private static Map<String, Integer> keyCountMap;
    /**
     * Used as a set: only the keys matter and every stored value is null.
     */
    private static Map<String,Object> visitedKeyMap;
    private static Map<String,Object> objectCacheMap;

    private static VideoListModel currentVideoList;

    private static int detailCount;
    private static int positiveFlagCount;
    private static int negativeFlagCount;
    private static int shareCount;

    private static List<VideoItemModel> historyList;
    /**
     * Cursor into historyList; -1 means nothing has been pushed since start or the last clear.
     */
    private static int historyIndex = -1;

    /**
     * Oldest entry first, newest last; cacheVideoDetail trims from the front.
     */
    private static List<VideoDetailCacheModel> detailCacheList;

    private static List<VideoItemModel> extraVideoList;

    /**
     * Set and read only through setPendingVideo / getPendingVideo; clearScreenCache resets it to
     * null.
     */
    private static VideoItemModel pendingVideo;

    /**
     * Returns false for a null list; TextUtils.equals also counts two null ids as equal.
     */
    private static boolean listContainsVideoId(List<VideoItemModel> modelList, String videoId) {
        if (modelList != null) {
            for (VideoItemModel model:modelList) {
                if (TextUtils.equals(model.getId(),videoId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 存储分页视频对象
     */
    public static void putPageVideos(int pageId, List<VideoItemModel> videoList) {
        if (pageVideoMap == null) {
            pageVideoMap = new HashMap<>();
        }
        // A copy, so adding to or removing from the caller's list later doesn't change the stored
        // page; videoList must be non-null.
        List<VideoItemModel> clone = new ArrayList<>();
        clone.addAll(videoList);
        // For example, page 2 is stored under "pageId2", and storing the same page again replaces
        // the earlier list.
        pageVideoMap.put("pageId" + pageId,clone);
    }

    /**
     * 获取分页视频对象
     */
    public static List<VideoItemModel> getPageVideos(int pageId) {
        if (pageVideoMap == null) {
            return null;
        }
        return pageVideoMap.get("pageId" + pageId);
    }

    /**
     * 清除分页数据
     */
    public static void clearPageVideos() {
        pageVideoMap = null;
    }

    public static void putSmallPageVideos(int pageId, List<VideoItemModel> videoList) {
        if (smallPageVideoMap == null) {
            smallPageVideoMap = new HashMap<>();
        }
        // Same copy-and-key scheme as putPageVideos, but kept in a separate map so normal and
        // small-video pages with equal numbers don't collide.
        List<VideoItemModel> clone = new ArrayList<>();
        clone.addAll(videoList);
        smallPageVideoMap.put("pageId" + pageId,clone);
    }

    public static List<VideoItemModel> getSmallPageVideos(int pageId) {
        if (smallPageVideoMap == null) {
            return null;
        }
        return smallPageVideoMap.get("pageId" + pageId);
    }

    public static void clearSmallPageVideos() {
        smallPageVideoMap = null;
    }

    /**
     * 标记对象的访问记录
     * @param tag
     * @param objectId
     */
    public static void markKeyVisited(boolean smallVideo, String tag, String objectId) {
        // The boolean is joined as text, so (true, "label", "42") becomes "truelabel42"; a null
        // tag or id turns into "null" inside the key.
        String visitedTag = smallVideo + tag + objectId;
        if (visitedKeyMap == null) {
            visitedKeyMap = new HashMap<>(256);
        }
        // The value is unused; isKeyVisited only checks containsKey.
        visitedKeyMap.put(visitedTag, null);
    }

    public static boolean isKeyVisited(boolean smallVideo, String tag, String objectId) {
        String visitedTag = smallVideo + tag + objectId;
        if (TextUtils.isEmpty(visitedTag)) {
            return false;
        }
        if (visitedKeyMap == null || visitedKeyMap.size() == 0) {
            return false;
        }
        return visitedKeyMap.containsKey(visitedTag);
    }

    public static void clearVisitedKeys() {
        visitedKeyMap = null;
    }

    public static void incrementKeyCount(String tag) {
        // getKeyCount runs first and creates the map if needed, so the put below always finds one.
        int count = getKeyCount(tag);
        keyCountMap.put(tag,count+1);
    }

    public static int getKeyCount(String tag) {
        if (keyCountMap == null) {
            keyCountMap = new HashMap<>();
        }
        // A tag never counted reads as 0; for example, two increments on "v1" give 2.
        return keyCountMap.containsKey(tag) ? keyCountMap.get(tag) : 0;
    }

    public static void clearKeyCounts() {
        keyCountMap = null;
    }

    public static void clearMainVideoList() {
        // Emptying before dropping the reference also empties any list a caller got from
        // getMainVideoList or handed to setMainVideoList.
        if (mainVideoList != null) {
            mainVideoList.clear();
        }
        mainVideoList = null;
    }

    public static void clearSecondaryVideoList() {
        if (secondaryVideoList != null) {
            secondaryVideoList.clear();
        }
        secondaryVideoList = null;
    }

    public static void setMainVideoList(List<VideoItemModel> videoItemModels, boolean fromCache) {
        // Stores the caller's list object itself, so later changes on either side are shared, and
        // clearMainVideoList will empty the caller's list.
        mainVideoList = videoItemModels;
        CacheVideoListUtil.fromCache = fromCache;
    }

    public static void setSecondaryVideoList(List<VideoItemModel> videoItemModels, boolean fromCache) {
        secondaryVideoList = videoItemModels;
        CacheVideoListUtil.fromCache = fromCache;
    }

    public static void appendMainVideoList(List<VideoItemModel> videoItemModels, boolean fromCache) {
        // An empty or null batch leaves both the list and the fromCache flag unchanged.
        if (videoItemModels == null || videoItemModels.isEmpty()) {
            return;
        }
        if (mainVideoList == null) {
            mainVideoList = new ArrayList<>();
        }
        mainVideoList.addAll(videoItemModels);
        CacheVideoListUtil.fromCache = fromCache;
    }

    public static void appendSecondaryVideoList(List<VideoItemModel> videoItemModels, boolean fromCache) {
        if (videoItemModels == null || videoItemModels.isEmpty()) {
            return;
        }
        if (secondaryVideoList == null) {
            secondaryVideoList = new ArrayList<>();
        }
        secondaryVideoList.addAll(videoItemModels);
        CacheVideoListUtil.fromCache = fromCache;
    }

    public static void addSecondaryVideo(VideoItemModel videoItemModel, boolean fromCache) {
        // Set before the null check, so even a null video changes the flag.
        CacheVideoListUtil.fromCache = fromCache;
        if (videoItemModel == null) {
            return;
        }
        if (secondaryVideoList == null) {
            secondaryVideoList = new ArrayList<>();
        }
        secondaryVideoList.add(videoItemModel);
    }

    public static List<VideoItemModel> getMainVideoList() {
        // Never returns null: an empty list is created and kept, so items a caller adds to it stay
        // in the cache.
        if (mainVideoList == null) {
            mainVideoList = new ArrayList<>();
        }
        return mainVideoList;
    }

    public static List<VideoItemModel> getSecondaryVideoList() {
        if (secondaryVideoList == null) {
            secondaryVideoList = new ArrayList<>();
        }
        return secondaryVideoList;
    }

    public static boolean isFromCache() {
        return fromCache;
    }

    public static void incrementPageViewCount() {
        pageViewCount++;
    }

    public static void incrementListViewCount() {
        listViewCount++;
    }

    public static void incrementRecordCount() {
        recordCount++;
    }

    public static void addVideoId(String id) {
        if (videoIds == null) {
            videoIds = new ArrayList<>();
        }
        videoIds.add(id);
    }

    public static boolean containsVideoId(String id) {
        // Linear search; an empty or never-created list answers false.
        if (videoIds == null || videoIds.size() == 0) {
            return false;
        }
        for (String vId:videoIds) {
            if (TextUtils.equals(vId,id)) {
                return true;
            }
        }
        return false;
    }

    public static void incrementReplyViewCount() {
        replyViewCount++;
    }

    public static int getListViewCount() {
        return listViewCount;
    }

    public static int getPageViewCount() {
        return pageViewCount;
    }

    public static int getRecordCount() {
        return recordCount;
    }

    public static int getReplyViewCount() {
        return replyViewCount;
    }

    /**
     * videoIds is emptied rather than dropped, so recordPlayed counts each video again after a
     * reset.
     */
    public static void resetCounters() {
        replyViewCount = 0;
        listViewCount = 0;
        pageViewCount = 0;
        recordCount = 0;
        if (videoIds != null) {
            videoIds.clear();
        }
    }

    public static void setCurrentVideoList(VideoListModel currentVideoList) {
        CacheVideoListUtil.currentVideoList = currentVideoList;
    }

    public static VideoListModel getCurrentVideoList() {
        return currentVideoList;
    }

    public static void clearCurrentVideoList() {
        if (currentVideoList != null) {
            currentVideoList = null;
        }
    }

    public static void incrementDetailCount() {
        detailCount++;
    }

    public static void incrementShareCount() {
        shareCount++;
    }

    /**
     * true raises the positive count and false the negative one; getFlagCount reads them with the
     * same switch.
     */
    public static void incrementFlagCount(boolean positive) {
        if (positive) {
            positiveFlagCount++;
        } else {
            negativeFlagCount++;
        }
    }

    public static int getDetailCount() {
        return detailCount;
    }

    public static int getFlagCount(boolean positive) {
        return positive ? positiveFlagCount : negativeFlagCount;
    }

    public static int getShareCount() {
        return shareCount;
    }

    public static void resetDetailCount() {
        detailCount = 0;
    }

    public static void resetFlagCounts() {
        positiveFlagCount = 0;
        negativeFlagCount = 0;
    }

    public static void resetShareCount() {
        shareCount = 0;
    }

    /**
     * Each push moves the cursor by one, wherever it was. For example, with [A,B,C] the cursor is
     * at 2. previousHistory moves it to 1, and pushing D then gives index 2 on [A,B,C,D], pointing
     * at C rather than D.
     */
    public static void pushHistory(VideoItemModel videoItemModel) {
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        CacheVideoListUtil.historyIndex++;
        historyList.add(videoItemModel);
    }

    public static VideoItemModel previousHistory() {
        // The cursor moves and the item is returned only if ListUtils.isValidIndex accepts the
        // target; otherwise the result is null and the cursor stays where it was.
        int index = historyIndex - 1;
        if (ListUtils.isValidIndex(index,historyList)) {
            return historyList.get(--CacheVideoListUtil.historyIndex);
        }
        return null;
    }

    public static VideoItemModel nextHistory() {
        // Mirror of previousHistory: the cursor advances only when the next index is accepted, so
        // reading past the end returns null and leaves the cursor put.
        int index = historyIndex + 1;
        if (ListUtils.isValidIndex(index,historyList)) {
            return historyList.get(++CacheVideoListUtil.historyIndex);
        }
        return null;
    }

    public static boolean isHistoryEmpty() {
        return historyList == null || historyList.size() == 0;
    }

    /**
     * -1 covers a history that was never pushed to or was just cleared; 0 means the first pushed
     * item is current.
     */
    public static boolean isHistoryAtStart() {
        return historyIndex == 0 || historyIndex == -1;
    }

    public static void clearHistory() {
        // Keeps the list object for reuse; releaseHistory below also drops it.
        historyIndex = -1;
        if (historyList != null) {
            historyList.clear();
        }
    }

    public static void releaseHistory() {
        historyIndex = -1;
        if (historyList != null) {
            historyList.clear();
            historyList = null;
        }
    }

    public static void cacheVideoDetail(VideoDetailCacheModel detailCacheModel) {
        // The whole detail cache is off unless the A/B switch enables it; getCachedVideoDetail
        // checks the same switch.
        if (!AbTestManager.getInstance().hasVideoDetailCache()) {
            return;
        }
        if (detailCacheModel == null || detailCacheModel.getDetailModel() == null) {
            return;
        }
        if (detailCacheList == null) {
            detailCacheList = new ArrayList<>();
        }
        // An entry with the same id is removed first, so the new model goes to the end as the
        // newest; only the first match is removed.
        for (int i = 0;i < detailCacheList.size();i++) {
            VideoDetailCacheModel cacheModel = detailCacheList.get(i);
            VideoItemModel cachedModel = cacheModel.getDetailModel();
            VideoItemModel currentModel = detailCacheModel.getDetailModel();
            if (TextUtils.equals(currentModel.getId(),cachedModel.getId())) {
                detailCacheList.remove(i);
                break;
            }
        }
        detailCacheList.add(detailCacheModel);
        // Trims one entry per insert. For example, with a limit of 3 and entries A,B,C, adding D
        // evicts A. If the limit is lowered later, the list shrinks by only one item per call.
        if (detailCacheList.size() > AbTestManager.getInstance().getVideoDetailCacheSize()) {
            detailCacheList.remove(0);
        }
    }

    public static VideoDetailCacheModel getCachedVideoDetail(String videoId) {
        if (!AbTestManager.getInstance().hasVideoDetailCache()) {
            return null;
        }
        if (detailCacheList == null || detailCacheList.size() == 0) {
            return null;
        }
        for (VideoDetailCacheModel cacheModel : detailCacheList) {
            VideoItemModel videoItemModel = cacheModel.getDetailModel();
            // A missing model ends the whole search, not just this entry, and the method then
            // returns null.
            if (videoItemModel == null) {
                break;
            }
            if (TextUtils.equals(videoItemModel.getId(),videoId)) {
                return cacheModel;
            }
        }
        return null;
    }

    public static void clearDetailCache() {
        detailCacheList = null;
    }

    /**
     * Appends to the shared list; videoItemModels must be non-null.
     */
    public static void addExtraVideos(List<VideoItemModel> videoItemModels) {
        if (extraVideoList == null) {
            extraVideoList = new ArrayList<>();
        }
        extraVideoList.addAll(videoItemModels);
    }

    public static void replaceExtraVideos(List<VideoItemModel> videoItemModels) {
        if (extraVideoList == null) {
            extraVideoList = new ArrayList<>();
        }
        // Empties and refills the same list object, so a list returned earlier by getExtraVideos
        // sees the new contents.
        extraVideoList.clear();
        extraVideoList.addAll(videoItemModels);
    }

    public static List<VideoItemModel> getExtraVideos() {
        if (extraVideoList == null) {
            extraVideoList = new ArrayList<>();
        }
        return extraVideoList;
    }

    /** Names the home menu uses when it is destroyed: each clears one group of the caches. */
    public static void clearListCache() {
        clearMainVideoList();
        clearSecondaryVideoList();
    }

    public static void clearPageCache() {
        clearPageVideos();
        clearSmallPageVideos();
    }

    public static void clearPositionCache() {
        // Play counts and reported/cached marks live in these same two maps, so they are reset
        // here too.
        clearVisitedKeys();
        clearKeyCounts();
    }

    /**
     * Drops the current list model and the detail cache; the play history, counters and video
     * lists are left as they are.
     */
    public static void clearDataCache() {
        clearCurrentVideoList();
        clearDetailCache();
    }

    /** Names the video screens use for the caches above. */
    public static List<VideoItemModel> getVideoList() {
        return getMainVideoList();
    }

    public static void clearVideoList() {
        clearMainVideoList();
    }

    /**
     * Wraps one video in a singleton list to reuse the append path, which also updates fromCache;
     * a null video changes nothing.
     */
    public static void addVideo(VideoItemModel videoItemModel, boolean fromCache) {
        if (videoItemModel != null) {
            appendMainVideoList(Collections.singletonList(videoItemModel), fromCache);
        }
    }

    public static void setVideoListModel(VideoListModel videoListModel) {
        setCurrentVideoList(videoListModel);
    }

    public static VideoListModel getVideoListModel() {
        return getCurrentVideoList();
    }

    public static void clearVideoListModel() {
        clearCurrentVideoList();
    }

    public static VideoDetailCacheModel getDetailCache(String videoId) {
        return getCachedVideoDetail(videoId);
    }

    public static void saveDetailCache(VideoDetailCacheModel detailCacheModel) {
        cacheVideoDetail(detailCacheModel);
    }

    /**
     * Reported and cached marks share one visited-key map, so a key set by cache() also reads as
     * reported for the same arguments.
     */
    public static boolean hasReported(boolean smallVideo, String tag, String objectId) {
        return isKeyVisited(smallVideo, tag, objectId);
    }

    public static void markReported(boolean smallVideo, String tag, String objectId) {
        markKeyVisited(smallVideo, tag, objectId);
    }

    public static boolean isCached(boolean smallVideo, String tag, String objectId) {
        return isKeyVisited(smallVideo, tag, objectId);
    }

    public static void cache(boolean smallVideo, String tag, String objectId) {
        markKeyVisited(smallVideo, tag, objectId);
    }

    /** Per-video play counts, keyed by the video id. */
    public static void increasePlayCount(String videoId) {
        incrementKeyCount(videoId);
    }

    /**
     * A video never counted returns 0.
     */
    public static int getPlayCount(String videoId) {
        return getKeyCount(videoId);
    }

    /** Videos started in a list; the count asks for the end ads. */
    public static void markPlayStart() {
        incrementListViewCount();
    }

    /**
     * Shares listViewCount with markPlayStart, so both events add to one count that getReadCount
     * returns.
     */
    public static void increaseReadCount() {
        incrementListViewCount();
    }

    public static int getReadCount() {
        return getListViewCount();
    }

    /** A video played for the first time in this process counts once. */
    public static void recordPlayed(String videoId) {
        // Trace: the first call for "v1" stores it and recordCount goes from 0 to 1; a second call
        // finds it and changes nothing until resetCounters runs.
        if (!containsVideoId(videoId)) {
            addVideoId(videoId);
            incrementRecordCount();
        }
    }

    /**
     * Returns detailCount, which only incrementDetailCount raises and resetDetailCount zeroes.
     */
    public static int getWorksPageCount() {
        return getDetailCount();
    }

    /** The play queue of next / previous switching is the play history. */
    public static void addHistory(VideoItemModel videoItemModel) {
        pushHistory(videoItemModel);
    }

    public static void pushVideo(VideoItemModel videoItemModel) {
        pushHistory(videoItemModel);
    }

    /**
     * Appends to the history rather than replacing an entry, so it moves the cursor like any other
     * push.
     */
    public static void setNextVideo(VideoItemModel videoItemModel) {
        pushHistory(videoItemModel);
    }

    public static VideoItemModel getNextVideo() {
        // Moves the cursor forward, the same as pollNextVideo, so calling it just to look still
        // consumes the step.
        return nextHistory();
    }

    public static VideoItemModel pollNextVideo() {
        return nextHistory();
    }

    public static VideoItemModel getPreviousVideo() {
        return previousHistory();
    }

    /** The current video is queued only while the queue is empty. */
    public static boolean isQueueEnabled() {
        return isHistoryEmpty();
    }

    public static boolean isAtFirst() {
        return isHistoryAtStart();
    }

    public static void resetPlayQueue() {
        clearHistory();
    }

    public static void clearFullScreenCache() {
        // Keeps the pending video, unlike clearScreenCache below.
        clearHistory();
    }

    public static void clearScreenCache() {
        clearHistory();
        // Also forgets the pending video, which resetPlayQueue and clearFullScreenCache leave
        // alone.
        pendingVideo = null;
    }

    /** The first video picked in next-video mode on the detail page. */
    public static VideoItemModel getPendingVideo() {
        return pendingVideo;
    }

    public static void setPendingVideo(VideoItemModel videoItemModel) {
        pendingVideo = videoItemModel;
    }
}
