/*
 * Mutable holder built with chained setters, each assigning one public field and returning this,
 * as in new BusinessBody().id(x).from(y). Any field never set keeps its Java default: null, false
 * or 0. SocialShareProxy passes the instance unchanged into every ShareBusEvent it posts for the
 * share.
 */
package com.selvirel.share.model;

import com.selvirel.sdk.video.model.db.OfflineVideoEntity;

/**
 * What a share is about, carried to the share result: the item, its state before the share
 * (liked, collected), what to copy or download, the sharer shown on a poster and report extras.
 */
public class BusinessBody {

    public String id;
    public String pvId;
    public String albumId;
    public String from;
    public String channel;
    public String copyStr;
    public String nickName;
    public String avatar;
    public boolean isAddLike;
    public boolean isAddFavorite;
    public boolean isNeedBeautifulIcon;
    public int videoPosition;
    public OfflineVideoEntity downloadModel;
    /** Report values by position: channel or type, from/place, profile id, publisher id. */
    public String[] extra;

    /**
     * Each setter overwrites the field, so calling the same one twice keeps only the last value.
     */
    public BusinessBody id(String id) { this.id = id; return this; }
    public BusinessBody pvId(String pvId) { this.pvId = pvId; return this; }
    public BusinessBody albumId(String albumId) { this.albumId = albumId; return this; }
    public BusinessBody from(String from) { this.from = from; return this; }
    public BusinessBody channel(String channel) { this.channel = channel; return this; }
    public BusinessBody copy(String copyStr) { this.copyStr = copyStr; return this; }
    public BusinessBody nickName(String nickName) { this.nickName = nickName; return this; }
    public BusinessBody avatar(String avatar) { this.avatar = avatar; return this; }
    public BusinessBody like(boolean isAddLike) { this.isAddLike = isAddLike; return this; }
    public BusinessBody favorite(boolean isAddFavorite) { this.isAddFavorite = isAddFavorite; return this; }
    public BusinessBody isBeautiful(boolean beautiful) { this.isNeedBeautifulIcon = beautiful; return this; }
    public BusinessBody videoPosition(int position) { this.videoPosition = position; return this; }
    public BusinessBody download(OfflineVideoEntity entity) { this.downloadModel = entity; return this; }
    /**
     * The caller's array itself is stored, not a copy, so later changes to it show through here.
     */
    public BusinessBody extra(String[] extra) { this.extra = extra; return this; }
}
