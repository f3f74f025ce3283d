/*
 * A plain holder pairing a video id with its related-video list. Both fields start null, and the
 * setter stores the given list as it is, so later changes to that list show through.
 */
package com.selvirel.video.qkdcontent.model;

import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

/**
 * Related videos kept for one video id.
 */
public class CacheRelationVideoList {
    private String cacheVideoId;
    private List<VideoItemModel> cacheList;

    public String getCacheVideoId() {
        return cacheVideoId;
    }

    public void setCacheVideoId(String cacheVideoId) {
        this.cacheVideoId = cacheVideoId;
    }

    public List<VideoItemModel> getCacheList() {
        return cacheList;
    }

    public void setCacheList(List<VideoItemModel> cacheList) {
        this.cacheList = cacheList;
    }
}
