/*
 * Tests the JumpToApp module's three promise-based methods: canLanch, lanch and openWXXCX. A
 * hand-written Promise stores the latest outcome in settled, either resolve with its value or
 * reject with code and message, so each assertion reads the result of the call just before it.
 * Robolectric's package manager is given an activity with a matching intent filter, which turns
 * canLanch from false to true. The shadow application records the intents that lanch starts.
 */
package com.belnetor.smartshop.rn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.belnetor.smartshop.pikLive.JsSide;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JumpModuleTest {
    final JsSide js = new JsSide();
    final JumpModule jump = js.module("JumpToApp");
    Object[] settled;
    /**
     * Each resolve or reject replaces settled entirely, so only the most recent outcome can be
     * checked.
     */
    final Promise promise = new Promise() {
        @Override
        public void resolve(Object value) {
            settled = new Object[]{"resolve", value};
        }

        @Override
        public void reject(String code, String message) {
            settled = new Object[]{"reject", code, message};
        }
    };

    @Test
    public void canLanch() {
        // An empty url is rejected with code 500 and its own message.
        jump.canLanch("", promise);
        assertArrayEquals(new Object[]{"reject", "500", "传入的跳转URL为空"}, settled);
        // No activity handles the smartshop scheme yet, so the answer is false.
        jump.canLanch("smartshop://goods/7", promise);
        assertArrayEquals(new Object[]{"resolve", false}, settled);

        ComponentName shop = new ComponentName("com.example.shop", "com.example.shop.GoodsActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("smartshop");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity and a VIEW filter for the smartshop scheme with the DEFAULT category make
        // the same url resolvable; implicit intents are matched against the DEFAULT category.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(shop);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(shop, filter);
        jump.canLanch("smartshop://goods/7", promise);
        assertArrayEquals(new Object[]{"resolve", true}, settled);
    }

    @Test
    public void lanch() {
        // A map without url is rejected; a url alone resolves "success" and starts an intent
        // carrying that url as its data.
        jump.lanch(Arguments.makeNativeMap(Map.of("flag", 0)), promise);
        assertArrayEquals(new Object[]{"reject", "500", "传入参数中未包含跳转URL"}, settled);
        jump.lanch(Arguments.makeNativeMap(Map.of("url", "smartshop://goods/7")), promise);
        assertArrayEquals(new Object[]{"resolve", "success"}, settled);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("smartshop://goods/7", started.getDataString());
        // Starting an activity from an application context requires NEW_TASK, so that flag is
        // present even when no flag is passed.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());

        // A passed flag is ORed with NEW_TASK rather than replacing it.
        jump.lanch(Arguments.makeNativeMap(Map.of("url", "smartshop://goods/7", "flag", Intent.FLAG_ACTIVITY_CLEAR_TOP)), promise);
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());

        // checkActivities(true) makes Robolectric throw for intents that no activity resolves, and
        // the test expects lanch to turn that failure into a reject.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        jump.lanch(Arguments.makeNativeMap(Map.of("url", "nosuchapp://open")), promise);
        assertEquals("reject", settled[0]);
    }

    @Test
    public void openWXXCX() {
        Map<String, Object> options = Map.of("appId", "wx0123456789", "app", "gh_0123456789ab", "path", "pages/index");
        // Without a type, the options are rejected as invalid; with type 1, the call gets past
        // that check but rejects with the failure-to-open message.
        jump.openWXXCX(Arguments.makeNativeMap(options), promise);
        assertArrayEquals(new Object[]{"reject", "500", "传入参数异常"}, settled);
        jump.openWXXCX(Arguments.makeNativeMap(Map.of("appId", "wx0123456789", "app", "gh_0123456789ab", "path", "pages/index", "type", 1)), promise);
        assertArrayEquals(new Object[]{"reject", "500", "打开小程序失败"}, settled);
    }
}
