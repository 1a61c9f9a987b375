// Stand-in of React Native's device event module (the real runtime needs Android native libraries
// and a device): JS would listen on RCTDeviceEventEmitter; here the host registers one with
// ReactApplicationContext.registerJSModule.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
