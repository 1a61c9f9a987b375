/*
 * Singleton that logs a camera in to the cloud API with a share code and keeps the last successful
 * result. login runs the network request through runOnHandler, on the background handler if one
 * was set, and answers the callback through runOnMainThread. setHandler keeps only the first
 * non-null handler it receives. Until one is set, the request runs on the calling thread.
 */
package app.liveroom;

import android.os.Handler;
import android.os.Looper;

import app.cloud.api.DefaultApi;
import com.teltalor.LiveLib.AlnoVex.api.util.PikApiException;
import com.teltalor.LiveLib.AlnoVex.model.PCCallback;
import com.teltalor.LiveLib.AlnoVex.model.PCCameraLoginRet;

public class CameraLoginManager {
    /**
     * Created eagerly when the class loads, so the main-looper handler is bound at that moment.
     */
    public static final CameraLoginManager instance = new CameraLoginManager();
    public PCCameraLoginRet cameraLoginRet;
    public Handler handler;
    public Handler mainHandler;

    public CameraLoginManager() {
        mainHandler = new Handler(Looper.getMainLooper());
        DefaultApi.getInstance();
    }

    public static CameraLoginManager getInstance() {
        return instance;
    }

    public PCCameraLoginRet getCameraLoginRet() {
        return cameraLoginRet;
    }

    public void setHandler(Handler handler) {
        // The first non-null handler wins, and later calls are ignored, so the worker thread
        // cannot be swapped once chosen.
        if (handler != null && this.handler == null) {
            this.handler = handler;
        }
    }

    /**
     * Logs the camera in with the room's share code on the handler; the result is kept and the
     * callback answered on the main thread.
     */
    public void login(final String shareCode, final PCCallback callback) {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    final PCCameraLoginRet ret = DefaultApi.getInstance().cameraLogin(shareCode);
                    // Stored before the callback is posted, so getCameraLoginRet already returns
                    // this result when onSuccess runs. On failure the previous result stays.
                    cameraLoginRet = ret;
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(null, ret);
                        }
                    });
                } catch (final PikApiException e) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(null, e.errCode, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts only when a handler exists and belongs to another looper. With no handler, or when
     * already on it, the task runs inline and blocks the caller for the whole request.
     */
    public final void runOnHandler(Runnable task) {
        Handler h = handler;
        if (h != null && h.getLooper() != Looper.myLooper()) h.post(task);
        else task.run();
    }

    /**
     * Runs inline when already on the main looper, which avoids a needless post and delay.
     */
    public final void runOnMainThread(Runnable task) {
        if (mainHandler.getLooper() == Looper.myLooper()) task.run();
        else mainHandler.post(task);
    }
}
