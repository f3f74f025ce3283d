/*
 * Holds up to three renditions of one video, each a VideoRes whose JSON keys are mapped through
 * Gson annotations, and picks one for playback from a network-quality flag. The picker walks a
 * fixed preference order and tags the chosen rendition with its type constant, so a caller reads
 * getVideoResType on the returned object to learn which tier it got. VideoRes keeps every
 * measurement as a string, and videoRatio parses width and height only when asked.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoModel implements Serializable {

    private VideoRes hd, sd, ld; // 高清，标清，流畅

    public VideoRes getHd() {
        return hd;
    }

    public VideoRes getLd() {
        return ld;
    }

    public VideoRes getSd() {
        return sd;
    }

    public void setHd(VideoRes res) {
        this.hd = res;
    }

    /**
     * A good network tries hd, then ld, then sd; otherwise the order is sd, then ld, then hd. The
     * first non-null rendition has its videoResType overwritten in place and is returned, so the
     * shared VideoRes object carries the tag of the latest pick. With all three null the result is
     * null; for example, a poor network with only hd present returns hd tagged VIDEO_RES_TYPE_H.
     */
    public VideoRes getUsableVideoResDependOnNewWork(boolean isGoodNewWork) {
        if (isGoodNewWork) {
            if (hd != null) {
                hd.setVideoResType(VideoRes.VIDEO_RES_TYPE_H);
                return hd;
            } else if (ld != null) {
                ld.setVideoResType(VideoRes.VIDEO_RES_TYPE_L);
                return ld;
            } else if (sd != null) {
                sd.setVideoResType(VideoRes.VIDEO_RES_TYPE_S);
                return sd;
            }
        } else {
            if (sd != null) {
                sd.setVideoResType(VideoRes.VIDEO_RES_TYPE_S);
                return sd;
            } else if (ld != null) {
                ld.setVideoResType(VideoRes.VIDEO_RES_TYPE_L);
                return ld;
            } else if (hd != null) {
                hd.setVideoResType(VideoRes.VIDEO_RES_TYPE_H);
                return hd;
            }
        }
        return null;
    }

    public static class VideoRes implements Serializable {

        public static final int VIDEO_RES_TYPE_S = 1;
        public static final int VIDEO_RES_TYPE_L = 2;
        public static final int VIDEO_RES_TYPE_H = 3;

        /**
         * Starts as VIDEO_RES_TYPE_S and changes only when getUsableVideoResDependOnNewWork or the
         * setter tags this rendition.
         */
        private int videoResType = VIDEO_RES_TYPE_S;

        @SerializedName("url")
        private String url; // 播放地址
        @SerializedName("size")
        private String size; // 视屏大小
        @SerializedName("height")
        private String height; // 视频高度
        @SerializedName("width")
        private String width; // 视频宽度
        @SerializedName("duration")
        private String duration; // 播放时长
        @SerializedName("fps")
        private String fps; // 视屏帧率
        @SerializedName("bitrate")
        private String bitrate; // 视屏码率
        @SerializedName("file_type")
        private String fileType;

        @SerializedName("duration_origin")
        private String durationOrigin;

        public int getVideoResType() {
            return videoResType;
        }

        public void setVideoResType(int videoResType) {
            this.videoResType = videoResType;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getFps() {
            return fps;
        }

        public void setFps(String fps) {
            this.fps = fps;
        }

        public String getBitrate() {
            return bitrate;
        }

        public void setBitrate(String bitrate) {
            this.bitrate = bitrate;
        }

        public String getDurationOrigin() {
            return durationOrigin;
        }

        public void setDurationOrigin(String durationOrigin) {
            this.durationOrigin = durationOrigin;
        }

        /**
         * Width divided by height, so "1280" and "720" give about 1.78. A null or non-numeric
         * value stops parsing and leaves that side at 0, and any zero side makes the result 0f,
         * which also keeps the division from running on zero.
         */
        public float videoRatio() {
            int h = 0, w = 0;
            try {
                w = Integer.parseInt(width);
                h = Integer.parseInt(height);
            } catch (Exception e) {}
            return (w != 0 && h != 0) ? (float) w / h : 0f;
        }

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }
    }
}
