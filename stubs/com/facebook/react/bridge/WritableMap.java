// Stand-in of React Native's WritableMap (the real runtime needs Android native libraries and
// a device; see ReactApplicationContext).
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putString(String key, String value);

    void putInt(String key, int value);

    void putDouble(String key, double value);
}
