package com.selvirel.video.qkdcontent.presenter;

/**
 * Presenter for an author's home page: loads the author's profile and follows or unfollows the
 * author by id.
 */
public interface IAuthorHomePagePresenter {

    /**
     * 请求作者信息
     *
     * @param authorId 作者id
     */
    void requestAuthorInfo(String authorId);

    /**
     * 关注作者
     *
     * @param authorId 作者id
     */
    void requestAuthorInfoFollowed(String authorId);

    /**
     * 取消关注作者
     *
     * @param authorId 作者id
     */
    void requestAuthorInfoUnfollowed(String authorId);
}
