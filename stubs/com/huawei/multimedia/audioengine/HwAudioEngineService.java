package com.huawei.multimedia.audioengine;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the receiving side of the device's audio engine service (IHwAudioEngine), which
 * lives on a phone and can't be had here. Reads what app.audio.engine.AudioEngine's proxy writes,
 * keeps the parameters it is given, and answers which feature types it supports.
 */
public class HwAudioEngineService extends Binder {
    public static final String DESCRIPTOR = "com.huawei.multimedia.audioengine.IHwAudioEngine";

    public final Set<Integer> features = new HashSet<>();
    public final Map<String, String> parameters = new HashMap<>();

    public HwAudioEngineService(int... supportedFeatures) {
        for (int type : supportedFeatures) {
            features.add(type);
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 2 && code != 3) {
            return super.onTransact(code, data, reply, flags);
        }
        try {
            data.enforceInterface(DESCRIPTOR);
        } catch (SecurityException e) {
            reply.writeException(e);
            return true;
        }
        if (code == 2) {
            boolean enabled = features.contains(data.readInt());
            reply.writeNoException();
            reply.writeInt(enabled ? 1 : 0);
        } else {
            String key = data.readString();
            parameters.put(key, data.readString());
            reply.writeNoException();
        }
        return true;
    }
}
