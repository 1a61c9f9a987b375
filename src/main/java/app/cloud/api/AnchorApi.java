/*
 * Wraps the service's store, live-room, goods and notification endpoints as synchronous calls.
 * Each call builds a JSON request whose parameters sit under an inner "data" object, posts it
 * through PikHttpUtil and turns the reply into model objects with Gson. Every reply is read as an
 * envelope with an integer "status", where 0 is success and any other value becomes a
 * PikApiException carrying the server's "msg". Except for login, each call takes an anchor id and
 * token, and login returns these in its LoginInfo. Some methods parse the envelope inline and
 * require a "data" member, while others go through postAndGetData, which accepts a missing one.
 */
package app.cloud.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltalor.LiveLib.AlnoVex.api.util.PikApiException;
import com.teltalor.LiveLib.AlnoVex.model.PCRankGoodsInfo;
import com.teltalor.LiveLib.AlnoVex.model.base.PCAnchor;
import com.teltalor.LiveLib.AlnoVex.model.base.PCGoods;
import com.teltalor.LiveLib.AlnoVex.model.base.PCLiveRoom;
import com.teltalor.LiveLib.AlnoVex.model.base.PCNotification;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.liveroom.api.http.PikHttpUtil;
import app.liveroom.LiveSession.LoginInfo;
import app.util.qr.PasswordHasher;
import lombok.SneakyThrows;

/**
 * Each method builds, sends and parses its own request, and no call relies on state left by
 * another, so calls can run in any order once an id and token are at hand.
 */
public class AnchorApi {

    /**
     * Eagerly created shared instance; the class has no other fields, so sharing it carries no
     * state from one call to the next.
     */
    public static final AnchorApi instance = new AnchorApi();

    public static AnchorApi getInstance() {
        return instance;
    }

    @SneakyThrows
    public PCAnchor getAnchorInfo(long anchorId, String anchorToken) throws PikApiException {
        JSONObject requestObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            // Even with no parameters the request keeps the envelope, so the body built here is
            // {"data":{}}.
            requestObj.put("data", dataObj);
        } catch (JSONException e) {
            Log.e("PCAnchorApi", "getAnchorInfo: exception: " + e.toString());
            throw new PikApiException("PCAnchorApi", "输入参数有误");
        }

        // A null result from execute() is treated as a network failure and stops the call before
        // any parsing.
        String responseStr = new PikHttpUtil("https://service.cloudhost.example/store/getStoreUserInfo", requestObj, anchorId, anchorToken).execute();
        if (responseStr == null) {
            throw new PikApiException("网络问题");
        }

