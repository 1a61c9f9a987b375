/*
 * Builds RNShuMaiLivenessModule from its package, attaches a resumed host activity and calls
 * detect with actions "12". The test checks that LivenessMainActivity is started for a result with
 * a liveness bundle. It then feeds that screen's result, and later a cancel, back through the
 * context, expecting one callback entry for each.
 */
package com.velrezo.shumai.liveness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.shumai.liveness.LivenessMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RNShuMaiLivenessModuleTest {
    @Test
    public void detectPassesAndCancels() throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        RNShuMaiLivenessModule liveness = (RNShuMaiLivenessModule) new RNShuMaiLivenessPackage().createNativeModules(context).get(0);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(host);
        List<ReadableMap> results = new ArrayList<>();

        // The callback keeps its first argument, the result map.
        liveness.detect(Arguments.makeNativeMap(Map.of("actions", "12")), args -> results.add((ReadableMap) args[0]));
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        Bundle bundle = asked.intent.getBundleExtra("liveness");
        assertEquals(LivenessMainActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals("12 3 RNAPP", bundle.getString("actions") + " " + bundle.getString("actionsNum") + " " + bundle.getString("appType"));

        // Runs the liveness screen with the same intent and takes the result it set, as if it had
        // returned.
        Activity screen = Robolectric.buildActivity(LivenessMainActivity.class, asked.intent).setup().get();
        // The request code from the start is passed back so the module can match the result to its
        // request.
        context.onActivityResult(host, asked.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ReadableMap passed = results.get(0);
        assertEquals("0", passed.getString("code"));
        assertEquals("12", new JSONObject(passed.getString("data")).getString("actions"));
        assertEquals(screen.getCacheDir() + "/liveness_pass.jpg", passed.getString("passImgPath"));

        // A second result on the same request code calls the callback again: a cancel with no data
        // gives code -1.
        context.onActivityResult(host, asked.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("-1 失败", results.get(1).getString("code") + " " + results.get(1).getString("msg"));
    }
}
