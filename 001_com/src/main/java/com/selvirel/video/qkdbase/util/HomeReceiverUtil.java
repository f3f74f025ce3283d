/*
 * Holds only the callback interface that home-key handling code implements.
 */
package com.selvirel.video.qkdbase.util;

/** Home-key broadcast support (see BaseActivity.registerHomeReceiver). */
public class HomeReceiverUtil {

    public interface HomeKeyListener {
        void onHomeKeyPressed();
    }
}
