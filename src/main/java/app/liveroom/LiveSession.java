/*
 * Singleton anchor session. login exchanges a phone number and code for an anchor, room id and
 * token, sets loggedIn and starts the heartbeat. The other requests pass roomId and token to
 * AnchorApi and answer their PCCallback synchronously on the calling thread. A daemon Timer calls
 * checkAlive 1 s after the heartbeat starts, then every 5 s; on the token-expiry code it notifies
 * SessionExpiredListener and clears loggedIn. handleError clears loggedIn on the same code when an
 * ordinary request fails.
 */
package app.liveroom;

import app.cloud.api.AnchorApi;

import com.teltalor.LiveLib.AlnoVex.api.util.PikApiException;
import com.teltalor.LiveLib.AlnoVex.model.PCCallback;
import com.teltalor.LiveLib.AlnoVex.model.PCErrorCode;
import com.teltalor.LiveLib.AlnoVex.model.base.PCAnchor;
import com.teltalor.LiveLib.AlnoVex.model.base.PCLiveRoom;

import java.util.Timer;
import java.util.TimerTask;

public class LiveSession {
    public static final LiveSession instance = new LiveSession();
    /**
     * A boxed Long, so getRoomId throws NullPointerException when unboxing before any login has
     * set it.
     */
    public Long roomId;
    public String token;
    public PCAnchor anchor;
    public Timer heartbeatTimer;
    public HeartbeatTask heartbeatTask;
    public SessionExpiredListener sessionListener;
    public boolean loggedIn = false;

    public long getRoomId() {
        return roomId;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public static LiveSession getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }

    public PCAnchor getAnchor() {
        // Returns null whenever loggedIn is false, even though the anchor field itself is kept
        // after logout or expiry.
        if (loggedIn && anchor != null) return anchor;
        return null;
    }

