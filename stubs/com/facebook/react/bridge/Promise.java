// Stand-in of React Native's Promise, a JS promise (the real runtime needs Android native
// libraries and a device): the host implements it to see how it is settled.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}
