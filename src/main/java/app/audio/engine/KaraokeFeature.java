/*
 * Proxy side of a second Binder interface, built like the audio engine one: asInterface returns a
 * local implementation registered under the descriptor, or else a proxy over the raw binder. Each
 * of the three calls writes the interface token and then its arguments in a fixed order. It then
 * makes a synchronous transact with its own code (2, 4 or 5), checks the reply for a remote
 * exception and only then reads any int result. Parcels are recycled in finally blocks, and
 * RemoteException is rethrown undeclared.
 */
package app.audio.engine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface KaraokeFeature extends IInterface {
    public abstract int setEnabled(boolean enable);

    int queryParameter(String str, int i);

    void selectTrack(String str);

    public static abstract class KaraokeFeatureStub extends Binder implements KaraokeFeature {

        public static KaraokeFeature asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy, so callers have to check the result
            // before use.
            if (binder == null)
                return null;
            IInterface iin = binder.queryLocalInterface("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");

            if (iin != null && iin instanceof KaraokeFeature) {
                return (KaraokeFeature) iin;
            } else {
                return new KaraokeFeatureProxy(binder);
            }
        }

        public static class KaraokeFeatureProxy implements KaraokeFeature {
            public IBinder remote;

            public KaraokeFeatureProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public int setEnabled(boolean enable) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
                        // The boolean travels as int 1 for true or 0 for false, and the remote
                        // side must read it with the same width.
                        data.writeInt(enable ? 1 : 0);
                        remote.transact(2, data, reply, 0);
                        // readException must come before readInt, because the reply starts with an
                        // exception header; skipping it would return that header as the result.
                        reply.readException();
                        return reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int queryParameter(String str, int i) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
                        // Argument order is part of the protocol, string first and then the int,
                        // and swapping them corrupts the remote read.
                        data.writeString(str);
                        data.writeInt(i);
                        remote.transact(4, data, reply, 0);
                        reply.readException();
                        return reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                }
            }

            @Override
            public void selectTrack(String str) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
                        data.writeString(str);
                        // Nothing is read from the reply, but the synchronous call still waits, so
                        // a remote exception can be rethrown here.
                        remote.transact(5, data, reply, 0);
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
