package com.quavoro.android.app.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.quavoro.core.utility.NativeLog;
import com.quavoro.core.utility.UnityBridge;

import java.util.List;

import plugin.core.bridge.callbacks.UnityCallback;

/**
 * All methods are static and use UnityBridge.currentActivity as context, except showNotification,
 * which takes its own. Channel methods do nothing below API level O. The getters return an empty
 * string when there is nothing to report. The two callbacks are kept in static slots and are used
 * only when the notifyShown and notifyReceived events fire.
 */
public class NotificationHelper {

    /**
     * Cancels all notifications.
     */
    public static void cancelAll() {
        // This removes notifications already posted by the app; alarms that are still pending stay
        // scheduled and need cancelAlarm.
        NotificationManager nm = (NotificationManager) UnityBridge.currentActivity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != nm) {
            nm.cancelAll();
        } else {
            NativeLog.logError("The NotificationManager is null");
        }
    }

    /**
     * Gets the json representation of the launch notification.
     *
     * @return json string, or an empty string if there is none
     */
    public static String getLaunchNotificationJson() {
        String notificationJson = "";

        // launchRequest is a static field on the launch activity, so every call returns JSON for
        // the same request while it stays set.
        if (AN_NotificationLaunchActivity.launchRequest != null) {
            NotificationRequest request = AN_NotificationLaunchActivity.launchRequest;
            notificationJson = UnityBridge.toJson(request);
        }

        return notificationJson;
    }

    /**
     * Gets the list of channels in json format.
     *
     * @return json string
     */
    public static String getChannelsJson() {

        // Below O there are no channels to report, so the method falls through to the empty
        // string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) UnityBridge.currentActivity
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            if (null != nm) {
                List<NotificationChannel> channels = nm.getNotificationChannels();

                // A null or empty list also gives the empty string, so callers cannot tell "no
                // channels" apart from an old API level.
                if (channels != null && channels.size() > 0) {
                    NotificationChannelList list = new NotificationChannelList();

                    for (NotificationChannel channel : channels) {
                        list.add(channel);
                    }

                    // The JSON is an object with a channels array whose entries hold the fields of
                    // NotificationChannelData.
                    return UnityBridge.toJson(list);
                }
            } else {
                NativeLog.logError("The NotificationManager is null");
            }
        }

        return "";
    }

    /**
     * Schedules an alarm.
     *
     * @param json json representation of a notification request.
     */
    public static void scheduleFromJson(String json) {
        // The JSON has to contain an alarm object, since the delay and repeat flag are read from
        // it.
        NotificationRequest request = UnityBridge.fromJson(json, NotificationRequest.class);
        // The request is passed whole, so its id, builder and alarm settings all travel inside the
        // alarm intent.
        request.alarm.schedule(request);
    }

    /**
     * Cancels a scheduled alarm.
     *
     * @param notificationId the id of the notification.
     */
    public static void cancelAlarm(int notificationId) {

        // Only the pending alarm is dropped; a notification that is already shown stays until
        // cancelNotification removes it.
        NotificationAlarm.cancel(notificationId);
    }

    /**
     * Cancels a notification.
     *
     * @param notificationId the id of the notification.
     */
    public static void cancelNotification(int notificationId) {
        NotificationManager nm = (NotificationManager) UnityBridge.currentActivity
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (null != nm) {
            // The id is the one passed to notify in showNotification.
            nm.cancel(notificationId);
        } else {
            NativeLog.logError("The NotificationManager is null");
        }
    }

    /**
     * Each slot holds one callback, and setting a new one replaces the old. While a slot is null,
     * its events are dropped and not queued.
     */
    private static UnityCallback showCallback;
    private static UnityCallback receiveCallback;

    public static void setShowCallback(UnityCallback callback) {
        showCallback = callback;
    }

    public static void setReceiveCallback(UnityCallback callback) {
        receiveCallback = callback;
    }


    public static void notifyShown(NotificationRequest request) {
        if (showCallback != null) {
            UnityBridge.sendResult(showCallback, request);
        }
    }

    public static void notifyReceived(NotificationRequest request) {
        if (receiveCallback != null) {
            UnityBridge.sendResult(receiveCallback, request);
        }
    }

    public static void createChannel(String json) {
        // toChannel runs before the version check; below O it returns null, and that null never
        // reaches the manager.
        NotificationChannelData data = UnityBridge.fromJson(json, NotificationChannelData.class);
        NotificationChannel channel = data.toChannel();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) UnityBridge.currentActivity
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            if (null != nm) {
                // For an id that already exists, the system keeps that channel's user-changed
                // settings, such as its sound.
                nm.createNotificationChannel(channel);
            } else {
                NativeLog.logError("The NotificationManager is null");
            }
        }
    }

    public static void deleteChannel(String channelId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) UnityBridge.currentActivity
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            if (null != nm) {
                nm.deleteNotificationChannel(channelId);
            } else {
                NativeLog.logError("The NotificationManager is null");
            }
        }
    }

    public static String getChannelJson(String channelId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) UnityBridge.currentActivity
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            if (null != nm) {
                // An unknown id gives null here and leads to the empty string.
                NotificationChannel channel = nm.getNotificationChannel(channelId);
                if (channel != null) {
                    NotificationChannelData data = new NotificationChannelData(channel);
                    return UnityBridge.toJson(data);
                }
            } else {
                NativeLog.logError("The NotificationManager is null");
            }
        }

        return "";
    }

    /**
     * Posts a notification to be shown in the status bar.
     *
     * @param notificationId A unique integer ID for the notification that is inside your app.
     * @param notification   A {@link Notification} object describing what to show the user.
     * @param context        The context to use.
     */
    public static void showNotification(final int notificationId, Notification notification, Context context) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (null != notificationManager) {
            // Posting again with the same id replaces the notification that is shown.
            notificationManager.notify(notificationId, notification);
        } else {
            NativeLog.logError("The NotificationManager is null");
        }
    }
}
