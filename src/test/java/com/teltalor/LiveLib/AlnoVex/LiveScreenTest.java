/*
 * Opens the anchor's live screens through AnchorTask.enterLiveRoom and enterStoreLiveRoom from a
 * PikTestActivity host and drives them as a user would, against a local CloudServer and RoomEngine
 * parties that act as viewers, guests, other anchors and cameras. setUp clears RoomEngine and the
 * LiveRoom singleton, initialises the SDK, logs in and creates a waiting room with two goods, so
 * each test starts from the same state; tearDown stops the heartbeat and the server. open reads
 * the Intent the host started and builds that screen. Helpers click views, idle the main looper,
 * send custom messages from parties and answer the latest dialog, and assertions read the screen's
 * views and fields as well as the server's copy of the room.
 */
package com.teltalor.LiveLib.AlnoVex;

import static com.teltalor.LiveLib.AlnoVex.AlnoVexTest.call;
import static com.teltalor.LiveLib.AlnoVex.AlnoVexTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cloud.api.AnchorApi;
import app.live.adapter.UserAvatarAdapter;
import app.liveroom.LiveSession;

import cloudserver.CloudServer;

import com.blankj.utilcode.util.SPUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.teltalor.LiveLib.AlnoVex.PCActivity.anchor.PCBaseAnchorActivity;
import com.teltalor.LiveLib.AlnoVex.PCActivity.anchor.PCCameraAnchorActivity;
import com.teltalor.LiveLib.AlnoVex.PCActivity.storeLive.PCSLCameraAnchorActivity;
import com.teltalor.LiveLib.AlnoVex.PCActivity.widget.video.TCVideoView;
import com.teltalor.LiveLib.AlnoVex.model.PCIM.PCIMCustomMsg;
import com.teltalor.LiveLib.AlnoVex.model.base.PCGoods;
import com.teltalor.LiveLib.AlnoVex.model.base.PCLiveRoom;
import com.teltalor.LiveLib.R;
import com.tencent.liteav.room.RoomEngine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.live.core.room.api.LiveRoom;

