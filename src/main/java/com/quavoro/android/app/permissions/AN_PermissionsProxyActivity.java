/*
 * Gives permission requests an activity to run from. launch registers a callback in ObjectRegistry
 * and puts only its id in the intent; onCreate takes the callback back out and hands it the
 * created activity. The caller then sets a listener, and onRequestPermissionsResult forwards
 * Android's answer to it.
 */
package com.quavoro.android.app.permissions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavoro.core.utility.ObjectRegistry;
import com.quavoro.core.utility.UnityBridge;

import plugin.core.bridge.callbacks.PermissionsResultListener;
import plugin.core.bridge.callbacks.ResultCallback;

/**
 * Activity with no screen of its own that permission requests go through.
 */
public class AN_PermissionsProxyActivity extends Activity {

    private static final String EXTRA_CALLBACK_ID = "CALLBACK_ID";

    private PermissionsResultListener permissionsResultListener;

    /**
     * Starts the activity and hands it to the callback once it is created.
     */
    public static void launch(ResultCallback<AN_PermissionsProxyActivity> callback) {
        Intent intent = new Intent(UnityBridge.currentActivity, AN_PermissionsProxyActivity.class);
        // Only the registry id crosses the intent, since a callback object can't be put in an
        // extra.
        intent.putExtra(EXTRA_CALLBACK_ID, ObjectRegistry.register(callback));
        UnityBridge.currentActivity.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 is the fallback when the extra is absent, the same value register gives for null.
        int callbackId = getIntent().getIntExtra(EXTRA_CALLBACK_ID, -1);
        ResultCallback<AN_PermissionsProxyActivity> callback =
                (ResultCallback<AN_PermissionsProxyActivity>) ObjectRegistry.get(callbackId);
        // The entry is removed before the call, so each callback is used once and the registry
        // doesn't keep it.
        ObjectRegistry.remove(callbackId);
        callback.onResult(this);
    }

    public void setPermissionsResultListener(PermissionsResultListener listener) {
        permissionsResultListener = listener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The listener has to be in place before Android answers; the callback run in onCreate is
        // where a caller can set it.
        permissionsResultListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
