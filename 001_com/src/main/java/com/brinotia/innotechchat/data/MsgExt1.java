/*
 * Holds the fallback text of a message ext; each static factory returns a new instance carrying a
 * fixed bracketed label for image, video, voice, goods, order or activity messages.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

public class MsgExt1 implements Serializable {


    private String fallback;

    public MsgExt1(String fallback) {
        this.fallback = fallback;
    }

    public static MsgExt1 getImageExt() {
        return new MsgExt1("[图片]");
    }
    public static MsgExt1 getVideoExt() {
        return new MsgExt1("[视频]");
    }
    public static MsgExt1 getVoiceExt() {
        return new MsgExt1("[语音]");
    }
    public static MsgExt1 getGoodsExt() {
        return new MsgExt1("[商品]");
    }
    public static MsgExt1 getOrderExt() {
        return new MsgExt1("[订单]");
    }
    public static MsgExt1 getActivityExt() {
        return new MsgExt1("[活动]");
    }
}
