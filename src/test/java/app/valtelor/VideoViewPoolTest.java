/*
 * Tests VideoViewPool's hand-out rules over two TCVideoViews. Acquire gives each user id its own
 * view, returns the same view for a repeated id, and returns null once all views are taken.
 * Release frees and hides a view for reuse. A click on a view's kick button passes that view's
 * owner id to the listener. The second test covers selectView, whose chosen view goes to the next
 * acquire whatever the id.
 */
package app.valtelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;

import com.teltalor.LiveLib.AlnoVex.PCActivity.widget.video.TCVideoView;
import com.teltalor.LiveLib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoViewPoolTest {
    @Test
    public void handsOutViewsByOwnerAndKicksTheirOwner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TCVideoView first = new TCVideoView(activity, null);
        TCVideoView second = new TCVideoView(activity, null);
        List<String> kicked = new ArrayList<>();
        VideoViewPool pool = new VideoViewPool(Arrays.asList(first, second), (TCVideoView.OnKickListener) kicked::add);

        assertSame(first, pool.acquire("guest1"));
        assertSame(second, pool.acquire("guest2"));
        // Both views are taken, so a third id gets null rather than displacing an existing owner.
        assertNull(pool.acquire("guest3"));
        assertSame(first, pool.acquire("guest1"));

        // The second view was acquired for guest2, so its kick button reports that id.
        second.findViewById(R.id.pik_tc_video_kick).performClick();
        assertEquals(Arrays.asList("guest2"), kicked);

        pool.release("guest1");
        assertFalse(first.isUsed);
        assertEquals(View.GONE, first.getVisibility());
        // The released first view is now free, and guest3 receives it.
        assertSame(first, pool.acquire("guest3"));
    }

    @Test
    public void aSelectedViewGoesToWhoeverAcquiresNext() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TCVideoView first = new TCVideoView(activity, null);
        TCVideoView second = new TCVideoView(activity, null);
        VideoViewPool pool = new VideoViewPool(Arrays.asList(first, second), null);

        assertSame(first, pool.selectView());
        assertSame(first, pool.acquire("pkAnchor"));
        // The selected view is handed out again, this time to "other", and takes on that id, so
        // one acquire does not use up the selection.
        assertSame(first, pool.acquire("other"));
        assertEquals("other", first.userId);

        pool.clearSelection();
        pool.releaseAll();
        pool.acquire("a");
        pool.acquire("b");
        pool.release("a");
        // After releaseAll, a gets the first view and b the second; with a released, the test
        // expects selectView to return the second view, which b still holds.
        assertSame(second, pool.selectView());
    }
}
