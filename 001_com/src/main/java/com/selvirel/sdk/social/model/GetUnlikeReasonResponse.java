/*
 * Gson reads data as an UnlikeReasonList, which holds the reasons as UnlikeConfigModel entries.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.config.model.UnlikeConfigModel;
import java.util.List;

/** Answer of video/getDislike: the dislike reasons offered for a video. */
public class GetUnlikeReasonResponse extends Response {

    @SerializedName("data")
    private UnlikeReasonList data;

    public UnlikeReasonList getData() {
        return data;
    }

    public void setData(UnlikeReasonList data) {
        this.data = data;
    }

    /**
     * The reasons sit one level down under list. A missing data key or list key leaves a null, so
     * "no reasons" can show up as null or as an empty list.
     */
    public static class UnlikeReasonList {
        @SerializedName("list")
        private List<UnlikeConfigModel> list;

        public List<UnlikeConfigModel> getList() {
            return list;
        }
    }
}
