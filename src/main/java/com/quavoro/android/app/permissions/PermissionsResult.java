package com.quavoro.android.app.permissions;

import plugin.core.bridge.results.BridgeResult;

import java.util.ArrayList;

public class PermissionsResult extends BridgeResult {
    public ArrayList<PermissionResult> results;

    /**
     * Names and results are paired by index, so grantResults must be at least as long as
     * permissions. Empty arrays give an empty list.
     */
    public PermissionsResult(String[] permissions, int[] grantResults) {
        results = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            PermissionResult result = new PermissionResult();
            result.name = permissions[i];
            result.grantResult = grantResults[i];
            results.add(result);
        }
    }
}
