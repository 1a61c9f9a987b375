/*
 * Drives the anchor-side SDK calls end to end against a CloudServer on a free local port, and
 * checks each call's result code, data, reported id and callback thread. setUp points the
 * pik.server system property at that server, initialises the SDK and logs in the demo anchor, so
 * every test starts logged in; tearDown stops the session heartbeat and then the server. Every
 * request goes through call, which hands the SDK a PCCallback that records the answer into a
 * Reply, then polls while idling the Robolectric main looper until an answer arrives. ok adds the
 * check that the code is 0 and returns the data.
 */
package com.teltalor.LiveLib.AlnoVex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.alnovex.core.anchor.impl.PCAnchorTaskImpl;
import app.cloud.api.AnchorApi;
import app.liveroom.LiveRoomManager;
import app.liveroom.LiveSession;

import cloudserver.CloudServer;

import com.teltalor.LiveLib.AlnoVex.api.util.PikApiException;
import com.teltalor.LiveLib.AlnoVex.model.PCCallback;
import com.teltalor.LiveLib.AlnoVex.model.PCRankGoodsInfo;
import com.teltalor.LiveLib.AlnoVex.model.base.PCAnchor;
import com.teltalor.LiveLib.AlnoVex.model.base.PCGoods;
import com.teltalor.LiveLib.AlnoVex.model.base.PCLiveRoom;
import com.teltalor.LiveLib.AlnoVex.model.base.PCNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class AlnoVexTest {
    /**
     * One callback answer. The code starts at -1, which call reads as "no answer yet", so the wait
     * ends only when a callback reports some other code.
     */
    static class Reply {
        String returnedId, id, msg;
        Object data;
        boolean onMain;
        /**
         * Volatile so the polling loop sees a write made on another thread. Because answer writes
         * it last, the other fields are already set once the loop sees it change.
         */
        volatile int code = -1;
    }

    /**
     * Started fresh in each setUp and stopped in tearDown, so no server state carries over between
     * tests.
     */
    CloudServer server;

    /**
     * Polls the condition every 5 ms for up to 10 seconds and fails with "timed out" after that.
     * Each pass runs the tasks due on the Robolectric main looper, so callbacks posted to the main
     * thread can complete while the test thread waits.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // The deadline is checked before idling, so a condition that is still false after 10 s
            // fails instead of looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, so the test fails rather than keep spinning.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Runs one request and blocks until its callback answers. The string the request returns is
     * kept so tests can compare it with the id the callback reports.
     */
    static Reply call(Function<PCCallback, String> request) {
        Reply r = new Reply();
        r.returnedId = request.apply(new PCCallback() {
            @Override
            public void onSuccess(String id, Object data) {
                // A success is stored as code 0 with a null message, which ok then accepts.
                answer(r, id, data, null, 0);
            }

            @Override
            public void onFail(String id, int code, String msg) {
                answer(r, id, null, msg, code);
            }
        });
        // If no callback ever fires, waitFor fails here after 10 s.
        waitFor(() -> r.code != -1);
        return r;
    }

    static void answer(Reply r, String id, Object data, String msg, int code) {
        r.id = id;
        r.data = data;
        r.msg = msg;
        // Stores whether the callback ran on the main looper, which login and initial assert.
        r.onMain = Looper.myLooper() == Looper.getMainLooper();
        // Written last because it is the field the poller watches.
        r.code = code;
    }

    /**
     * Fails with the callback's message as the assertion text unless the code is 0. It returns the
     * data unchecked-cast to whatever type the caller assigns it to, so a wrong type shows up as a
     * ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    static <T> T ok(Function<PCCallback, String> request) {
        Reply r = call(request);
        assertEquals(r.msg, 0, r.code);
        return (T) r.data;
    }

    static Reply initial(String key, String secret) {
        // Initialises the shared SDK instance with the Robolectric application and the given key
        // pair.
        return call(cb -> AlnoVex.sharedInstance().initial(RuntimeEnvironment.getApplication(), key, secret, cb));
    }

    @Before
    public void setUp() {
        server = CloudServer.start(0);
        // Port 0 lets the server pick a free port, and getPort returns the one it chose. The URL
        // is set before initial runs in the next line.
        System.setProperty("pik.server", "http://127.0.0.1:" + server.getPort());
        // The setup key pair must initialise with code 0 and the demo anchor must log in; a
        // failure here ends the test before its body runs.
        assertEquals(0, initial("YOUR_APP_ID", "YOUR_APP_SECRET").code);
        ok(cb -> AlnoVex.AnchorTask.login("demo_anchor01", "YOUR_PASSWORD", cb));
    }

    @After
    public void tearDown() {
        // The heartbeat is stopped before the server is stopped.
        LiveSession.getInstance().stopHeartbeat();
        server.stop();
    }

    /**
     * Builds a room with the given title and one goods item per name, in the same order, and
     * returns the room as the server created it. With no names, the goods array is empty rather
     * than null.
     */
    PCLiveRoom create(String title, String... goodsNames) {
        PCLiveRoom room = new PCLiveRoom();
        room.setTitle(title);
        PCGoods[] goods = new PCGoods[goodsNames.length];
        for (int i = 0; i < goods.length; i++) {
            goods[i] = new PCGoods();
            goods[i].setName(goodsNames[i]);
        }
        room.setGoodses(goods);
        return ok(cb -> AlnoVex.AnchorTask.createLiveRoom(room, cb));
    }

    PCLiveRoom info(long id) {
        return ok(cb -> AlnoVex.AnchorTask.getLiveRoomInfo(id, cb));
    }

    @Test
    public void initialWithGoodKeysTakesTencentKeyFromServer() {
        // Zeroed first, so the later assertion passes only if this initial call sets the key
        // again.
        PCAnchorTaskImpl.getInstance().txAppKey = 0;
        Reply r = initial("YOUR_APP_ID", "YOUR_APP_SECRET");
        assertEquals(0, r.code);
        assertTrue(r.onMain);
        // After initial, the static AnchorTask field holds the same PCAnchorTaskImpl singleton.
        assertSame(PCAnchorTaskImpl.getInstance(), AlnoVex.AnchorTask);
        assertEquals(1400000001, PCAnchorTaskImpl.getInstance().txAppKey);
    }

    @Test
    public void initialWithEmptyKeyFails800001() {
        assertEquals(800001, initial("", "YOUR_APP_SECRET").code);
    }

    @Test
    public void initialWithWrongSecretIsRefusedBySign() {
        Reply r = initial("YOUR_APP_ID", "wrong");
        assertEquals(800002, r.code);
        // The sign failure is reported as 800002, with the server's code 900001 carried inside the
        // message.
        assertTrue(r.msg, r.msg.contains("900001"));
    }

    @Test
    public void loginAnswersAnchorOnMainWithRequestId() {
        Reply r = call(cb -> AlnoVex.AnchorTask.login("demo_anchor01", "YOUR_PASSWORD", cb));
        PCAnchor anchor = (PCAnchor) r.data;
        assertEquals(10001, anchor.getId());
        assertEquals("示例门店主播", anchor.getName());
        // The id the callback reports must equal the id that login returned.
        assertEquals(r.returnedId, r.id);
        assertTrue(r.onMain);
        assertTrue(LiveSession.getInstance().isLoggedIn());
    }

    @Test
    public void wrongPasswordFails() {
        Reply r = call(cb -> AlnoVex.AnchorTask.login("demo_anchor01", "nope", cb));
        assertEquals(800002, r.code);
        assertTrue(r.msg, r.msg.contains("账号或密码错误"));
    }

    @Test
    public void logoutEndsSessionAndServerToken() {
        LiveSession s = LiveSession.getInstance();
        ok(cb -> AlnoVex.AnchorTask.logout(cb));
        assertFalse(s.isLoggedIn());
        try {
            // Calls the API layer directly with the old token, so the 990002 answer shows the
            // server no longer accepts it.
            AnchorApi.getInstance().getAnchorInfo(s.getRoomId(), s.getToken());
            fail();
        } catch (PikApiException e) {
            assertEquals(990002, e.errCode);
        }
    }

    @Test
    public void callWhenLoggedOutAnswers800005() {
        ok(cb -> AlnoVex.AnchorTask.logout(cb));
        // A request made while logged out still answers through the callback, with the request's
        // own id.
        Reply r = call(cb -> AlnoVex.AnchorTask.getLiveRooms(0, "", cb));
        assertEquals(800005, r.code);
        assertEquals(r.returnedId, r.id);
    }

    @Test
    public void expiredTokenFails990002AndEndsSession() {
        LiveSession.getInstance().stopHeartbeat();
        server.expireTokens();
        // The first call meets the expired token and gets 990002. The next gets 800005, which
        // shows that this failure also ended the local session.
        assertEquals(990002, call(cb -> AlnoVex.AnchorTask.getAnchorDetail(cb)).code);
        assertEquals(800005, call(cb -> AlnoVex.AnchorTask.getNotificationList(cb)).code);
    }

    @Test
    public void anchorDetail() {
        PCAnchor anchor = ok(cb -> AlnoVex.AnchorTask.getAnchorDetail(cb));
        assertEquals("demo_anchor01", anchor.getAccount());
        assertEquals(301, anchor.getStoreId());
    }

    @Test
    public void listRoomsFiltersByStatusAndTitle() {
        // Two waiting rooms are created. A filter only the first title contains returns just that
        // room, a word both titles share returns both, and status 1 returns none because new rooms
        // start at status 0.
        long early = create("早场直播").getId();
        create("晚场直播");
        List<PCLiveRoom> found = ok(cb -> AlnoVex.AnchorTask.getLiveRooms(0, "早场", cb));
        assertEquals(1, found.size());
        assertEquals(early, found.get(0).getId());
        assertEquals(2, ((List<?>) ok(cb -> AlnoVex.AnchorTask.getLiveRooms(0, "直播", cb))).size());
        assertTrue(((List<?>) ok(cb -> AlnoVex.AnchorTask.getLiveRooms(1, "", cb))).isEmpty());
    }

    @Test
    public void createdRoomComesBackFromInfo() {
        PCLiveRoom created = create("新品发布", "围巾", "手套");
        PCLiveRoom room = info(created.getId());
        assertEquals("新品发布", room.getTitle());
        assertEquals(0, room.getStatus());
        assertEquals(10001, room.getAnchorId());
        assertEquals("手套", room.getGoodses()[1].getName());
        // Goods ids assigned when the room is created are the same ones info returns.
        assertEquals(created.getGoodses()[1].getId(), room.getGoodses()[1].getId());
    }

    @Test
    public void modifyChangesWaitingRoomOnly() {
        PCLiveRoom room = create("旧标题", "围巾");
        room.setTitle("新标题");
        ok(cb -> AlnoVex.AnchorTask.modifyLiveRoom(room, cb));
        assertEquals("新标题", info(room.getId()).getTitle());

        LiveSession s = LiveSession.getInstance();
        // Configures the room manager with the session's room id, token and anchor, so
        // startLiveRoom acts on this room.
        LiveRoomManager.getInstance().configure(s.getRoomId(), s.getToken(), 0, s.getAnchor(), room, "", null);
        ok(cb -> {
            LiveRoomManager.getInstance().startLiveRoom(cb);
            // startLiveRoom returns no request id, so the lambda returns null to satisfy the
            // Function.
            return null;
        });
        room.setTitle("开播后");
        // Once the room is live, modify is refused with 200002 and the stored title stays as it
        // was.
        assertEquals(200002, call(cb -> AlnoVex.AnchorTask.modifyLiveRoom(room, cb)).code);
        assertEquals("新标题", info(room.getId()).getTitle());
    }

    @Test
    public void dismissMovesRoomToStatus4() {
        long id = create("作废").getId();
        ok(cb -> AlnoVex.AnchorTask.dismissLiveRoom(id, cb));
        // Dismissing a room sets its status to 4.
        assertEquals(4, info(id).getStatus());
    }

    @Test
    public void cancelMovesRoomToStatus3() {
        long id = create("取消").getId();
        ok(cb -> AlnoVex.AnchorTask.cancelLiveRoom(id, cb));
        assertEquals(3, info(id).getStatus());
        // Cancel sets status 3, and a second cancel on the same room is refused with 200002.
        assertEquals(200002, call(cb -> AlnoVex.AnchorTask.cancelLiveRoom(id, cb)).code);
    }

    @Test
    public void storeGoodsAreTheStoresSeed() {
        // The store's seeded goods: four items, ids starting at 101.
        List<PCGoods> goods = ok(cb -> AlnoVex.AnchorTask.getStoreGoodsList(cb));
        assertEquals(4, goods.size());
        assertEquals(101, goods.get(0).getId());
        assertEquals("茶叶礼盒", goods.get(3).getName());
    }

    @Test
    public void createFromStoreGoodsCopiesChosenGoods() {
        PCLiveRoom room = new PCLiveRoom();
        room.setTitle("门店专场");
        // Goods are copied in the order of the id array, 104 then 102, not sorted by id.
        long id = ((PCLiveRoom) ok(cb -> AlnoVex.AnchorTask.createLiveRoomByStoreGoods(room, new long[]{104, 102}, cb))).getId();
        PCLiveRoom created = info(id);
        assertEquals("门店专场", created.getTitle());
        assertEquals(2, created.getGoodses().length);
        assertEquals("茶叶礼盒", created.getGoodses()[0].getName());
        assertEquals("蓝牙耳机", created.getGoodses()[1].getName());
    }

    @Test
    public void rankGoodsListsTheRoomsGoods() {
        PCLiveRoom room = create("排行", "围巾", "手套");
        // Rank entries follow the order of the room's goods.
        List<PCRankGoodsInfo> rank = ok(cb -> AlnoVex.AnchorTask.getRankGoodsList(room.getId(), cb));
        assertEquals(2, rank.size());
        assertEquals(room.getGoodses()[0].getId(), rank.get(0).getGoods().getId());
        assertEquals("手套", rank.get(1).getGoods().getName());
    }

    @Test
    public void notifications() {
        // The server has two seeded notifications, and the second refers to goods 104.
        List<PCNotification> list = ok(cb -> AlnoVex.AnchorTask.getNotificationList(cb));
        assertEquals(2, list.size());
        assertEquals("您的直播间审核已通过", list.get(0).getNotify());
        assertEquals(104, list.get(1).getGoods().getId());
    }
}
