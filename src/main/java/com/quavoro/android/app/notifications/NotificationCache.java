/*
 * Turns JSON holding a registry id back into the Notification that ObjectRegistry stores under
 * that id.
 */
package com.quavoro.android.app.notifications;

import android.app.Notification;

import com.quavoro.core.utility.ObjectRegistry;
import com.quavoro.core.utility.UnityBridge;

public class NotificationCache {
    /**
     * The id returned by ObjectRegistry.register, e.g. by NotificationSpec.showFromJson.
     */
    private int cacheId;

    public Notification getNotification() {
        return (Notification) ObjectRegistry.get(cacheId);
    }

    public static Notification fromJson(String json) {
        NotificationCache cache = UnityBridge.fromJson(json, NotificationCache.class);
        return cache.getNotification();
    }
}