/**
 * The anchor's live screens, opened as PikTestActivity opens them: AnchorTask.enterLiveRoom /
 * enterStoreLiveRoom against the stand-in server and the room stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveScreenTest {
    CloudServer server;
    /**
     * The waiting room created in setUp; open() enters it by its server id.
     */
    PCLiveRoom room;
    /**
     * Listener callbacks in arrival order, as short strings that tests compare through toString().
     */
    final List<String> events = new ArrayList<>();
    final PikLiveRoomListener listener = new PikLiveRoomListener() {
        public void onLiveStart() {
            events.add("start");
        }

        public void onLiveStop() {
            events.add("stop");
        }

        public void onLiveShare(long roomOpenId, int shareType, String posterPath) {
            // Logs whether the poster file exists at the moment of the callback, as true or false.
            events.add("share " + roomOpenId + " " + shareType + " " + new File(posterPath).exists());
        }
    };

    @Before
    public void setUp() {
        server = CloudServer.start(0);
        System.setProperty("pik.server", "http://127.0.0.1:" + server.getPort());
        // Clears RoomEngine's shared users and streams and the LiveRoom instance, so nothing from
        // an earlier test remains.
        RoomEngine.reset();
        LiveRoom.instance = null;
        call(cb -> AlnoVex.sharedInstance().initial(org.robolectric.RuntimeEnvironment.getApplication(), "YOUR_APP_ID", "YOUR_APP_SECRET", cb));
        call(cb -> AlnoVex.AnchorTask.login("demo_anchor01", "YOUR_PASSWORD", cb));
        PCLiveRoom newRoom = new PCLiveRoom();
        newRoom.setTitle("直播测试");
        newRoom.setPlanStartTime(1607065863000L);
        PCGoods[] goods = new PCGoods[2];
        for (int i = 0; i < goods.length; i++) {
            goods[i] = new PCGoods();
            goods[i].setName("goods" + i);
            goods[i].setPrice(500);
        }
        newRoom.setGoodses(goods);
        // The room as the server created it, with ids assigned. Tests compare goods ids and stream
        // info against it.
        room = (PCLiveRoom) call(cb -> AlnoVex.AnchorTask.createLiveRoom(newRoom, cb)).data;
    }

    @After
    public void tearDown() {
        LiveSession.getInstance().stopHeartbeat();
        server.stop();
    }

    <T extends Activity> T open(Class<T> screen, boolean store) {
        // Enters the created room, or store room 7 when store is true, from a freshly set-up host.
        // It then builds the screen the host started, failing if it is not the expected class, and
        // idles so work posted during setup has run.
        PikTestActivity host = Robolectric.buildActivity(PikTestActivity.class).setup().get();
        // call blocks until the enter callback answers, so the started intent has been recorded
        // before it is read below.
        call(cb -> {
            if (store) {
                AlnoVex.AnchorTask.enterStoreLiveRoom(host, 7, "https://share.example/qr", cb, listener);
            } else {
                AlnoVex.AnchorTask.enterLiveRoom(host, room.getId(), "https://share.example/qr", cb, listener);
            }
            return null;
        });
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, started).setup().get();
        idle();
        return activity;
    }

    PCCameraAnchorActivity open() {
        return open(PCCameraAnchorActivity.class, false);
    }

    /**
     * Runs every task due now on the main looper. Delayed tasks such as timers and animations need
     * idleFor to advance the clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    PCLiveRoom serverRoom(long id) throws Exception {
        // Reads the room straight from the server API with the session's room id and token,
        // bypassing the screen's state.
        return AnchorApi.getInstance().getLiveRoomInfo(id, LiveSession.getInstance().getRoomId(), LiveSession.getInstance().getToken());
    }

    void goLive(PCBaseAnchorActivity activity) {
        click(activity, R.id.btn_start_live);
        // Starting may finish in a later callback, so this polls isLiving instead of asserting
        // right after the click.
        waitFor(() -> activity.isLiving);
    }

    /**
     * A separate RoomEngine client that logs in, names itself "<userId> name" and enters the room.
     * Idling afterwards lets the screen handle the join before the caller asserts.
     */
    static RoomEngine party(String userId, int roomId) {
        RoomEngine party = new RoomEngine();
        party.login(userId, "sig");
        party.setProfile(userId + " name", null);
        party.enterRoom(roomId);
        idle();
        return party;
    }

    /**
     * Wraps the command and parameters as a PCIMCustomMsg JSON string sent from that party, then
     * idles so the screen reacts.
     */
    static void send(RoomEngine party, String command, JSONObject param) {
        PCIMCustomMsg msg = new PCIMCustomMsg();
        msg.setCommand(command);
        msg.setParam(param);
        party.sendCustomMsg(msg.toJsonString());
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Presses the given button of the most recent AlertDialog and runs the work that follows it.
     */
    static AlertDialog answerDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    @Test
    public void previewStartLiveTimerAndGuidePage() throws Exception {
        // Sets the guide page flag to true, so the page shows once the anchor goes live.
        SPUtils.getInstance("live_config_data").put("live_config_show_guide_page", true);
        PCCameraAnchorActivity activity = open();
        LiveRoom liveRoom = LiveRoom.instance;
        // The screen's large video view is the view LiveRoom previews into.
        assertSame(activity.largeVideoView, liveRoom.previewView);
        assertEquals(View.VISIBLE, activity.largeVideoView.getVisibility());
        // The anchor appears in the engine as "admin-10001" and sits in the room whose id equals
        // the live room id.
        assertEquals((int) room.getId(), RoomEngine.users.get("admin-10001").room.id);

        // Quick beauty before going live sets level 4, and the level still holds after starting.
        click(activity, R.id.pik_btn_beauty_before_live);
        goLive(activity);
        assertEquals(4f, liveRoom.beautyManager.beautyLevel, 0f);
        assertEquals(1, serverRoom(room.getId()).getStatus());
        assertEquals("[start]", events.toString());
        // The anchor publishes under the stream name the server gave the room.
        assertEquals(room.getStreamInfo().getStreamName(), RoomEngine.users.get("admin-10001").stream);
        assertEquals(View.VISIBLE, activity.liveToolbar.getVisibility());
        // After 1.1 s the timer shows a time. Two more seconds must advance the text by exactly
        // two seconds, e.g. 00:00:01 becomes 00:00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        String time = text(activity, R.id.tv_anchor_broadcasting_time);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LocalTime.parse(time).plusSeconds(2).toString(), text(activity, R.id.tv_anchor_broadcasting_time));
        assertEquals(View.VISIBLE, activity.guidePageLayout.getVisibility());

        click(activity, R.id.pik_btn_close_liveroom_guide_page);
        assertEquals(View.GONE, activity.guidePageLayout.getVisibility());
        // Closing the guide page stores false under the same key, so the page is not shown again.
        assertFalse(SPUtils.getInstance("live_config_data").getBoolean("live_config_show_guide_page", true));
    }

    @Test
    public void endLiveThroughTheDialog() throws Exception {
        PCCameraAnchorActivity activity = open();
        goLive(activity);
        click(activity, R.id.btn_close);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(activity::isFinishing);
        // Confirming the end dialog sets the room to status 2, reports start then stop, and
        // removes the anchor from the engine.
        assertEquals(2, serverRoom(room.getId()).getStatus());
        assertEquals("[start, stop]", events.toString());
        assertNull(RoomEngine.users.get("admin-10001"));
    }

    @Test
    public void closeBeforeGoingLiveLeavesTheRoomWaiting() throws Exception {
        PCCameraAnchorActivity activity = open();
        // Before going live, close finishes the screen at once, with no dialog and no listener
        // event, and the room stays at status 0.
        click(activity, R.id.btn_close);
        assertTrue(activity.isFinishing());
        assertEquals(0, serverRoom(room.getId()).getStatus());
        assertTrue(events.isEmpty());
    }

    @Test
    public void cameraBeautyAndAudioEffectControls() {
        PCCameraAnchorActivity activity = open();
        LiveRoom liveRoom = LiveRoom.instance;
        // The initial camera is read first, so the check below holds whichever camera LiveRoom
        // starts with.
        boolean front = liveRoom.frontCamera;
        click(activity, R.id.btn_switch_camera);
        assertFalse(activity.frontCamera);
        assertEquals(!front, liveRoom.frontCamera);

        click(activity, R.id.pik_btn_beauty_before_live);
        assertEquals(4f, liveRoom.beautyManager.beautyLevel, 0f);
        assertEquals(0.5f, liveRoom.beautyManager.filterStrength, 0f);
        // A second press of quick beauty leaves whiteness at 0.
        click(activity, R.id.pik_btn_beauty_before_live);
        assertEquals(0f, liveRoom.beautyManager.whitenessLevel, 0f);

        click(activity, R.id.btn_beauty_before_live);
        assertEquals(View.VISIBLE, activity.beautyPanel.getVisibility());
        // The beauty panel takes the place of the pre-live toolbar.
        assertEquals(View.GONE, activity.preLiveToolbar.getVisibility());
        ((SeekBar) activity.findViewById(R.id.pik_sb_beauty_level)).setProgress(7);
        // Setting the seek bar's progress alone reaches the beauty manager: progress 7 gives level
        // 7.
        assertEquals(7f, liveRoom.beautyManager.beautyLevel, 0f);

        click(activity, R.id.btn_audio_ctrl);
        assertEquals(View.VISIBLE, activity.audioEffectPanel.getVisibility());
        RadioGroup changer = activity.findViewById(R.id.pik_rg_voice_changer);
        changer.getChildAt(2).performClick();
        // Each voice-changer radio button carries its type as a string tag, and clicking the third
        // applies that parsed type.
        assertEquals(Integer.parseInt((String) changer.getChildAt(2).getTag()), liveRoom.audioEffectManager.voiceChangerType);
    }

    @Test
    public void sharePanelSavesThePosterAndReachesTheListener() {
        PCCameraAnchorActivity activity = open();
        click(activity, R.id.pik_btn_share_liveroom);
        assertEquals(View.VISIBLE, activity.shareQrLayout.getVisibility());
        int[] buttons = {R.id.pik_btn_share_crtl_wx, R.id.pik_btn_share_crtl_pyq, R.id.pik_btn_share_crtl_copy_link};
        for (int i = 0; i < buttons.length; i++) {
            // Zeroed before each click, so the previous share click's time has no effect on this
            // one.
            activity.lastShareClickTime = 0;
            int expected = i + 1;
            click(activity, buttons[i]);
            // Each button must add exactly one event before the next is clicked.
            waitFor(() -> events.size() == expected);
        }
        long id = room.getId();
        // The three buttons map to share types 2, 1 and 3 in that order, each with the room id and
        // an existing poster file.
        assertEquals("[share " + id + " 2 true, share " + id + " 1 true, share " + id + " 3 true]", events.toString());

        activity.lastShareClickTime = 0;
        click(activity, R.id.pik_btn_share_crtl_save_post);
        waitFor(() -> toastText().equals("分享海报已保存"));
        // Saving writes exactly one non-empty .jpg whose name starts with PCLiveRoom_ into the
        // app's external pictures directory.
        File[] posters = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).listFiles((dir, name) -> name.startsWith("PCLiveRoom_"));
        assertEquals(1, posters.length);
        assertTrue(posters[0].getName().endsWith(".jpg") && posters[0].length() > 0);
    }

    /**
     * Returns the message text of the latest toast's view, or "" when there is no toast or it has
     * no view.
     */
    static String toastText() {
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return "";
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void audienceLikesGiftsAndShopping() throws Exception {
        // The fixed 360x640 dp xhdpi screen gives the heart area a real size for the bounds check
        // below.
        PCCameraAnchorActivity activity = open();
        RecyclerView avatars = activity.findViewById(R.id.rv_audience_avatar);
        RoomEngine viewer = party("u1", (int) room.getId());
        // One joining viewer gives one avatar, a visited count of 1 and an online count of 1.
        assertEquals(1, avatars.getAdapter().getItemCount());
        assertEquals("1人来过", text(activity, R.id.tv_room_member_counts));
        assertEquals("1", text(activity, R.id.tv_room_online_member_cnt));

        List<String> hearts = new ArrayList<>();
        // Records each child added to or removed from the heart container, to check that the heart
        // appears and is later taken away.
        activity.heartContainer.setOnHierarchyChangeListener(new android.view.ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                hearts.add("added");
            }

            public void onChildViewRemoved(View parent, View child) {
                hearts.add("removed");
            }
        });
        send(viewer, PCBaseAnchorActivity.CMD_LIKE, new JSONObject());
        assertEquals("1", text(activity, R.id.pik_tv_like_count));
        // The heart's square, placed by its top-left along the path, stays inside the heart area.
        RectF path = new RectF();
        // Bounds of the path cached under key 1. A heart moves by its top-left corner, so the
        // right and bottom edges are widened by one heart size before the containment check.
        activity.heartLayout.pathCache.get(1).computeBounds(path, true);
        int size = activity.getResources().getDimensionPixelSize(R.dimen.trtcliveroom_heart_size);
        assertTrue(new RectF(0, 0, activity.heartContainer.getWidth(), activity.heartContainer.getHeight())
                .contains(path.left, path.top, path.right + size, path.bottom + size));
        // Advancing 3.2 s lets the heart's animation run out, so the heart has been both added and
        // removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        assertEquals("[added, removed]", hearts.toString());

        // A gift of id 1 with num 3 shows the sender's profile name, a count of x3 and a
        // received-gift total of 3.
        send(viewer, PCBaseAnchorActivity.CMD_GIFT, new JSONObject().put("giftId", 1).put("num", 3));
        assertEquals(View.VISIBLE, activity.giftLayout.getVisibility());
        assertEquals("u1 name", text(activity, R.id.pik_tv_gift_sender_name));
        assertEquals("x3", text(activity, R.id.pik_tv_gift_send_count));
        assertEquals("礼物 3", text(activity, R.id.pik_tv_revceived_gift_cnt));

        send(viewer, PCBaseAnchorActivity.CMD_MEMBER_SHOPPING, new JSONObject().put("goodsId", 1).put("num", 1));
        assertEquals(View.VISIBLE, activity.memberShoppingLayout.getVisibility());
        assertEquals("u1 name 正在购买", text(activity, R.id.pik_tv_member_is_shopping));
        // The shopping banner stays up for a time and is hidden once 6 s have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, activity.memberShoppingLayout.getVisibility());

        viewer.exitRoom();
        idle();
        // After the viewer leaves, the avatar row and online count drop to 0, while the visited
        // count stays at 1.
        assertEquals(0, avatars.getAdapter().getItemCount());
        assertEquals("0", text(activity, R.id.tv_room_online_member_cnt));
        assertEquals("1人来过", text(activity, R.id.tv_room_member_counts));
    }

    @Test
    public void pkSelectRequestAcceptAndQuit() {
        PCCameraAnchorActivity activity = open();
        goLive(activity);
        // Another anchor in room 99 that publishes a stream is the only PK candidate listed.
        RoomEngine other = party("admin-20002", 99);
        other.publish("other-stream");
        click(activity, R.id.btn_request_pk);
        ListView rooms = activity.pkSelectView.findViewById(R.id.pik_lv_pk_rooms);
        assertEquals(1, rooms.getAdapter().getCount());
        rooms.performItemClick(null, 0, 0);
        idle();
        // The other party's newest event starts with "pk admin-10001", showing the request came
        // from this anchor.
        assertTrue(other.events.get(other.events.size() - 1).toString().startsWith("pk admin-10001"));

        other.respond(RoomEngine.PK, "admin-10001", false, "no");
        idle();
        // A refusal returns the screen to room state 0.
        assertEquals(0, activity.roomState);

        other.request(RoomEngine.PK, (int) room.getId(), "admin-10001", (code, msg) -> { });
        idle();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Accepting an incoming PK sets room state 3, shows the PK layer and adds one view to the
        // PK container.
        assertEquals(3, activity.roomState);
        assertEquals(View.VISIBLE, activity.pkLayer.getVisibility());
        assertEquals(1, activity.pkContainer.getChildCount());
        // A second PK accepted while in PK repeats the status; the view stays where it is.
        other.request(RoomEngine.PK, (int) room.getId(), "admin-10001", (code, msg) -> { });
        idle();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, activity.roomState);
        assertEquals(1, activity.pkContainer.getChildCount());

        click(activity, R.id.btn_close);
        // Close during PK ends only the PK: state 0, layer hidden, screen still open.
        assertEquals(0, activity.roomState);
        assertEquals(View.GONE, activity.pkLayer.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void incomingPkRefusedKeepsTheLayout() {
        PCCameraAnchorActivity activity = open();
        goLive(activity);
        RoomEngine other = party("admin-20002", 99);
        // Starts at 1, so a refusal must replace it with a non-zero code for the assertion to
        // hold.
        int[] answer = {1};
        other.request(RoomEngine.PK, (int) room.getId(), "admin-10001", (code, msg) -> answer[0] = code);
        idle();
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertNotEquals(0, answer[0]);
        assertEquals(0, activity.roomState);
        assertEquals(View.GONE, activity.pkLayer.getVisibility());
    }

    @Test
    public void linkMicAcceptLimitAndKick() {
        PCCameraAnchorActivity activity = open();
        goLive(activity);
        int roomId = (int) room.getId();
        // Each slot starts at 1, so a 0 can only come from an accepted request.
        int[] codes = {1, 1, 1, 1};
        List<RoomEngine> guests = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // A copy the lambda can capture, since i changes inside the loop.
            int guestIndex = i;
            RoomEngine guest = party("g" + i, roomId);
            guest.request(RoomEngine.LINK_MIC, roomId, "admin-10001", (code, msg) -> codes[guestIndex] = code);
            idle();
            answerDialog(DialogInterface.BUTTON_POSITIVE);
            guest.publish("g" + i + "-stream");
            idle();
            assertEquals(0, codes[i]);
            guests.add(guest);
        }
        List<TCVideoView> views = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each guest's play view sits in its own TCVideoView tagged with that guest's id, and
            // no two guests share a view.
            TCVideoView view = (TCVideoView) LiveRoom.instance.playViews.get("g" + i).getParent();
            assertEquals("g" + i, view.userId);
            assertEquals(View.VISIBLE, view.getVisibility());
            assertFalse(views.contains(view));
            views.add(view);
        }

        party("g3", roomId).request(RoomEngine.LINK_MIC, roomId, "admin-10001", (code, msg) -> codes[3] = code);
        idle();
        // With three guests already on the mic, a fourth request is refused with ERR_REFUSED.
        assertEquals(RoomEngine.ERR_REFUSED, codes[3]);

        // Kicking guest 1 stops its stream, drops it from the member list and frees its view,
        // which acquire hands out again for the next user.
        tap(activity, views.get(1).findViewById(R.id.pik_tc_video_kick));
        assertNull(guests.get(1).stream);
        assertFalse(activity.memberList.contains("g1"));
        assertFalse(views.get(1).isUsed);
        assertSame(views.get(1), activity.linkMicManager.acquire("g4"));
    }

    /** Taps the view's centre as a finger does: the touch goes to whatever view is on top there. */
    static void tap(Activity activity, View target) {
        idle();
        // The target must be visible and have a real size, or its centre would not be on it.
        assertTrue(target.isShown() && target.getWidth() > 0 && target.getHeight() > 0);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // Centre in window coordinates: a view at (100, 200) sized 80x40 gives (140, 220).
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        // Sent from the decor view, so whatever view lies on top at that point receives the touch.
        View root = activity.getWindow().getDecorView();
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // An up 50 ms after the down at the same point, which counts as a tap.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void goodsAreIntroducedInOrderOnceLive() throws Exception {
        // An anchor who has gone live before: no guide page over the list.
        SPUtils.getInstance("live_config_data").put("live_config_show_guide_page", false);
        // With native graphics, real layout positions are available for the overlap check and the
        // taps below.
        PCCameraAnchorActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.pik_rv_goods_list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pik_btn_goods_item_start_introduce).performClick();
        // Starting a goods explanation before going live only shows a toast.
        assertEquals("开启直播之后才能讲解商品", toastText());

        goLive(activity);
        RoomEngine viewer = party("u1", (int) room.getId());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.pik_btn_goods_item_start_introduce).performClick();
        // Starting the second item while the first has not been explained is refused with a toast.
        assertEquals("请按顺序结束之前的商品讲解", toastText());

        View first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pik_btn_goods_item_start_introduce);
        PCGoods goods = room.getGoodses()[0];
        first.performClick();
        // Once the viewer has a message, the server has goods 0 at explain status 1, and the
        // message carries that goodsId with state 1.
        waitFor(() -> viewer.events.toString().contains("msg"));
        assertEquals(1, serverRoom(room.getId()).getGoodses()[0].getExplainStatus());
        assertTrue(viewer.events.get(viewer.events.size() - 1).data.contains("\"goodsId\":" + goods.getId() + ",\"state\":1"));

        int[] listAt = new int[2], toolbarAt = new int[2];
        list.getLocationInWindow(listAt);
        activity.liveToolbar.getLocationInWindow(toolbarAt);
        // The list's bottom must not reach past the toolbar's top, so the tap below lands on the
        // item's button.
        assertTrue(listAt[1] + list.getHeight() <= toolbarAt[1]);
        // A second tap on the same button ends the explanation: state 2, with a stop time no
        // earlier than the start time.
        tap(activity, first);
        waitFor(() -> viewer.events.toString().contains("\"state\":2"));
        PCGoods onServer = serverRoom(room.getId()).getGoodses()[0];
        assertEquals(2, onServer.getExplainStatus());
        assertTrue(onServer.getStopExplainTm() >= onServer.getStartExplainTm());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void storeLiveShowsTheAddCameraQrUntilACameraJoins() throws Exception {
        PCSLCameraAnchorActivity activity = open(PCSLCameraAnchorActivity.class, true);
        // The add-camera button shows a layout whose QR image must decode to the room's share
        // code.
        tap(activity, activity.findViewById(R.id.pik_sl_room_btn_add_camera));
        assertEquals(View.VISIBLE, activity.addCameraLayout.getVisibility());
        Bitmap qr = ((BitmapDrawable) activity.qrCodeImage.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // Reads the bitmap's pixels and decodes them with ZXing. PURE_BARCODE applies because the
        // image holds only the code.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals(activity.liveInfo.getShareCode(), decoded);
        // The store room carries four goods.
        assertEquals(4, activity.liveInfo.getGoodses().length);

        goLive(activity);
        // A camera party named "camera-" plus the room id joins the screen's own room. Once it
        // publishes, the QR layout hides and its video shows with a kick button.
        String cameraId = "camera-" + activity.liveInfo.getId();
        RoomEngine camera = party(cameraId, activity.selfRoomId);
        camera.publish("camera-stream");
        idle();
        assertEquals(View.GONE, activity.addCameraLayout.getVisibility());
        TCVideoView cameraView = (TCVideoView) LiveRoom.instance.playViews.get(cameraId).getParent();
        assertTrue(cameraView.isShown() && cameraView.findViewById(R.id.pik_tc_video_kick).isShown());

        RoomEngine guest = party("g0", activity.selfRoomId);
        guest.request(RoomEngine.LINK_MIC, activity.selfRoomId, "admin-10001", (code, msg) -> { });
        idle();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        guest.publish("g0-stream");
        idle();
        TCVideoView guestView = (TCVideoView) LiveRoom.instance.playViews.get("g0").getParent();
        // A linked-mic guest gets a view separate from the camera's.
        assertTrue(guestView.isShown() && guestView != cameraView);

        // Kicking the camera frees its view and removes it from the member list, and the
        // add-camera layout stays hidden.
        tap(activity, cameraView.findViewById(R.id.pik_tc_video_kick));
        assertFalse(activity.memberList.contains(cameraId));
        assertFalse(cameraView.isUsed);
        assertEquals(View.GONE, activity.addCameraLayout.getVisibility());
    }

    @Test
    public void audienceRowKeepsTheNewest30() {
        PCCameraAnchorActivity activity = open();
        RecyclerView avatars = activity.findViewById(R.id.rv_audience_avatar);
        // Joins 31 viewers, u0 to u30.
        for (int i = 0; i <= 30; i++) {
            party("u" + i, (int) room.getId());
        }
        // The row keeps at most 30 users, so u0 is dropped and u1 comes first.
        assertEquals(30, avatars.getAdapter().getItemCount());
        assertEquals("u1", ((UserAvatarAdapter) avatars.getAdapter()).users.getFirst().userId);
        // Position 29 holds the newest viewer, u30, and tapping it toasts that user id.
        tap(activity, avatars.findViewHolderForAdapterPosition(29).itemView);
        assertEquals("当前点击用户：u30", ShadowToast.getTextOfLatestToast());
    }
}
