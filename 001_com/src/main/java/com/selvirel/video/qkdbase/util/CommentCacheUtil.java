/*
 * Keeps comments and replies posted on this device in six lists, one per CacheFrom kind. Each list
 * is stored as JSON through SpUtil under its own key. The lists load lazily: adding, reading,
 * removing or updating first calls loadAllCaches when the loaded flag is false. Each change sets a
 * per-list dirty flag, and saveDirtyCaches (also reached through clear) writes back only the dirty
 * lists. mergeCachedComments puts the cached items matching a video into the first page of a
 * fetched list. Any cached item whose create time equals a fetched one's is removed from the
 * result and from the cache.
 */
package com.selvirel.video.qkdbase.util;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.util.LocaleTimeTask;
import com.selvirel.util.SpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommentCacheUtil {

    public enum CacheFrom {
        VIDEO,
        SMALL_VIDEO,
        VIDEO_REPLY,
        SMALL_VIDEO_REPLY,
        SOCIAL,
        SOCIAL_REPLY
    }

    private static final String videoCommentCacheKey = "key_video_comment_cache"; //视频评论缓存的key

    private static final String smallVideoCommentCacheKey = "key_small_video_comment_cache"; //小视频评论缓存的key

    private static final String videoReplyCacheKey = "key_video_reply_comment_cache"; //视频飘字回复缓存的key

    private static final String smallVideoReplyCacheKey = "key_small_video_reply_comment_cache"; //小视频飘字回复缓存的key

    private static final String socialImagesCacheKey = "key_social_images_comment_cache"; //社交评论缓存的key

    private static final String socialImagesReplyCacheKey = "key_social_images_reply_comment_cache"; //社交评论回复缓存的key

    /**
     * Set by every add, remove or update of the matching list; saveDirtyCaches writes a list only
     * when its flag is set and then clears it.
     */
    private boolean videoDirty;
    private boolean smallVideoDirty;
    private boolean videoReplyDirty;
    private boolean smallVideoReplyDirty;
    private boolean socialDirty;
    private boolean socialReplyDirty;
    /**
     * Stays false until loadAllCaches runs; the read and write paths check it so that each list
     * holds the stored data before it is read or changed.
     */
    private boolean loaded;

    private List<CommentItemModel> videoComments;
    private List<CommentItemModel> smallVideoComments;
    private List<CommentItemModel> videoReplies;
    private List<CommentItemModel> smallVideoReplies;
    private List<CommentItemModel> socialComments;
    private List<CommentItemModel> socialReplies;

    /**
     * Holder idiom: the JVM creates the single instance when getInstance first touches Holder, and
     * class initialization makes that thread-safe.
     */
    private static class Holder {
        static CommentCacheUtil instance = new CommentCacheUtil();
    }

    public CommentCacheUtil() {
        videoComments = new ArrayList<>();
        smallVideoComments = new ArrayList<>();
        videoReplies = new ArrayList<>();
        smallVideoReplies = new ArrayList<>();
        socialComments = new ArrayList<>();
        socialReplies = new ArrayList<>();
    }

    public static CommentCacheUtil getInstance() {
        return Holder.instance;
    }

    /**
     * 加载缓存到本地列表
     */
    public void loadAllCaches() {
        // Set at the start; calling this again reloads every list from storage and discards
        // in-memory changes not yet saved.
        loaded = true;
        if (videoComments == null) {
            videoComments = new ArrayList<>();
        }
        if (smallVideoComments == null) {
            smallVideoComments = new ArrayList<>();
        }

        if (videoReplies == null) {
            videoReplies = new ArrayList<>();
        }

        if (smallVideoReplies == null) {
            smallVideoReplies = new ArrayList<>();
        }

        if (socialComments == null) {
            socialComments = new ArrayList<>();
        }

        if (socialReplies == null) {
            socialReplies = new ArrayList<>();
        }
        loadListFromPrefs(videoComments,videoCommentCacheKey);
        loadListFromPrefs(smallVideoComments,smallVideoCommentCacheKey);
        loadListFromPrefs(videoReplies,videoReplyCacheKey);
        loadListFromPrefs(smallVideoReplies,smallVideoReplyCacheKey);
        loadListFromPrefs(socialComments,socialImagesCacheKey);
        loadListFromPrefs(socialReplies,socialImagesReplyCacheKey);
    }

    private void loadListFromPrefs(List<CommentItemModel> list, String key) {
        String json = SpUtil.getData(key, "");
        // Cleared first, so a reload replaces the entries instead of duplicating them.
        list.clear();
        if (!TextUtils.isEmpty(json)) {
            // The anonymous TypeToken subclass passes the generic List<CommentItemModel> type on
            // to the JSON parser.
            List<CommentItemModel> itemModels = JsonUtil.fromJson(json, new TypeToken<List<CommentItemModel>>() {
                    }.getType());
            list.addAll(itemModels);
        }
    }

    /**
     * 添加缓存的评论
     * @param cacheFrom 来自评论/回复
     * @param commentItemModel
     */
    public void addComment(CacheFrom cacheFrom, CommentItemModel commentItemModel) {
        addCachedComment(cacheFrom, commentItemModel);
    }

    /** The page is closed: pending cache changes are written out. */
    public void clear() {
        saveDirtyCaches();
    }

    public void cacheComments(CacheFrom cacheFrom, List<CommentItemModel> commentItemModels, int pageId, String videoId, String commentId) {
        // Same as saveComments: both only merge cached items into the given list, and neither
        // writes to storage.
        mergeCachedComments(cacheFrom, commentItemModels, pageId, videoId, commentId);
    }

    public void saveComments(CacheFrom cacheFrom, List<CommentItemModel> commentItemModels, int pageId, String videoId, String commentId) {
        mergeCachedComments(cacheFrom, commentItemModels, pageId, videoId, commentId);
    }

    public void addCachedComment(CacheFrom cacheFrom,CommentItemModel commentItemModel) {
        // Marks the item as a cached one before any list holds it; commentItemModel must be
        // non-null.
        commentItemModel.setCache(true);
        if (!loaded) {
            loadAllCaches();
        }
        switch (cacheFrom) {
            case VIDEO:
                videoDirty = true;
                if (videoComments == null) {
                    videoComments = new ArrayList<>();
                }
                // Inserting at index 0 keeps each list newest first, which is the order the merge
                // prepends them in.
                videoComments.add(0,commentItemModel);
                break;
            case SMALL_VIDEO:
                smallVideoDirty = true;
                if (smallVideoComments == null) {
                    smallVideoComments = new ArrayList<>();
                }
                smallVideoComments.add(0,commentItemModel);
                break;
            case VIDEO_REPLY:
                videoReplyDirty = true;
                if (videoReplies == null) {
                    videoReplies = new ArrayList<>();
                }
                videoReplies.add(0,commentItemModel);
                break;
            case SMALL_VIDEO_REPLY:
                smallVideoReplyDirty = true;
                if (smallVideoReplies == null) {
                    smallVideoReplies = new ArrayList<>();
                }
                smallVideoReplies.add(0,commentItemModel);
                break;
            case SOCIAL:
                socialDirty = true;
                if (socialComments == null) {
                    socialComments = new ArrayList<>();
                }
                socialComments.add(0,commentItemModel);
                break;
            case SOCIAL_REPLY:
                socialReplyDirty = true;
                if (socialReplies == null) {
                    socialReplies = new ArrayList<>();
                }
                socialReplies.add(0,commentItemModel);
                break;
        }
    }

    /**
     * 保存模块脏缓存
     */
    public void saveDirtyCaches() {
        if (videoDirty) {
            // The flag is cleared before writing, so any later change sets it again and is saved
            // next time.
            videoDirty = false;
            SpUtil.putData(videoCommentCacheKey, JsonUtil.toJson(videoComments));
        }
        if (smallVideoDirty) {
            smallVideoDirty = false;
            SpUtil.putData(smallVideoCommentCacheKey, JsonUtil.toJson(smallVideoComments));
        }
        if (videoReplyDirty) {
            videoReplyDirty = false;
            SpUtil.putData(videoReplyCacheKey,JsonUtil.toJson(videoReplies));
        }
        if (smallVideoReplyDirty) {
            smallVideoReplyDirty = false;
            SpUtil.putData(smallVideoReplyCacheKey,JsonUtil.toJson(smallVideoReplies));
        }
        if (socialDirty) {
            socialDirty = false;
            SpUtil.putData(socialImagesCacheKey,JsonUtil.toJson(socialComments));
        }
        if (socialReplyDirty) {
            socialReplyDirty = false;
            SpUtil.putData(socialImagesReplyCacheKey,JsonUtil.toJson(socialReplies));
        }
    }

    /**
     * 获取缓存的评论
     * @param cacheFrom 来自评论/回复
     * @param videoId 视频id
     * @param commentId 根评论id(如果传入不为空，则根据videoId与commentId筛选)
     * @return
     */
    public List<CommentItemModel> getCachedComments(CacheFrom cacheFrom,String videoId,String commentId) {
        List<CommentItemModel> result = null;
        switch (cacheFrom) {
            case VIDEO:
                // Top-level video kinds ignore commentId; reply and social kinds also filter by it
                // when it is non-empty.
                result = filterCachedComments(videoId,null,videoComments);
                break;
            case SMALL_VIDEO:
                result = filterCachedComments(videoId,null,smallVideoComments);
                break;
            case VIDEO_REPLY:
                result = filterCachedComments(videoId,commentId,videoReplies);
                break;
            case SMALL_VIDEO_REPLY:
                result = filterCachedComments(videoId,commentId,smallVideoReplies);
                break;
            case SOCIAL:
                result = filterCachedComments(videoId,commentId,socialComments);
                break;
            case SOCIAL_REPLY:
                result = filterCachedComments(videoId,commentId,socialReplies);
        }
        return result;
    }

    private List<CommentItemModel> filterCachedComments(String videoId,String commentId,List<CommentItemModel> source) {
        // With a commentId, an item must match both videoId and getCacheAuthorCommentId; without
        // one, videoId alone decides.
        boolean filterComment = !TextUtils.isEmpty(commentId);
        // An empty videoId gives null, not an empty list.
        if (TextUtils.isEmpty(videoId)) {
            return null;
        }
        if (source == null) {
            source = new ArrayList<>();
        }
        if (!loaded) {
            loadAllCaches();
        }
        // Also null when the list holds nothing, so callers must handle null as well as an empty
        // result.
        if (source.isEmpty()) {
            return null;
        }
        List<CommentItemModel> result = new ArrayList<>();
        for (CommentItemModel model:source) {
            // Items stored without a video id are never returned.
            if (TextUtils.isEmpty(model.getVideoId())) {
                continue;
            }
            if (filterComment) {
                if (TextUtils.equals(
                        model.getVideoId(), videoId)
                        && TextUtils.equals(model.getCacheAuthorCommentId(), commentId)) {
                    // Rewrites the display time on the stored object itself, so the cached list
                    // gets the relative text too.
                    formatCreateTime(model);
                    result.add(model);
                }
            } else {
                if (TextUtils.equals(
                        model.getVideoId(), videoId)) {
                    formatCreateTime(model);
                    result.add(model);
                }
            }
        }
        return result;
    }

    /**
     * 删除缓存
     * @param cacheFrom
     * @param commentItemModel
     */
    private void removeCachedComment(CacheFrom cacheFrom,CommentItemModel commentItemModel) {
        switch (cacheFrom) {
            case VIDEO:
                // Marks the list dirty even when the item isn't found, so it is rewritten
                // unchanged on the next save.
                videoDirty = true;
                removeFromList(videoComments,commentItemModel);
                break;
            case SMALL_VIDEO:
                smallVideoDirty = true;
                removeFromList(smallVideoComments,commentItemModel);
                break;
            case VIDEO_REPLY:
                videoReplyDirty = true;
                removeFromList(videoReplies,commentItemModel);
                break;
            case SMALL_VIDEO_REPLY:
                smallVideoReplyDirty = true;
                removeFromList(smallVideoReplies,commentItemModel);
                break;
            case SOCIAL:
                socialDirty = true;
                removeFromList(socialComments,commentItemModel);
                break;
            case SOCIAL_REPLY:
                socialReplyDirty = true;
                removeFromList(socialReplies,commentItemModel);
                break;
        }
    }

    private void removeFromList(List<CommentItemModel> source, CommentItemModel target) {
        if (!loaded) {
            loadAllCaches();
        }
        if (source != null) {
            // Matches by equals; the merge path passes an object taken from this same list, so it
            // is found even when equals is identity.
            source.remove(target);
        }
    }

    /**
     * 更新缓存的评论
     * @param cacheFrom
     * @param commentItemModel
     */
    public void updateCachedComment(CacheFrom cacheFrom,CommentItemModel commentItemModel) {
        switch (cacheFrom) {
            case VIDEO:
                // Marks the list dirty even when no item has the same id, in which case the save
                // writes the list unchanged.
                videoDirty = true;
                replaceInList(videoComments,commentItemModel);
                break;
            case SMALL_VIDEO:
                smallVideoDirty = true;
                replaceInList(smallVideoComments,commentItemModel);
                break;
            case VIDEO_REPLY:
                videoReplyDirty = true;
                replaceInList(videoReplies,commentItemModel);
                break;
            case SMALL_VIDEO_REPLY:
                smallVideoReplyDirty = true;
                replaceInList(smallVideoReplies,commentItemModel);
                break;
            case SOCIAL:
                socialDirty = true;
                replaceInList(socialComments,commentItemModel);
                break;
            case SOCIAL_REPLY:
                socialReplyDirty = true;
                replaceInList(socialReplies,commentItemModel);
                break;
        }
    }

    private void replaceInList(List<CommentItemModel> source,CommentItemModel updateModel) {
        if (!loaded) {
            loadAllCaches();
        }
        if (source != null) {
            for (int i = 0; i < source.size();i++) {
                // Items without ids never match, and an update model without an id replaces
                // nothing.
                if (TextUtils.isEmpty(source.get(i).getId())) {
                    continue;
                }
                if (TextUtils.isEmpty(updateModel.getId())) {
                    continue;
                }
                // Swaps the match in at the same index i, keeping its place in the newest-first
                // order; only the first item with that id is replaced.
                if (source.get(i).getId().equals(updateModel.getId())) {
                    source.remove(source.get(i));
                    source.add(i,updateModel);
                    return;
                }
            }
        }
    }

    private void formatCreateTime(CommentItemModel model) {
        String source = model.getCreateTime();
        long sourceTime = 0;
        try {
            // Parsed with the default time zone and locale; a null or unparsable time leaves
            // sourceTime at 0, and the display text stays as it was.
            sourceTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(source).getTime();
        } catch (Throwable e) {

        }
        if (sourceTime == 0) {
            return;
        }
        // Coarse steps with 30-day months and 12-month years. For example, 90 minutes is 5400 s,
        // then 90 min, then 1 h, so it shows "1小时前". 45 days gives 1 month, and 400 days gives 13
        // months, then 1 year.
        long millisPerSecond = 1000;
        long secondsPerMinute = 60;
        long minutesPerHour = 60;
        long hoursPerDay = 24;
        long daysPerMonth = 30;
        long monthsPerYear = 12;
        long now = LocaleTimeTask.getInstance().getCurrentTimeMillis();
        long minus = now - sourceTime;
        // A create time at or after the current time keeps its existing display text.
        if (minus <= 0) {
            return;
        }
        long seconds = minus / millisPerSecond;
        if (seconds < secondsPerMinute) {
            model.setCreatAt("刚刚");
            return;
        }
        long minutes = seconds / secondsPerMinute;
        if (minutes < minutesPerHour) {
            model.setCreatAt(minutes + "分钟前");
            return;
        }
        long hours = minutes / minutesPerHour;
        if (hours < hoursPerDay) {
            model.setCreatAt(hours + "小时前");
            return;
        }
        long days = hours / hoursPerDay;
        if (days < daysPerMonth) {
            model.setCreatAt(days + "天前");
            return;
        }
        long months = days / daysPerMonth;
        if (months < monthsPerYear) {
            model.setCreatAt(months + "月前");
            return;
        }
        long years = months / monthsPerYear;
        model.setCreatAt(years + "年前");
    }

    public void mergeCachedComments(CacheFrom cacheFrom,List<CommentItemModel> commentItemModels,int pageId,String videoId,String commentId) {
        // Only pages 0 and 1 receive cached items; for example, page 2 returns at once.
        if (pageId > 1 || pageId < 0) {
            return;
        }
        // The filtered result is a new list, so removing through its iterator leaves storage
        // alone; removeCachedComment updates the stored list separately.
        List<CommentItemModel> cachedComments = getCachedComments(cacheFrom, videoId, commentId);
        if (cachedComments == null || cachedComments.isEmpty()) {
            return;
        }
        if (commentItemModels == null) {
            return;
        }
        for (CommentItemModel itemModel:commentItemModels) {
            // Fetched items without ids take no part in matching.
            if (TextUtils.isEmpty(itemModel.getId())) {
                continue;
            }
            Iterator<CommentItemModel> iterator = cachedComments.iterator();
            while (iterator.hasNext()) {
                CommentItemModel cachedComment = iterator.next();
                if (TextUtils.isEmpty(cachedComment.getId())) {
                    continue;
                }
                // Matches by create time. Any fetched item with the same time removes the cached
                // one from the result and from storage, and TextUtils.equals also pairs two null
                // times.
                if (TextUtils.equals(itemModel.getCreateTime(),cachedComment.getCreateTime())) {
                    //如果第一页的评论存在与缓存中评论相同的创建时间,则删除缓存评论
                    removeCachedComment(cacheFrom,cachedComment);
                    iterator.remove();
                }
            }
        }
        switch (cacheFrom) {
            case VIDEO:
            case SMALL_VIDEO:
            case SOCIAL:
                // Top-level cached comments go before every fetched one, newest cached first.
                commentItemModels.addAll(0,cachedComments);
                break;
            case VIDEO_REPLY:
            case SMALL_VIDEO_REPLY:
            case SOCIAL_REPLY:
                // Replies are inserted after the first item, or at the start when the list is
                // empty.
                commentItemModels.addAll(Math.min(1, commentItemModels.size()),cachedComments);
                break;
        }
    }
}
