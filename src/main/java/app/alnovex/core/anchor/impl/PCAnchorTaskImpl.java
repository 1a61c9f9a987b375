/*
 * Runs each anchor SDK call on one worker handler and answers it on the main thread. Every public
 * method wraps its work in a Job and passes it to request(). request() assigns a random request
 * id, checks the login state when asked, runs the job, and turns a PikApiException into onFail.
 * Most jobs delegate to the LiveSession singleton. The rest call AnchorApi or LiveRoomApi directly
 * with the session's room id and token. The two enter methods also configure LiveRoomManager
 * through startRoom and launch a camera screen. init() supplies the worker handler and the
 * txAppKey that PCBaseAnchorActivity reads when it logs in to the room service.
 */
package app.alnovex.core.anchor.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.cloud.api.AnchorApi;
import app.cloud.api.LiveRoomApi;
import app.liveroom.LiveRoomManager;
import app.liveroom.LiveSession;

import com.teltalor.LiveLib.AlnoVex.PCActivity.anchor.PCCameraAnchorActivity;
import com.teltalor.LiveLib.AlnoVex.PCActivity.storeLive.PCSLCameraAnchorActivity;
import com.teltalor.LiveLib.AlnoVex.PCAnchor.PCAnchorTask;
import com.teltalor.LiveLib.AlnoVex.PikLiveRoomListener;
import com.teltalor.LiveLib.AlnoVex.api.util.PikApiException;
import com.teltalor.LiveLib.AlnoVex.model.PCCallback;
import com.teltalor.LiveLib.AlnoVex.model.PCErrorCode;
import com.teltalor.LiveLib.AlnoVex.model.base.PCAnchor;
import com.teltalor.LiveLib.AlnoVex.model.base.PCGoods;
import com.teltalor.LiveLib.AlnoVex.model.base.PCLiveRoom;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Every request runs on the worker handler given by init() and answers its callback on the main
 * thread, with the request id that the call returned.
 */
public class PCAnchorTaskImpl extends PCAnchorTask {

    /** 普通直播间 / 门店直播间 */
    public static final int ROOM_TYPE_NORMAL = 0;
    /**
     * startRoom passes these values to LiveRoomManager.configure: enterLiveRoom uses
     * ROOM_TYPE_NORMAL and enterStoreLiveRoom uses ROOM_TYPE_STORE.
     */
    public static final int ROOM_TYPE_STORE = 1;

    /**
     * sharedInstance() creates this lazily and destroySharedInstance() clears it. The next call
     * after a destroy builds a fresh object with no key or handler until init() runs again.
     */
    public static PCAnchorTaskImpl instance;
    /**
     * Stays 0 until init() sets it. PCBaseAnchorActivity.enterRoom passes it to LiveRoom.login.
     */
    public int txAppKey;
    /**
     * When null, request() runs jobs inline on the calling thread.
     */
    public Handler workerHandler;
    /**
     * Bound to the main looper, so replies reach callers on the main thread whichever thread ran
     * the job.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two threads making the first call cannot create two instances.
     */
    public static synchronized PCAnchorTaskImpl sharedInstance() {
        if (instance == null) {
            instance = new PCAnchorTaskImpl();
        }
        return instance;
    }

    public static PCAnchorTaskImpl getInstance() {
        return sharedInstance();
    }

    public static synchronized void destroySharedInstance() {
        instance = null;
    }

    /**
     * A later call replaces both the key and the handler; requests already posted stay on the old
     * handler.
     */
    public void init(Context context, int txAppKey, Handler workerHandler) {
        this.txAppKey = txAppKey;
        this.workerHandler = workerHandler;
    }

    /**
     * A job reports by calling the callback it receives, or by throwing PikApiException, which
     * request() turns into onFail.
     */
    interface Job {
        void run(PCCallback callback) throws PikApiException;
    }

