package com.quavoro.android.app.notifications;

/**
 * Bundles an id, a content spec and alarm timing; NotificationAlarm serializes it whole.
 */
public class NotificationRequest {
    public int notificationId;
    public NotificationSpec builder;
    public NotificationAlarm alarm;
}
