/*
 * Used as the key of PangolinAdManager's download-listener maps, one listener per ad view.
 */
package com.selvirel.video.qkdbase.ad.pangolin.view;

import android.view.View;

/** A view of an ad with an action button ("detail"), whose text follows the download state. */
public interface IAdActionView {
    View getDetail();

    void setDetailText(String text);
}
