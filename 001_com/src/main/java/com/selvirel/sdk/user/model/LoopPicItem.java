/*
 * Serializable Gson model of one banner entry that holds two strings and compares by value.
 */
package com.selvirel.sdk.user.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** One picture of the person-tab banner: the image and the page a click opens. */
public class LoopPicItem implements Serializable {

    @SerializedName("img")
    private String img;
    @SerializedName("click")
    private String click;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    /** Equal pictures and links, so an unchanged banner list is not rebuilt. */
    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, and Objects.equals lets two items whose img, or click, are
        // both null count as equal.
        if (!(o instanceof LoopPicItem)) {
            return false;
        }
        LoopPicItem other = (LoopPicItem) o;
        return java.util.Objects.equals(img, other.img) && java.util.Objects.equals(click, other.click);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal items hash alike and can serve as set
        // or map keys.
        return java.util.Objects.hash(img, click);
    }
}
