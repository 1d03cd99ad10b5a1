/*
 * Stand-in for React Native (the host), which cannot run here: its bridge is native code built
 * for Android devices only. Only the members this project calls; not React Native's code.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public interface ActivityEventListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
