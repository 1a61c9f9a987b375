/*
 * Simulates a multi-user live room service in one process: login claims a user id in the static
 * users map, enterRoom creates or joins a Room, and publish, custom messages, requests and PK
 * calls become events delivered to the other clients. Unlike the vendor's service, which keeps
 * rooms and users on its servers and reaches other devices over the network, every client here
 * must live in the same JVM. reset() clears all logins and rooms at once, so scenarios that share
 * the JVM see each other's users and rooms until it is called.
 */
package com.tencent.liteav.room;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor's media/IM engine: the served AAR loads arm64 Android native libraries
 * when its classes load, so it cannot run on a JVM. One instance is one client; rooms and users
 * live in a registry in this JVM. Events go synchronously, on the acting client's thread, to the
 * receiving client's listener and into its {@link #events} log.
 */
public class RoomEngine {
    public static final String ENTER = "enter", LEAVE = "leave", PUBLISH = "publish", UNPUBLISH = "unpublish",
            MSG = "msg", PK = "pk", LINK_MIC = "linkMic", PK_STATUS = "pkStatus", KICKED = "kicked";
    public static final int OK = 0, ERR_LOGGED_IN = -1001, ERR_NOT_LOGGED_IN = -1002, ERR_NOT_IN_ROOM = -1003,
            ERR_NO_USER = -1004, ERR_REFUSED = -1005, ERR_NO_REQUEST = -1006, ERR_NOT_OWNER = -1007, ERR_NOT_IN_PK = -1008;
    public static final int STATUS_NORMAL = 0, STATUS_PK = 3;

    public static final Map<String, RoomEngine> users = new HashMap<>();
    public static final Map<Integer, Room> rooms = new LinkedHashMap<>();

    public interface Listener {
        void onEvent(Event event);
    }

    public interface Callback {
        void onResult(int code, String msg);
    }

    public static class Room {
        public final int id;
        public final String ownerId;
        public int status = STATUS_NORMAL;
        public Room pk;
        public final List<RoomEngine> members = new ArrayList<>();

        Room(int id, String ownerId) {
            this.id = id;
            this.ownerId = ownerId;
        }

        public RoomEngine owner() {
            return users.get(ownerId);
        }
    }

    public static class Event {
        public final String type;
        public final RoomEngine from;
        public final String fromId;
        public final int roomId;
        public final String data;

        Event(String type, RoomEngine from, int roomId, String data) {
            this.type = type;
            this.from = from;
            this.fromId = from.userId;
            this.roomId = roomId;
            this.data = data;
        }

        @Override
        public String toString() {
            return type + " " + fromId + (data == null ? "" : " " + data);
        }
    }

    public String userId, userSig, userName, avatarUrl, stream;
    public Room room;
    public Listener listener;
    public final List<Event> events = new ArrayList<>();
    private final Map<String, Callback> requests = new HashMap<>();

    public static void reset() {
        users.clear();
        rooms.clear();
    }

    public static String describe(int code) {
        switch (code) {
            case OK: return "";
            case ERR_LOGGED_IN: return "该用户已在其他设备登录";
            case ERR_NOT_LOGGED_IN: return "未登录";
            case ERR_NOT_IN_ROOM: return "不在房间中";
            case ERR_NO_USER: return "用户不在线或不是房主";
            case ERR_NO_REQUEST: return "没有该请求";
            case ERR_NOT_OWNER: return "不是房主";
            case ERR_NOT_IN_PK: return "不在PK中";
            default: return "错误 " + code;
        }
    }

    public int login(String userId, String userSig) {
        RoomEngine other = users.get(userId);
        if (other != null && other != this) {
            return ERR_LOGGED_IN;
        }
        logout();
        this.userId = userId;
        this.userSig = userSig;
        users.put(userId, this);
        return OK;
    }

    public void logout() {
        exitRoom();
        if (userId != null && users.get(userId) == this) {
            users.remove(userId);
        }
        userId = null;
    }

    public int setProfile(String userName, String avatarUrl) {
        if (userId == null) {
            return ERR_NOT_LOGGED_IN;
        }
        this.userName = userName;
        this.avatarUrl = avatarUrl;
        return OK;
    }

    /** The first to enter a room id that has no room becomes its owner. */
    public int enterRoom(int roomId) {
        if (userId == null) {
            return ERR_NOT_LOGGED_IN;
        }
        exitRoom();
        Room r = rooms.get(roomId);
        if (r == null) {
            r = new Room(roomId, userId);
            rooms.put(roomId, r);
        }
        for (RoomEngine m : r.members) {
            m.deliver(ENTER, this, roomId, null);
            if (m.stream != null) {
                deliver(PUBLISH, m, roomId, m.stream);
            }
        }
        r.members.add(this);
        room = r;
        return OK;
    }

