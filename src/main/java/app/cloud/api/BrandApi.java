/*
 * Fetches the app credentials (name, app key, tAppKey and brand id) from the brand endpoint
 * without any anchor id or token, and copies them field by field into a PCBrandAppInfo. Failures
 * become PikApiException with messages that start with the method name.
 */
package app.cloud.api;

import android.util.Log;

import com.teltalor.LiveLib.AlnoVex.api.util.PikApiException;
import com.teltalor.LiveLib.AlnoVex.model.base.PCBrandAppInfo;

import org.json.JSONException;
import org.json.JSONObject;

import app.liveroom.api.http.PikHttpUtil;
import lombok.SneakyThrows;

public class BrandApi {

    /**
     * Eager shared instance; the class keeps no other state.
     */
    public static final BrandApi instance = new BrandApi();

    public static BrandApi getInstance() {
        return instance;
    }

    /**
     * 获取登陆凭证信息
     *
     * @return brand_id, tappkey, appkey, appname
     */
    @SneakyThrows
    public PCBrandAppInfo getAppInfo() throws PikApiException {
        JSONObject requestObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            requestObj.put("data", dataObj);
        } catch (JSONException e) {
            Log.e("PCBrandApi", "getAppInfo: " + e.toString());
            throw new PikApiException("getAppInfo: 返回参数有误");
        }

        // Uses PikHttpUtil's constructor without an id or token, so this request carries no caller
        // identity.
        String responseStr = new PikHttpUtil("https://service.cloudhost.example/brand/getAppInfo", requestObj).execute();
        if (responseStr == null) {
            throw new PikApiException("getAppInfo: 网络请求错误");
        }

        try {
            JSONObject responseObj = new JSONObject(responseStr);
            int status = responseObj.getInt("status");
            if (status != 0) {
                // Unlike AnchorApi, the server's msg is not read; only the status number goes into
                // the message.
                throw new PikApiException("getAppInfo: 返回状态有误, status: " + status);
            }

            PCBrandAppInfo brandAppInfo = new PCBrandAppInfo();
            // Each field reads data again with getJSONObject. A missing data member or key, or a
            // tAppKey or brandId that cannot be read as an int, throws JSONException and becomes
            // the output-format exception.
            brandAppInfo.setAppName(responseObj.getJSONObject("data").getString("name"));
            brandAppInfo.setAppKey(responseObj.getJSONObject("data").getString("appKey"));
            brandAppInfo.setTxAppKey(responseObj.getJSONObject("data").getInt("tAppKey"));
            brandAppInfo.setBrandId(responseObj.getJSONObject("data").getInt("brandId"));

            return brandAppInfo;
        } catch (JSONException e) {
            Log.e("PCBrandApi", "getAppInfo: " + e.toString());
            throw new PikApiException("getAppInfo: 返回参数有误");
        }
    }
}
