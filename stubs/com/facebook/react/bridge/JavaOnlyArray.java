/*
 * Stand-in for React Native (the host), which cannot run here: its bridge is native code built
 * for Android devices only. Only the members this project calls; not React Native's code.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;

/** An array held on the Java side, as JavaScript receives it. */
public class JavaOnlyArray extends ArrayList<Object> implements WritableArray {
    @Override
    public void pushMap(ReadableMap map) {
        add(map);
    }
}
