/*
 * Tests AudioEngine.AudioEngineStub.asInterface in three cases. Wrapping a HwAudioEngineService
 * must forward calls to it. A stub attached under the service's DESCRIPTOR must come back
 * unchanged. A null binder must give null, both here and for KaraokeFeature's stub.
 */
package app.audio.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;

import com.huawei.multimedia.audioengine.HwAudioEngineService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioEngineTest {
    @Test
    public void callsReachTheService() {
        // The service is built with 1, and the assertions below expect feature type 1 to be
        // reported enabled and type 2 not.
        HwAudioEngineService service = new HwAudioEngineService(1);
        AudioEngine engine = AudioEngine.AudioEngineStub.asInterface(service);

        assertTrue(engine.isFeatureEnabled(1));
        assertFalse(engine.isFeatureEnabled(2));
        engine.setParameter("karaoke_mode", "on");
        assertEquals("on", service.parameters.get("karaoke_mode"));
        // The size check shows that setParameter stored exactly one entry, under the key it was
        // given.
        assertEquals(1, service.parameters.size());
    }

    @Test
    public void localInterfaceIsReturnedAsIs() {
        AudioEngine.AudioEngineStub local = new AudioEngine.AudioEngineStub() {
            @Override public void setParameter(String key, String value) { }
            @Override public boolean isFeatureEnabled(int type) { return false; }
            @Override public IBinder asBinder() { return this; }
        };
        // Attaching the stub as its own interface under the same descriptor is what lets
        // asInterface return the local object instead of wrapping it.
        local.attachInterface(local, HwAudioEngineService.DESCRIPTOR);
        assertSame(local, AudioEngine.AudioEngineStub.asInterface(local));
    }

    @Test
    public void nullBinderGivesNull() {
        assertNull(AudioEngine.AudioEngineStub.asInterface(null));
        assertNull(KaraokeFeature.KaraokeFeatureStub.asInterface(null));
    }
}
