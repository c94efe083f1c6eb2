package com.quavoro.android.app.permissions;

/**
 * One permission name with its grant code, e.g. PERMISSION_GRANTED, which is 0.
 */
public class PermissionResult {
    public String name;
    public int grantResult;
}
