package com.quavoro.android.app.permissions;

import plugin.core.bridge.results.BridgeResult;

import java.util.ArrayList;

public class PermissionsResult extends BridgeResult {
    public ArrayList<PermissionResult> results;

    /**
     * Names and results are paired by index, so grantResult must be at least as long as
     * permissons. Empty arrays give an empty list.
     */
    public PermissionsResult(String[] permissons, int[] grantResult) {
        results = new ArrayList<>();
        for (int i = 0; i < permissons.length; i++) {
            PermissionResult result = new PermissionResult();
            result.name = permissons[i];
            result.grantResult = grantResult[i];
            results.add(result);
        }
    }
}
