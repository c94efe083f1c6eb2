/*
 * Copies a NotificationChannel's settings into plain fields for JSON transfer and rebuilds a
 * channel from them. On API levels below O the constructor leaves all fields at their defaults and
 * toChannel returns null.
 */
package com.quavoro.android.app.notifications;

import android.app.NotificationChannel;
import android.net.Uri;
import android.os.Build;

import com.quavoro.core.utility.UnityBridge;

public class NotificationChannelData {
    private String channelId;
    private String channelName;
    private String description;
    private int importance;
    private boolean showBadge;
    private String soundUri;

    public NotificationChannelData(NotificationChannel channel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = channel.getId();
            channelName = channel.getName().toString();
            description = channel.getDescription();
            importance = channel.getImportance();
            showBadge = channel.canShowBadge();

            // A channel with no sound is stored as an empty string rather than null.
            Uri sound = channel.getSound();
            if (sound != null) {
                soundUri = sound.toString();
            } else {
                soundUri = "";
            }
        }
    }

    public NotificationChannel toChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(description);
            channel.setShowBadge(showBadge);

            // soundUri is looked up as the name of a raw resource; when nothing matches, uri is
            // null and the channel keeps the system default sound.
            Uri uri = NotificationSpec.getRawResourceUri(
                    UnityBridge.currentActivity,
                    soundUri
            );

            if (uri != null) {
                channel.setSound(uri, null);
            }

            return channel;
        } else {
            return null;
        }
    }
}
