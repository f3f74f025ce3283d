/*
 * Plain public-field holder for one gallery photo: its on-screen location, two width/height pairs,
 * URL, index and scale type.
 */
package com.selvirel.video.social.widget.gallery;

import android.widget.ImageView;

public class GalleryPhotoParameterModel {

    public int[] locOnScreen;

    public int photoWidth;

    public int photoHeight;

    public int imageWidth;

    public int imageHeight;

    public String imgUrl;

    public int index;

    public ImageView.ScaleType scaleType;

    public GalleryPhotoParameterModel() {
        // These are the defaults until a caller sets the fields.
        locOnScreen = new int[]{-1, -1};
        photoWidth = 0;
        photoHeight = 0;
        imageWidth = 0;
        imageHeight = 0;
    }
}
