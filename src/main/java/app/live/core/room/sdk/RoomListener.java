/*
 * Declares the callbacks a room sends to its listener. They cover audience entry and exit; text,
 * custom and PK messages; room and member state; link-mic and PK requests; visibility; and errors.
 * PCBaseAnchorActivity implements it and registers itself with LiveRoom.setListener. It handles
 * entry, exit, messages and errors and leaves the other callbacks empty.
 */
package app.live.core.room.sdk;

import com.teltalor.LiveLib.AlnoVex.model.PCIM.PCIMCustomMsg;

import lib.live.core.room.api.RoomInfo;
import lib.live.core.room.api.UserInfo;

/**
 * 房间事件，均在主线程回调
 */
public interface RoomListener {
    void onRoomMemberEnter(UserInfo userInfo);

    void onRoomMemberLeave(UserInfo userInfo);

    void onSystemMsg(String msg);

    void onRoomInfoChange(RoomInfo roomInfo);

    void onTextMsg(String msg);

    void onMemberStateChange(String state, UserInfo userInfo);

    void onCustomMsg(PCIMCustomMsg customMsg, UserInfo sender);

    void onPkMsg(String cmd, String msg, UserInfo userInfo);

    void onShow();

    void onHidden();

    void onError(int code, String msg);

    /** 其他主播或机位开始推流 */
    void onMemberJoin(String userId);

    void onMemberLeave(String userId);

    void showLinkMicRequestDialog(UserInfo userInfo, String roomId, int timeoutInSeconds);

    void showPkRequestDialog(UserInfo userInfo, int timeoutInSeconds);

    void onMemberRemove(String userId);
}
