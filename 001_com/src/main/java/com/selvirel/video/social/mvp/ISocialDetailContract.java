package com.selvirel.video.social.mvp;

import com.selvirel.sdk.social.model.DetailModel;
import com.selvirel.sdk.video.model.CommentItemModel;

import java.util.List;

/**
 * Pairs the social detail view with its presenter, which loads the detail and its cursor-paged
 * comments.
 */
public interface ISocialDetailContract {

    interface ISocialDetailPresenter extends BasePresenter {

        void loadDetail(String id);

        void loadComments(String sourceId, String cursor);
    }

    interface ISocialDetailView extends BaseView<ISocialDetailPresenter> {

        void showDetail(DetailModel.Data data);

        void showComments(List<CommentItemModel> items, boolean refresh);

        void showError(int type);
    }
}