    /**
     * Runs job on the worker thread; a job that needs a login is answered with
     * PCErrorCode_Local_NotLogined while the session is logged out.
     */
    public final String request(final boolean needLogin, final PCCallback callback, final Job job) {
        // The id is returned to the caller before the job runs and is substituted for whatever id
        // the job reports (jobs pass null), so replies can be matched to calls.
        final String requestId = UUID.randomUUID().toString();
        // Wraps the caller's callback: each result is posted to mainHandler, and a null callback
        // simply drops it.
        final PCCallback onMain = new PCCallback() {
            @Override
            public void onSuccess(String id, final Object data) {
                mainHandler.post(() -> {
                    if (callback != null) callback.onSuccess(requestId, data);
                });
            }

            @Override
            public void onFail(String id, final int errCode, final String errMsg) {
                mainHandler.post(() -> {
                    if (callback != null) callback.onFail(requestId, errCode, errMsg);
                });
            }
        };
        Runnable task = () -> {
            LiveSession session = LiveSession.getInstance();
            // The login state is read when the task runs, not when request() is called, so on a
            // handler with one looper a logout posted earlier has already completed.
            if (needLogin && !session.isLoggedIn()) {
                onMain.onFail(null, PCErrorCode.PCErrorCode_Local_NotLogined, "主播未登录");
                return;
            }
            try {
                job.run(onMain);
            } catch (PikApiException e) {
                // The session sees each API error before the caller's onFail is posted.
                session.handleError(e);
                onMain.onFail(null, e.errCode, e.getMessage());
            }
        };
        // Without a handler the job runs synchronously here. Callbacks are still posted, so a
        // caller on the main thread gets them only after request() has returned.
        if (workerHandler != null) {
            workerHandler.post(task);
        } else {
            task.run();
        }
        return requestId;
    }

    public static LiveSession session() {
        return LiveSession.getInstance();
    }

    @Override
    public String login(String account, String password, PCCallback callback) {
        // Passes needLogin false, because this call is what establishes the session.
        return request(false, callback, cb -> session().login(account, password, cb));
    }

    @Override
    public String logout(PCCallback callback) {
        // While already logged out, this answers PCErrorCode_Local_NotLogined instead of calling
        // the session.
        return request(true, callback, cb -> session().logout(cb));
    }

    @Override
    public String getAnchorDetail(PCCallback callback) {
        return request(true, callback, cb -> session().getAnchorInfo(cb));
    }

    @Override
    public String getLiveRooms(int pageNo, String pub, PCCallback callback) {
        return request(true, callback, cb -> session().getLiveRooms(pageNo, pub, cb));
    }

    @Override
    public String getLiveRoomInfo(long roomId, PCCallback callback) {
        return request(true, callback, cb -> session().getLiveRoomInfo(roomId, cb));
    }

    @Override
    public String getStoreGoodsList(PCCallback getListCallback) {
        // AnchorApi returns the list synchronously on the worker thread, and the list itself
        // becomes the success data.
        return request(true, getListCallback, cb -> cb.onSuccess(null, AnchorApi.getInstance()
                .getStoreGoodsList(session().getAnchor().getStoreId(), session().getRoomId(), session().getToken())));
    }

    @Override
    public String createLiveRoom(PCLiveRoom newLiveRoom, PCCallback callback) {
        return request(true, callback, cb -> session().createLiveRoom(newLiveRoom, cb));
    }

    @Override
    public String createLiveRoomByStoreGoods(PCLiveRoom newLiveRoom, long[] goodsIdList, PCCallback createRoomCallback) {
        // The goods ids are sent with the session's room id and token; the created room is the
        // success data.
        return request(true, createRoomCallback, cb -> cb.onSuccess(null, AnchorApi.getInstance()
                .createLiveRoomByStoreGoods(newLiveRoom, goodsIdList, session().getRoomId(), session().getToken())));
    }

    @Override
    public String modifyLiveRoom(PCLiveRoom liveRoom, PCCallback callback) {
        return request(true, callback, cb -> session().modifyLiveRoom(liveRoom, cb));
    }

