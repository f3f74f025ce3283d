/*
 * Contract for a presenter of history and collected video lists: local and remote loads, local and
 * server deletes, clearing records, and exposure or click reports for list items.
 */
package com.selvirel.video.qkduser.presenter;

import com.selvirel.sdk.user.model.HistoryVideoModel;

public interface ICollectPresenter {
    void refreshList(int type,String pvId,int pageSize);
    void refreshRemote(int type,String pvId,int pageSize);
    void reportExposure(HistoryVideoModel model, boolean isHistory);
    void reportClick(HistoryVideoModel model, boolean isHistory);
    boolean deleteRecord(int type,String id,int qty);
    boolean sendDeleteRequest(int type,String id,int qty);
    void clearRecords(int type);
    void request(int type);
    void onDestroy();
}
