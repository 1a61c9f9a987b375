package app.cloud.api;

import android.util.Log;

import com.google.gson.Gson;
import com.teltalor.LiveLib.AlnoVex.api.util.PikApiException;
import com.teltalor.LiveLib.AlnoVex.model.PCCameraLoginRet;

import org.json.JSONException;
import org.json.JSONObject;

import app.liveroom.api.http.PikHttpUtil;
import lombok.SneakyThrows;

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
    @SneakyThrows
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

        String responseStr = new PikHttpUtil("https://service.cloudhost.example/camera/login", requestObj).execute();
        if (responseStr == null) {
            throw new PikApiException("网络问题");
        }

        try {
            JSONObject responseObj = new JSONObject(responseStr);
            int status = responseObj.getInt("status");
            if (status != 0) {
                throw new PikApiException("PCDefaultApi", status, "服务器返回错误: " + responseObj.getString("msg"));
            }
            return new Gson().fromJson(responseObj.getJSONObject("data").toString(), PCCameraLoginRet.class);
        } catch (JSONException e) {
            Log.e("PCDefaultApi", "cameraLogin: exception: " + e.toString());
            throw new PikApiException("PCDefaultApi", "输出参数有误");
        }
    }
}
