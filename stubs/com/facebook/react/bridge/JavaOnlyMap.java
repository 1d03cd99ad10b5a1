/*
 * Stand-in for React Native (the host), which cannot run here: its bridge is native code built
 * for Android devices only. Only the members this project calls; not React Native's code.
 */
package com.facebook.react.bridge;

import java.util.HashMap;

/** A map held on the Java side, as JavaScript receives it. */
public class JavaOnlyMap extends HashMap<String, Object> implements WritableMap {
    @Override
    public boolean hasKey(String name) {
        return containsKey(name);
    }

    @Override
    public String getString(String name) {
        return (String) get(name);
    }

    @Override
    public void putString(String key, String value) {
        put(key, value);
    }
}
