// Stand-in of React Native's @ReactMethod, marking what JS may call (the real runtime needs
// Android native libraries and a device; see ReactApplicationContext).
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
}
