// Stand-in of React Native's NativeModule (the real runtime needs Android native libraries and
// a device; see ReactApplicationContext).
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
