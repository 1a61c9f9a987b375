/*
 * Lets a React Native host register the native module built here for each React context.
 */
package com.velrezo.shumai.liveness;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Gives the host the "RNShuMaiLiveness" module.
 */
public class RNShuMaiLivenessPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Returns a one-element immutable list, so the host gets only this module from the
        // package.
        return Collections.singletonList(new RNShuMaiLivenessModule(reactContext));
    }
}
