package lib.live.core.room.api;

import android.content.Context;

import app.live.core.room.sdk.RoomConfig;
import app.live.core.room.sdk.RoomListener;

import com.teltalor.LiveLib.AlnoVex.model.PCIM.PCIMCustomMsg;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播房间：登录、进房、推拉流、PK、连麦与自定义消息。事件经 RoomListener 在主线程回调。
 * SKELETON: bodies are written by the room-layer work (issue 3).
 */
public class LiveRoom {
    public static LiveRoom instance;
    public RoomListener listener;
    public final TXBeautyManager beautyManager = new TXBeautyManager();
    public final TXAudioEffectManager audioEffectManager = new TXAudioEffectManager();

    public static synchronized LiveRoom getInstance(Context context) {
        if (instance == null) {
            instance = new LiveRoom();
        }
        return instance;
    }

    public void setListener(RoomListener listener) {
        this.listener = listener;
    }

    public void login(int sdkAppId, String userId, String userSig, RoomConfig config, ActionCallback callback) {
    }

    public void logout(ActionCallback callback) {
    }

    public void setSelfProfile(String userName, String avatarUrl, ActionCallback callback) {
    }

    public void enterRoom(int roomId, ActionCallback callback) {
    }

    public void exitRoom(ActionCallback callback) {
    }

    public void startCameraPreview(boolean isFront, TXCloudVideoView view, ActionCallback callback) {
    }

    public void stopCameraPreview() {
    }

    public void switchCamera() {
    }

    public void startPublish(String streamId, ActionCallback callback) {
    }

    public void stopPublish(ActionCallback callback) {
    }

    public void enableLocalVideo(boolean enable) {
    }

    public void enableLocalAudio(boolean enable) {
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }

    public void setAudioQuality(int quality) {
    }

    public void showDebugLog(boolean show) {
    }

    public void startPlay(String userId, TXCloudVideoView view, ActionCallback callback) {
    }

    public void stopPlay(String userId, ActionCallback callback) {
    }

    public void requestRoomPK(int roomId, String userId, ActionCallback callback) {
    }

    public void responseRoomPK(String userId, boolean agree, String reason) {
    }

    public void quitRoomPK(ActionCallback callback) {
    }

    public void responseJoinAnchor(String userId, boolean agree, String reason) {
    }

    public void kickOutAnchor(String userId, ActionCallback callback) {
    }

    public void sendRoomCustomMsg(PCIMCustomMsg msg, ActionCallback callback) {
    }

    /** 当前正在直播的房间 */
    public List<RoomInfo> getRoomInfos() {
        return new ArrayList<>();
    }
}
