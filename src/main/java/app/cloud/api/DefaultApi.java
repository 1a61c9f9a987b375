package app.cloud.api;

import android.util.Log;

import com.google.gson.Gson;
import com.teltalor.LiveLib.AlnoVex.api.util.PikApiException;
import com.teltalor.LiveLib.AlnoVex.model.PCCameraLoginRet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shared instance of ApiBase; it holds the camera login.
 */
public class DefaultApi extends ApiBase {
    public static final DefaultApi instance = new DefaultApi();

    public static DefaultApi getInstance() {
        return instance;
    }

    /**
     * 导播用房间分享码登录，返回导播信息与登录信息
     */
    public PCCameraLoginRet cameraLogin(String shareCode) throws PikApiException {
        JSONObject requestObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("shareCode", shareCode);
            requestObj.put("data", dataObj);
        } catch (JSONException e) {
            Log.e("PCDefaultApi", "cameraLogin: exception: " + e.toString());
            throw new PikApiException("PCDefaultApi", "输入参数有误");
        }

        // No login yet: uid 0 and an empty token, as PikHttpUtil's form without a login sends.
        String dataStr = AnchorApi.getInstance().postAndGetData("cameraLogin", "https://service.cloudhost.example/camera/login", requestObj, 0, "");
        return new Gson().fromJson(dataStr, PCCameraLoginRet.class);
    }
}
