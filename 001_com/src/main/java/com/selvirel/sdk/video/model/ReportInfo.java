/*
 * Holds one report event as a flat set of optional String fields that callers fill through chained
 * setters and read back through getters. Every setter stores its argument unchanged and returns
 * the same instance, so a call like newInstance().setVideoId("v1").setPage("home") builds up one
 * object step by step. clear() sets most fields back to null so an instance can be reused for
 * another event. The two generateMap overloads do not read any of these fields; they build a fresh
 * HashMap from ReportParam entries and, in the second form, lay a caller-supplied map over it.
 */
package com.selvirel.sdk.video.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import statistic.report.ReportParam;

/**
 * 日志上报实体类
 */
public class ReportInfo implements Serializable {

    /**
     * Every field is a String, numeric and flag-like values included, so a count of 3 is held as
     * "3"; null means the field was never set or has been cleared. No method here parses or
     * validates these values. All fields in this list are reset by clear() except webShareFrom,
     * screenType, style, notificationShowType and scene.
     */
    private String videoId, duration, publisherId, categoryId, type, isPush, page, frequency, from,
            recFrom, fromEx, channel, playDuration, algorithmId, fullScreenClick, videoType, pageSize,
            direct, isContinuePlay, albumId, episode, action, result, bookId, isClick, msgId, originDisplayType,
            isShow, isNotifyOpen, pushContentType, pushSound, pushPattern, isHbPush, content, pushId, fromAppVersion,
            playerVersion, videoUrl, connectIp, dnsParser, connectTime, firstPkgRcv, firstVidRcv,
            firstVidRender, blockNum, blockTime, seekNum, seekTime, avchw, errorCode, status, place, cardId,
            position, tab, slotId, source, webShareFrom, title, itemPosition, brush, clickPosition, errorMsg,
            code, count, picId, time, img, url, id, value, shareId, restart, clickId, screenType, isSmall, isOpen, name, number, size, style,
            notificationShowType, scene, profileId, enterPosition, exitPosition, pvId, taskStatus, isImWithOutLogin, imKeyEnable, multipleInfo,
            isFullscreen, isYqLive;
    /**
     * This field and the four declared after it are never touched by clear(), so their values
     * survive reuse of an instance until a setter overwrites them.
     */
    private String totalPage;
    private String actId;
    private String menuKey;
    private String isSuccess;
    private String download;

    /**
     * Equivalent to the no-argument constructor, but it lets a chain start without new, e.g.
     * ReportInfo.newInstance().setType("1").setFrom("push"). Each call returns a separate object
     * with every field null.
     */
    public static ReportInfo newInstance() {
        return new ReportInfo();
    }

    public String getScene() {
        return scene;
    }

    /**
     * Every setter in this class follows one pattern: assign the argument as given, null and empty
     * strings included, and return this so calls can be chained. Calling setScene(null) is the
     * only way to unset scene, since clear() leaves it alone.
     */
    public ReportInfo setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public String getNotificationShowType() {
        return notificationShowType;
    }

    /**
     * notificationShowType is also skipped by clear(), so a value set here persists on a reused
     * instance until this setter is called again.
     */
    public ReportInfo setNotificationShowType(String notificationShowType) {
        this.notificationShowType = notificationShowType;
        return this;
    }

    public String getImg() {
        return img;
    }

