package com.selvirel.video.qkduser.presenter;

/**
 * Sends a complaint about a content id.
 */
public interface IGrievancePresenter {
    void submitGrievance(String id, String title, String description);
}
