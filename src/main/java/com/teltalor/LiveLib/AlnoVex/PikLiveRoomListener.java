package com.teltalor.LiveLib.AlnoVex;

/**
 * 直播间页面监听器
 */
public interface PikLiveRoomListener {
    void onLiveStart();

    void onLiveStop();

    /**
     * @param shareType 1 朋友圈，2 微信好友，3 复制链接
     */
    void onLiveShare(long roomOpenId, int shareType, String posterPath);
}
