/*
 * Example of a React Native host run without a JavaScript runtime. It starts CloudServer on a free
 * port and points pik.server at it. It builds each module from SmartShopPackage and
 * RNShuMaiLivenessPackage into a name-sorted map and prints device events in place of delivering
 * them. It then walks PikLive through initial, login, create, list, info, modify, cancel and
 * logout, printing each callback's arguments. Later steps use the room id returned by create, so
 * the steps must run in this order.
 */
package com.belnetor.smartshop.rn;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnetor.smartshop.pikLive.PikLiveModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.velrezo.shumai.liveness.RNShuMaiLivenessPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import cloudserver.CloudServer;

/**
 * The React Native host's part, run under Robolectric against the stand-in server: builds the
 * packages' modules and calls PikLive as a JavaScript page would, printing what each callback gets.
 * mvn -B test -Dtest=RnHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class RnHostExample {
    /**
     * Every callback appends its argument array here, and answer takes them from the head.
     */
    final List<Object[]> answers = new ArrayList<>();
    final Callback js = answers::add;

    @Test
    public void pikLivePage() throws Exception {
        CloudServer server = CloudServer.start(0);
        // pik.server is pointed at the local server before any module is created.
        System.setProperty("pik.server", "http://127.0.0.1:" + server.getPort());
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.registerJSModule(RCTDeviceEventEmitter.class, (name, data) -> System.out.println("[RN] event " + name + " " + data));
        // The TreeMap keeps the printed module names sorted; a later package's module with the
        // same name would replace the earlier one.
        Map<String, NativeModule> modules = new TreeMap<>();
        for (ReactPackage reactPackage : Arrays.asList(new SmartShopPackage(), new RNShuMaiLivenessPackage())) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
            }
        }
        System.out.println("[RN] modules " + modules.keySet());

        PikLiveModule pik = (PikLiveModule) modules.get("PikLive");
        pik.onInitialBtnClick(Arguments.makeNativeMap(Map.of("key", "YOUR_APP_ID", "secret", "YOUR_APP_SECRET")), js);
        answer("initial");
        pik.onLoginBtnClick(Arguments.makeNativeMap(Map.of("userName", "demo_anchor01", "password", "YOUR_PASSWORD")), js);
        answer("login");
        pik.onCreateLiveRoomBtnClick("{\"title\":\"春季上新\",\"introduce\":\"新品\",\"estimate_start_time\":1767225600000,"
                + "\"goods\":[{\"goodsId\":7,\"goodsName\":\"茶\",\"price\":12.5,\"purchasePrice\":19.9,\"qty\":30}]}", js);
        // create answers a map whose id is a double, and the id is cast to int for the calls that
        // follow.
        int id = (int) ((ReadableMap) answer("create")[0]).getDouble("id");
        pik.onGetLiveRoomListBtnClick("", 0, js);
        answer("list");
        pik.onGetLiveRoomInfoBtnClick(id, js);
        answer("info");
        // The modify call sends a new title and an empty goods array.
        pik.onModifyLiveRoomInfoBtnClick(id, "{\"title\":\"夏季上新\",\"goods\":[]}", js);
        answer("modify");
        pik.onCancelLiveRoomBtnClick(id, js);
        answer("cancel");
        pik.onLogoutBtnClick(js);
        answer("logout");
        server.stop();
    }

    /** Waits for the SDK's worker thread, running the main looper, and prints the callback's arguments. */
    Object[] answer(String step) throws InterruptedException {
        // Polls for up to 10 s, sleeping 5 ms in the loop's update step and idling the main looper
        // each round so that posted results reach the callback.
        for (long end = System.currentTimeMillis() + 10000; answers.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with the step name if nothing arrived; otherwise it takes the oldest answer, so
        // one answer per step keeps each answer paired with its step.
        assertFalse(step + ": no callback", answers.isEmpty());
        Object[] args = answers.remove(0);
        System.out.println("[RN] " + step + " -> " + Arrays.toString(args));
        return args;
    }
}
