package com.huawei.multimedia.audioengine;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the receiving side of the device's karaoke feature service (IHwAudioKaraokeFeature),
 * which lives on a phone and can't be had here. Reads what app.audio.engine.KaraokeFeature's proxy
 * writes, keeps what it is given and answers from its own fields.
 */
public class HwAudioKaraokeFeatureService extends Binder {
    public static final String DESCRIPTOR = "com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature";

    /** The int setEnabled last received (1 or 0), -1 before any call. */
    public int enabled = -1;
    /** What setEnabled answers. */
    public int enableResult;
    /** Values queryParameter answers; an unknown key answers the int sent with it. */
    public final Map<String, Integer> parameters = new HashMap<>();
    public String track;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 2 && code != 4 && code != 5) {
            return super.onTransact(code, data, reply, flags);
        }
        try {
            data.enforceInterface(DESCRIPTOR);
        } catch (SecurityException e) {
            reply.writeException(e);
            return true;
        }
        if (code == 2) {
            enabled = data.readInt();
            reply.writeNoException();
            reply.writeInt(enableResult);
        } else if (code == 4) {
            String key = data.readString();
            int fallback = data.readInt();
            Integer value = parameters.get(key);
            reply.writeNoException();
            reply.writeInt(value != null ? value : fallback);
        } else {
            track = data.readString();
            reply.writeNoException();
        }
        return true;
    }
}
