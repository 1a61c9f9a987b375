/*
 * Wraps the server's live-room endpoints: start, dismiss or finish a room, and start or stop
 * presenting a goods item. Each method puts the room id, plus the goods id where needed, under
 * "data" and sends it through PikHttpUtil with the caller's uid and token. Each call blocks until
 * the HTTP request returns. A reply succeeds only when its "status" is 0; any other status becomes
 * a PikApiException carrying that status and the server's "msg". A null response becomes a network
 * exception, and a JSON failure in the request or the reply becomes a parameter error.
 */
package app.cloud.api;

import android.util.Log;

import app.liveroom.api.http.PikHttpUtil;

import com.teltalor.LiveLib.AlnoVex.api.util.PikApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomApi {

    /**
     * Created eagerly; the class has no other fields, so concurrent calls share no state here.
     */
    public static final LiveRoomApi instance = new LiveRoomApi();

    public static LiveRoomApi getInstance() {
        return instance;
    }

    /**
     * Returns data.imSig from the reply. Example: {"status":0,"data":{"imSig":"s"}} yields "s". A
     * status-0 reply without data or imSig throws the output-parameter error, because
     * getJSONObject and getString need both.
     */
    public String startLiveRoom(long liveId, long uid, String token) throws PikApiException {
        JSONObject reqObject = new JSONObject();
        JSONObject dataObject = new JSONObject();

        try {
            dataObject.put("liveRoomId", liveId);
            // The nesting under "data" is required, because PikHttpUtil.fillParams casts
            // params.get("data") to JSONObject and throws a request-parameter error otherwise.
            reqObject.put("data", dataObject);

        } catch (JSONException e) {
            Log.e("PCLiveRoomApi", "logout: exception: " + e.toString());
            throw new PikApiException("PCLiveRoomApi", "输入参数有误");
        }

        PikHttpUtil httpUtil = new PikHttpUtil("https://service.example/liveRoom/startLiveRoom", reqObject, uid, token);
        // A PikApiException from execute, such as not initialized or no network, reaches the
        // caller unchanged.
        String responseStr = httpUtil.execute();
        if (responseStr != null) {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(responseStr);
                int status = jsonObj.getInt("status");
                if (status != 0) {
                    // This throw is inside the try but is not a JSONException, so it escapes with
                    // the server status. If "msg" is missing, getString throws JSONException
                    // first, and the result is reported as an output-parameter error instead.
                    throw new PikApiException("PCLiveRoomApi", status, "服务器返回错误: " + jsonObj.getString("msg"));
                }
                JSONObject json = jsonObj.getJSONObject("data");
                return json.getString("imSig");
            } catch (JSONException e) {
                Log.e("PCLiveRoomApi", "login: exception: " + e.toString());
                throw new PikApiException("PCLiveRoomApi", "输出参数有误");
            }
        } else {
            throw new PikApiException("网络问题");
        }
    }

    /**
     * Uses sendRequest for the status check and ignores its returned data, so true is the only
     * result that does not throw.
     */
    public boolean dismissLiveRoom(long liveId, long uid, String token) throws PikApiException {
        JSONObject reqObject = new JSONObject();
        JSONObject dataObject = new JSONObject();

        try {
            dataObject.put("liveRoomId", liveId);
            reqObject.put("data", dataObject);

        } catch (JSONException e) {
            Log.e("PCLiveRoomApi", "dismissLiveRoom: exception: " + e.toString());
            throw new PikApiException("PCLiveRoomApi", "输入参数有误");
        }

        sendRequest("dismissLiveRoom", "https://service.example/liveRoom/dismissLiveRoom", reqObject, uid, token);
        return true;
    }

    /**
     * Reads nothing from "data", so a status-0 reply without it still succeeds; returns true or
     * throws.
     */
    public boolean finishLiveRoom(long liveId, long uid, String token) throws PikApiException {
        JSONObject reqObject = new JSONObject();
        JSONObject dataObject = new JSONObject();

        try {
            dataObject.put("liveRoomId", liveId);
            reqObject.put("data", dataObject);

        } catch (JSONException e) {
            Log.e("PCLiveRoomApi", "finishLiveRoom: exception: " + e.toString());
            throw new PikApiException("PCLiveRoomApi", "输入参数有误");
        }

        PikHttpUtil httpUtil = new PikHttpUtil("https://service.example/liveRoom/finishLiveRoom", reqObject, uid, token);
        String responseStr = httpUtil.execute();
        if (responseStr != null) {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(responseStr);
                int status = jsonObj.getInt("status");
                if (status != 0) {
                    throw new PikApiException("PCLiveRoomApi", status, "服务器返回错误: " + jsonObj.getString("msg"));
                }
            } catch (JSONException e) {
                Log.e("PCLiveRoomApi", "finishLiveRoom: exception: " + e.toString());
                throw new PikApiException("PCLiveRoomApi", "输出参数有误");
            }
        } else {
            throw new PikApiException("网络问题");
        }
        return true;
    }

    /**
     * Sends both the room and goods ids to the startExplain path; success needs only status 0.
     */
    public boolean startIntroduceGoods(long liveRoomId, long liveRoomGoodsId, long uid, String token) throws PikApiException {
        JSONObject reqObject = new JSONObject();
        JSONObject dataObject = new JSONObject();

        try {
            dataObject.put("liveRoomId", liveRoomId);
            dataObject.put("liveRoomGoodsId", liveRoomGoodsId);
            reqObject.put("data", dataObject);

        } catch (JSONException e) {
            Log.e("PCLiveRoomApi", "startIntroduceGoods: exception: " + e.toString());
            throw new PikApiException("PCLiveRoomApi", "输入参数有误");
        }

        PikHttpUtil httpUtil = new PikHttpUtil("https://service.example/liveRoom/startExplain", reqObject, uid, token);
        String responseStr = httpUtil.execute();
        if (responseStr != null) {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(responseStr);
                int status = jsonObj.getInt("status");
                if (status != 0) {
                    throw new PikApiException("PCLiveRoomApi", status, "服务器返回错误: " + jsonObj.getString("msg"));
                }
            } catch (JSONException e) {
                Log.e("PCLiveRoomApi", "startIntroduceGoods: exception: " + e.toString());
                throw new PikApiException("PCLiveRoomApi", "输出参数有误");
            }
        } else {
            throw new PikApiException("网络问题");
        }
        return true;
    }

    /**
     * Counterpart of startIntroduceGoods on the stopExplain path, with the status check done by
     * sendRequest.
     */
    public boolean finishIntroduceGoods(long liveRoomId, long liveRoomGoodsId, long uid, String token) throws PikApiException {
        JSONObject reqObject = new JSONObject();
        JSONObject dataObject = new JSONObject();

        try {
            dataObject.put("liveRoomId", liveRoomId);
            dataObject.put("liveRoomGoodsId", liveRoomGoodsId);
            reqObject.put("data", dataObject);

        } catch (JSONException e) {
            Log.e("PCLiveRoomApi", "finishIntroduceGoods: exception: " + e.toString());
            throw new PikApiException("PCLiveRoomApi", "输入参数有误");
        }

        sendRequest("finishIntroduceGoods", "https://service.example/liveRoom/stopExplain", reqObject, uid, token);
        return true;
    }

    /**
     * Shared send-and-check step; api is used only in the log message. dataObject is the whole
     * request with "data" inside, and PikHttpUtil adds fields to it in place. Unlike
     * startLiveRoom, it uses optJSONObject, so a missing or non-object "data" gives null instead
     * of throwing.
     */
    public final JSONObject sendRequest(String api,
                                String url,
                                JSONObject dataObject,
                                long uid,
                                String token) throws PikApiException {
        PikHttpUtil httpUtil = new PikHttpUtil(url, dataObject, uid, token);
        String responseStr = httpUtil.execute();
        if (responseStr != null) {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(responseStr);
                int status = jsonObj.getInt("status");
                if (status != 0) {
                    throw new PikApiException("PCLiveRoomApi", status, "服务器返回错误: " + jsonObj.getString("msg"));
                }
                return jsonObj.optJSONObject("data");
            } catch (JSONException e) {
                Log.e("PCLiveRoomApi", api + ": exception: " + e.toString());
                throw new PikApiException("PCLiveRoomApi", "输出参数有误");
            }
        } else {
            throw new PikApiException("网络问题");
        }
    }
}
