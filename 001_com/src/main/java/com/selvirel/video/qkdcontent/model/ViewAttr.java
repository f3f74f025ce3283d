/*
 * Holds four integers for a view's rectangle and carries them between pages as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order (x, y, width, height),
 * because a Parcel stores values by position, not by name.
 */
package com.selvirel.video.qkdcontent.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Screen position and size of a list item, handed to the detail page for its opening transition.
 */
public class ViewAttr implements Parcelable {
    private int x;
    private int y;
    private int width;
    private int height;

    public ViewAttr() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote; if either side is reordered, the values
     * swap, for example width would come back as y.
     */
    protected ViewAttr(Parcel in) {
        x = in.readInt();
        y = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    /**
     * The Parcelable contract needs this so the platform can rebuild single instances and arrays.
     */
    public static final Creator<ViewAttr> CREATOR = new Creator<ViewAttr>() {
        @Override
        public ViewAttr createFromParcel(Parcel in) {
            return new ViewAttr(in);
        }

        @Override
        public ViewAttr[] newArray(int size) {
            return new ViewAttr[size];
        }
    };

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