    /**
     * Returns void, so the request id from request() is discarded. The job fetches the room,
     * launches the screen and only then reports the room as success.
     */
    @Override
    public void enterLiveRoom(Activity activity, long roomId, String account, PCCallback callback, PikLiveRoomListener listener) {
        request(true, callback, cb -> {
            PCLiveRoom room = AnchorApi.getInstance().getLiveRoomInfo(roomId, session().getRoomId(), session().getToken());
            // The screen is started from the worker thread, before the success reply is posted.
            startRoom(activity, PCCameraAnchorActivity.class, ROOM_TYPE_NORMAL, room, account, listener);
            cb.onSuccess(null, room);
        });
    }

    @Override
    public void enterStoreLiveRoom(Activity activity, long brandId, String account, PCCallback callback, PikLiveRoomListener listener) {
        // Builds a fresh store room from every goods item in the anchor's store, then opens the
        // store camera screen on it.
        request(true, callback, cb -> {
            PCAnchor anchor = session().getAnchor();
            ArrayList<PCGoods> goods = AnchorApi.getInstance().getStoreGoodsList(anchor.getStoreId(), session().getRoomId(), session().getToken());
            // Copies the goods ids in list order, e.g. goods with ids 11, 12, 13 give [11, 12,
            // 13]; an empty list gives an empty array.
            long[] goodsIds = new long[goods.size()];
            for (int i = 0; i < goodsIds.length; i++) {
                goodsIds[i] = goods.get(i).getId();
            }
            PCLiveRoom newRoom = new PCLiveRoom();
            // The new room takes the anchor's name as its title and the current wall-clock time as
            // its planned start.
            newRoom.setTitle(anchor.getName());
            newRoom.setPlanStartTime(System.currentTimeMillis());
            PCLiveRoom room = AnchorApi.getInstance().createLiveRoomByStoreGoods(newRoom, goodsIds, session().getRoomId(), session().getToken());
            startRoom(activity, PCSLCameraAnchorActivity.class, ROOM_TYPE_STORE, room, account, listener);
            cb.onSuccess(null, room);
        });
    }

    /**
     * LiveRoomManager must be configured before the launch, because PCBaseAnchorActivity.onCreate
     * reads the room and anchor back from it.
     */
    public final void startRoom(Activity activity, Class<? extends Activity> screen, int roomType, PCLiveRoom room, String account, PikLiveRoomListener listener) {
        LiveRoomManager.getInstance().configure(session().getRoomId(), session().getToken(), roomType,
                session().getAnchor(), room, account, listener);
        // The Intent carries no extras; all room data travels through LiveRoomManager.
        activity.startActivity(new Intent(activity, screen));
    }

    @Override
    public String dismissLiveRoom(long roomId, PCCallback callback) {
        // LiveRoomApi returns nothing here, so success is reported with null data once the call
        // returns without throwing.
        return request(true, callback, cb -> {
            LiveRoomApi.getInstance().dismissLiveRoom(roomId, session().getRoomId(), session().getToken());
            cb.onSuccess(null, null);
        });
    }

    @Override
    public String cancelLiveRoom(long roomId, PCCallback callback) {
        return request(true, callback, cb -> session().cancelLiveRoom(roomId, cb));
    }

    @Override
    public String getRankGoodsList(long roomId, PCCallback callback) {
        // The ranked list from AnchorApi for the given room id is passed through as the success
        // data.
        return request(true, callback, cb -> cb.onSuccess(null, AnchorApi.getInstance()
                .getRankGoodsList(roomId, session().getRoomId(), session().getToken())));
    }

    @Override
    public String getNotificationList(PCCallback callback) {
        // Takes no room argument; only the session's room id and token are sent.
        return request(true, callback, cb -> cb.onSuccess(null, AnchorApi.getInstance()
                .getNotificationList(session().getRoomId(), session().getToken())));
    }
}
