/*
 * Plain mutable holder for a live stream's details: brand id, replay address as one URL and as an
 * array, stream and record names, IM room name and platform name, with no logic beyond getters and
 * setters.
 */
package com.teltalor.LiveLib.AlnoVex.model.base;

public class PCStream {

    private long brandId;//品牌ID
    private String replayUrl;//回放地址
    /**
     * Set independently of replayUrl; nothing here keeps the two consistent or rejects null.
     */
    private String[] replayUrls;
    /**
     * PCLiveRoom.toString prints this value; a null value prints "null", while a missing PCStream
     * makes that summary fall back to its invalid message.
     */
    private String streamName;//流名称
    private String recordName;//回放流名称
    private String imRoomName;//IM房间名称
    private String platform;//流平台名称

    public long getBrandId() {
        return brandId;
    }

    public String getImRoomName() {
        return imRoomName;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRecordName() {
        return recordName;
    }

    public String getReplayUrl() {
        return replayUrl;
    }

    public String[] getReplayUrls() {
        return replayUrls;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public void setImRoomName(String imRoomName) {
        this.imRoomName = imRoomName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public void setReplayUrl(String replayUrl) {
        this.replayUrl = replayUrl;
    }

    public void setReplayUrls(String[] replayUrls) {
        this.replayUrls = replayUrls;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }
}
