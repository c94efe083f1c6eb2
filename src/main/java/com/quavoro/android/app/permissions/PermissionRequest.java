package com.quavoro.android.app.permissions;

import java.util.ArrayList;

/**
 * List of permission names read from JSON for PermissionsHelper.requestPermissions.
 */
public class PermissionRequest {
    public ArrayList<String> permissions;
}
