/*
 * Implements a process-wide AlnoVex singleton that owns a main-thread Handler and a dedicated
 * worker HandlerThread. initial runs on the worker thread. It checks the key pair, configures
 * PikHttpUtil and verifies the app with the server through BrandApi. Only after that does it wire
 * the anchor task, LiveRoomManager and CameraLoginManager to the worker handler. Results go back
 * through PCCallback on the main thread, via dispatchSuccess or dispatchFailure, each tagged with
 * a fresh UUID key. destroySharedInstance calls release to stop the worker thread and clears the
 * singleton, so the next sharedInstance builds a new one.
 */
package app.alnovex;

import app.alnovex.core.anchor.impl.PCAnchorTaskImpl;
import app.base.log.Logger;
import app.cloud.api.BrandApi;
import app.liveroom.api.http.PikHttpUtil;
import app.liveroom.CameraLoginManager;
import app.liveroom.LiveRoomManager;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.PermissionUtils;
import com.teltalor.LiveLib.AlnoVex.AlnoVex;
import com.teltalor.LiveLib.AlnoVex.api.util.PikApiException;
import com.teltalor.LiveLib.AlnoVex.model.PCCallback;
import com.teltalor.LiveLib.AlnoVex.model.PCErrorCode;
import com.teltalor.LiveLib.AlnoVex.model.base.PCBrandAppInfo;

import java.util.UUID;

public class AlnoVexImpl extends AlnoVex {

    /**
     * Created lazily by sharedInstance and cleared by destroySharedInstance; both are synchronized
     * on the class, so only one instance is current at a time.
     */
    public static AlnoVexImpl instance = null;
    /**
     * Started in the constructor and quit by release; workerHandler is bound to its looper, so
     * initial and everything later posted to that handler run one at a time on this thread.
     */
    public HandlerThread workerThread;
    public Handler mainHandler;
    public Handler workerHandler;
    public String appKey;
    public String appSecret;
    /**
     * Set true only after every step of initial has succeeded; nothing here resets it.
     */
    public boolean initialized;
    public BrandApi brandApi;

    /**
     * Synchronized so two threads making the first call cannot each create an instance, since
     * every instance starts its own worker thread.
     */
    public static synchronized AlnoVex sharedInstance() {
        if(instance == null) {
            instance = new AlnoVexImpl();
        }

        return instance;
    }

    /**
     * release only posts a quit to the worker thread, so that thread may still be running queued
     * work when this returns.
     */
    public static synchronized void destroySharedInstance() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    /**
     * Every construction starts a new worker thread; going through sharedInstance keeps this to
     * one.
     */
    public AlnoVexImpl() {
        mainHandler = new Handler(Looper.getMainLooper());
        workerThread = new HandlerThread("pik handler thread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        brandApi = BrandApi.getInstance();
    }

    /**
     * Returns null at once, and the outcome arrives later through callback. PikHttpUtil.init must
     * come before getAppInfo because PikHttpUtil.execute throws until appKey and appSecret are
     * set. A PikApiException from the server check is reported as PCErrorCode_Local_Network, and a
     * null app info as PCErrorCode_Local_NotInitial.
     */
    @Override
    public String initial(final Context context, final String appKey, final String appSecret, final  PCCallback callback) {

        runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                requestStorageAndCameraPermissions();
                // One UUID per call, and the same key goes to whichever callback fires, so the
                // caller can match each result to its request.
                final String key = generateUuid();

                // Checked before PikHttpUtil.init, so empty input leaves any earlier HTTP
                // configuration in place.
                if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
                    Logger.log("AlnoVexImpl", "initial fail. params invalid.");
                    dispatchFailure(callback, key, PCErrorCode.PCErrorCode_Local_NotInitial, "初始化PikCloud SDK失败，参数有误");
                    return;
                }

                PikHttpUtil.init(context, appKey, appSecret);

                PCBrandAppInfo brandAppInfo = null;
                try {
                    brandAppInfo = brandApi.getAppInfo();
                } catch (PikApiException e) {
                    dispatchFailure(callback, key, PCErrorCode.PCErrorCode_Local_Network, "PikApiException: " + e.getMessage());
                    return;
                }
                if (brandAppInfo == null) {
                    Log.e("AlnoVexImpl", "run: pik app key 验证失败");
                    dispatchFailure(callback, key, PCErrorCode.PCErrorCode_Local_NotInitial, "验证PikCloud SDK失败，未能通过PikCloud服务器验证");
                    return;
                }

                // The credentials are stored only after the server accepted them, so a failed
                // initial keeps the previous values.
                AlnoVexImpl.this.appKey = appKey;
                AlnoVexImpl.this.appSecret = appSecret;

                int tencentAppKey = brandAppInfo.getTxAppKey();
                AnchorTask = PCAnchorTaskImpl.sharedInstance();
                // Without a worker handler the anchor task and managers have no thread to run on,
                // so initialization fails and initialized stays false.
                if(workerHandler == null) {
                    dispatchFailure(callback, key, PCErrorCode.PCErrorCode_Local_NotInitial, "mPikHandle为空， ranchor task初始化失败");
                    return;
                }
                PCAnchorTaskImpl.getInstance().init(context, tencentAppKey, workerHandler);
                LiveRoomManager.getInstance().setHandler(workerHandler);
                CameraLoginManager.getInstance().setHandler(workerHandler);
                // The flag is set before dispatchSuccess posts, so it is already true when the
                // success callback runs.
                AlnoVexImpl.this.initialized = true;

                dispatchSuccess(callback, key, null);
            }
        });

        return null;
    }


    /**
     * Runs only on API 23 and later, where permissions are granted at runtime. initial goes on
     * without waiting for the user's answer.
     */
    public final void requestStorageAndCameraPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.permission(
                    android.Manifest.permission_group.STORAGE, android.Manifest.permission_group.MICROPHONE, android.Manifest.permission_group.CAMERA
            ).request();
        }
    }

    // 保证所有的callback调用都运行在主线程中
    public final void dispatchSuccess(final PCCallback callback, final String key, final Object data) {
        // A null callback is skipped without error; the same holds in dispatchFailure.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(callback != null) {
                    callback.onSuccess(key, data);
                }
            }
        });
    }

    public final void dispatchFailure(final PCCallback callback, final String key, final int code, final String msg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(callback != null) {
                    callback.onFail(key, code, msg);
                }
            }
        });
    }

    /**
     * Runs inline when already on the main looper, so the callback runs before this call returns
     * and is not queued behind later main-thread work. Also runs inline when there is no main
     * handler.
     */
    public final void runOnMainThread(Runnable r) {
        if (mainHandler != null) {
            if (mainHandler.getLooper() == Looper.myLooper()) {
                r.run();
            } else {
                mainHandler.post(r);
            }
        } else {
            r.run();
        }
    }

    /**
     * Runs inline when called on the worker thread itself, so work started from there is not
     * queued behind the current task.
     */
    public final void runOnWorkerThread(Runnable r) {
        if (workerHandler != null) {
            if (workerHandler.getLooper() == Looper.myLooper()) {
                r.run();
            } else {
                workerHandler.post(r);
            }
        } else {
            r.run();
        }
    }

    public final String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * The quit is posted to the worker thread, so tasks queued before it, such as a pending
     * initial, still run first; Looper.quit then drops anything queued after it.
     */
    public final void release() {
        runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                if (workerThread != null) {
                    workerThread.quit();
                    workerThread = null;
                }
                
            }
        });
    }
}
