/*
 * Checks and requests runtime permissions for the current activity. Below API level M every
 * permission is reported as granted and no rationale is shown. requestPermissions launches a proxy
 * activity, asks it for the permissions, packs the answer into a PermissionsResult, sends it to
 * the caller's callback and then finishes the proxy.
 */
package com.quavoro.android.app.permissions;

import android.content.pm.PackageManager;
import android.os.Build;

import com.quavoro.core.utility.UnityBridge;

import java.util.Arrays;

import plugin.core.bridge.callbacks.PermissionsResultListener;
import plugin.core.bridge.callbacks.ResultCallback;
import plugin.core.bridge.callbacks.UnityCallback;

public class PermissionsHelper {

    public static int checkPermission(final String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
            return UnityBridge.currentActivity.checkSelfPermission(permission);
        }

        return PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRationale(final String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return UnityBridge.currentActivity.shouldShowRequestPermissionRationale(permission);
        }

        return false;
    }

    public static void requestPermissions(final String json, final UnityCallback callback) {
        final PermissionRequest request = UnityBridge.fromJson(json, PermissionRequest.class);

        // The request waits until the proxy activity exists, which onResult then receives.
        AN_PermissionsProxyActivity.launch(new ResultCallback<AN_PermissionsProxyActivity>() {
            @Override
            public void onResult(final AN_PermissionsProxyActivity activity) {

                PermissionsResultListener listener = new PermissionsResultListener() {
                    @Override
                    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                        PermissionsResult result = new PermissionsResult(permissions, grantResults);
                        UnityBridge.sendResult(callback, result);
                        // The proxy is finished after the result is sent, so it serves a single
                        // request.
                        activity.finish();
                    }
                };

                activity.setPermissionsResultListener(listener);


                // The listener ignores the request code, so this fixed value only has to be passed
                // through.
                int requestCode = 200;
                String[] permissions = request.permissions.toArray(new String[0]);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestPermissions(permissions, requestCode);
                } else {
                    // Granted at install time, as checkPermission reports.
                    int[] grantResults = new int[permissions.length];
                    // e.g. three names give {0, 0, 0}; an empty list gives an empty result.
                    Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
                    // The call runs synchronously, so the callback fires and the proxy finishes
                    // before onResult returns.
                    listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }

            }
        });

    }
}
