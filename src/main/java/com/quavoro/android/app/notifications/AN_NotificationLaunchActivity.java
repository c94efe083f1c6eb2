/*
 * Runs when a posted notification is tapped: it parses the request JSON from the intent, keeps it
 * in a static field, reports it and then starts the app's launcher activity before closing itself.
 */
package com.quavoro.android.app.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavoro.core.utility.UnityBridge;

/**
 * Opened when a notification is tapped: keeps and reports its request, then opens the app.
 */
public class AN_NotificationLaunchActivity extends Activity {

    /**
     * Holds the last tapped request for the process; NotificationHelper.getLaunchNotificationJson
     * gives its JSON back in the test.
     */
    public static NotificationRequest launchRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String json = getIntent().getStringExtra(NotificationAlarm.EXTRA_JSON_KEY);
        launchRequest = UnityBridge.fromJson(json, NotificationRequest.class);
        NotificationHelper.notifyReceived(launchRequest);

        // getLaunchIntentForPackage returns null when the package has no launcher activity; then
        // nothing is started, but the activity still finishes.
        Intent appIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (appIntent != null) {
            startActivity(appIntent);
        }
        finish();
    }
}
