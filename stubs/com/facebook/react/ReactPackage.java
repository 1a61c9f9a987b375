// Stand-in of React Native's ReactPackage, how a host gets a library's modules (the real runtime
// needs Android native libraries and a device; see bridge/ReactApplicationContext).
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
