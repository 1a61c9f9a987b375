package lib.live.core.room.api;

/**
 * 房间操作结果回调，code 为 0 表示成功
 */
public interface ActionCallback {
    void onCallback(int code, String msg);
}
