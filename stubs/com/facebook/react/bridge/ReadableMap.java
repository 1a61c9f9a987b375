// Stand-in of React Native's ReadableMap (the real runtime needs Android native libraries and
// a device; see ReactApplicationContext).
package com.facebook.react.bridge;

public interface ReadableMap {
    boolean hasKey(String name);

    String getString(String name);

    int getInt(String name);

    double getDouble(String name);
}