        try {
            JSONObject responseObj = new JSONObject(responseStr);
            int status = responseObj.getInt("status");
            if (status != 0) {
                // The non-zero status code is passed into the exception together with the server's
                // msg.
                throw new PikApiException("PCAnchorApi", status, "服务器返回错误: " + responseObj.getString("msg"));
            }

            JSONObject userObj = responseObj.getJSONObject("data");
            Gson gson = new Gson();
            PCAnchor anchor = gson.fromJson(userObj.toString(), PCAnchor.class);
            return anchor;
        } catch (JSONException e) {
            Log.e("PCAnchorApi", "login: exception: " + e.toString());
            throw new PikApiException("PCAnchorApi", "输出参数有误");
        }
    }

    @SneakyThrows
    public ArrayList<PCRankGoodsInfo> getRankGoodsList(long length, long anchorId, String anchorToken) {
        JSONObject requestObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("length", length);
            requestObj.put("data", dataObj);
        } catch (JSONException e) {
            Log.e("PCAnchorApi", "getRankGoodsList: exception: " + e.toString());
            throw new PikApiException("PCAnchorApi", "输入参数有误");
        }

        String dataObject = postAndGetData("getRankGoodsList", "https://service.cloudhost.example/audience/getInterestRankList", requestObj, anchorId, anchorToken);
        // The anonymous TypeToken subclass keeps the element type at runtime; Gson builds an
        // ArrayList for a List target, which is what lets the result be assigned to ArrayList.
        Type listType = new TypeToken<List<PCRankGoodsInfo>>(){}.getType();
        ArrayList<PCRankGoodsInfo> ranked = new Gson().fromJson(dataObject, listType);
        return ranked;
    }

    @SneakyThrows
    public boolean logout(long anchorId, String anchorToken) throws PikApiException {
        JSONObject requestObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            requestObj.put("data", dataObj);
        } catch (JSONException e) {
            Log.e("PCAnchorApi", "logout: exception: " + e.toString());
            throw new PikApiException("PCAnchorApi", "输入参数有误");
        }

        String responseStr = new PikHttpUtil("https://service.cloudhost.example/store/logout", requestObj, anchorId, anchorToken).execute();
        if (responseStr == null) {
            throw new PikApiException("网络问题");
        }

        try {
            JSONObject responseObj = new JSONObject(responseStr);
            int status = responseObj.getInt("status");
            if (status != 0) {
                throw new PikApiException("PCAnchorApi", status, "服务器返回错误: " + responseObj.getString("msg"));
            }

            return true;
        } catch (JSONException e) {
            Log.e("PCAnchorApi", "login: exception: " + e.toString());
            throw new PikApiException("PCAnchorApi", "输出参数有误");
        }
    }

    @SneakyThrows
    public LoginInfo login(String account, String password) throws PikApiException {
        JSONObject requestObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            // The password is hashed before it enters the request, so the body carries the hash
            // rather than the plain text. Only JSONException is caught here, so anything else the
            // hasher throws is not turned into the input-error exception.
            String passwordHash = PasswordHasher.hash(password);
            dataObj.put("account", account);
            dataObj.put("password", passwordHash);
            requestObj.put("data", dataObj);
        } catch (JSONException e) {
            Log.e("PCAnchorApi", "login: exception: " + e.toString());
            throw new PikApiException("PCAnchorApi", "输入参数有误");
        }

        String responseStr = new PikHttpUtil("https://service.cloudhost.example/store/login", requestObj).execute();
        if (responseStr == null) {
            throw new PikApiException("网络问题");
        }

        try {
            JSONObject responseObj = new JSONObject(responseStr);
            int status = responseObj.getInt("status");
            if (status != 0) {
                // Unlike the other calls in this class, the status code is not handed to the
                // exception here; callers get only the server message.
                throw new PikApiException("PCAnchorApi", "服务器返回错误: " + responseObj.getString("msg"));
            }

            // The reply's data must hold a string token and a storeUser object; if either is
            // missing, JSONException turns the call into the output-format error.
            String token = responseObj.getJSONObject("data").getString("token");
            JSONObject userObj = responseObj.getJSONObject("data").getJSONObject("storeUser");
            Gson gson = new Gson();
            PCAnchor anchor = gson.fromJson(userObj.toString(), PCAnchor.class);
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setAnchor(anchor);
            // The room id is copied from the anchor's own id, so an anchor with id 42 starts with
            // room id 42 in its LoginInfo.
            loginInfo.setRoomId(anchor.getId());
            loginInfo.setToken(token);
            return loginInfo;
        } catch (JSONException e) {
            Log.e("PCAnchorApi", "login: exception: " + e.toString());
            throw new PikApiException("PCAnchorApi", "输出参数有误");
        }
    }

    @SneakyThrows
    public ArrayList<PCNotification> getNotificationList(long anchorId, String anchorToken) {
        JSONObject requestObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            requestObj.put("data", dataObj);
        } catch (JSONException e) {
            Log.e("PCAnchorApi", "getNotificationList: exception: " + e.toString());
            throw new PikApiException("PCAnchorApi", "输入参数有误");
        }

        String dataStr = postAndGetData("getNotificationList", "https://service.cloudhost.example/audience/getNotifies", requestObj, anchorId, anchorToken);
        Type listType = new TypeToken<List<PCNotification>>(){}.getType();
        ArrayList<PCNotification> notificationList = new Gson().fromJson(dataStr, listType);
        return notificationList;
    }

    @SneakyThrows
    public ArrayList<PCGoods> getStoreGoodsList(long storeId, long anchorId, String anchorToken) {
        JSONObject requestObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("storeId", storeId);
            requestObj.put("data", dataObj);
        } catch (JSONException e) {
            Log.e("PCAnchorApi", "getStoreGoodsList: exception: " + e.toString());
            throw new PikApiException("PCAnchorApi", "输入参数有误");
        }

        String dataStr = postAndGetData("getStoreGoodsList", "https://service.cloudhost.example/goods/getGoods", requestObj, anchorId, anchorToken);
        Type goodsListType = new TypeToken<List<PCGoods>>(){}.getType();
        return new Gson().fromJson(dataStr, goodsListType);
    }

    @SneakyThrows
    public PCLiveRoom getLiveRoomInfo(long liveRoomId, long anchorId, String anchorToken) throws PikApiException {

        JSONObject requestObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("liveRoomId", liveRoomId);
            requestObj.put("data", dataObj);
        } catch (JSONException e) {
            Log.e("PCAnchorApi", "getLiveRoomInfo: exception: " + e.toString());
            throw new PikApiException("PCAnchorApi", "输入参数有误");
        }

        String responseStr = new PikHttpUtil("https://service.cloudhost.example/liveRoom/getLiveRoomInfo", requestObj, anchorId, anchorToken).execute();
        if (responseStr == null) {
            throw new PikApiException("网络问题");
        }

        try {
            JSONObject responseObj = new JSONObject(responseStr);
            int status = responseObj.getInt("status");
            if (status != 0) {
                throw new PikApiException("PCAnchorApi", status, "服务器返回错误: " + responseObj.getString("msg"));
            }

            JSONObject dataObject = responseObj.getJSONObject("data");
            Gson gson = new Gson();

            // Gson reads JSON text, not org.json objects, so the data object is passed as its
            // toString() form.
            PCLiveRoom liveRoom = gson.fromJson(dataObject.toString(), PCLiveRoom.class);
            return liveRoom;
        } catch (JSONException e) {
            Log.e("PCAnchorApi", "getLiveRoomInfo: exception: " + e.toString());
            throw new PikApiException("PCAnchorApi", "输出参数有误");
        }
    }

    @SneakyThrows
    public boolean checkAlive(long anchorId, String anchorToken) throws PikApiException {
        JSONObject requestObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            requestObj.put("data", dataObj);
        } catch (JSONException e) {
            Log.e("PCAnchorApi", "checkAlive: exception: " + e.toString());
            throw new PikApiException("PCAnchorApi", "输入参数有误");
        }
        String responseStr = new PikHttpUtil("https://service.cloudhost.example/store/checkAlive", requestObj, anchorId, anchorToken).execute();
        if (responseStr == null) {
            throw new PikApiException("网络问题");
        }

        try {
            JSONObject responseObj = new JSONObject(responseStr);
            int status = responseObj.getInt("status");
            if (status != 0) {
                throw new PikApiException("PCAnchorApi", status, "服务器返回错误: " + responseObj.getString("msg"));
            }
            return true;
        } catch (JSONException e) {
            Log.e("PCAnchorApi", "checkAlive: exception: " + e.toString());
            throw new PikApiException("PCAnchorApi", "输出参数有误");
        }
    }

    /**
     * 修改房间接口
     *
     * @param room        需要修改的房间对象
     * @param anchorId    房主id
     * @param anchorToken 房主token
     * @return 返回修改完成的房间对象
     */
    @SneakyThrows
    public PCLiveRoom modifyLiveRoom(PCLiveRoom room, long anchorId, String anchorToken) throws PikApiException {
        JSONObject requestObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            // The room is serialized with Gson and re-parsed into a JSONObject so that it nests as
            // an object, not as a quoted string, inside the org.json tree. A null room serializes
            // to the text null, which the JSONObject constructor rejects, so the call ends with
            // the input-error exception before any request is sent.
            dataObj.put("liveRoom", new JSONObject(new Gson().toJson(room)));
            requestObj.put("data", dataObj);
        } catch (JSONException e) {
            Log.e("PCAnchorApi", "modifyLiveRoom: exception: " + e.toString());
            throw new PikApiException("PCAnchorApi", "输入参数有误");
        }

        String responseStr = new PikHttpUtil("https://service.cloudhost.example/liveRoom/modifyLiveRoom", requestObj, anchorId, anchorToken).execute();
        if (responseStr == null) {
            throw new PikApiException("网络问题");
        }
        try {
            JSONObject responseObj = new JSONObject(responseStr);
            int status = responseObj.getInt("status");
            if (status != 0) {
                throw new PikApiException("PCAnchorApi", status, "服务器返回错误: " + responseObj.getString("msg"));
            }

            JSONObject dataObject = responseObj.getJSONObject("data");
            Gson gson = new Gson();
            // The server's copy of the room is returned, not the object passed in, so any changes
            // the server makes show up only in the returned room.
            PCLiveRoom liveRoom = gson.fromJson(dataObject.toString(), PCLiveRoom.class);
            return liveRoom;
        } catch (JSONException e) {
            Log.e("PCAnchorApi", "modifyLiveRoom: exception: " + e.toString());
            throw new PikApiException("PCAnchorApi", "输出参数有误");
        }
    }

    /**
     * 创建房间
     * <p>
     * 与修改房间的接口保持一致
     * </p>
     *
     * @param room        需要创建的房间对象
     * @param anchorId    小二id
     * @param anchorToken 小二token
     * @return 返回创建完成的房间对象
     */
    @SneakyThrows
    public PCLiveRoom createLiveRoom(PCLiveRoom room, long anchorId, String anchorToken) throws PikApiException {
        JSONObject requestObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            // Same serialization as modifyLiveRoom; the two methods differ only in endpoint and
            // log tag, so a change to the room format has to be made in both.
            dataObj.put("liveRoom", new JSONObject(new Gson().toJson(room)));
            requestObj.put("data", dataObj);
        } catch (JSONException e) {
            Log.e("PCAnchorApi", "createLiveRoom: exception: " + e.toString());
            throw new PikApiException("PCAnchorApi", "输入参数有误");
        }

        String responseStr = new PikHttpUtil("https://service.cloudhost.example/liveRoom/createLiveRoom", requestObj, anchorId, anchorToken).execute();
        if (responseStr == null) {
            throw new PikApiException("网络问题");
        }
        try {
            JSONObject responseObj = new JSONObject(responseStr);
            int status = responseObj.getInt("status");
            if (status != 0) {
                throw new PikApiException("PCAnchorApi", status, "服务器返回错误: " + responseObj.getString("msg"));
            }

            JSONObject dataObject = responseObj.getJSONObject("data");
            Gson gson = new Gson();
            PCLiveRoom liveRoom = gson.fromJson(dataObject.toString(), PCLiveRoom.class);
            return liveRoom;
        } catch (JSONException e) {
            Log.e("PCAnchorApi", "createLiveRoom: exception: " + e.toString());
            throw new PikApiException("PCAnchorApi", "输出参数有误");
        }
    }

    /**
     * 获取房间列表
     *
     * @param liveRoomStatus 房间状态
     * @param anchorId       房主id
     * @param anchorToken    房主token
     * @param searchStr      搜索串
     * @return 房间列表
     */
    @SneakyThrows
    public ArrayList<PCLiveRoom> getLiveRooms(int liveRoomStatus, String searchStr, long anchorId, String anchorToken) throws PikApiException {
        JSONObject requestObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("liveRoomStatus", liveRoomStatus);
            // org.json's put removes the key when the value is null, so a null searchStr sends no
            // searchStr field at all.
            dataObj.put("searchStr", searchStr);
            requestObj.put("data", dataObj);
        } catch (JSONException e) {
            Log.e("PCAnchorApi", "getLiveRooms: exception: " + e.toString());
            throw new PikApiException("PCAnchorApi", "输入参数有误");
        }

        String responseStr = new PikHttpUtil("https://service.cloudhost.example/liveRoom/getLiveRooms", requestObj, anchorId, anchorToken).execute();
        if (responseStr == null) {
            throw new PikApiException("网络问题");
        }

        try {
            JSONObject responseObj = new JSONObject(responseStr);
            int status = responseObj.getInt("status");
            if (status != 0) {
                throw new PikApiException("PCAnchorApi", status, "服务器返回错误: " + responseObj.getString("msg"));
            }

            // Here data must be a JSON array; an object or a missing data member throws
            // JSONException and becomes the output-format error. An empty array gives an empty
            // ArrayList, not null.
            JSONArray dataArr = responseObj.getJSONArray("data");
            Gson gson = new Gson();

            Type listType = new TypeToken<List<PCLiveRoom>>() {
            }.getType();
            ArrayList<PCLiveRoom> roomList = gson.fromJson(dataArr.toString(), listType);
            return roomList;
        } catch (JSONException e) {
            Log.e("PCAnchorApi", "getLiveRooms: exception: " + e.toString());
            throw new PikApiException("PCAnchorApi", "输出参数有误");
        }
    }

    /**
     * 取消直播间
     *
     * @param liveRoomId  直播间id
     * @param anchorId    小二id
     * @param anchorToken 小二的token
     * @return true / false
     */
    @SneakyThrows
    public boolean cancelLiveRoom(long liveRoomId, long anchorId, String anchorToken) throws PikApiException {
        // Sends liveRoomId to the cancel endpoint; it returns true on status 0 and throws in every
        // other case.
        JSONObject requestObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("liveRoomId", liveRoomId);
            requestObj.put("data", dataObj);
        } catch (JSONException e) {
            Log.e("PCAnchorApi", "cancelLiveRoom: exception: " + e.toString());
            throw new PikApiException("PCAnchorApi", "输入参数有误");
        }

        String responseStr = new PikHttpUtil("https://service.cloudhost.example/liveRoom/cancelLiveRoom", requestObj, anchorId, anchorToken).execute();
        if (responseStr == null) {
            throw new PikApiException("网络问题");
        }
        try {
            JSONObject responseObj = new JSONObject(responseStr);
            int status = responseObj.getInt("status");
            if (status != 0) {
                throw new PikApiException("PCAnchorApi", status, "服务器返回错误: " + responseObj.getString("msg"));
            }
            return true;
        } catch (JSONException e) {
            Log.e("PCAnchorApi", "cancelLiveRoom: exception: " + e.toString());
            throw new PikApiException("PCAnchorApi", "输出参数有误");
        }
    }

    /**
     * 根据店铺商品创建直播间
     *
     * @param room        直播间对象
     * @param gIds        展示的商品列表
     * @param anchorId    小二id
     * @param anchorToken 小二 token
     * @return 返回添加完成的直播间对象
     */
    @SneakyThrows
    public PCLiveRoom createLiveRoomByStoreGoods(PCLiveRoom room, long[] gIds, long anchorId, String anchorToken) {
        JSONObject requestObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            // The room nests as an object through the same Gson round trip that modifyLiveRoom
            // uses.
            dataObj.put("liveRoom", new JSONObject(new Gson().toJson(room)));
            // The id array goes through Gson to JSON text, so {3, 7} becomes [3,7], and then into
            // a JSONArray so that it nests as an array. A null gIds becomes the text null, which
            // JSONArray rejects, ending in the input-error exception.
            dataObj.put("goodsIds", new JSONArray(new Gson().toJson(gIds)));
            requestObj.put("data", dataObj);
        } catch (JSONException e) {
            Log.e("PCAnchorApi", "createLiveRoomByStoreGoods: exception: " + e.toString());
            throw new PikApiException("PCAnchorApi", "输入参数有误");
        }
        String dataStr = postAndGetData("createLiveRoomByStoreGoods", "https://service.cloudhost.example/liveRoom/createLiveRoomByStoreGoods", requestObj, anchorId, anchorToken);
        // As with the other postAndGetData users, an absent data member gives empty text and
        // therefore a null room.
        PCLiveRoom liveRoom = new Gson().fromJson(dataStr, PCLiveRoom.class);
        return liveRoom;
    }

    @SneakyThrows
    public final String postAndGetData(String method, String endPoint, JSONObject requestObj, long anchorId, String token) {
        // anchorId and token are passed straight to PikHttpUtil as the caller's identity.
        String responseStr = new PikHttpUtil(endPoint, requestObj, anchorId, token).execute();
        if (responseStr == null) {
            throw new PikApiException("网络问题");
        }

        String dataStr = "";
        try {
            JSONObject responseObj = new JSONObject(responseStr);
            int status = responseObj.getInt("status");
            if (status != 0) {
                throw new PikApiException("PCAnchorApi", status, "服务器返回错误: " + responseObj.getString("msg"));
            }
            // optString gives an object or array value back as its JSON text and a missing key as
            // an empty string, so reading data never throws here. A JSON null likewise ends as
            // null once Gson reads it.
            dataStr = responseObj.optString("data");
        } catch (JSONException e) {
            Log.e("PCAnchorApi", method + ": exception: " + e.toString());
            throw new PikApiException("PCAnchorApi", "输出参数有误");
        }
        return dataStr;
    }

}
