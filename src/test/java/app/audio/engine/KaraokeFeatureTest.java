/*
 * Checks that KaraokeFeature calls made through KaraokeFeatureStub.asInterface reach a
 * HwAudioKaraokeFeatureService. Return values come back to the caller, and the boolean reaches the
 * service as 1 or 0. A parameter the service does not hold yields the caller's default. A stub
 * over the wrong service must throw SecurityException at the caller.
 */
package app.audio.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.huawei.multimedia.audioengine.HwAudioEngineService;
import com.huawei.multimedia.audioengine.HwAudioKaraokeFeatureService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KaraokeFeatureTest {
    @Test
    public void callsReachTheService() {
        HwAudioKaraokeFeatureService service = new HwAudioKaraokeFeatureService();
        KaraokeFeature karaoke = KaraokeFeature.KaraokeFeatureStub.asInterface(service);

        service.enableResult = 7;
        assertEquals(7, karaoke.setEnabled(true));
        assertEquals(1, service.enabled);
        karaoke.setEnabled(false);
        assertEquals(0, service.enabled);

        service.parameters.put("latency", 40);
        // "latency" is stored, so 40 comes back; "volume" is not stored, so the default 3 is
        // returned.
        assertEquals(40, karaoke.queryParameter("latency", 3));
        assertEquals(3, karaoke.queryParameter("volume", 3));

        karaoke.selectTrack("song.mp3");
        assertEquals("song.mp3", service.track);
    }

    @Test
    public void serviceExceptionReachesCaller() {
        HwAudioEngineService engine = new HwAudioEngineService();
        // The engine service sits behind this karaoke stub, and the test expects the
        // SecurityException raised for that call to pass through the proxy unchanged.
        KaraokeFeature wrong = KaraokeFeature.KaraokeFeatureStub.asInterface(engine);
        assertThrows(SecurityException.class, () -> wrong.setEnabled(true));
    }
}
