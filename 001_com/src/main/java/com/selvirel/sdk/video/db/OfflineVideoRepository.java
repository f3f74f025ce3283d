/*
 * Gives callers access to offline-video rows in InfoDatabase, fetching the DAO afresh on each call
 * and turning a missing database into an empty list or a no-op. Saving and updating share one path
 * through the DAO's insert. Deletion by entity is first reduced to a list of video ids, and the
 * two status methods forward to DAO updates that take no entity.
 */
package com.selvirel.sdk.video.db;

import com.selvirel.sdk.db.InfoDatabase;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline videos kept in InfoDatabase; a database that cannot open gives empty answers.
 */
public class OfflineVideoRepository {

    private OfflineVideoDao dao() {
        InfoDatabase db = InfoDatabase.getInstance(ContextUtil.getContext());
        return db == null ? null : db.getOfflineVideoDao();
    }

    public List<OfflineVideoEntity> queryAll() {
        OfflineVideoDao dao = dao();
        return dao == null ? new ArrayList<OfflineVideoEntity>() : dao.getAll();
    }

    public void saveOrUpdate(OfflineVideoEntity entity) {
        OfflineVideoDao dao = dao();
        if (dao != null && entity != null) {
            dao.insert(entity);
        }
    }

    public void update(OfflineVideoEntity entity) {
        // Identical to saveOrUpdate, so an update is written through dao.insert.
        saveOrUpdate(entity);
    }

    public void delete(List<OfflineVideoEntity> entities) {
        // A null list yields no ids, and deleteByVideoIds then skips the DAO call because the list
        // is empty.
        List<String> ids = new ArrayList<>();
        if (entities != null) {
            for (OfflineVideoEntity e : entities) {
                ids.add(e.getVideoId());
            }
        }
        deleteByVideoIds(ids);
    }

    public void deleteByVideoIds(List<String> videoIds) {
        OfflineVideoDao dao = dao();
        if (dao != null && videoIds != null && !videoIds.isEmpty()) {
            dao.deleteByVideoIds(videoIds);
        }
    }

    public void deleteAll() {
        OfflineVideoDao dao = dao();
        if (dao != null) {
            dao.deleteAll();
        }
    }

    /**
     * No entity or id is passed, so the rows that change are decided entirely by the DAO's
     * updateStatusToThree query.
     */
    public void updateToPause() {
        OfflineVideoDao dao = dao();
        if (dao != null) {
            dao.updateStatusToThree();
        }
    }

    public void updateToWait() {
        OfflineVideoDao dao = dao();
        if (dao != null) {
            dao.updateStatusToTwo();
        }
    }
}
