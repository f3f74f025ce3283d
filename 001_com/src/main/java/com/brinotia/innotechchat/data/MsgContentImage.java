/*
 * Read-only image payload. size holds both dimensions in one string, for example "640,480" for
 * width 640 and height 480.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * One image: URL (local path before upload) and size as "width,height".
 */
public class MsgContentImage implements Serializable {
    private String url;
    private String size;

    public String getUrl() {
        return url;
    }

    public String getSize() {
        return size;
    }
}
