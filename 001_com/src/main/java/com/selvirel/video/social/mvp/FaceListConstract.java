/*
 * Pairs a face-list view with its presenter. The presenter loads the first page, further pages
 * after a last id, and recommended users. The view shows, appends or recommends, or reports an
 * error by type.
 */
package com.selvirel.video.social.mvp;

import com.selvirel.sdk.social.model.FaceListModel;
import com.selvirel.sdk.user.model.Author;

import java.util.List;

public interface FaceListConstract {

    interface FaceListView extends BaseView<FaceListPresenter> {

        void showItems(List<FaceListModel.Data.Items> items);

        void appendItems(List<FaceListModel.Data.Items> items);

        void showRecommend(List<Author> items);

        void showError(int type);
    }

    interface FaceListPresenter extends BasePresenter {

        void refresh();

        void loadMore(int lastId);

        void loadRecommend();

    }
}
