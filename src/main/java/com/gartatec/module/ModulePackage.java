/*
 * Gives React Native one native module, built with the React application context, as the only
 * module from this package.
 */
package com.gartatec.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * 向React Native注册Module
 */
public class ModulePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new Module(reactContext));
    }
}
