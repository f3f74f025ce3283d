/*
 * Serves watch history to callers, fetching the HistoryDatabase singleton through the application
 * context on every call. Reads come from the DAO newest first and are turned into VideoItemModel
 * or HistoryVideoModel lists by VideoHistoryEntity's transform methods. Paging is done in memory:
 * page locates lastId in the full sorted list and cuts a slice of at most size entries after it.
 * flush trims storage by deleting the entries past the limit one id at a time.
 */
package com.selvirel.sdk.video.db;

import com.selvirel.sdk.db.HistoryDatabase;
import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.db.VideoHistoryEntity;
import com.selvirel.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Watch history kept in HistoryDatabase; a database that cannot open gives empty answers.
 */
public class HistoryRepository {

    /**
     * Not cached: the database is looked up again on each call, and every caller checks for the
     * null returned when getInstance gives null.
     */
    private HistoryDao dao() {
        HistoryDatabase db = HistoryDatabase.getInstance(ContextUtil.getContext());
        return db == null ? null : db.getHistoryDao();
    }

    private List<VideoHistoryEntity> entities(int videoType) {
        HistoryDao dao = dao();
        if (dao == null) {
            return new ArrayList<>();
        }
        // A positive videoType filters by that type; 0 or any negative value returns the whole
        // history.
        return videoType > 0 ? dao.getByType(videoType) : dao.getAll();
    }

    public void insertAll(List<VideoHistoryEntity> entities) {
        HistoryDao dao = dao();
        // Null or empty batches never reach the DAO.
        if (dao != null && entities != null && !entities.isEmpty()) {
            dao.insertAll(entities);
        }
    }

    public List<VideoItemModel> getAll() {
        return VideoHistoryEntity.transformEntryList2VideoModelList(entities(0));
    }

    public List<VideoItemModel> queryAll() {
        return getAll();
    }

    public List<VideoItemModel> getAlbumHistory() {
        return VideoHistoryEntity.transformEntryList2VideoModelList(entities(VideoHistoryEntity.VIDEO_TYPE_ALBUM));
    }

    /** Up to size entries, newest first, after the entry with id lastId ("" = from the start). */
    public List<HistoryVideoModel> queryHistory(String lastId, int size) {
        return page(entities(0), lastId, size);
    }

    public List<HistoryVideoModel> queryHistoryList(String lastId, int size) {
        return queryHistory(lastId, size);
    }

    /** The series (albums) in the history, newest first. */
    public List<HistoryVideoModel> queryCollectList(String lastId, int size) {
        return page(entities(VideoHistoryEntity.VIDEO_TYPE_ALBUM), lastId, size);
    }

    /**
     * Paging starts one past the position of lastId, or at the top when lastId is null, empty or
     * not found. For example, ids a to e with lastId "b" and size 2 give start 2 and end 4, so c
     * and d are returned. A size of 0 or less returns everything after start.
     */
    private List<HistoryVideoModel> page(List<VideoHistoryEntity> all, String lastId, int size) {
        int start = 0;
        if (lastId != null && !lastId.isEmpty()) {
            for (int i = 0; i < all.size(); i++) {
                if (lastId.equals(all.get(i).getId())) {
                    start = i + 1;
                    break;
                }
            }
        }
        int end = size > 0 ? Math.min(all.size(), start + size) : all.size();
        // When lastId is the last entry, start equals end and an empty list is converted instead
        // of calling subList.
        return VideoHistoryEntity.transformEntryList2ModelList(start < end ? all.subList(start, end) : new ArrayList<VideoHistoryEntity>());
    }

    public void delete(String id) {
        HistoryDao dao = dao();
        if (dao != null) {
            dao.deleteById(id);
        }
    }

    public void deleteByAlbumId(String albumId) {
        HistoryDao dao = dao();
        if (dao != null) {
            dao.deleteByAlbumId(albumId);
        }
    }

    /** albumsOnly clears the series entries, else the whole history. */
    public void clearAll(boolean albumsOnly) {
        HistoryDao dao = dao();
        if (dao == null) {
            return;
        }
        // The album case deletes by VIDEO_TYPE_ALBUM, the same type that getAlbumHistory and
        // queryCollectList filter on.
        if (albumsOnly) {
            dao.deleteByType(VideoHistoryEntity.VIDEO_TYPE_ALBUM);
        } else {
            dao.deleteAll();
        }
    }

    /** Keeps the newest 200 entries. */
    public void flush() {
        HistoryDao dao = dao();
        if (dao == null) {
            return;
        }
        // Relies on getAll being newest first, so the entries at index 200 and beyond are the
        // oldest. With 250 stored, the 50 oldest are deleted, each by its own deleteById
        // transaction.
        List<VideoHistoryEntity> all = dao.getAll();
        for (int i = 200; i < all.size(); i++) {
            dao.deleteById(all.get(i).getId());
        }
    }
}
