/*
 * Robolectric tests for PCCameraRoleActivity after a camera has logged in with a room's share
 * code. The camera enters the room under its own id, publishes two seconds later, watches the
 * anchor's stream, and leaves or closes as needed. setUp starts a CloudServer on a free port,
 * clears shared singletons, initialises AlnoVex, logs the anchor in and creates a room. It then
 * seats a separate RoomEngine as the anchor, whose events list shows in order what the camera did.
 * Every test begins with startCamera.
 */
package com.teltalor.LiveLib.AlnoVex.PCActivity.cameraRole;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.liveroom.CameraLoginManager;
import app.liveroom.LiveSession;
import app.util.qr.HttpRequest;
import app.util.qr.PasswordHasher;

import cloudserver.CloudServer;

import com.teltalor.LiveLib.AlnoVex.AlnoVex;
import com.teltalor.LiveLib.AlnoVex.model.PCCallback;
import com.teltalor.LiveLib.AlnoVex.model.base.PCLiveRoom;
import com.tencent.liteav.room.RoomEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.Consumer;

import lib.live.core.room.api.LiveRoom;

@RunWith(RobolectricTestRunner.class)
public class PCCameraRoleActivityTest {
    /**
     * Holds whichever answer comes back: data is set only on success and code only on failure, so
     * the other keeps null or 0. done is volatile so that a write made on another thread reaches
     * the polling loop in call.
     */
    static class Reply implements PCCallback {
        volatile boolean done;
        Object data;
        int code;

        public void onSuccess(String id, Object data) {
            this.data = data;
            done = true;
        }

        public void onFail(String id, int code, String msg) {
            this.code = code;
            done = true;
        }
    }

    CloudServer server;
    PCLiveRoom room;
    RoomEngine anchor = new RoomEngine();

