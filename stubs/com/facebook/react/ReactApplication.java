/*
 * Stand-in for React Native (the host), which cannot run here: its bridge is native code built
 * for Android devices only. Only the members this project calls; not React Native's code.
 */
package com.facebook.react;

import java.util.List;

/** Implemented by the app's Application: the packages whose modules the host creates. */
public interface ReactApplication {
    List<ReactPackage> getPackages();
}
