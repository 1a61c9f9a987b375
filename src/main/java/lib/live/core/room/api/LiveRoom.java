/*
 * Wraps a RoomEngine in one shared LiveRoom that listens for its events. Requests return the
 * engine's code at once, but the answer reaches the ActionCallback later through mainHandler on
 * the main thread. Engine events are turned into UserInfo and RoomInfo on the calling thread and
 * then dispatched to the RoomListener on the main thread. Camera, audio quality and debug flags,
 * and the preview and play views, are only stored in fields. Users and rooms are read from
 * RoomEngine's static users and rooms maps.
 */
package lib.live.core.room.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.live.core.room.sdk.RoomConfig;
import app.live.core.room.sdk.RoomListener;

import com.teltalor.LiveLib.AlnoVex.model.PCIM.PCIMCustomMsg;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.room.RoomEngine;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播房间：登录、进房、推拉流、PK、连麦与自定义消息。事件经 RoomListener 在主线程回调。
 * Runs over the vendor engine (RoomEngine); every callback and event is posted to the main thread.
 */
public class LiveRoom implements RoomEngine.Listener {
    /**
     * Passed to the PK and link-mic request dialogs as their timeout.
     */
    public static final int REQUEST_TIMEOUT_SECONDS = 10;
    public static final int ERR_BAD_MSG = -2001;
    public static LiveRoom instance;
    public RoomListener listener;
    public final TXBeautyManager beautyManager = new TXBeautyManager();
    public final TXAudioEffectManager audioEffectManager = new TXAudioEffectManager();
    public final RoomEngine engine = new RoomEngine();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public int sdkAppId;
    public RoomConfig config;
    public TXCloudVideoView previewView;
    public boolean frontCamera, localVideo = true, localAudio = true, debugLog;
    public int audioQuality;
    /**
     * Play views keyed by user id; startPlay replaces any earlier view for the same user, and
     * stopPlay removes it.
     */
    public final Map<String, TXCloudVideoView> playViews = new HashMap<>();

    public LiveRoom() {
        // Set before any request, so every event from this engine reaches onEvent.
        engine.listener = this;
    }

    /**
     * Synchronized so that two threads calling it first still get one shared instance.
     */
    public static synchronized LiveRoom getInstance(Context context) {
        if (instance == null) {
            instance = new LiveRoom();
        }
        return instance;
    }

    public void setListener(RoomListener listener) {
        this.listener = listener;
    }

    /**
     * The app id and config are kept before login, so they hold even if login fails; the callback
     * gets login's code.
     */
    public void login(int sdkAppId, String userId, String userSig, RoomConfig config, ActionCallback callback) {
        this.sdkAppId = sdkAppId;
        this.config = config;
        answer(callback, engine.login(userId, userSig));
    }

    public void logout(ActionCallback callback) {
        engine.logout();
        // Logout always reports OK, whatever the engine did.
        answer(callback, RoomEngine.OK);
    }

    public void logout() {
        logout(null);
    }

    public void setSelfProfile(String userName, String avatarUrl, ActionCallback callback) {
        answer(callback, engine.setProfile(userName, avatarUrl));
    }

    public void enterRoom(int roomId, ActionCallback callback) {
        answer(callback, engine.enterRoom(roomId));
    }

    public void exitRoom(ActionCallback callback) {
        answer(callback, engine.exitRoom());
    }

    public void startCameraPreview(boolean isFront, TXCloudVideoView view, ActionCallback callback) {
        frontCamera = isFront;
        previewView = view;
        // Only records the camera and view; the callback always gets OK.
        answer(callback, RoomEngine.OK);
    }

