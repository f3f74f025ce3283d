package com.selvirel.video.qkdbase.model;

import android.app.PendingIntent;

/** What one push notification shows: ids, texts, image, style, sound and the tap intent. */
public class PushModel {

    private int notifyId;
    private PendingIntent pendingIntent;
    private String title;
    private String text;
    private String imageUrl;
    private boolean useCustomNotify;
    private int playIcon;
    private int operateType;
    private boolean bigImageModelEnable;
    private int soundType;

    public static PushModel newInstance() {
        return new PushModel();
    }

    public int getNotifyId() {
        return notifyId;
    }

    public PushModel setNotifyId(int notifyId) {
        this.notifyId = notifyId;
        return this;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public PushModel setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public PushModel setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getText() {
        return text;
    }

    public PushModel setText(String text) {
        this.text = text;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public PushModel setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public boolean isUseCustomNotify() {
        return useCustomNotify;
    }

    public PushModel setUseCustomNotify(boolean useCustomNotify) {
        this.useCustomNotify = useCustomNotify;
        return this;
    }

    public int getPlayIcon() {
        return playIcon;
    }

    public PushModel setPlayIcon(int playIcon) {
        this.playIcon = playIcon;
        return this;
    }

    public int getOperateType() {
        return operateType;
    }

    public PushModel setOperateType(int operateType) {
        this.operateType = operateType;
        return this;
    }

    public boolean isBigImageModelEnable() {
        return bigImageModelEnable;
    }

    public PushModel setBigImageModelEnable(boolean bigImageModelEnable) {
        this.bigImageModelEnable = bigImageModelEnable;
        return this;
    }

    public int getSoundType() {
        return soundType;
    }

    public PushModel setSoundType(int soundType) {
        this.soundType = soundType;
        return this;
    }
}
