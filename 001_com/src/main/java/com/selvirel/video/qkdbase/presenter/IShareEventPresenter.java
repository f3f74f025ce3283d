/*
 * Three setters hold the page context of a share, and two share overloads start it; the second
 * overload adds a sub-extra value and an image list. The default methods add no logic of their own
 * and only forward to these abstract methods, so implementations need only override the setters
 * and the two share forms.
 */
package com.selvirel.video.qkdbase.presenter;

import android.app.Activity;

import com.selvirel.share.model.BusinessBody;
import com.selvirel.video.qkdbase.load.IBasePresenter;

import java.util.ArrayList;

/**
 * Shares content through the share SDK and reports the result. The named variants that pages
 * call are the same share with the same argument order.
 */
public interface IShareEventPresenter extends IBasePresenter {

    void setPageName(String pageName);

    void setPvId(String pvId);

    void setWebShareFrom(String webShareFrom);

    void share(Activity activity, String title, int type, String content, String pureContent, String url,
               String extra, BusinessBody businessBody);

    void share(Activity activity, String title, int type, String content, String pureContent, String url,
               String subextra, String extra, ArrayList<Integer> imageList, BusinessBody businessBody);

    /** The web page's share title is what the share report names as its source. */
    default void setShareTitle(String shareTitle) {
        // setShareTitle stores nothing itself, so overriding setWebShareFrom also changes what a
        // share title does.
        setWebShareFrom(shareTitle);
    }

    default void shareWithoutChannels(Activity activity, String title, int type, String content, String pureContent,
                                      String url, String extra, BusinessBody businessBody) {
        // Forwards unchanged to the eight-argument share, so the two stay in step only while their
        // parameter lists match.
        share(activity, title, type, content, pureContent, url, extra, businessBody);
    }

    default void shareWithChannels(Activity activity, String title, int type, String content, String pureContent,
                                   String url, String subextra, String extra, ArrayList<Integer> imageList,
                                   BusinessBody businessBody) {
        // Forwards to the ten-argument share in the same order; changing share's parameters means
        // changing this forwarder too.
        share(activity, title, type, content, pureContent, url, subextra, extra, imageList, businessBody);
    }
}