    public void stopCameraPreview() {
        previewView = null;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void startPublish(String streamId, ActionCallback callback) {
        answer(callback, engine.publish(streamId));
    }

    public void stopPublish(ActionCallback callback) {
        engine.unpublish();
        answer(callback, RoomEngine.OK);
    }

    public void enableLocalVideo(boolean enable) {
        localVideo = enable;
    }

    public void enableLocalAudio(boolean enable) {
        localAudio = enable;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }

    public void setAudioQuality(int quality) {
        audioQuality = quality;
    }

    public void showDebugLog(boolean show) {
        debugLog = show;
    }

    /** Plays a stream that this client can see: a publisher in its room or its PK peer. */
    public void startPlay(String userId, TXCloudVideoView view, ActionCallback callback) {
        // Succeeds only if the user is known to the engine and currently has a stream; otherwise
        // ERR_NO_USER, and no view is stored.
        RoomEngine other = RoomEngine.users.get(userId);
        if (other == null || other.stream == null) {
            answer(callback, RoomEngine.ERR_NO_USER);
            return;
        }
        playViews.put(userId, view);
        answer(callback, RoomEngine.OK);
    }

    public void stopPlay(String userId, ActionCallback callback) {
        playViews.remove(userId);
        answer(callback, RoomEngine.OK);
    }

    public void requestRoomPK(int roomId, String userId, final ActionCallback callback) {
        int code = engine.request(RoomEngine.PK, roomId, userId, new RoomEngine.Callback() {
            @Override
            public void onResult(int code, String msg) {
                answer(callback, code, msg);
            }
        });
        // A non-OK code means the request was not sent, so the callback is answered here. An OK
        // code leaves the answer to the engine's onResult.
        if (code != RoomEngine.OK) {
            answer(callback, code);
        }
    }

    public void responseRoomPK(String userId, boolean agree, String reason) {
        engine.respond(RoomEngine.PK, userId, agree, reason);
    }

    public void quitRoomPK(ActionCallback callback) {
        answer(callback, engine.quitPk());
    }

    public void responseJoinAnchor(String userId, boolean agree, String reason) {
        engine.respond(RoomEngine.LINK_MIC, userId, agree, reason);
    }

    public void kickOutAnchor(String userId, ActionCallback callback) {
        answer(callback, engine.kick(userId));
    }

    public void sendRoomCustomMsg(PCIMCustomMsg msg, ActionCallback callback) {
        answer(callback, engine.sendCustomMsg(msg.toJsonString()));
    }

    /** 当前正在直播的房间 */
    public List<RoomInfo> getRoomInfos() {
        List<RoomInfo> list = new ArrayList<>();
        // Keeps only rooms whose owner is publishing. Each RoomInfo carries the room's current
        // status.
        for (RoomEngine.Room room : RoomEngine.rooms.values()) {
            RoomEngine owner = room.owner();
            if (owner != null && owner.stream != null) {
                list.add(roomInfo(room, room.status));
            }
        }
        return list;
    }

    /** Called by the engine as the event happens; who and which room are read now, delivered on the main thread. */
    @Override
    public void onEvent(final RoomEngine.Event event) {
        // Copies the sender's fields now, on the engine's thread, so the posted dispatch uses the
        // values as they were when the event happened.
        final UserInfo user = new UserInfo();
        user.userId = event.fromId;
        user.userName = event.from.userName;
        user.avatarUrl = event.from.avatarUrl;
        final RoomInfo room = RoomEngine.PK_STATUS.equals(event.type)
                ? roomInfo(RoomEngine.rooms.get(event.roomId), Integer.parseInt(event.data)) : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the post runs, so a listener cleared after the event was queued
                // gets nothing.
                if (listener != null) {
                    dispatch(event, user, room);
                }
            }
        });
    }

    public final void dispatch(RoomEngine.Event event, UserInfo user, RoomInfo room) {
        switch (event.type) {
            case RoomEngine.ENTER:
                listener.onRoomMemberEnter(user);
                break;
            case RoomEngine.LEAVE:
                listener.onRoomMemberLeave(user);
                break;
            case RoomEngine.PUBLISH:
                listener.onMemberJoin(user.userId);
                break;
            case RoomEngine.UNPUBLISH:
                listener.onMemberLeave(user.userId);
                break;
            case RoomEngine.MSG:
                try {
                    JSONObject json = new JSONObject(event.data);
                    PCIMCustomMsg msg = new PCIMCustomMsg();
                    // A missing command or message becomes null; a missing or non-object param
                    // becomes null.
                    msg.setCommand(json.optString("command", null));
                    msg.setMessage(json.optString("message", null));
                    msg.setParam(json.optJSONObject("param"));
                    listener.onCustomMsg(msg, user);
                } catch (JSONException e) {
                    // Data that is not a JSON object is reported as ERR_BAD_MSG with the raw text,
                    // and no custom message is delivered.
                    listener.onError(ERR_BAD_MSG, "自定义消息格式错误: " + event.data);
                }
                break;
            case RoomEngine.PK:
                listener.showPkRequestDialog(user, REQUEST_TIMEOUT_SECONDS);
                break;
            case RoomEngine.LINK_MIC:
                // The room id is sent as text, for example room 1203 becomes "1203".
                listener.showLinkMicRequestDialog(user, String.valueOf(event.roomId), REQUEST_TIMEOUT_SECONDS);
                break;
            case RoomEngine.PK_STATUS:
                listener.onRoomInfoChange(room);
                break;
            case RoomEngine.KICKED:
                // Reports this client's own user id as the member removed.
                listener.onMemberRemove(engine.userId);
                break;
            // Event types not listed above are ignored.
            default:
        }
    }

    public final RoomInfo roomInfo(RoomEngine.Room room, int status) {
        RoomInfo info = new RoomInfo();
        info.roomId = room.id;
        // The room has no name of its own, so its id is used as the name.
        info.roomName = String.valueOf(room.id);
        info.ownerId = room.ownerId;
        RoomEngine owner = room.owner();
        // An owner not found gives a null name.
        info.ownerName = owner == null ? null : owner.userName;
        info.roomStatus = status;
        return info;
    }

    public final void answer(ActionCallback callback, int code) {
        // Uses the engine's text for the code as the message.
        answer(callback, code, RoomEngine.describe(code));
    }

    public final void answer(final ActionCallback callback, final int code, final String msg) {
        // A null callback is allowed and means the result is dropped.
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCallback(code, msg);
                }
            });
        }
    }
}
