/*
 * Bag of public, mutable push settings. Two getters fill in defaults lazily on first read and
 * store them back into their fields, so later reads see the same objects.
 */
package com.norvarel.framework.push.support.model;

import android.widget.RemoteViews;

import com.norvarel.framework.push.support.basic.IMessageReceiver;
import com.norvarel.framework.push.support.report.DefaultReportService;
import com.norvarel.framework.push.support.report.IReportService;

import java.util.ArrayList;
import java.util.List;

public class PushConfig {

    public String appId;
    public String appKey;
    public String title;
    public boolean enabled = true;
    public String content;
    public String category;
    public int iconRes;
    public String sound;
    public String imageUrl;
    public String channelId;
    public List<PushType> pushTypes;
    public RemoteViews.RemoteView remoteView;
    public IMessageReceiver messageReceiver;
    public IReportService reportService;
    /** The app's receiver; PushManager.init uses it when messageReceiver is not set. */
    public IMessageReceiver receiver;
    /** PushManager.init uses it when iconRes is not set. */
    public int appIcon;
    public String channel;
    public boolean debug;
    public String versionName;
    public String versionCode;
    public String deviceId;
    public String innoInfo;
    public String guidKey;
    public String memberIdKey;
    public String userIdKey;

    /**
     * When pushTypes is null, builds and keeps four entries (GeTui, XiaoMi, HuaWei, Umeng), each
     * with a null sub-channel list. A non-null list, even an empty one, is returned unchanged.
     */
    public List<PushType> getPushTypes() {
        if (pushTypes == null) {
            pushTypes = new ArrayList<>();
            pushTypes.add(new PushType(ChannelType.GeTui, null));
            pushTypes.add(new PushType(ChannelType.XiaoMi, null));
            pushTypes.add(new PushType(ChannelType.HuaWei, null));
            pushTypes.add(new PushType(ChannelType.Umeng, null));
        }
        return pushTypes;

    }

    /**
     * Creates a DefaultReportService only when none was set, then keeps it, so every later call
     * shares that one instance.
     */
    public IReportService getReportService() {
        if (reportService == null) {
            reportService = new DefaultReportService();
        }
        return reportService;
    }
}
