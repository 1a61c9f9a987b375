/*
 * Holds one live room's data as a mutable bean: ids, text, cover, status, three timestamps, goods,
 * stream, anchor, report and notification texts, each read and written through plain getters and
 * setters with no checks. The only logic is toString, which builds a one-line summary from the
 * title, status, cover URL, formatted plan start time, anchor and stream name, and falls back to a
 * fixed message when a needed nested object is missing.
 */
package com.teltalor.LiveLib.AlnoVex.model.base;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class PCLiveRoom {
    private long id;//直播间ID
    private long anchorId;
    private String title;//直播间标题
    private String detail;//直播间描述
    private String coverURL;//封面图URL
    private PCResourceObject cover;//封面图
    /**
     * Meant to hold one of the LIVE_ROOM_STATUS_* values 0 to 3 below, but setStatus accepts any
     * int, and toString prints the raw number, e.g. 1 rather than a name.
     */
    private int status;//直播间状态
    //直播间准备中状态
    public static final int LIVE_ROOM_STATUS_READY = 0;
    //直播间直播中状态
    public static final int LIVE_ROOM_STATUS_ONLINE = 1;
    //直播间已结束状态
    public static final int LIVE_ROOM_STATUS_FINISHED = 2;
    //直播间已取消状态
    public static final int LIVE_ROOM_STATUS_CANCELED = 3;
    private long planStartTime;//预定开播时间
    private long actualStartTime;//实际开播时间
    private long finishTime;  //直播结束时间
    /**
     * May be null, in which case toString leaves out the goods part; an empty array prints "has 0
     * goods" with no first goods name.
     */
    private PCGoods[] goodses; //直播间商品信息
    private PCStream streamInfo;//直播流信息
    private PCAnchor anchor;//主播信息
    private String shareCode;//app端用的直播间分享码
    private PCLiveReport report;
    private String systemNotification;//系统带链接的推送内容
    private String systemNotificationName;//系统带链接的推送内容名称
    private String storeNotification;//门店带链接的推送内容

    public long getActualStartTime() {
        return actualStartTime;
    }

    public PCAnchor getAnchor() {
        return anchor;
    }

    public long getAnchorId() {
        return anchorId;
    }

    public PCResourceObject getCover() {
        return cover;
    }

    public String getCoverURL() {
        return coverURL;
    }

    public String getDetail() {
        return detail;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public PCGoods[] getGoodses() {
        return goodses;
    }

    public long getId() {
        return id;
    }

    public long getPlanStartTime() {
        return planStartTime;
    }

    public PCLiveReport getReport() {
        return report;
    }

    public String getShareCode() {
        return shareCode;
    }

    public int getStatus() {
        return status;
    }

    public String getStoreNotification() {
        return storeNotification;
    }

    public PCStream getStreamInfo() {
        return streamInfo;
    }

    public String getSystemNotification() {
        return systemNotification;
    }

    public String getSystemNotificationName() {
        return systemNotificationName;
    }

    public String getTitle() {
        return title;
    }

    public void setActualStartTime(long actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    public void setAnchor(PCAnchor anchor) {
        this.anchor = anchor;
    }

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    public void setCover(PCResourceObject cover) {
        this.cover = cover;
    }

    public void setCoverURL(String coverURL) {
        this.coverURL = coverURL;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public void setGoodses(PCGoods[] goodses) {
        this.goodses = goodses;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPlanStartTime(long planStartTime) {
        this.planStartTime = planStartTime;
    }

    public void setReport(PCLiveReport report) {
        this.report = report;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStoreNotification(String storeNotification) {
        this.storeNotification = storeNotification;
    }

    public void setStreamInfo(PCStream streamInfo) {
        this.streamInfo = streamInfo;
    }

    public void setSystemNotification(String systemNotification) {
        this.systemNotification = systemNotification;
    }

    public void setSystemNotificationName(String systemNotificationName) {
        this.systemNotificationName = systemNotificationName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        String roomDescription;
        // A new formatter on each call, because SimpleDateFormat keeps mutable state while
        // formatting and one shared instance could not serve concurrent calls; HH gives 24-hour
        // time.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // DateFormat.format treats the Long as milliseconds since the epoch in the JVM default
        // time zone, so 0 prints the epoch instant in that zone; it sits before the try because a
        // primitive cannot be null here.
        String planStartTimeStr = dateFormat.format(Long.valueOf(planStartTime));
        // A null anchor, a null streamInfo or a null first goods element throws
        // NullPointerException in this block and is caught below, while a null title or coverURL
        // just prints "null".
        try {
            roomDescription = "Room title: " + title + "(id:" + id + ")" +
                    ", Status: " + status +
                    ", cover url: " + (coverURL == null ? "null" : coverURL) +
                    ", plan start time: " + planStartTimeStr +
                    ", anchor: " + anchor.getName() + " (id:" + anchor.getId() + ", store id: " + anchor.getStoreId() + ")" +
                    ", stream name: " + streamInfo.getStreamName();
            if (goodses != null) {
                roomDescription += ", goods list: has " + goodses.length + " goods" +
                        (goodses.length >= 1 ? ", first goods name: " + goodses[0].getName() : "");
            }
        } catch (NullPointerException e) {
            // One missing nested object discards the whole summary, including the fields that were
            // present.
            roomDescription = "room info is invalid";
        }
        return roomDescription;
    }
}
