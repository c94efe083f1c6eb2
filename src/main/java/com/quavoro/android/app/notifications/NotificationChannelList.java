/*
 * Wraps channel snapshots in one list field so they serialize as a single JSON object, converting
 * each channel through NotificationChannelData.
 */
package com.quavoro.android.app.notifications;

import android.app.NotificationChannel;

import java.util.ArrayList;

public class NotificationChannelList {
    private ArrayList<NotificationChannelData> channels;

    public NotificationChannelList() {
        channels = new ArrayList<>();
    }

    public void add(NotificationChannel channel) {
        NotificationChannelData data = new NotificationChannelData(channel);
        channels.add(data);
    }
}
