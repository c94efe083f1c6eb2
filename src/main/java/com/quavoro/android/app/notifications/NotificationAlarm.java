/*
 * Schedules a NotificationRequest for later delivery through AlarmManager. The whole request is
 * serialized to JSON, put on an intent addressed to the trigger receiver, and wrapped in a
 * broadcast PendingIntent keyed by its notificationId. That PendingIntent is set as a one-shot or
 * repeating RTC_WAKEUP alarm delaySeconds from now. cancel rebuilds the same intent and key so the
 * alarm service can find that alarm.
 */
package com.quavoro.android.app.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quavoro.core.utility.NativeLog;
import com.quavoro.core.utility.UnityBridge;

import java.util.Calendar;

public class NotificationAlarm implements NotificationScheduler {
    /**
     * Whatever reads the serialized request back from the intent has to use this same key.
     */
    public static final String EXTRA_JSON_KEY = "NOTIFICATION_JSON";

    /**
     * Read from the request JSON along with repeating; it sets the time to the first firing and,
     * when repeating, the period as well.
     */
    private int delaySeconds;
    private boolean repeating;

    @Override
    public void schedule(NotificationRequest request) {
        Context context = UnityBridge.currentActivity;
        AN_AlarmNotificationService.initialize();

        // it will start AN_AlarmNotificationTriggerReceiver when the alarm goes off.
        Intent intent = new Intent(context, AN_AlarmNotificationTriggerReceiver.class);
        // this flag is needed to activate the receiver
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        NativeLog.logInfo("Builder extra: " + UnityBridge.toJson(request));

        // set the extra
        intent.putExtra(EXTRA_JSON_KEY, UnityBridge.toJson(request));
        Calendar notifyTime = Calendar.getInstance();
        // Wall-clock time to match RTC_WAKEUP; e.g. delaySeconds 30 sets the trigger about 30000
        // ms after this call.
        notifyTime.add(Calendar.SECOND, delaySeconds);

        // The request code gives one alarm per id, so scheduling the same id again updates the
        // extras and replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, request.notificationId,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The interval is delaySeconds in long milliseconds, e.g. 60 gives 60000.
        if (repeating) {
            // the delay is also used as the repeat interval
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, notifyTime.getTimeInMillis(),
                    delaySeconds * 1000L, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, notifyTime.getTimeInMillis(), pendingIntent);
        }
    }

    public static void cancel(int id) {
        Intent intent = new Intent(UnityBridge.currentActivity, AN_AlarmNotificationTriggerReceiver.class);
        AlarmManager alarmManager = (AlarmManager) UnityBridge.currentActivity.getSystemService(Context.ALARM_SERVICE);
        // Matches the scheduled PendingIntent because matching compares the target class and
        // request code, not flags or extras.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(UnityBridge.currentActivity, id,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(alarmIntent);
    }
}
