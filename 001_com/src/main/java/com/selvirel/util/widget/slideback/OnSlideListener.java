/*
 * Callbacks that SlideBackLayout sends while its page is dragged and once it closes.
 */
package com.selvirel.util.widget.slideback;

public interface OnSlideListener {
    /** @param percent how far the page is slid, 0 to 1 */
    void onSlide(float percent);

    void onClose();
}
