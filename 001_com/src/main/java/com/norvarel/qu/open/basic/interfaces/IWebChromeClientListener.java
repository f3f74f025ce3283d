/*
 * Callbacks that forward page title changes and load progress to outside code.
 */
package com.norvarel.qu.open.basic.interfaces;

public interface IWebChromeClientListener {

    void onReceivedTitle(String title);

    void onProgressChanged(int newProgress);
}
