/*
 * Plain holder whose isValid decides whether the mark can be drawn: it needs a non-empty URL,
 * exactly two points and a positive size.
 */
package com.selvirel.share.model;

import android.text.TextUtils;

/**
 * An image (a QR code of its URL, or an avatar) drawn size x size at points {x, y} of a share
 * image.
 */
public class ImageMarkModel {

    private String imageUrl;
    private int[] points;
    private int size;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int[] getPoints() {
        return points;
    }

    public void setPoints(int[] points) {
        this.points = points;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isValid() {
        // A points array of {x} or {x, y, z} fails the length check, as does a size left at its
        // default 0.
        return !TextUtils.isEmpty(imageUrl) && points != null && points.length == 2 && size > 0;
    }
}
