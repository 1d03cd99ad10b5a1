/*
 * Stand-in for React Native (the host), which cannot run here: its bridge is native code built
 * for Android devices only. Only the members this project calls; not React Native's code.
 */
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/** Hands the host the native modules of one package of the app. */
public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
