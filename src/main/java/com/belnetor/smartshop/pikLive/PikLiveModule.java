/*
 * Bridges a React Native JavaScript layer to the AlnoVex SDK's anchor operations: initialisation,
 * login and logout, anchor details, and creating, listing, querying, modifying, cancelling,
 * dismissing and entering rooms. Each @ReactMethod reads its arguments from JS and starts an
 * asynchronous AnchorTask call with a PCCallback. That callback turns SDK model objects into a
 * WritableMap or a JSON string and hands them back through the JS Callback. A room id of -1 means
 * no room, and those methods return without invoking their callback. While a room is entered, a
 * PikLiveRoomListener forwards start, stop and share notifications to JS as "onLiveEvent" events
 * through the static reactContext set by the constructor.
 */
package com.belnetor.smartshop.pikLive;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.teltalor.LiveLib.AlnoVex.AlnoVex;
import com.teltalor.LiveLib.AlnoVex.PikLiveRoomListener;
import com.teltalor.LiveLib.AlnoVex.model.PCCallback;
import com.teltalor.LiveLib.AlnoVex.model.base.PCAnchor;
import com.teltalor.LiveLib.AlnoVex.model.base.PCGoods;
import com.teltalor.LiveLib.AlnoVex.model.base.PCLiveRoom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PikLiveModule extends ReactContextBaseJavaModule {
    /**
     * Static so the static sendEvent can reach the bridge; every construction overwrites it, so it
     * holds the context of the most recently created module.
     */
    public static ReactApplicationContext reactContext;

    AlnoVex alnoVex;

//    定义构造函数，他接收一个ReactApplicationContext参数，然后把它存储到一个静态变量内，以便后续使用它。
    public PikLiveModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

//    为了告诉React Native我们想要导出的JavaScript方法，要把它们标记为注解@ReactMethod
    @ReactMethod
    public void onInitialBtnClick(ReadableMap initial, final Callback initCallBack) {
        // Only a boolean reaches JS, so the SDK's failure code and message are not passed on.
        String key = initial.getString("key");
        String secret = initial.getString("secret");
        AlnoVex.sharedInstance().initial(reactContext, key, secret, new PCCallback() {
            @Override
            public void onSuccess(String s, Object data) {
                initCallBack.invoke(true);
            }

            @Override
            public void onFail(String s, int code, String msg) {
                initCallBack.invoke(false);
            }
        });
    }

    @ReactMethod
    public void onLoginBtnClick(ReadableMap map, final Callback loginCallBack) {
        String userName = map.getString("userName");
        String userPsd = map.getString("password");
        // The returned instance is discarded; login is reached through the static AnchorTask
        // member.
        AlnoVex.sharedInstance();
        AlnoVex.AnchorTask.login(userName, userPsd, new PCCallback() {
            @Override
            public void onSuccess(String tag, Object data) {
                // Ids are put as doubles because WritableMap has no long setter, so ids beyond
                // 2^53 would be rounded on the JS side.
                PCAnchor anchor = (PCAnchor) data;
                WritableMap map = Arguments.createMap();
                map.putString("name", anchor.getName());
                map.putDouble("id", anchor.getId());
                map.putDouble("storeId", anchor.getStoreId());
                map.putDouble("linkId", anchor.getLinkId());
                loginCallBack.invoke(map);
            }

            @Override
            public void onFail(String tag, int code, String msg) {
                // Success passes a single map and failure passes false plus the message, so JS
                // tells the cases apart by the type of the first argument.
                loginCallBack.invoke(false, msg);
            }
        });
    }

    //    退出登录
    @ReactMethod
    public void onLogoutBtnClick(final Callback outCallBack) {
        // AnchorTask is used as a static member (see AlnoVex.AnchorTask above), so this resolves
        // through the declared type of alnoVex, not its value. outCallBack is invoked only on
        // success.
        alnoVex.AnchorTask.logout(new PCCallback() {
            @Override
            public void onSuccess(String tag, Object data) {
                outCallBack.invoke(true);
            }

            @Override
            public void onFail(String tag, int code, String msg) {
            }
        });
    }


    //    强制作废
    @ReactMethod
    public void onDismissLiveRoom(Integer room, final Callback callback) {
        // Integer unboxes to long here, so a null room from JS throws before the -1 check is
        // reached.
        final long roomId = room;
        // With the -1 sentinel the method returns silently and callback is never invoked.
        if (roomId == -1) return;
        ToastUtils.showShort("正在强制作废直播间: " + roomId);
        AlnoVex.sharedInstance();
        alnoVex.AnchorTask.dismissLiveRoom(roomId, new PCCallback() {
            // Both outcomes below invoke the JS callback through this field, which holds the same
            // Callback as the final parameter.
            private final Callback dismissCallBack = callback;

            @Override
            public void onSuccess(String tag, Object o) {
                ToastUtils.showShort("作废成功");
                this.dismissCallBack.invoke(true);
            }

            @Override
            public void onFail(String tag, int i, String s) {
                handleError(i);
                ToastUtils.showShort("作废失败 ");
                this.dismissCallBack.invoke(false);
            }
        });
    }

//    获取用户信息
    @ReactMethod
    public void onGetAnchorInfoBtnClick( final Callback GetUserInfoCallBack) {
        // On failure only the message string is passed, not false plus the message as in login,
        // while success passes the same map layout as login.
        alnoVex.AnchorTask.getAnchorDetail(new PCCallback() {
            @Override
            public void onSuccess(String tag, Object data) {
                PCAnchor anchor = (PCAnchor) data;
                WritableMap map = Arguments.createMap();
                map.putString("name", anchor.getName());
                map.putDouble("id", anchor.getId());
                map.putDouble("storeId", anchor.getStoreId());
                map.putDouble("linkId", anchor.getLinkId());
                GetUserInfoCallBack.invoke(map);
            }

            @Override
            public void onFail(String tag, int code, String msg) {
                GetUserInfoCallBack.invoke(msg);
            }
        });
    }

//    创建直播间
    @ReactMethod
    public void onCreateLiveRoomBtnClick(String room,final Callback createSuccessCallBack) {
        PCLiveRoom new_room = new PCLiveRoom();

        // Parsing happens before the SDK call; if room is not valid JSON the exception is only
        // logged and new_room is still sent, carrying whatever fields were set before the failure,
        // or none if the outer object fails to parse.
        try {
            JSONObject jsonObject = new JSONObject(room);
            JSONArray jsonArray = jsonObject.optJSONArray("goods");
            // A room without a goods list gets no goods.
            if (jsonArray == null) {
                jsonArray = new JSONArray();
            }
            // optString yields an empty string and optLong yields 0 for missing keys, so absent
            // fields become "" or 0 instead of raising an exception.
            new_room.setTitle(jsonObject.optString("title"));
            new_room.setDetail(jsonObject.optString("introduce"));
            new_room.setPlanStartTime(jsonObject.optLong("estimate_start_time"));
            new_room.setCoverURL(jsonObject.optString("cover_pic"));

            if(jsonObject.optString("notification") != "") {
                new_room.setStoreNotification(jsonObject.optString("notification"));
            }

            PCGoods[] goods = new PCGoods[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                PCGoods good = new PCGoods();
                JSONObject good_json = jsonArray.optJSONObject(i);
                System.out.println("sssssss:" + good_json.optDouble("price"));
                String goodName = good_json.optString("goodsName");
                String goodDetail = good_json.optString("goodsDetail");
                String goodPic = good_json.optString("goodsPic");
                long linkId = good_json.optLong("goodsId");
                // The cast applies to optDouble before the multiplication, so the scaling is done
                // in float; a price of 12.5 becomes 1250.0. A missing key gives NaN from
                // optDouble, and NaN times 100 stays NaN.
                float orgPrice = (float) good_json.optDouble("purchasePrice") * 100;
                float price = (float) good_json.optDouble("price") * 100;
                // goodsId becomes the link id and qty the stock number; missing values give 0.
                long stockNum = good_json.optLong("qty");
                long sellNum = good_json.optLong("sellNum");
                good.setName(goodName);
                good.setDetail(goodDetail);
                good.setLinkId(linkId);
                good.setPictureURL(goodPic);
                good.setOrgPrice(orgPrice);
                good.setPrice(price);
                good.setStockNum(stockNum);
                good.setSellNum(sellNum);
                goods[i] = good;
            }
            System.out.println(goods);
            // When parsing gets this far the array may be empty but is not null, because of the
            // default for a missing goods key.
            new_room.setGoodses(goods);
        } catch (JSONException e) {
            Log.w("json转换异常", e.getMessage());
        }

        // On failure createSuccessCallBack is never invoked, and only the toast reports the code
        // and message.
        alnoVex.AnchorTask.createLiveRoom(new_room, new PCCallback() {
            @Override
            public void onSuccess(String tag, Object data) {
                PCLiveRoom newRoom = (PCLiveRoom) data;
                ToastUtils.showShort("创建直播成功");
                WritableMap map = Arguments.createMap();
                map.putString("title", newRoom.getTitle());
                // Status goes through putInt and the ids through putDouble, for the same reason as
                // in login.
                map.putInt("status", newRoom.getStatus());
                map.putDouble("id", newRoom.getId());
                map.putDouble("anchorId", newRoom.getAnchorId());
                map.putString("sharecode", newRoom.getShareCode());
                createSuccessCallBack.invoke(map);
            }

            @Override
            public void onFail(String tag, int code, String msg) {
                handleError(code);
                ToastUtils.showShort("创建直播失败：" + code + " " + msg);
            }
        });
    }

//    商家直播间列表
    @ReactMethod
    public void onGetLiveRoomListBtnClick(String state, int page, final Callback GetRoomCallBack) {
        // page and state are passed to getLiveRooms in that order, the reverse of this method's
        // parameter order.
        alnoVex.AnchorTask.getLiveRooms(page, state, new PCCallback() {
            // RoomList belongs to this callback instance; each onSuccess call appends to it, and
            // nothing shown clears it.
            ArrayList RoomList = new ArrayList();

            @Override
            public void onSuccess(String s, Object o) {
                ArrayList<PCLiveRoom> list = (ArrayList<PCLiveRoom>) o;
                for (int i = 0; i < list.size(); i++) {

                    Map<String, Object> room = new HashMap<String, Object>();
                    room.put("title", list.get(i).getTitle());
                    room.put("status", list.get(i).getStatus());
                    room.put("cover", list.get(i).getCover());
                    room.put("coverURL", list.get(i).getCoverURL());
                    // Goods are round-tripped through Gson, turning the PCGoods array into an
                    // ArrayList of plain maps, so JSONArray can serialise them as nested JSON
                    // objects.
                    room.put("goods", new Gson().fromJson(new Gson().toJson(list.get(i).getGoodses()), ArrayList.class));
                    room.put("startTime", list.get(i).getPlanStartTime());
                    room.put("anchorId", list.get(i).getAnchorId());
                    room.put("id", list.get(i).getId());
                    room.put("detail", list.get(i).getDetail());
                    room.put("finishTime", list.get(i).getFinishTime());
                    System.out.println(list.get(i).getGoodses());
                    RoomList.add(room);
                }
                System.out.println(RoomList);
                // The list reaches JS as a JSON string, not a native array, so the JS side has to
                // parse it.
                JSONArray jsonArray = new JSONArray(RoomList);
                GetRoomCallBack.invoke(jsonArray.toString());
            }

            @Override
            public void onFail(String s, int i, String s1) {
                handleError(i);
            }
        });
    }

//    获取直播间信息
    @ReactMethod
    public void onGetLiveRoomInfoBtnClick(Integer id, final Callback GetInfoCallBack) {
        System.out.println(id);
        // A null id throws here, and the -1 sentinel returns without invoking GetInfoCallBack.
        final long roomId = id.longValue();
        if (roomId == -1) return;
        alnoVex.AnchorTask.getLiveRoomInfo(roomId, new PCCallback() {
            @Override
            public void onSuccess(String tag, Object data) {
                PCLiveRoom liveRoom = (PCLiveRoom) data;
                // Uses the same fields and Gson goods conversion as the room list, but returns one
                // JSON object string.
                Map<String, Object> room = new HashMap<String, Object>();
                room.put("title", liveRoom.getTitle());
                room.put("status", liveRoom.getStatus());
                room.put("cover", liveRoom.getCover());
                room.put("coverURL", liveRoom.getCoverURL());
                room.put("goods", new Gson().fromJson(new Gson().toJson(liveRoom.getGoodses()), ArrayList.class));
                room.put("startTime", liveRoom.getPlanStartTime());
                room.put("anchorId", liveRoom.getAnchorId());
                room.put("id", liveRoom.getId());
                room.put("detail", liveRoom.getDetail());
                room.put("finishTime", liveRoom.getFinishTime());
                JSONObject json = new JSONObject(room);
                GetInfoCallBack.invoke(json.toString());
                ToastUtils.showShort("查询房间成功");
            }

            @Override
            public void onFail(String tag, int code, String msg) {
                // On failure GetInfoCallBack is never invoked; only the toast reports the code and
                // message.
                handleError(code);
                ToastUtils.showShort("查询房间失败：" + code + " " + msg);
            }
        });
    }

//    修改直播间
    @ReactMethod
    public void onModifyLiveRoomInfoBtnClick(Integer room, String data, final Callback ChangeInfoCallBack) {
        final long roomId = room.intValue();
        System.out.println("修改的房间ID: " + roomId);
        if (roomId == -1) return;
        AlnoVex.sharedInstance();
        // Modification takes two SDK calls in sequence: the current room is fetched, its status is
        // checked, and the edited object is then passed to modifyLiveRoom from inside this first
        // callback.
        alnoVex.AnchorTask.getLiveRoomInfo(roomId, new PCCallback() {
            @Override
            public void onSuccess(String tag, Object roomData) {
                PCLiveRoom room = (PCLiveRoom) roomData;
                // Rooms not in READY status are rejected before modifyLiveRoom is called, and JS
                // receives false with a message.
                if (room.getStatus() != PCLiveRoom.LIVE_ROOM_STATUS_READY) {
                    ChangeInfoCallBack.invoke(false,"只有待开播的房间信息才允许修改");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray jsonArray = jsonObject.optJSONArray("goods");
                    if (jsonArray == null) {
                        jsonArray = new JSONArray();
                    }
                    // The fetched room is edited in place, so fields not written here keep their
                    // server values. After a successful parse, title, detail, start time and cover
                    // are overwritten, with "" or 0 when a key is absent.
                    room.setTitle(jsonObject.optString("title"));
                    room.setDetail(jsonObject.optString("introduce"));
                    room.setPlanStartTime(jsonObject.optLong("estimate_start_time"));
                    room.setCoverURL(jsonObject.optString("cover_pic"));

                    if (jsonObject.optString("notification") != ""&& jsonObject.optString("notification")!= null) {
                        room.setStoreNotification(jsonObject.optString("notification"));
                    }
                    // Goods use the same mapping and scaling by 100 as room creation and replace
                    // the whole list, so a missing or empty goods array clears it.
                    PCGoods[] goods = new PCGoods[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        PCGoods good = new PCGoods();
                        JSONObject good_json = jsonArray.optJSONObject(i);
                        System.out.println("2222" + good_json.optLong("goodsId"));
                        String goodName = good_json.optString("goodsName");
                        String goodDetail = good_json.optString("goodsDetail");
                        String goodPic = good_json.optString("goodsPic");
                        long linkId = good_json.optLong("goodsId");
                        float orgPrice = (float) good_json.optDouble("purchasePrice") * 100;
                        float price = (float) good_json.optDouble("price") * 100;
                        long stockNum = good_json.optLong("qty");
                        long sellNum = good_json.optLong("sellNum");
                        good.setName(goodName);
                        good.setDetail(goodDetail);
                        good.setLinkId(linkId);
                        good.setPictureURL(goodPic);
                        good.setOrgPrice(orgPrice);
                        good.setPrice(price);
                        good.setStockNum(stockNum);
                        good.setSellNum(sellNum);
                        goods[i] = good;
                    }

                    room.setGoodses(goods);
                } catch (JSONException e) {
                    Log.w("json转换异常", e.getMessage());
                }
                // Runs even after a parse failure, sending the room with its fetched values plus
                // any edits made before the exception.
                alnoVex.AnchorTask.modifyLiveRoom(room, new PCCallback() {
                    @Override
                    public void onSuccess(String tag, Object data) {
                        ChangeInfoCallBack.invoke(true);
                    }

                    @Override
                    public void onFail(String tag, int code, String msg) {
                        handleError(code);
                        ChangeInfoCallBack.invoke(false,"修改房间失败：" + code + " " + msg);
                    }
                });
            }

            @Override
            public void onFail(String tag, int code, String msg) {
                handleError(code);
                ChangeInfoCallBack.invoke(false,"修改房间失败：" + code + " " + msg);
            }
        });
    }
//    取消直播间
    @ReactMethod
    public void onCancelLiveRoomBtnClick(Integer room,final Callback CancelCallBack) {

        final long roomId = room;
        if (roomId == -1) return;
        System.out.println("取消的直播间id：22"+ room);
        // The try only catches exceptions thrown while the call is being started; failures
        // reported later arrive through onFail instead.
        try {
            AlnoVex.sharedInstance();
            alnoVex.AnchorTask.cancelLiveRoom(roomId, new PCCallback() {
                @Override
                public void onSuccess(String o, Object o2) {
                    System.out.println("取消的直播间id：22"+ o2);
                    CancelCallBack.invoke(true);
                }
                @Override
                public void onFail(String s, int i, String s1) {
                    CancelCallBack.invoke(false, i + ": " + s1);
                }
            });
        } catch (Exception e) {
            System.out.println(e);
        }
    }
    //    进入直播间
    @ReactMethod
    public void onEnterLiveRoomBtnClick(Integer room, String password, final Callback GoToRoomCallBack) {
        long roomId = room;
        System.out.println(room);
        if (roomId == -1) return;
        ToastUtils.showShort("正在进入直播间");
        // A React Native Callback can be invoked only once, so the enter result is reported here
        // once and later live events travel through roomListener and sendEvent.
        PCCallback callback = new PCCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                GoToRoomCallBack.invoke(true,"进入房间成功");
            }
            @Override
            public void onFail(String s, int i, String s1) {
                GoToRoomCallBack.invoke(false,"进入房间失败 " + i + ": " + s1);
                handleError(i);
            }
        };

        // All listener events share the "onLiveEvent" name and are told apart by type: 1 for
        // start, 2 for stop, and the share codes below.
        PikLiveRoomListener roomListener = new PikLiveRoomListener() {
            @Override
            public void onLiveStart() {
                WritableMap params = Arguments.createMap();
                params.putInt("type", 1);
                sendEvent("onLiveEvent", params);
            }
            @Override
            public void onLiveStop() {
                WritableMap params = Arguments.createMap();
                params.putInt("type", 2);
                sendEvent("onLiveEvent", params);
            }
            private String getAbsolutePathFromSoftLink(String softLinkPath) {
                // Only the primary external storage prefix is rewritten, so
                // /storage/emulated/0/a.jpg becomes /sdcard/a.jpg and a path without that prefix
                // is returned unchanged.
                String absolutePath = softLinkPath.replace("/storage/emulated/0/", "/sdcard/");
                System.out.println("图片路径转换后的"+absolutePath);
                return absolutePath;
            }
            @Override
            public void onLiveShare(long roomId, int shareType, String capturedImageUrl) {
                String absolutePath = getAbsolutePathFromSoftLink(capturedImageUrl);

                System.out.println("图片路径：" + absolutePath);

                // decodeFile returns null if the file cannot be decoded; JS receives the converted
                // path, not the bitmap.
                Bitmap image = BitmapFactory.decodeFile(absolutePath);

                System.out.println("图片bitmap：" + image);

                System.out.println("图片软路径：" +capturedImageUrl);

                // share type 1/2/3 maps to event type 3/4/5, anything else to 0
                int text = 0;
                if (shareType == 1) text = 3;
                else if (shareType == 2) text = 4;
                else if (shareType == 3) text = 5;
                WritableMap params = Arguments.createMap();
                params.putInt("type", text);
                params.putString("uri",  absolutePath);
                sendEvent("onLiveEvent", params);
            }
        };
        // getCurrentActivity can return null when no activity is attached, and the value is passed
        // on as is.
        Activity currentActivity = getCurrentActivity();
        AlnoVex.sharedInstance();
        alnoVex.AnchorTask.enterLiveRoom(currentActivity, roomId, password, callback, roomListener);
    }
    /* ---------------------Publish to Js-------------------------- */

// 定义了PikLiveModule获取模块的名称为“PikLive” 这一点非常重要，因为我们刚刚创建的模块是通过这个名称被检索的
    @Override
    public String getName() {
        return "PikLive";
    }


    /**
     * Static so listeners can emit without a module reference; any failure, including a null
     * reactContext before construction, is swallowed, so the event is lost without notice.
     */
    public static void sendEvent(String eventName, WritableMap params) {
        try {
            PikLiveModule.reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        } catch (Throwable e) {

        }
    }

    /**
     * Parses a room id from text and returns -1, the sentinel the room methods check, with a toast
     * when parsing fails; "42" gives 42, while "abc" or null gives -1.
     */
    private long getRoomIdFromTV(String data) {
        long roomId = -1;
        try {
            roomId = Long.parseLong(data);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("未找到该直播间");
        }
        return roomId;
    }

    private void handleError(int code) {
    }
}
