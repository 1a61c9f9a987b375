/*
 * Tests LiveRoom against RoomEngine parties. setUp resets both and installs a proxy RoomListener
 * that logs each call's name and arguments into two lists kept index for index. It then logs in
 * anchorA and enters room 5. party seats another engine user with a display name in a room. last
 * idles the main looper, where listener calls are posted, then returns the arguments of the latest
 * call by that name.
 */
package lib.live.core.room.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.live.core.room.sdk.RoomConfig;
import app.live.core.room.sdk.RoomListener;

import com.teltalor.LiveLib.AlnoVex.model.PCIM.PCIMCustomMsg;
import com.tencent.liteav.room.RoomEngine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    final List<String> names = new ArrayList<>();
    final List<Object[]> args = new ArrayList<>();
    LiveRoom room;

    @Before
    public void setUp() {
        RoomEngine.reset();
        LiveRoom.instance = null;
        room = LiveRoom.getInstance(RuntimeEnvironment.getApplication());
        room.setListener((RoomListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{RoomListener.class},
                (proxy, method, a) -> {
                    names.add(method.getName());
                    args.add(a);
                    return null;
                }));
        room.login(1400000001, "anchorA", "sig", new RoomConfig(false, ""), null);
        room.enterRoom(5, null);
    }

    static RoomEngine party(String userId, int roomId) {
        RoomEngine party = new RoomEngine();
        party.login(userId, "sig");
        party.setProfile(userId + " name", null);
        party.enterRoom(roomId);
        return party;
    }

    Object[] last(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        // If the method was never called, lastIndexOf gives -1 and get throws.
        return args.get(names.lastIndexOf(name));
    }

    @Test
    public void customMessageFromASecondPartyReachesTheListenerParsed() throws Exception {
        RoomEngine guest = party("u1", 5);
        PCIMCustomMsg sent = new PCIMCustomMsg();
        sent.setCommand("like");
        sent.setMessage("hi");
        sent.setParam(new JSONObject().put("count", 3));
        guest.sendCustomMsg(sent.toJsonString());
        // Nothing arrives before the looper runs, so delivery is posted to the main looper.
        assertFalse(names.contains("onCustomMsg"));

        Object[] got = last("onCustomMsg");
        PCIMCustomMsg msg = (PCIMCustomMsg) got[0];
        assertEquals("like", msg.getCommand());
        assertEquals("hi", msg.getMessage());
        assertEquals(3, msg.getParam().getInt("count"));
        assertEquals("u1 name", ((UserInfo) got[1]).userName);
        assertEquals("u1", ((UserInfo) last("onRoomMemberEnter")[0]).userId);
    }

    @Test
    public void pkRequestAcceptAndQuitMoveRoomStatusToThreeAndBack() {
        room.startPublish("sA", null);
        RoomEngine b = party("anchorB", 6);
        b.publish("sB");
        party("idle", 7);
        // Only the two publishing rooms are listed, room 5 then room 6; idle's room 7 is left out.
        List<RoomInfo> live = room.getRoomInfos();
        assertEquals(2, live.size());
        assertEquals("anchorB", live.get(1).ownerId);

        int[] answer = {-1};
        b.request(RoomEngine.PK, 5, "anchorA", (code, msg) -> answer[0] = code);
        assertEquals("anchorB", ((UserInfo) last("showPkRequestDialog")[0]).userId);
        // Accepting answers B's request with 0, reports room status 3 and reports B joining. B's
        // events show pkStatus 3 and anchorA's sA stream.
        room.responseRoomPK("anchorB", true, "");
        assertEquals(0, answer[0]);
        assertEquals(3, ((RoomInfo) last("onRoomInfoChange")[0]).roomStatus);
        assertEquals("anchorB", last("onMemberJoin")[0]);
        assertEquals("[pkStatus anchorB 3, publish anchorA sA]", b.events.toString());

        // Quitting returns the room status to 0, reports B leaving and resets room 6 as well.
        room.quitRoomPK(null);
        assertEquals(0, ((RoomInfo) last("onRoomInfoChange")[0]).roomStatus);
        assertEquals("anchorB", last("onMemberLeave")[0]);
        assertEquals(0, RoomEngine.rooms.get(6).status);

        String[] refused = new String[1];
        // The reverse direction: B refuses with "busy", and once the looper idles the callback
        // gets ERR_REFUSED and that text.
        room.requestRoomPK(6, "anchorB", (code, msg) -> refused[0] = code + " " + msg);
        b.respond(RoomEngine.PK, "anchorA", false, "busy");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RoomEngine.ERR_REFUSED + " busy", refused[0]);
    }
}
