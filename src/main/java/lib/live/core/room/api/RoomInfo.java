package lib.live.core.room.api;

/**
 * 房间信息，roomStatus 为 3 表示 PK 中
 */
public class RoomInfo {
    public int roomId;
    public String roomName;
    public String ownerId;
    public String ownerName;
    public int roomStatus;
}
