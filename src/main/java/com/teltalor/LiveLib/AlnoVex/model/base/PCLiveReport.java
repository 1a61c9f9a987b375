/*
 * Statistics for one broadcast: six long counters covering pv, ov, messages, likes, gifts and
 * purchases. Each has its own getter and setter and reads 0 until set.
 */
package com.teltalor.LiveLib.AlnoVex.model.base;

/**
 * @ClassName PCLiveReport
 * @Description 直播数据统计对象
 *
 */
public class PCLiveReport {

    /**
     * The counters are independent. None is derived from another here, and nothing enforces
     * non-negative values or any ordering between them.
     */
    private long pvCount;
    private long ovCount;
    private long msgCount;
    private long likeCount;
    private long giftCount;
    private long buyCount;

    public long getBuyCount() {
        return buyCount;
    }

    public long getGiftCount() {
        return giftCount;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public long getMsgCount() {
        return msgCount;
    }

    public long getOvCount() {
        return ovCount;
    }

    public long getPvCount() {
        return pvCount;
    }

    public void setBuyCount(long buyCount) {
        this.buyCount = buyCount;
    }

    public void setGiftCount(long giftCount) {
        this.giftCount = giftCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public void setMsgCount(long msgCount) {
        this.msgCount = msgCount;
    }

    public void setOvCount(long ovCount) {
        this.ovCount = ovCount;
    }

    public void setPvCount(long pvCount) {
        this.pvCount = pvCount;
    }
}
