/*
 * Checks ImageLoader's formatters. Seconds become zero-padded hours, minutes and seconds (3725 = 1
 * h 2 min 5 s gives 01:02:05). Counts stay plain below 10000; from there they show in 万 with one
 * decimal, cut rather than rounded, so 19999 gives 1.9万.
 */
package lib.live.core.ui.common.base.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    @Test
    public void formatsDurationsAsHoursMinutesSeconds() {
        assertEquals("00:00:59", ImageLoader.formatDuration(59));
        assertEquals("01:02:05", ImageLoader.formatDuration(3725));
    }

    @Test
    public void countsFromTenThousandAreCutToTenthsOfWan() {
        assertEquals("9999", ImageLoader.formatCount(9999));
        assertEquals("1.0万", ImageLoader.formatCount(10000));
        assertEquals("1.9万", ImageLoader.formatCount(19999));
    }
}
