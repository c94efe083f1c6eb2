/*
 * Turns the alarm trigger receiver component on through the package manager, using the activity
 * held in UnityBridge.currentActivity as the context.
 */
package com.quavoro.android.app.notifications;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.quavoro.core.utility.UnityBridge;

/**
 * Keeps the alarm's trigger receiver enabled, so that the alarm's broadcast can reach it.
 */
public class AN_AlarmNotificationService {

    public static void initialize() {
        Context context = UnityBridge.currentActivity;
        ComponentName receiver = new ComponentName(context, AN_AlarmNotificationTriggerReceiver.class);

        // DONT_KILL_APP stops the package manager from killing the running app while the component
        // state changes; context must already be non-null here.
        context.getPackageManager().setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
}
