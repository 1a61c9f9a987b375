package app.liveroom;

import android.os.Handler;
import android.os.Looper;

import app.cloud.api.DefaultApi;
import com.teltalor.LiveLib.AlnoVex.model.PCCameraLoginRet;

/**
 * Process-wide holder for the camera login result and a handler.
 */
public class CameraLoginManager {
    public static final CameraLoginManager instance = new CameraLoginManager();
    public PCCameraLoginRet cameraLoginRet;
    public Handler handler;

    /**
     * The handler field stays null until setHandler supplies one.
     */
    public CameraLoginManager() {
        new Handler(Looper.getMainLooper());
        DefaultApi.getInstance();
    }

    public static CameraLoginManager getInstance() {
        return instance;
    }

    public PCCameraLoginRet getCameraLoginRet() {
        return cameraLoginRet;
    }

    /**
     * The first non-null handler wins. Later calls, including ones passing null, change nothing.
     */
    public void setHandler(Handler handler) {
        if (handler != null && this.handler == null) {
            this.handler = handler;
        }
    }
}
