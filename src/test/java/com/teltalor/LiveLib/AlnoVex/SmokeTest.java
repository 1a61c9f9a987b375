package com.teltalor.LiveLib.AlnoVex;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        PikTestActivity a = Robolectric.buildActivity(PikTestActivity.class).setup().get();
        assertNotNull(a.debugLogEdit);
    }
}
