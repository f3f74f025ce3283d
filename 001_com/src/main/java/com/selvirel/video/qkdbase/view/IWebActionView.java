/*
 * Implemented by a page that can run a share requested by its web content. The arguments give the
 * title, image, action, description, target channels and business data.
 */
package com.selvirel.video.qkdbase.view;

import com.selvirel.share.model.BusinessBody;

import java.util.ArrayList;

/** A page that can run a share asked for by its web content (JS bridge). */
public interface IWebActionView {

    /**
     * channelList holds the channel ids offered for this share.
     */
    void share(String title, int imageType, String thumbImage, String action, String desc, String actionUrl,
               String actionText, ArrayList<Integer> channelList, BusinessBody businessBody);
}
