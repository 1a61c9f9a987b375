/*
 * Drives PikLiveModule end to end against a local CloudServer on a free port, whose address is put
 * in the pik.server system property. Each test starts with a fresh JsSide, initialises with the
 * app key and secret, and logs in. Every module call is followed by exactly one js.next, which
 * keeps results paired with calls. The tests cover login and logout, and room create, list, info,
 * modify, cancel and dismiss with their status codes. They also cover the live events emitted
 * after entering a room.
 */
package com.belnetor.smartshop.pikLive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.liveroom.LiveRoomManager;
import app.liveroom.LiveSession;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import cloudserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class PikLiveModuleTest {
    /**
     * Goods prices here are in yuan, and the info tests expect them back in fen: price 12.5
     * becomes 1250, purchasePrice 19.9 becomes orgPrice 1990, and goodsId 7 becomes linkId.
     */
    static final String ROOM = "{\"title\":\"春季上新\",\"introduce\":\"新品\",\"estimate_start_time\":1767225600000,"
            + "\"goods\":[{\"goodsId\":7,\"goodsName\":\"茶\",\"price\":12.5,\"purchasePrice\":19.9,\"qty\":30}]}";
    static CloudServer server;
    JsSide js;
    PikLiveModule pik;

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the server pick a free port, which getPort then reads back.
        server = CloudServer.start(0);
        System.setProperty("pik.server", "http://127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void tearDown() {
        // Stops the heartbeat on the LiveSession singleton, so that it does not carry over from
        // one test to the next.
        LiveSession.getInstance().stopHeartbeat();
    }

    @Before
    public void logIn() throws Exception {
        js = new JsSide();
        pik = js.module("PikLive");
        pik.onInitialBtnClick(Arguments.makeNativeMap(Map.of("key", "YOUR_APP_ID", "secret", "YOUR_APP_SECRET")), js.callback);
        // Initialisation must answer [true] before login is tried; the login answer is taken off
        // the queue but not checked here.
        assertArrayEquals(new Object[]{true}, js.next());
        pik.onLoginBtnClick(login("YOUR_PASSWORD"), js.callback);
        js.next();
    }

    static ReadableMap login(String password) {
        return Arguments.makeNativeMap(Map.of("userName", "demo_anchor01", "password", password));
    }

    int create() throws Exception {
        pik.onCreateLiveRoomBtnClick(ROOM, js.callback);
        // The callback's first argument is a map in which the id arrives as a double, so it is
        // read with getDouble and cast to int.
        return (int) ((ReadableMap) js.next()[0]).getDouble("id");
    }

    JSONObject info(int id) throws Exception {
        pik.onGetLiveRoomInfoBtnClick(id, js.callback);
        // Room info arrives as a JSON string in the first argument.
        return new JSONObject((String) js.next()[0]);
    }

    @Test
    public void initialFailsWithoutKey() throws Exception {
        pik.onInitialBtnClick(Arguments.makeNativeMap(Map.of("key", "", "secret", "YOUR_APP_SECRET")), js.callback);
        assertArrayEquals(new Object[]{false}, js.next());
    }

    @Test
    public void loginAnchorInfoAndLogout() throws Exception {
        pik.onLoginBtnClick(login("YOUR_PASSWORD"), js.callback);
        ReadableMap anchor = (ReadableMap) js.next()[0];
        assertEquals(10001, anchor.getDouble("id"), 0);
        pik.onGetAnchorInfoBtnClick(js.callback);
        ReadableMap detail = (ReadableMap) js.next()[0];
        assertEquals(anchor.getString("name"), detail.getString("name"));
        assertEquals(301, detail.getDouble("storeId"), 0);

        // A wrong password answers false as the first argument, and the second argument carries
        // the server's error text.
        pik.onLoginBtnClick(login("wrong"), js.callback);
        Object[] failed = js.next();
        assertEquals(false, failed[0]);
        assertTrue((String) failed[1], ((String) failed[1]).contains("账号或密码错误"));

        pik.onLogoutBtnClick(js.callback);
        assertArrayEquals(new Object[]{true}, js.next());
        // After logout, the anchor info call answers the string 主播未登录 in place of a map.
        pik.onGetAnchorInfoBtnClick(js.callback);
        assertEquals("主播未登录", js.next()[0]);
    }

    @Test
    public void createListInfoAndModify() throws Exception {
        int id = create();
        JSONObject room = info(id);
        assertEquals("春季上新", room.getString("title"));
        // A new room has status 0; the checks below expect status 3 after cancel and status 4
        // after dismiss.
        assertEquals(0, room.getInt("status"));
        JSONObject goods = room.getJSONArray("goods").getJSONObject(0);
        assertEquals(1250, goods.getDouble("price"), 0.01);
        assertEquals(1990, goods.getDouble("orgPrice"), 0.01);
        assertEquals(7, goods.getLong("linkId"));

        // The list arrives as a JSON array string, and the room just created must come first.
        pik.onGetLiveRoomListBtnClick("春季", 0, js.callback);
        JSONArray list = new JSONArray((String) js.next()[0]);
        assertEquals(id, list.getJSONObject(0).getInt("id"));

        pik.onModifyLiveRoomInfoBtnClick(id, ROOM.replace("春季上新", "夏季上新"), js.callback);
        assertArrayEquals(new Object[]{true}, js.next());
        assertEquals("夏季上新", info(id).getString("title"));

        pik.onCancelLiveRoomBtnClick(id, js.callback);
        assertArrayEquals(new Object[]{true}, js.next());
        assertEquals(3, info(id).getInt("status"));
        // A cancelled room can no longer be modified: the answer is false together with the
        // server's message, and a second cancel also answers false.
        pik.onModifyLiveRoomInfoBtnClick(id, ROOM, js.callback);
        assertArrayEquals(new Object[]{false, "只有待开播的房间信息才允许修改"}, js.next());
        pik.onCancelLiveRoomBtnClick(id, js.callback);
        assertEquals(false, js.next()[0]);
    }

    @Test
    public void roomsWithoutAGoodsList() throws Exception {
        // A room created without a goods key still reports an empty goods array.
        pik.onCreateLiveRoomBtnClick("{\"title\":\"无商品\"}", js.callback);
        int id = (int) ((ReadableMap) js.next()[0]).getDouble("id");
        assertEquals(0, info(id).getJSONArray("goods").length());

        int withGoods = create();
        // Modifying with only a title leaves the room with no goods, so leaving goods out counts
        // as an empty list, not as keeping the old goods.
        pik.onModifyLiveRoomInfoBtnClick(withGoods, "{\"title\":\"改名\"}", js.callback);
        assertArrayEquals(new Object[]{true}, js.next());
        JSONObject modified = info(withGoods);
        assertEquals("改名", modified.getString("title"));
        assertEquals(0, modified.getJSONArray("goods").length());
    }

    @Test
    public void dismiss() throws Exception {
        int id = create();
        pik.onDismissLiveRoom(id, js.callback);
        assertArrayEquals(new Object[]{true}, js.next());
        assertEquals(4, info(id).getInt("status"));
    }

    @Test
    public void enterEmitsLiveEvents() throws Exception {
        int id = create();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // onHostResume gives the context a current activity, and the test then reads the activity
        // started from it.
        js.context.onHostResume(host);
        pik.onEnterLiveRoomBtnClick(id, "https://example.com/share/" + id, js.callback);
        assertArrayEquals(new Object[]{true, "进入房间成功"}, js.next());
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("com.teltalor.LiveLib.AlnoVex.PCActivity.anchor.PCCameraAnchorActivity", started.getComponent().getClassName());

        LiveRoomManager rooms = LiveRoomManager.getInstance();
        // Each notification emits one onLiveEvent. Start gives type 1 and stop gives type 2, and
        // share types 1 to 4 give 3, 4, 5 and 0, which the concatenated string 123450 checks.
        rooms.notifyLiveStart();
        rooms.notifyLiveStop();
        for (int shareType = 1; shareType <= 4; shareType++) {
            rooms.notifyLiveShare(id, shareType, "/storage/emulated/0/DCIM/poster.jpg");
        }
        String types = "";
        for (Object[] event : js.events) {
            assertEquals("onLiveEvent", event[0]);
            types += ((ReadableMap) event[1]).getInt("type");
        }
        assertEquals("123450", types);
        // The third event, the first share, carries the poster path with /storage/emulated/0
        // rewritten to /sdcard.
        assertEquals("/sdcard/DCIM/poster.jpg", ((ReadableMap) js.events.get(2)[1]).getString("uri"));
    }
}
