/*
 * Drives PikTestActivity through its initial and anchor login buttons as one JUnit run, printing
 * what the screen shows after each step instead of asserting. show waits for a step's condition or
 * a toast. It then prints the visible buttons, the room id field, the debug log and the toast
 * text. Finally it clears the toast, so the next step waits for its own.
 */
package com.teltalor.LiveLib.AlnoVex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.liveroom.LiveSession;

import cloudserver.CloudServer;

import com.teltalor.LiveLib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the program: PikTestActivity against the stand-in server (-Dpik.server=URL, else one started here). */
@RunWith(RobolectricTestRunner.class)
public class PikTestActivityLauncher {
    PikTestActivity a;

    @Test
    public void launch() throws Exception {
        CloudServer server = null;
        // A missing pik.server and an empty one both start a local server on a free port and point
        // the property at it.
        if (System.getProperty("pik.server", "").isEmpty()) {
            server = CloudServer.start(0);
            System.setProperty("pik.server", "http://127.0.0.1:" + server.getPort());
        }
        System.out.println("server: " + System.getProperty("pik.server"));
        a = Robolectric.buildActivity(PikTestActivity.class).setup().get();
        show("launched", () -> true);
        a.findViewById(R.id.btn_pik_initial).performClick();
        show("initial", () -> a.anchorLoginButton.getVisibility() == View.VISIBLE);
        a.findViewById(R.id.btn_pik_anchor_login).performClick();
        show("login", () -> a.afterLoginGroup.getVisibility() == View.VISIBLE);
        LiveSession.getInstance().stopHeartbeat();
        // Only a server started here is stopped; one given by URL keeps running.
        if (server != null) {
            server.stop();
        }
    }

    void show(String step, BooleanSupplier done) throws InterruptedException {
        // Stops on the condition, on any toast, or after 200 rounds of 25 ms, about 5 s. A timeout
        // is not a failure; the state is printed as it stands.
        for (int i = 0; i < 200 && !done.getAsBoolean() && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StringBuilder buttons = new StringBuilder();
        // Buttons are looked for only among the direct children of the initial button's parent.
        // isShown also needs every ancestor to be visible.
        ViewGroup root = (ViewGroup) a.findViewById(R.id.btn_pik_initial).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof Button && v.isShown()) {
                buttons.append('[').append(((Button) v).getText()).append("] ");
            }
        }
        System.out.println("== " + step + "\nbuttons: " + buttons + "\nroom id: " + a.roomIdEdit.getText()
                + (a.roomIdEdit.isShown() ? "" : " (hidden)") + "\nlog: " + a.debugLogEdit.getText() + "\ntoast: "
                + (ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText()));
        ShadowToast.reset();
    }
}
