/*
 * Carries the options for logging in to the room service; capacity stays 0 unless a caller sets it
 * after construction.
 */
package app.live.core.room.sdk;

/**
 * 登录房间服务时的配置
 */
public class RoomConfig {
    public boolean useCDNFirst;
    public String cdnPlayDomain;
    /** 房间最大人数 */
    public int capacity;

    public RoomConfig(boolean useCDNFirst, String cdnPlayDomain) {
        this.useCDNFirst = useCDNFirst;
        this.cdnPlayDomain = cdnPlayDomain;
    }
}
