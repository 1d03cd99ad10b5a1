/*
 * Stand-in for React Native (the host), which cannot run here: its bridge is native code built
 * for Android devices only. Only the members this project calls; not React Native's code.
 */
package com.facebook.react.bridge;

public class Arguments {
    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
