/*
 * Client side of a Binder interface named by one descriptor string, with two calls of its own: a
 * string key-value setter and a feature query by int type. asInterface returns the in-process
 * implementation when the binder has one, otherwise it wraps the binder in a proxy. The proxy
 * marshals each call into a Parcel, sends it with a fixed transaction code and unmarshals the
 * reply. Remote failures reach the caller as the original RemoteException, even though neither
 * method declares it.
 */
package app.audio.engine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AudioEngine extends IInterface {
    void setParameter(String key, String value);

    boolean isFeatureEnabled(int type);

    public static abstract class AudioEngineStub extends Binder implements AudioEngine {

        public static AudioEngine asInterface(IBinder binder) {
            if (binder == null)
                return null;

            // queryLocalInterface returns non-null only when the binder lives in this process and
            // was attached under this exact descriptor.
            IInterface iin = binder.queryLocalInterface("com.huawei.multimedia.audioengine.IHwAudioEngine");
            if (iin != null && iin instanceof AudioEngine) {
                return (AudioEngine) iin;
            } else {
                return new AudioEngineProxy(binder);
            }
        }

        public static class AudioEngineProxy implements AudioEngine {
            public IBinder remote;
            public AudioEngineProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public boolean isFeatureEnabled(int type) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.huawei.multimedia.audioengine.IHwAudioEngine");
                        data.writeInt(type);
                        // Flags 0 make the call synchronous, so reply is filled when transact
                        // returns; code 2 must equal the code the remote side dispatches on.
                        this.remote.transact(2, data, reply, 0);
                        reply.readException();
                        // The boolean comes back as an int, and any nonzero value counts as true.
                        if (reply.readInt() != 0) {
                            return true;
                        } else {
                            return false;
                        }
                    } finally {
                        // Both parcels go back to the pool on every path, including when
                        // readException throws.
                        reply.recycle();
                        data.recycle();
                    }
                } catch (RemoteException e) {
                    // The outer throw tells the compiler this branch ends; the helper itself
                    // throws e unchanged.
                    throw rethrowUnchecked(e);
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void setParameter(String key, String value) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.huawei.multimedia.audioengine.IHwAudioEngine");
                        data.writeString(key);
                        data.writeString(value);
                        this.remote.transact(3, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                }
            }

            // Rethrows a checked exception unchanged without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