    public ReportInfo setImg(String img) {
        this.img = img;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ReportInfo setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getTime() {
        return time;
    }

    public ReportInfo setTime(String time) {
        this.time = time;
        return this;
    }

    public String getPicId() {
        return picId;
    }

    public ReportInfo setPicId(String picId) {
        this.picId = picId;
        return this;
    }

    public String getCode() {
        return code;
    }

    public ReportInfo setCode(String code) {
        this.code = code;
        return this;
    }

    public String getCount() {
        return count;
    }

    public ReportInfo setCount(String count) {
        this.count = count;
        return this;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * The message is stored whole; no trimming or length limit is applied, so a long error text
     * goes into the field unchanged.
     */
    public ReportInfo setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public String getClickPosition() {
        return clickPosition;
    }

    public ReportInfo setClickPosition(String clickPosition) {
        this.clickPosition = clickPosition;
        return this;
    }

    public String getBrush() {
        return brush;
    }

    public ReportInfo setBrush(String brush) {
        this.brush = brush;
        return this;
    }

    public String getItemPosition() {
        return itemPosition;
    }

    public ReportInfo setItemPosition(String itemPosition) {
        this.itemPosition = itemPosition;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ReportInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getSource() {
        return source;
    }

    public ReportInfo setSource(String source) {
        this.source = source;
        return this;
    }

    public String getSlotId() {
        return slotId;
    }

    public ReportInfo setSlotId(String slotId) {
        this.slotId = slotId;
        return this;
    }

    public String getTab() {
        return tab;
    }

    public ReportInfo setTab(String tab) {
        this.tab = tab;
        return this;
    }

    public String getPosition() {
        return position;
    }

    /**
     * position, itemPosition, clickPosition, enterPosition and exitPosition are separate fields;
     * setting one leaves the others as they were.
     */
    public ReportInfo setPosition(String position) {
        this.position = position;
        return this;
    }

    public String getPlace() {
        return place;
    }

    public ReportInfo setPlace(String place) {
        this.place = place;
        return this;
    }

    public String getCardId() {
        return cardId;
    }

    public ReportInfo setCardId(String cardId) {
        this.cardId = cardId;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public ReportInfo setStatus(String status) {
        this.status = status;
        return this;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * errorCode and errorMsg are independent fields, so a report carrying both needs both setters
     * called; clear() resets the two together.
     */
    public ReportInfo setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public String getPlayerVersion() {
        return playerVersion;
    }

    /**
     * The setters from here through setAvchw fill fields that clear() resets together. They take
     * text only, so a caller holding a number such as a connect time of 250L must turn it into
     * "250" before calling.
     */
    public ReportInfo setPlayerVersion(String playerVersion) {
        this.playerVersion = playerVersion;
        return this;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public ReportInfo setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public String getConnectIp() {
        return connectIp;
    }

    public ReportInfo setConnectIp(String connectIp) {
        this.connectIp = connectIp;
        return this;
    }

    public String getDnsParser() {
        return dnsParser;
    }

    public ReportInfo setDnsParser(String dnsParser) {
        this.dnsParser = dnsParser;
        return this;
    }

    public String getConnectTime() {
        return connectTime;
    }

    public ReportInfo setConnectTime(String connectTime) {
        this.connectTime = connectTime;
        return this;
    }

    public String getFirstPkgRcv() {
        return firstPkgRcv;
    }

    public ReportInfo setFirstPkgRcv(String firstPkgRcv) {
        this.firstPkgRcv = firstPkgRcv;
        return this;
    }

    public String getFirstVidRcv() {
        return firstVidRcv;
    }

    public ReportInfo setFirstVidRcv(String firstVidRcv) {
        this.firstVidRcv = firstVidRcv;
        return this;
    }

    public String getFirstVidRender() {
        return firstVidRender;
    }

    public ReportInfo setFirstVidRender(String firstVidRender) {
        this.firstVidRender = firstVidRender;
        return this;
    }

    public String getBlockNum() {
        return blockNum;
    }

    public ReportInfo setBlockNum(String blockNum) {
        this.blockNum = blockNum;
        return this;
    }

    public String getBlockTime() {
        return blockTime;
    }

    public ReportInfo setBlockTime(String blockTime) {
        this.blockTime = blockTime;
        return this;
    }

    public String getSeekNum() {
        return seekNum;
    }

    public ReportInfo setSeekNum(String seekNum) {
        this.seekNum = seekNum;
        return this;
    }

    public String getSeekTime() {
        return seekTime;
    }

    public ReportInfo setSeekTime(String seekTime) {
        this.seekTime = seekTime;
        return this;
    }

    public String getAvchw() {
        return avchw;
    }

    public ReportInfo setAvchw(String avchw) {
        this.avchw = avchw;
        return this;
    }

    public String getFromAppVersion() {
        return fromAppVersion;
    }

    public ReportInfo setFromAppVersion(String fromAppVersion) {
        this.fromAppVersion = fromAppVersion;
        return this;
    }

    public String getPushId() {
        return pushId;
    }

    /**
     * The fields set from here through setIsHbPush are all reset by clear(), so a reused instance
     * starts each new report with them null.
     */
    public ReportInfo setPushId(String pushId) {
        this.pushId = pushId;
        return this;
    }

    public String getContent() {
        return content;
    }

    public ReportInfo setContent(String content) {
        this.content = content;
        return this;
    }

    public String getIsClick() {
        return isClick;
    }

    public ReportInfo setIsClick(String isClick) {
        this.isClick = isClick;
        return this;
    }

    public String getMsgId() {
        return msgId;
    }

    public ReportInfo setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }

    public String getOriginDisplayType() {
        return originDisplayType;
    }

    public ReportInfo setOriginDisplayType(String originDisplayType) {
        this.originDisplayType = originDisplayType;
        return this;
    }

    public String getIsShow() {
        return isShow;
    }

    public ReportInfo setIsShow(String isShow) {
        this.isShow = isShow;
        return this;
    }

    public String getIsNotifyOpen() {
        return isNotifyOpen;
    }

    public ReportInfo setIsNotifyOpen(String isNotifyOpen) {
        this.isNotifyOpen = isNotifyOpen;
        return this;
    }

    public String getPushContentType() {
        return pushContentType;
    }

    public ReportInfo setPushContentType(String pushContentType) {
        this.pushContentType = pushContentType;
        return this;
    }

    public String getPushSound() {
        return pushSound;
    }

    public ReportInfo setPushSound(String pushSound) {
        this.pushSound = pushSound;
        return this;
    }

    public String getPushPattern() {
        return pushPattern;
    }

    public ReportInfo setPushPattern(String pushPattern) {
        this.pushPattern = pushPattern;
        return this;
    }

    public String getIsHbPush() {
        return isHbPush;
    }

    public ReportInfo setIsHbPush(String isHbPush) {
        this.isHbPush = isHbPush;
        return this;
    }

    public String getBookId() {
        return bookId;
    }

    public ReportInfo setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public String getFullScreenClick() {
        return fullScreenClick;
    }

    public ReportInfo setFullScreenClick(String fullScreenClick) {
        this.fullScreenClick = fullScreenClick;
        return this;
    }

    public String getVideoType() {
        return videoType;
    }

    public ReportInfo setVideoType(String videoType) {
        this.videoType = videoType;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public ReportInfo setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getPlayDuration() {
        return playDuration;
    }

    public ReportInfo setPlayDuration(String playDuration) {
        this.playDuration = playDuration;
        return this;
    }

    public String getFromEx() {
        return fromEx;
    }

    public ReportInfo setFromEx(String fromEx) {
        this.fromEx = fromEx;
        return this;
    }

    public String getPvId() {
        return pvId;
    }

    public ReportInfo setPvId(String pvId) {
        this.pvId = pvId;
        return this;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * The id is stored as given; an empty string stays empty rather than becoming null, so after
     * setVideoId("") getVideoId() returns "".
     */
    public ReportInfo setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public String getDuration() {
        return duration;
    }

    public ReportInfo setDuration(String duration) {
        this.duration = duration;
        return this;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public ReportInfo setPublisherId(String publisherId) {
        this.publisherId = publisherId;
        return this;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public ReportInfo setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public String getType() {
        return type;
    }

    public ReportInfo setType(String type) {
        this.type = type;
        return this;
    }

    public String getIsPush() {
        return isPush;
    }

    public ReportInfo setIsPush(String isPush) {
        this.isPush = isPush;
        return this;
    }

    public String getPage() {
        return page;
    }

    public ReportInfo setPage(String page) {
        this.page = page;
        return this;
    }

    public String getFrequency() {
        return frequency;
    }

    public ReportInfo setFrequency(String frequency) {
        this.frequency = frequency;
        return this;
    }

    public String getFrom() {
        return from;
    }

    public ReportInfo setFrom(String from) {
        this.from = from;
        return this;
    }

    public String getRecFrom() {
        return recFrom;
    }

    public ReportInfo setRecFrom(String recFrom) {
        this.recFrom = recFrom;
        return this;
    }

    public String getAlgorithmId() {
        return algorithmId;
    }

    public ReportInfo setAlgorithmId(String algorithmId) {
        this.algorithmId = algorithmId;
        return this;
    }

    /**
     * This getter and the four after it sit apart from their setters further down; each still
     * pairs by name with the setter of the same field.
     */
    public String getPageSize() {
        return pageSize;
    }

    public String getDirect() {
        return direct;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getEpisode() {
        return episode;
    }

    public String getAction() {
        return action;
    }

    public ReportInfo setPageSize(String pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public ReportInfo setDirect(String direct) {
        this.direct = direct;
        return this;
    }

    public ReportInfo setAlbumId(String albumId) {
        this.albumId = albumId;
        return this;
    }

    public ReportInfo setEpisode(String episode) {
        this.episode = episode;
        return this;
    }

    public ReportInfo setAction(String action) {
        this.action = action;
        return this;
    }

    public String getIsContinuePlay() {
        return isContinuePlay;
    }

    public ReportInfo setIsContinuePlay(String isContinuePlay) {
        this.isContinuePlay = isContinuePlay;
        return this;
    }

    /**
     * screenType is not reset by clear(); after setScreenType("1") and clear(), getScreenType()
     * still returns "1".
     */
    public ReportInfo setScreenType(String screenType) {
        this.screenType = screenType;
        return this;
    }

    public String getScreenType() {
        return screenType;
    }

    public String getTotalPage() {
        return totalPage;
    }

    /**
     * totalPage is declared on its own and is skipped by clear(), so it keeps its value across
     * reuse.
     */
    public ReportInfo setTotalPage(String totalPage) {
        this.totalPage = totalPage;
        return this;
    }

    public String getResult() {
        return result;
    }

    public ReportInfo setResult(String result) {
        this.result = result;
        return this;
    }

    public String getWebShareFrom() {
        return webShareFrom;
    }

    /**
     * webShareFrom is not reset by clear(), so a value set for one event is still present on the
     * next unless overwritten here.
     */
    public ReportInfo setWebShareFrom(String webShareFrom) {
        this.webShareFrom = webShareFrom;
        return this;
    }

    public String getStyle() {
        return style;
    }

    /**
     * style survives clear(); for example setStyle("2"), then clear(), then getStyle() gives "2".
     */
    public ReportInfo setStyle(String style) {
        this.style = style;
        return this;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    /**
     * isSuccess is one of the separately declared fields that clear() does not reset.
     */
    public ReportInfo setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
        return this;
    }

    public String getActId() {
        return actId;
    }

    public ReportInfo setActId(String actId) {
        this.actId = actId;
        return this;
    }

    public String getMenuKey() {
        return menuKey;
    }

    public ReportInfo setMenuKey(String menuKey) {
        this.menuKey = menuKey;
        return this;
    }

    /**
     * getId and getValue return this object's own id and value fields; they have no link to
     * ReportParam.getKey() and getValue(), which generateMap reads.
     */
    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public ReportInfo setId(String id) {
        this.id = id;
        return this;
    }

    public ReportInfo setValue(String value) {
        this.value = value;
        return this;
    }

    public String getShareId() {
        return shareId;
    }

    public ReportInfo setShareId(String shareId) {
        this.shareId = shareId;
        return this;
    }

    public String getRestart() {
        return restart;
    }

    public ReportInfo setRestart(String restart) {
        this.restart = restart;
        return this;
    }

    public String getClickId() {
        return clickId;
    }

    public ReportInfo setClickId(String clickId) {
        this.clickId = clickId;
        return this;
    }

    public String getIsSmall() {
        return isSmall;
    }

    public ReportInfo setIsSmall(String isSmall) {
        this.isSmall = isSmall;
        return this;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public ReportInfo setIsOpen(String isOpen) {
        this.isOpen = isOpen;
        return this;
    }

    public String getName() {
        return name;
    }

    public ReportInfo setName(String name) {
        this.name = name;
        return this;
    }

    public String getNumber() {
        return number;
    }

    public ReportInfo setNumber(String number) {
        this.number = number;
        return this;
    }

    public String getDownload() {
        return download;
    }

    /**
     * download is skipped by clear(), like the other fields declared on their own lines above.
     */
    public ReportInfo setDownload(String download) {
        this.download = download;
        return this;
    }

    public String getSize() {
        return size;
    }

    public ReportInfo setSize(String size) {
        this.size = size;
        return this;
    }

    public String getProfileId() {
        return profileId;
    }

    public ReportInfo setProfileId(String profileId) {
        this.profileId = profileId;
        return this;
    }

    public String getEnterPosition() {
        return enterPosition;
    }

    public String getExitPosition() {
        return exitPosition;
    }

    public ReportInfo setEnterPosition(String enterPosition) {
        this.enterPosition = enterPosition;
        return this;
    }

    public ReportInfo setExitPosition(String exitPosition) {
        this.exitPosition = exitPosition;
        return this;
    }


    public String getTaskStatus() {
        return taskStatus;
    }

    public ReportInfo setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
        return this;
    }

    public String getIsImWithOutLogin() {
        return isImWithOutLogin;
    }

    public ReportInfo setIsImWithOutLogin(String isImWithOutLogin) {
        this.isImWithOutLogin = isImWithOutLogin;
        return this;
    }

    public String getImKeyEnable() {
        return imKeyEnable;
    }

    public ReportInfo setImKeyEnable(String imKeyEnable) {
        this.imKeyEnable = imKeyEnable;
        return this;
    }

    public String getMultipleInfo() {
        return multipleInfo;
    }

    public ReportInfo setMultipleInfo(String multipleInfo) {
        this.multipleInfo = multipleInfo;
        return this;
    }

    public String getIsFullscreen() {
        return isFullscreen;
    }

    /**
     * isFullscreen and fullScreenClick are distinct fields with their own setters; setting one
     * does not set the other.
     */
    public ReportInfo setIsFullscreen(String isFullscreen) {
        this.isFullscreen = isFullscreen;
        return this;
    }

    public String getIsYqLive() {
        return isYqLive;
    }

    public ReportInfo setIsYqLive(String isYqLive) {
        this.isYqLive = isYqLive;
        return this;
    }

    /**
     * Assigns null to 88 fields one by one so the same instance can carry a new event. It leaves
     * ten fields as they were: webShareFrom, screenType, style, notificationShowType, scene,
     * totalPage, actId, menuKey, isSuccess and download. A field added to the class is reset here
     * only if a line for it is added to this list.
     */
    public void clear() {
        pvId = null;
        videoId = null;
        duration = null;
        publisherId = null;
        categoryId = null;
        type = null;
        isPush = null;
        page = null;
        frequency = null;
        from = null;
        recFrom = null;
        fromEx = null;
        channel = null;
        playDuration = null;
        algorithmId = null;
        fullScreenClick = null;
        videoType = null;
        pageSize = null;
        direct = null;
        isContinuePlay = null;
        albumId = null;
        episode = null;
        action = null;
        result = null;
        bookId = null;
        isClick = null;
        msgId = null;
        originDisplayType = null;
        isShow = null;
        isNotifyOpen = null;
        pushContentType = null;
        pushSound = null;
        pushPattern = null;
        isHbPush = null;
        content = null;
        pushId = null;
        fromAppVersion = null;
        playerVersion = null;
        videoUrl = null;
        connectIp = null;
        dnsParser = null;
        connectTime = null;
        firstPkgRcv = null;
        firstVidRcv = null;
        firstVidRender = null;
        blockNum = null;
        blockTime = null;
        seekNum = null;
        seekTime = null;
        avchw = null;
        errorCode = null;
        status = null;
        place = null;
        cardId = null;
        position = null;
        tab = null;
        slotId = null;
        title = null;
        source = null;
        itemPosition = null;
        brush = null;
        clickPosition = null;
        errorMsg = null;
        code = null;
        count = null;
        picId = null;
        time = null;
        img = null;
        url = null;
        id = null;
        value = null;
        shareId = null;
        restart = null;
        clickId = null;
        isSmall = null;
        isOpen = null;
        name = null;
        number = null;
        size = null;
        profileId = null;
        enterPosition = null;
        exitPosition = null;
        taskStatus = null;
        isImWithOutLogin = null;
        imKeyEnable = null;
        multipleInfo = null;
        isFullscreen = null;
        isYqLive = null;
    }

    /**
     * Builds a new HashMap from the given ReportParam entries alone; no field of this object is
     * read, so the result is the same whatever setters were called. A null or zero-length varargs
     * array returns an empty, mutable map rather than null, so callers can add to the result
     * directly.
     */
    public Map<String, Object> generateMap(ReportParam... reportParams) {
        Map<String, Object> paramMap = new HashMap<>();
        if (reportParams == null || reportParams.length == 0) {
            return paramMap;
        }
        for (ReportParam reportParam : reportParams) {
            // Null entries, entries whose getKey() is null or empty, and entries whose getValue() is null are
            // skipped silently, so the map never holds a null value or an empty key.
            if (reportParam == null || TextUtils.isEmpty(reportParam.getKey()) || reportParam.getValue() == null) {
                continue;
            }
            // When two entries share the same getKey(), the later one wins because put overwrites; for
            // example a first entry with getValue() "1" and a second with getValue() "2" leave only "2" in the
            // map.
            paramMap.put(reportParam.getKey(), reportParam.getValue());
        }
        return paramMap;
    }

    /**
     * Starts from the filtered ReportParam map, then copies every entry of externalParamMap over
     * it, so on a key clash the external value wins: a ReportParam with key "page" and value "1"
     * plus an external entry "page" to "2" yields "2". externalParamMap is a raw Map whose entries
     * are copied without the key and null checks applied to ReportParam entries, so a null value
     * there does reach the result.
     */
    public Map<String, Object> generateMap(Map externalParamMap, ReportParam... reportParams) {
        // The one-argument overload handles a null or empty reportParams, so a call with no
        // ReportParam arguments still gets an empty map here before the external entries are
        // added.
        Map<String, Object> paramMap = generateMap(reportParams);
        // A null or empty external map returns the ReportParam-only map, the same result as the
        // one-argument overload.
        if (externalParamMap == null || externalParamMap.size() == 0) {
            return paramMap;
        }
        // putAll runs after the ReportParam loop; doing it first would let ReportParam values
        // override external ones instead.
        paramMap.putAll(externalParamMap);
        return paramMap;
    }
}
