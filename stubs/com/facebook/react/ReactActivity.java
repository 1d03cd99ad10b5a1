/*
 * Stand-in for React Native (the host), which cannot run here: its bridge is native code built
 * for Android devices only. Only the members this project calls; not React Native's code.
 */
package com.facebook.react;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * The host's activity: creates the React context and the native modules of the application's
 * packages once, keeps the current activity and hands activity results and new intents on.
 */
public abstract class ReactActivity extends AppCompatActivity {
    private static ReactApplicationContext reactContext;

    public static ReactApplicationContext getReactContext() {
        return reactContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps one context per application, as React Native's host does.
        if (reactContext == null || reactContext.getBaseContext() != getApplicationContext()) {
            reactContext = new ReactApplicationContext(this);
            for (ReactPackage reactPackage : ((ReactApplication) getApplication()).getPackages()) {
                reactContext.addNativeModules(reactPackage.createNativeModules(reactContext));
            }
        }
        reactContext.setCurrentActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reactContext.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reactContext.getCurrentActivity() == this) {
            reactContext.setCurrentActivity(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        reactContext.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        reactContext.onNewIntent(intent);
    }
}
