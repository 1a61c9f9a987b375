/*
 * Builds and sends signed JSON POST requests. init stores the app key, secret and device details
 * in static fields shared by every instance, so it must run before any request; execute refuses to
 * send while key or secret is null. Each constructor adds the common fields to the caller's
 * params, turns "data" into its string form and signs it. execute then checks connectivity and
 * posts the params as JSON.
 */
package app.liveroom.api.http;

import app.util.qr.DeviceInfo;
import app.util.qr.HttpRequest;
import app.util.qr.PasswordHasher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.teltalor.LiveLib.AlnoVex.api.util.PikApiException;

import java.util.Date;

import org.json.JSONObject;

public class PikHttpUtil {

    /**
     * Written by init and read by every request; a later init replaces these values for all later
     * requests.
     */
    public static Context context;
    public static String appKey;
    public static String appSecret;
    public static String appVersion;
    public static String deviceType;
    public static String deviceName;

    /**
     * Unauthenticated form: uid 0 and an empty token are put into the request.
     */
    public PikHttpUtil(String baseUrl, JSONObject params) throws PikApiException {
        fillParams(baseUrl, params, 0, "");
    }

    public PikHttpUtil(final String baseUrl, final JSONObject params, long uid, String token) throws PikApiException {
        fillParams(baseUrl, params, uid, token);
    }

    public static void init(Context context, String appKey, String appSecret) {
        PikHttpUtil.appKey = appKey;
        PikHttpUtil.appSecret = appSecret;

        appVersion = DeviceInfo.getAppVersion(context);
        deviceType = DeviceInfo.getDeviceType();
        deviceName = DeviceInfo.getDeviceName();

        PikHttpUtil.context = context;
    }

    /**
     * Checks configuration first, then connectivity; either failure throws before anything is
     * sent.
     */
    public String execute() throws PikApiException {
        if (appKey == null || appSecret == null) {
            throw new PikApiException("PikHttpUtil未初始化");
        }

        if (!isNetworkAvailable()) {
            throw new PikApiException("网络未连接");
        }

        final HttpRequest post = new HttpRequest("POST", url, params.toString());
        post.setContentType("application/json");
        return post.execute();
    }

    public String url;
    public JSONObject params;

    /**
     * params must hold "data" as a JSONObject; if it is missing or not an object, the call throws
     * as a request-parameter error. "data" is replaced by its string form, so the signed text and
     * the sent text are the same.
     */
    public final void fillParams(final String baseUrl, final JSONObject params, long uid, String token) throws PikApiException {
        url = baseUrl;
        this.params = params;

        try {
            // Milliseconds since the epoch; the same value goes into params and into the
            // signature, so the two always agree.
            final long timeStamp = new Date().getTime();

            params.put("appVer", appVersion);
            params.put("language", "CN");
            params.put("deviceName", deviceName);
            params.put("deviceType", deviceType);
            params.put("token", token);
            params.put("uid", uid);
            params.put("appKey", appKey);
            params.put("timeStamp", timeStamp);

            final String data = ((JSONObject)params.get("data")).toString();
            params.put("data", data);
            final String sign = sign(data, timeStamp + "", appKey, appSecret);
            params.put("sign", sign);
        } catch (Exception e) {
            Log.e("PikHttpUtil", "PikHttpUtil: " + e.toString());
            throw new PikApiException("请求参数错误");
        }
    }

    // Request signature: hash of appKey + data + timeStamp + appSecret
    public final String sign(String data, String timeStamp, String appKey, String appSecret) {
        // Example: sign("{\"liveRoomId\":5}", "1000", "k", "s") hashes the text
        // k{"liveRoomId":5}1000s. If hashing throws, null is returned, and putting null into a
        // JSONObject removes the "sign" key.
        try {
            final String plainText = appKey + data + timeStamp + appSecret;
            return PasswordHasher.hash(plainText);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns false when there is no active network; it needs the context stored by init.
     */
    public final boolean isNetworkAvailable() {
        NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo != null)
            return networkInfo.isAvailable();
        return false;
    }

}
