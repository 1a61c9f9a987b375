/*
 * Robolectric tests that press PikTestActivity's buttons against a fresh CloudServer. They cover
 * initial and login, then create, list, query, modify, cancel and logout of a room, and check that
 * an expired token hides the after-login group. click presses a button and waits until the debug
 * log begins with the given text, then returns the whole log for contains checks.
 */
package com.teltalor.LiveLib.AlnoVex;

import static com.teltalor.LiveLib.AlnoVex.AlnoVexTest.waitFor;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import app.liveroom.LiveSession;

import cloudserver.CloudServer;

import com.teltalor.LiveLib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PikTestActivityTest {
    CloudServer server;
    PikTestActivity activity;

    @Before
    public void setUp() {
        server = CloudServer.start(0);
        System.setProperty("pik.server", "http://127.0.0.1:" + server.getPort());
        activity = Robolectric.buildActivity(PikTestActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        LiveSession.getInstance().stopHeartbeat();
        server.stop();
    }

    String click(int id, String logStart) {
        activity.findViewById(id).performClick();
        waitFor(() -> log().startsWith(logStart));
        return log();
    }

    String log() {
        return activity.debugLogEdit.getText().toString();
    }

    /**
     * Gives "" when no toast was shown, so startsWith and equals never meet null.
     */
    static String toast() {
        return ShadowToast.getLatestToast() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    void initialAndLogin() {
        activity.findViewById(R.id.btn_pik_initial).performClick();
        waitFor(() -> activity.anchorLoginButton.getVisibility() == View.VISIBLE);
        assertTrue(click(R.id.btn_pik_anchor_login, "登陆主播信息").contains("demo_anchor01(id: 10001"));
        assertEquals(View.VISIBLE, activity.afterLoginGroup.getVisibility());
    }

    @Test
    public void buttonsRunTheRoomJobs() {
        initialAndLogin();
        assertTrue(click(R.id.btn_pik_create_room, "创建房间成功").contains("Room title: liveroom1("));
        String id = activity.roomIdEdit.getText().toString();
        assertTrue(log().contains("(id:" + id + ")"));
        assertTrue(click(R.id.btn_pik_room_list, "成功获取房间列表").contains("有0个房间"));
        assertEquals(id, activity.roomIdEdit.getText().toString());
        assertTrue(click(R.id.btn_pik_room_info, "查询房间成功").contains("Status: 0"));
        assertTrue(click(R.id.btn_pik_modify_room, "修改后的房间信息").contains("Room title: liveroom1修改(id:" + id + ")"));
        // Cancelling reports by toast, not by log. CloudServer allows it only from READY, and
        // afterwards the room reports status 3, CANCELED.
        activity.findViewById(R.id.btn_pik_cancel_room).performClick();
        waitFor(() -> toast().startsWith("成功取消直播间"));
        assertTrue(click(R.id.btn_pik_room_info, "查询房间成功").contains("Status: 3"));
        // A cancelled room can no longer be modified. The expected toast differs from
        // CloudServer's modifyRoom message, so the refusal comes from the activity after it
        // fetched the room.
        assertTrue(click(R.id.btn_pik_modify_room, "修改前获得房间信息").contains("liveroom1修改("));
        waitFor(() -> toast().equals("只有待开播的房间信息才允许修改"));
        activity.findViewById(R.id.btn_pik_logout).performClick();
        waitFor(() -> activity.afterLoginGroup.getVisibility() == View.GONE);
        // Logout empties the log as well as ending the session.
        assertEquals("", log());
        assertFalse(LiveSession.getInstance().isLoggedIn());
    }

    @Test
    public void expiredTokenHidesAfterLoginGroup() {
        initialAndLogin();
        LiveSession.getInstance().stopHeartbeat();
        // expireTokens clears every token, so the next request gets 990002, CloudServer's
        // ERR_TOKEN.
        server.expireTokens();
        activity.findViewById(R.id.btn_pik_anchor_info).performClick();
        waitFor(() -> toast().startsWith("获取主播信息失败：990002"));
        assertEquals(View.GONE, activity.afterLoginGroup.getVisibility());
    }
}
