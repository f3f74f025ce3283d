/*
 * Holds the VideoItemModel entries Gson reads from a "list" key; the shape is the same as
 * AlbumBannerModel but kept as a separate type.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/** The recommended albums shown above an album channel. */
public class AlbumHotModel implements Serializable {

    @SerializedName("list")
    private List<VideoItemModel> list;

    public List<VideoItemModel> getList() {
        return list;
    }

    public void setList(List<VideoItemModel> list) {
        this.list = list;
    }
}
