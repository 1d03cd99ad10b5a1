/*
 * Checks runtime permissions for an activity. requestMissing collects the permissions not yet
 * granted and, if any are missing, starts one system request for them with a fixed code.
 * permissionsCheck builds on it to either run a task or reject a React promise.
 */
package com.gartatec.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Promise;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 权限检查
 */
public class PermissionsUtil {
    /**
     * The system passes this code back to the activity's onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 100;

    /**
     * 权限都已授予时执行onGranted; 否则申请缺少的权限, 并以PERMISSION_DENIED拒绝promise
     */
    public static void permissionsCheck(Activity activity, Promise promise, List<String> permissions,
                                        Callable<Void> onGranted) {
        List<String> missing = requestMissing(activity, permissions);
        if (!missing.isEmpty()) {
            // Rejects at once, without waiting for the user's answer to the request just started.
            promise.reject("PERMISSION_DENIED", "缺少权限: " + missing);
            return;
        }
        try {
            // Nothing here resolves the promise on success, so onGranted has to settle it.
            onGranted.call();
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null".
            promise.reject("ERROR", String.valueOf(e.getMessage()));
        }
    }

    /**
     * 申请尚未授予的权限, 返回这些权限(都已授予时为空)
     */
    public static List<String> requestMissing(Activity activity, List<String> permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When nothing is missing, no request is made and no dialog is shown.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
        }
        return missing;
    }
}