    public int exitRoom() {
        Room r = room;
        if (r == null) {
            return ERR_NOT_IN_ROOM;
        }
        unpublish();
        if (r.pk != null && isOwner()) {
            endPk(r);
        }
        r.members.remove(this);
        room = null;
        for (RoomEngine m : r.members) {
            m.deliver(LEAVE, this, r.id, null);
        }
        if (r.members.isEmpty()) {
            rooms.remove(r.id);
        }
        return OK;
    }

    public int publish(String streamId) {
        if (room == null) {
            return ERR_NOT_IN_ROOM;
        }
        stream = streamId;
        for (RoomEngine v : viewers()) {
            v.deliver(PUBLISH, this, room.id, streamId);
        }
        return OK;
    }

    public void unpublish() {
        if (stream != null && room != null) {
            for (RoomEngine v : viewers()) {
                v.deliver(UNPUBLISH, this, room.id, stream);
            }
        }
        stream = null;
    }

    public int sendCustomMsg(String data) {
        if (room == null) {
            return ERR_NOT_IN_ROOM;
        }
        for (RoomEngine m : room.members) {
            if (m != this) {
                m.deliver(MSG, this, room.id, data);
            }
        }
        return OK;
    }

    /** type PK (from the owner of one room to another's) or LINK_MIC (to the owner of roomId); callback answered by respond. */
    public int request(String type, int roomId, String ownerId, Callback callback) {
        Room target = rooms.get(roomId);
        RoomEngine owner = users.get(ownerId);
        if (userId == null) {
            return ERR_NOT_LOGGED_IN;
        }
        if (target == null || owner == null || !target.ownerId.equals(ownerId)) {
            return ERR_NO_USER;
        }
        if (PK.equals(type) && !isOwner()) {
            return ERR_NOT_OWNER;
        }
        owner.requests.put(type + userId, callback);
        owner.deliver(type, this, PK.equals(type) ? room.id : roomId, null);
        return OK;
    }

    public int respond(String type, String requesterId, boolean agree, String reason) {
        Callback callback = requests.remove(type + requesterId);
        RoomEngine requester = users.get(requesterId);
        if (callback == null || requester == null) {
            return ERR_NO_REQUEST;
        }
        callback.onResult(agree ? OK : ERR_REFUSED, agree ? "" : reason);
        if (agree && PK.equals(type) && isOwner() && requester.isOwner()) {
            room.pk = requester.room;
            requester.room.pk = room;
            pkChanged(room, STATUS_PK);
        }
        return OK;
    }

    public int quitPk() {
        if (room == null || room.pk == null || !isOwner()) {
            return ERR_NOT_IN_PK;
        }
        endPk(room);
        return OK;
    }

    /** The owner stops a guest's stream; the guest stays in the room. */
    public int kick(String guestId) {
        RoomEngine guest = users.get(guestId);
        if (!isOwner()) {
            return ERR_NOT_OWNER;
        }
        if (guest == null || guest.room != room) {
            return ERR_NO_USER;
        }
        guest.unpublish();
        guest.deliver(KICKED, this, room.id, null);
        return OK;
    }

    public boolean isOwner() {
        return room != null && room.ownerId.equals(userId);
    }

    private void endPk(Room r) {
        Room other = r.pk;
        pkChanged(r, STATUS_NORMAL);
        r.pk = null;
        other.pk = null;
    }

    // Both owners get the new status, then each other's stream appears or goes.
    private static void pkChanged(Room r, int status) {
        RoomEngine a = r.owner(), b = r.pk.owner();
        r.status = status;
        r.pk.status = status;
        a.deliver(PK_STATUS, a, r.id, String.valueOf(status));
        b.deliver(PK_STATUS, b, r.pk.id, String.valueOf(status));
        String type = status == STATUS_PK ? PUBLISH : UNPUBLISH;
        if (b.stream != null) {
            a.deliver(type, b, r.pk.id, b.stream);
        }
        if (a.stream != null) {
            b.deliver(type, a, r.id, a.stream);
        }
    }

    private List<RoomEngine> viewers() {
        List<RoomEngine> viewers = new ArrayList<>(room.members);
        viewers.remove(this);
        if (room.pk != null && isOwner() && room.pk.owner() != null) {
            viewers.add(room.pk.owner());
        }
        return viewers;
    }

    private void deliver(String type, RoomEngine from, int roomId, String data) {
        Event event = new Event(type, from, roomId, data);
        events.add(event);
        if (listener != null) {
            listener.onEvent(event);
        }
    }
}
