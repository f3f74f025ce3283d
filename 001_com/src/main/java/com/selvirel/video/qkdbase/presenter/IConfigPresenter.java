/*
 * Starts the cold-start config request; the call returns at once and the answer arrives through
 * the view.
 */
package com.selvirel.video.qkdbase.presenter;

/** Loads the cold-start config (result to IConfigView). */
public interface IConfigPresenter {

    void requestColdStart(String clientVersion, String device, String osVersion, String lastTuid);
}