    /**
     * Makes a callback API blocking: the request gets a fresh Reply, then the main looper is idled
     * every 5 ms until done is set, failing with "timed out" after 10 s. A failure still returns
     * normally, so callers check data or code themselves.
     */
    static Reply call(Consumer<PCCallback> request) throws InterruptedException {
        Reply r = new Reply();
        request.accept(r);
        for (long end = System.currentTimeMillis() + 10000; !r.done; Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return r;
    }

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start(0);
        System.setProperty(HttpRequest.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        // Static state is reset so that no engine room, LiveRoom instance or login handler carries
        // over from an earlier test.
        RoomEngine.reset();
        LiveRoom.instance = null;
        CameraLoginManager.getInstance().handler = null;
        // Each call blocks, which keeps the order the steps need: initial, then login, then room
        // creation.
        call(cb -> AlnoVex.sharedInstance().initial(RuntimeEnvironment.getApplication(), "YOUR_APP_ID", "YOUR_APP_SECRET", cb));
        call(cb -> AlnoVex.AnchorTask.login("demo_anchor01", "YOUR_PASSWORD", cb));
        PCLiveRoom newRoom = new PCLiveRoom();
        newRoom.setTitle("camera test");
        room = (PCLiveRoom) call(cb -> AlnoVex.AnchorTask.createLiveRoom(newRoom, cb)).data;
        // The anchor joins under admin-<store user id>, the name CloudServer signs for anchors, so
        // its events list sees the camera. enterRoom takes an int, hence the cast.
        anchor.login("admin-10001", "sig");
        anchor.enterRoom((int) room.getId());
    }

    @After
    public void tearDown() {
        LiveSession.getInstance().stopHeartbeat();
        server.stop();
    }

    ActivityController<PCCameraRoleActivity> startCamera() throws Exception {
        // The share-code login must succeed before the screen is built. assertSame checks that the
        // manager keeps the very object it handed to the callback.
        Reply login = call(cb -> CameraLoginManager.getInstance().login(room.getShareCode(), cb));
        assertSame(login.data, CameraLoginManager.getInstance().getCameraLoginRet());
        ActivityController<PCCameraRoleActivity> controller = Robolectric.buildActivity(PCCameraRoleActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void cameraLogsInEntersTheRoomAndPublishesTwoSecondsLater() throws Exception {
        PCCameraRoleActivity activity = startCamera().get();
        String cameraId = "camera-" + room.getId();
        RoomEngine camera = RoomEngine.users.get(cameraId);
        // The expected sig hashes the fixed number, the camera id and the secret passed to
        // initial. It joins them in the same order CloudServer.imSig joins tAppKey, user id and
        // secret.
        assertEquals(PasswordHasher.hash("1400000001" + cameraId + "YOUR_APP_SECRET"), camera.userSig);
        assertEquals(cameraId, camera.userName);
        assertEquals(room.getId(), camera.room.id);
        assertTrue(activity.inRoom);
        assertNull(camera.stream);

        // idleFor advances the looper clock by 2 s with no real wait. That runs the delayed
        // publish of the room's stream name plus _camera, the name cameraLogin hands out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String stream = room.getStreamInfo().getStreamName() + "_camera";
        assertEquals(stream, camera.stream);
        assertTrue(activity.streaming);
        assertEquals("[enter " + cameraId + ", publish " + cameraId + " " + stream + "]", anchor.events.toString());
    }

    @Test
    public void onlyTheStoreAnchorsStreamSetsKicked() throws Exception {
        PCCameraRoleActivity activity = startCamera().get();
        // A second store user publishing in the room leaves kicked false; only the room owner's
        // publish sets it.
        RoomEngine other = new RoomEngine();
        other.login("admin-10002", "sig");
        other.enterRoom((int) room.getId());
        other.publish("other");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.kicked);

        anchor.publish("live");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.kicked);
    }

    @Test
    public void destroyingTheScreenStopsThePushAndExits() throws Exception {
        ActivityController<PCCameraRoleActivity> controller = startCamera();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String cameraId = "camera-" + room.getId(), stream = room.getStreamInfo().getStreamName() + "_camera";
        RoomEngine camera = RoomEngine.users.get(cameraId);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(camera.stream);
        assertNull(camera.room);
        assertFalse(controller.get().streaming);
        assertEquals("[enter " + cameraId + ", publish " + cameraId + " " + stream + ", unpublish " + cameraId + " " + stream
                + ", leave " + cameraId + "]", anchor.events.toString());
    }

    @Test
    public void leavingBeforeThePushAndComingBackPublishesFromTheNewScreenOnly() throws Exception {
        ActivityController<PCCameraRoleActivity> first = startCamera();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        first.pause().stop().destroy();
        PCCameraRoleActivity second = startCamera().get();
        String cameraId = "camera-" + room.getId(), stream = room.getStreamInfo().getStreamName() + "_camera";
        // Worked timeline: the first screen started at 0 s and was destroyed at 1 s. It is now 2
        // s, when its publish would have fired, yet the camera has no stream.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(first.get().streaming);
        assertNull(RoomEngine.users.get(cameraId).stream);

        // At 3 s the second screen, started at 1 s, reaches its own 2 s and publishes. The events
        // show a single publish, after the second enter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(second.streaming);
        assertEquals("[enter " + cameraId + ", leave " + cameraId + ", enter " + cameraId + ", publish " + cameraId + " " + stream + "]",
                anchor.events.toString());
    }

    @Test
    public void unknownShareCodeFailsTheLogin() throws Exception {
        // 300001 is ERR_SHARE_CODE, which CloudServer sends when no room holds the code.
        assertEquals(300001, call(cb -> CameraLoginManager.getInstance().login("NOSUCH", cb)).code);
    }

    @Test
    public void failedRoomLoginClosesTheScreen() throws Exception {
        // Another engine takes the camera's user id first. The test expects the screen's room
        // login to fail, the screen to finish and the room to keep only the anchor as a member.
        new RoomEngine().login("camera-" + room.getId(), "sig");
        PCCameraRoleActivity activity = startCamera().get();
        assertTrue(activity.isFinishing());
        assertFalse(activity.inRoom);
        assertEquals(1, RoomEngine.rooms.get((int) room.getId()).members.size());
    }
}
