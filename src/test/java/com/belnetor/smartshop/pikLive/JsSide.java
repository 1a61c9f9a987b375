/*
 * Test helper that plays the React Native host and the JavaScript side. It owns a
 * ReactApplicationContext on the Robolectric application. It records each callback's argument
 * array in calls and each device event as a name and data pair in events. It also looks up modules
 * by name from SmartShopPackage. Tests call a module method with callback, then call next to wait
 * for that call's arguments and take them in order.
 */
package com.belnetor.smartshop.pikLive;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnetor.smartshop.rn.SmartShopPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The host's and JavaScript's part for tests: modules from the package, recorded calls and events. */
public class JsSide {
    public final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    public final List<Object[]> calls = new ArrayList<>();
    public final List<Object[]> events = new ArrayList<>();
    /**
     * Each invocation appends its whole argument array, so calls works as a first-in, first-out
     * queue that next reads from.
     */
    public final Callback callback = calls::add;

    public JsSide() {
        // Events that modules emit through RCTDeviceEventEmitter land in events as [name, data].
        context.registerJSModule(RCTDeviceEventEmitter.class, (name, data) -> events.add(new Object[]{name, data}));
    }

    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T module(String name) {
        // A new package is built on each lookup and its modules are searched by getName; if no
        // name matches, IllegalArgumentException is thrown carrying that name.
        for (NativeModule module : new SmartShopPackage().createNativeModules(context)) {
            if (module.getName().equals(name)) return (T) module;
        }
        throw new IllegalArgumentException(name);
    }

    /** Waits for the SDK's worker thread, running the main looper, and takes the next callback's arguments. */
    public Object[] next() throws InterruptedException {
        // Polls for up to 10 s in 5 ms steps, idling the main looper each round so results posted
        // there are delivered; the assertion fails the test if nothing arrived.
        long end = System.currentTimeMillis() + 10000;
        while (calls.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertFalse("no callback", calls.isEmpty());
        return calls.remove(0);
    }
}
