/*
 * Rebuilds a notification request from the JSON extra that the alarm carries, points its tap
 * action at the launch activity with that same JSON, then builds, posts and reports the
 * notification. The JSON string is passed on unchanged, so the tap intent and the show callback
 * both get exactly what was scheduled.
 */
package com.quavoro.android.app.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavoro.core.utility.NativeLog;
import com.quavoro.core.utility.UnityBridge;

/**
 * Started by the alarm that NotificationAlarm sets: shows the scheduled notification and reports it.
 */
public class AN_AlarmNotificationTriggerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra(NotificationAlarm.EXTRA_JSON_KEY);
        NativeLog.logInfo("Alarm fired: " + json);
        NotificationRequest request = UnityBridge.fromJson(json, NotificationRequest.class);

        // A tap opens the launch activity with the same request.
        Intent launchIntent = new Intent(context, AN_NotificationLaunchActivity.class);
        launchIntent.putExtra(NotificationAlarm.EXTRA_JSON_KEY, json);
        // The notification id doubles as the request code, so each id has its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with that id, so a refired id
        // taps through with the newest JSON.
        PendingIntent contentIntent = PendingIntent.getActivity(context, request.notificationId,
                launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        request.builder.setContentIntent(contentIntent);

        // build returns null when it fails; nothing is then shown or reported.
        Notification notification = request.builder.build(context);
        if (notification != null) {
            // Posting comes first, and notifyShown then hands the request to whatever show
            // callback is set.
            NotificationHelper.showNotification(request.notificationId, notification, context);
            NotificationHelper.notifyShown(request);
        }
    }
}
