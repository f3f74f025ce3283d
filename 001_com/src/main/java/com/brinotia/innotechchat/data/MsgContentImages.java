/*
 * Carries a message's image data as two string arrays, sizes and urls, with plain accessors and no
 * checks on null or on matching lengths.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

public class MsgContentImages implements Serializable {

    private String[] sizes;
    private String[] urls;

    public String[] getSizes() {
        return sizes;
    }

    public void setSizes(String[] sizes) {
        this.sizes = sizes;
    }

    public String[] getUrls() {
        return urls;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }
}
