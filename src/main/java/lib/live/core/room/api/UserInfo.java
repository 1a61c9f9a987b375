/*
 * Member identity copied from an engine event for the room listener.
 */
package lib.live.core.room.api;

/**
 * 房间成员
 */
public class UserInfo {
    public String userId;
    public String userName;
    public String avatarUrl;
}
