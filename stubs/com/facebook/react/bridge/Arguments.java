// Stand-in of React Native's Arguments (the real runtime needs Android native libraries and
// a device; see ReactApplicationContext).
package com.facebook.react.bridge;

import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableNativeMap makeNativeMap(Map<String, Object> map) {
        return new WritableNativeMap(map);
    }
}
