package com.belnetor.smartshop.rn;

import com.belnetor.smartshop.pikLive.PikLiveModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.List;

/**
 * Gives the host the "PikLive" and "JumpToApp" modules.
 */
public class SmartShopPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Builds new module instances on every call; Arrays.asList yields a fixed-size list.
        return Arrays.asList(new PikLiveModule(reactContext), new JumpModule(reactContext));
    }
}
