// Stand-in of React Native's Callback, a JS function (the real runtime needs Android native
// libraries and a device): the host implements it to see the arguments.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
