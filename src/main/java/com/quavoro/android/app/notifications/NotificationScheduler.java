package com.quavoro.android.app.notifications;

/**
 * Lets a request's scheduling strategy run without knowing its type; NotificationAlarm implements
 * it.
 */
public interface NotificationScheduler {
    void schedule(NotificationRequest request);
}
