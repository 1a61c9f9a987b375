/*
 * Basic data for a camera role: user id and name, an IM signature, an int app key, the live room
 * it belongs to and the stream name for this broadcast. All fields are plain and settable.
 */
package com.teltalor.LiveLib.AlnoVex.model.base;

/**
 * @ClassName PCCameraRole
 * @Description 导播角色的基本信息
 *
 */
public class PCCameraRole {
    private long   cameraUserId;
    private String cameraUserName;
    private String imSig;
    /**
     * Because the field is named tAppKey, its accessors are gettAppKey and settAppKey. Code that
     * calls these must use those exact names.
     */
    private int    tAppKey;

    /**
     * Holds the PCLiveRoom reference it was given, not a copy, so changes through either reference
     * are seen by both.
     */
    private PCLiveRoom liveRoom;

    private String streamName;

    /**
     * 返回导播用户id
     * @return 导播用户id
     */
    public long getCameraUserId() {
        return cameraUserId;
    }

    /**
     * 返回导播用户对应名字
     * @return 字符串格式的导播名字
     */
    public String getCameraUserName() {
        return cameraUserName;
    }

    /**
     * 返回导播用户的im签名
     * @return im签名
     */
    public String getImSig() {
        return imSig;
    }

    /**
     * 返回当前用户需要的直播间信息
     * @return 直播间信息
     */
    public PCLiveRoom getLiveRoom() {
        return liveRoom;
    }

    /**
     * 返回导播此次开播的流ID
     * @return 流ID
     */
    public String getStreamName() {
        return streamName;
    }

    /**
     * 返回导播这个IM sdk对应的tappkey
     * @return tappkey
     */
    public int gettAppKey() {
        return tAppKey;
    }

    public void setCameraUserId(long cameraUserId) {
        this.cameraUserId = cameraUserId;
    }

    public void setCameraUserName(String cameraUserName) {
        this.cameraUserName = cameraUserName;
    }

    public void setImSig(String imSig) {
        this.imSig = imSig;
    }

    public void setLiveRoom(PCLiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public void settAppKey(int tAppKey) {
        this.tAppKey = tAppKey;
    }
}
