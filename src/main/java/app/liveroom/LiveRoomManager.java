/*
 * Singleton holding the context of one live room: ids, session token, anchor, room, share key and
 * listener. configure fills that context, and startLiveRoom then obtains userId and sets entered.
 * The goods and finish calls reuse liveRoom.getId(), roomId and sessionToken, so configure must
 * run first; a null liveRoom makes them throw NullPointerException. Network calls go through
 * runOnHandler, and their callbacks fire on that same thread rather than on the main thread. Only
 * the notify methods switch to the main thread, where they call the room listener.
 */
package app.liveroom;

import app.cloud.api.LiveRoomApi;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.teltalor.LiveLib.AlnoVex.PikLiveRoomListener;
import com.teltalor.LiveLib.AlnoVex.api.util.PikApiException;
import com.teltalor.LiveLib.AlnoVex.model.PCCallback;
import com.teltalor.LiveLib.AlnoVex.model.PCErrorCode;
import com.teltalor.LiveLib.AlnoVex.model.base.PCAnchor;
import com.teltalor.LiveLib.AlnoVex.model.base.PCLiveRoom;

public class LiveRoomManager {
    public static final LiveRoomManager instance = new LiveRoomManager();
    public long roomId;
    public String shareKey;
    public String sessionToken;
    public String userId;
    public PCAnchor anchor;
    public PCLiveRoom liveRoom;
    public int roomType;
    public boolean entered;
    public PikLiveRoomListener roomListener;
    public Handler handler;
    /**
     * Bound to the main looper at construction, and used only by the notify methods.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public LiveRoomManager() {
    }

    public static LiveRoomManager getInstance() {
        return instance;
    }

    /**
     * Only the first non-null handler is kept, so later calls cannot move work to another thread.
     */
    public void setHandler(Handler handler) {
        if (handler != null && this.handler == null) {
            this.handler = handler;
        }
    }

    /**
     * Runs inline when no handler is set or when the caller is already on the handler's looper,
     * and otherwise posts.
     */
    public final void runOnHandler(Runnable task) {
        Handler h = handler;
        if (h != null) {
            if (h.getLooper() == Looper.myLooper()) task.run();
            else h.post(task);
        } else task.run();
    }

    /**
     * Runs inline when called on the main looper, and otherwise posts to it.
     */
    public final void runOnMainThread(Runnable task) {
        Handler h = mainHandler;
        if (h != null) {
            if (h.getLooper() == Looper.myLooper()) task.run();
            else h.post(task);
        } else task.run();
    }

    public PCAnchor getAnchor() {
		return anchor;
	}

    public PCLiveRoom getLiveRoom() {
        return liveRoom;
    }

    public String getShareKey() {
        return shareKey;
    }

    public int getRoomType() {
        return roomType;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Overwrites all room context except userId and entered, which only startLiveRoom changes.
     */
    public void configure(long roomId, String sessionToken, int roomType, PCAnchor anchor, PCLiveRoom liveRoom, String shareKey, PikLiveRoomListener listener) {
        this.roomId = roomId;
        this.sessionToken = sessionToken;
        this.roomType = roomType;
		this.anchor = anchor;
        this.liveRoom = liveRoom;
        this.shareKey = shareKey;
        this.roomListener = listener;
    }

    public void startLiveRoom(final PCCallback callback) {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    // When startLiveRoom throws, this assignment never happens and userId keeps
                    // its previous value.
                    userId = LiveRoomApi.getInstance().startLiveRoom(liveRoom.getId(), roomId, sessionToken);
                    // Any non-null userId counts as entry. A null one is reported with the local
                    // network error code and leaves entered unchanged.
                    if (userId != null) {
                        entered = true;
                        // Invoked on the handler thread, so callers that touch UI must switch
                        // threads themselves.
                        callback.onSuccess(null, null);
                    } else {
                        Log.e("PCLiveRoomManager", "startLiveRoom: 进入Pik直播间失败");
                        callback.onFail(null, PCErrorCode.PCErrorCode_Local_Network, "开启Pik直播间失败");
                    }
                } catch (PikApiException e) {
                    // Passes the server's own errCode and message through unchanged.
                    callback.onFail(null, e.errCode, e.getMessage());
                }
            }
        });
    }

    public void finishIntroduceGoods(final long liveRoomId, final PCCallback callback) {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends both the configured room's id and the liveRoomId argument, together
                    // with the configured roomId and sessionToken.
                    LiveRoomApi.getInstance().finishIntroduceGoods(liveRoom.getId(), liveRoomId, roomId, sessionToken);
                    callback.onSuccess(null, null);
                } catch (PikApiException e) {
                    callback.onFail(null, e.errCode, e.getMessage());
                }
            }
        });
    }

    public void finishLiveRoom(final PCCallback callback) {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    LiveRoomApi.getInstance().finishLiveRoom(liveRoom.getId(), roomId, sessionToken);
                    callback.onSuccess(null, null);
                } catch (PikApiException e) {
                    callback.onFail(null, e.errCode, e.getMessage());
                }
            }
        });
    }

    public void startIntroduceGoods(final long liveRoomId, final PCCallback callback) {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    LiveRoomApi.getInstance().startIntroduceGoods(liveRoom.getId(), liveRoomId, roomId, sessionToken);
                    callback.onSuccess(null, null);
                } catch (PikApiException e) {
                    callback.onFail(null, e.errCode, e.getMessage());
                }
            }
        });
    }

    public void notifyLiveStart() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the task runs on the main thread, not when it is
                // posted. A listener replaced by configure in between receives the event.
                if (roomListener != null)
                    roomListener.onLiveStart();
            }
        });
    }

    public void notifyLiveStop() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (roomListener != null)
                    roomListener.onLiveStop();
            }
        });
    }

    /**
     * The arguments are final so that the posted task can capture them.
     */
    public void notifyLiveShare(final long shareId, final int shareType, final String shareContent) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (roomListener != null)
                    roomListener.onLiveShare(shareId, shareType, shareContent);
            }
        });
    }
}
