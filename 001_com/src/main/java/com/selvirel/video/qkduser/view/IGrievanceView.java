package com.selvirel.video.qkduser.view;

/**
 * Reports a grievance submission's outcome: an error message or success.
 */
public interface IGrievanceView {
    void showGrievanceError(String message);

    void onGrievanceSubmitted();
}