    public final void startHeartbeat() {
        // Only the first call creates a timer, so repeated logins do not stack heartbeats. The
        // first check runs after 1000 ms and then every 5000 ms.
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer(true);
            heartbeatTask = new HeartbeatTask();
            heartbeatTimer.schedule(heartbeatTask, 1000L, 5000L);
        }
    }

    public final void stopHeartbeat() {
        // A cancelled Timer cannot be scheduled again, so the field is cleared to let
        // startHeartbeat build a new one.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    public boolean logout(final PCCallback callback) {
        // Returns true without calling the callback when there is no session to end.
        if (!loggedIn) {
            return true;
        }
        try {
            // onSuccess runs before loggedIn is cleared and the heartbeat stopped, so the callback
            // still sees the session as active. A false reply keeps the session.
            if (AnchorApi.getInstance().logout(roomId, token)) {
                callback.onSuccess(null, null);
                loggedIn = false;
                stopHeartbeat();
                return true;
            }
            callback.onFail(null, PCErrorCode.PCErrorCode_Local_Network, "服务器返回错误");
            return false;
        } catch (PikApiException e) {
            // On token expiry this clears loggedIn but leaves the timer running. The heartbeat
            // task then skips its request on every tick.
            handleError(e);
            if (callback != null) {
                callback.onFail(null, e.errCode, e.getMessage());
            }
            return false;
        }
    }

    public boolean login(String phone, String code, PCCallback callback) {
        try {
            LoginInfo loginInfo = AnchorApi.getInstance().login(phone, code);
            // A null response leaves the previous session state untouched.
            if (loginInfo != null) {
                anchor = loginInfo.getAnchor();
                roomId = loginInfo.getRoomId();
                token = loginInfo.getToken();
                loggedIn = true;
                // The callback receives the result of cloneForApp rather than the stored anchor
                // object, and the heartbeat starts only after the callback returns.
                callback.onSuccess(null, anchor.cloneForApp());
                startHeartbeat();
                return true;
            } else {
                callback.onFail(null, PCErrorCode.PCErrorCode_Local_Network, "服务器返回错误");
                return false;
            }
        } catch (PikApiException e) {
            if (callback != null) {
                // Login failures always carry the local network code instead of the server's
                // errCode, and handleError is not consulted.
                callback.onFail(null, PCErrorCode.PCErrorCode_Local_Network, e.getMessage());
            }
            return false;
        }
    }

    public boolean getAnchorInfo(PCCallback callback) {
        try {
            callback.onSuccess(null, AnchorApi.getInstance().getAnchorInfo(roomId, token));
            return true;
        } catch (PikApiException e) {
            handleError(e);
            if (callback != null) {
                callback.onFail(null, e.errCode, e.getMessage());
            }
            return false;
        }
    }

    public boolean getLiveRoomInfo(long anchorRoomId, PCCallback callback) {
        try {
            // Sends the room id being asked about alongside the session's own roomId and token.
            callback.onSuccess(null, AnchorApi.getInstance().getLiveRoomInfo(anchorRoomId, roomId, token));
            return true;
        } catch (PikApiException e) {
            handleError(e);
            if (callback != null) {
                callback.onFail(null, e.errCode, e.getMessage());
            }
            return false;
        }
    }

    public PCLiveRoom createLiveRoom(PCLiveRoom liveRoom, PCCallback callback) {
        try {
            PCLiveRoom newLiveRoom = AnchorApi.getInstance().createLiveRoom(liveRoom, roomId, token);
            callback.onSuccess(null, newLiveRoom);
            // The created room goes both to the callback and to the caller. The caller receives
            // null on failure.
            return newLiveRoom;
        } catch (PikApiException e) {
            handleError(e);
            if (callback != null) {
                callback.onFail(null, e.errCode, e.getMessage());
            }
            return null;
        }
    }

    public boolean modifyLiveRoom(PCLiveRoom liveRoom, PCCallback callback) {
        try {
            callback.onSuccess(null, AnchorApi.getInstance().modifyLiveRoom(liveRoom, roomId, token));
            return true;
        } catch (PikApiException e) {
            handleError(e);
            if (callback != null) {
                callback.onFail(null, e.errCode, e.getMessage());
            }
            return false;
        }
    }

    public boolean getLiveRooms(int liveRoomStatus, String searchStr, PCCallback callback) {
        try {
            callback.onSuccess(null, AnchorApi.getInstance().getLiveRooms(liveRoomStatus, searchStr, roomId, token));
            return true;
        } catch (PikApiException e) {
            handleError(e);
            if (callback != null) {
                callback.onFail(null, e.errCode, e.getMessage());
            }
            return false;
        }
    }

    public boolean cancelLiveRoom(long liveRoomId, PCCallback callback) {
        try {
            AnchorApi.getInstance().cancelLiveRoom(liveRoomId, roomId, token);
            callback.onSuccess(null, null);
            return true;
        } catch (PikApiException e) {
            handleError(e);
            if (callback != null) {
                callback.onFail(null, e.errCode, e.getMessage());
            }
            return false;
        }
    }

    public final void handleError(PikApiException e) {
        // Only the token-expiry code changes state. Other errors leave the session logged in.
        if (e.errCode == PCErrorCode.PCAPI_ERRORCODR_TOKEN_EXPIRE) {
            loggedIn = false;
        }
    }

    public void setSessionListener(SessionExpiredListener listener) {
        sessionListener = listener;
    }

    /**
     * Runs on the Timer's thread, so onSessionExpired is called there and not on the main thread.
     */
    public class HeartbeatTask extends TimerTask {
        @Override
        public void run() {
            // Skips the request while logged out, so the timer idles after an expiry or a failed
            // session.
            if (isLoggedIn()) {
                try {
                    AnchorApi.getInstance().checkAlive(roomId, token);
                } catch (PikApiException e) {
                    // Errors other than token expiry are ignored, and the next tick retries.
                    if (e.errCode == PCErrorCode.PCAPI_ERRORCODR_TOKEN_EXPIRE) {
                        if (sessionListener != null) {
                            sessionListener.onSessionExpired();
                        }
                        loggedIn = false;
                    }
                }
            }
        }
    }

    /**
     * Carries the anchor, room id and token from a login response into the session fields.
     */
    public static class LoginInfo {
        public PCAnchor anchor;
        public long roomId;
        public String token;

        public PCAnchor getAnchor() {
            return anchor;
        }

        public String getToken() {
            return token;
        }

        public long getRoomId() {
            return roomId;
        }

        public void setAnchor(PCAnchor anchor) {
            this.anchor = anchor;
        }

        public void setRoomId(long roomId) {
            this.roomId = roomId;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
