/*
 * Holds notification content read from JSON and turns it into a Notification through
 * NotificationCompat.Builder. build applies, in order: the title and text, the optional number and
 * badge type, the small icon looked up by drawable name, the large icon bitmap, the raw sound, the
 * defaults, the expanded style and the tap intent. A failure in the small icon step is only
 * logged. A failure in the large icon, sound or style step makes build return null. showFromJson
 * registers the result in ObjectRegistry and returns the id that NotificationCache reads back.
 */
package com.quavoro.android.app.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.quavoro.core.utility.ImageUtils;
import com.quavoro.core.utility.NativeLog;
import com.quavoro.core.utility.ObjectRegistry;
import com.quavoro.core.utility.UnityBridge;

public class NotificationSpec {
    private String channelId;
    private String contentTitle;
    private String contentText;
    private int number;
    private String largeIconPath;
    private int defaults;
    /**
     * If style is null, the NullPointerException inside the style step is caught and build returns
     * null.
     */
    private NotificationStyle style;
    private String soundName;
    private int badgeIconType;
    private String iconName;
    /**
     * It is kept out of the serialized state and is set only through setContentIntent.
     */
    private transient PendingIntent contentIntent;

    public Notification build(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                channelId);

        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);

        // -1 means leave the value unset; e.g. 3 shows a count of 3, while 0 is still passed
        // through.
        if (number != -1) {
            builder.setNumber(number);
        }

        if (badgeIconType != -1) {
            builder.setBadgeIconType(badgeIconType);
        }

        try {
            // 0 is what getIdentifier returns when no resource matches, so it doubles as "not
            // found".
            int iconDrawableRes = 0;

            Resources res = context.getResources();
            if (res != null) {
                iconDrawableRes = res.getIdentifier(iconName, "drawable", context.getPackageName());
            }

            // Falls back to the app's launcher icon, because a posted notification must have a
            // small icon.
            if (iconDrawableRes == 0) {
                iconDrawableRes = context.getApplicationInfo().icon;

                NativeLog.logInfo(
                        "AN_NotificationBuilder: Using default app icon. "
                                + "Wasn't able to locate icon resource Identifier. "
                                + "Icon Name: "
                                + this.iconName
                );
            }

            builder.setSmallIcon(iconDrawableRes);
        } catch (Exception ex) {
            NativeLog.logError(
                    "AN_NotificationBuilder: Failed to define notification icon Id + "
                            + ex.getMessage()
            );
            ex.printStackTrace();
        }

        //Setting the large Icon
        try {
            // Any failure to load or set the bitmap ends the build with null.
            Bitmap largeIcon = ImageUtils.loadBitmap(largeIconPath);
            builder.setLargeIcon(largeIcon);
        } catch (Exception ex) {
            NativeLog.logError("AN_NotificationBuilder: Failed to decode LargeIcon + " + ex.getMessage());
            return null;
        }

        // Sets the sound for the notification
        try {
            // soundName is a raw resource name; when nothing matches, no sound is set and the
            // defaults apply.
            Uri notifSoundUri = getRawResourceUri(context, soundName);
            if (notifSoundUri != null) {
                builder.setSound(notifSoundUri);
            }
        } catch (Exception e) {
            NativeLog.logError(
                    "AN_NotificationBuilder: Failed to define notification sound + "
                            + e.getLocalizedMessage()
            );
            return null;
        }

        try {
            // defaults is a bitmask of NotificationCompat DEFAULT_* flags; e.g. 0 requests none of
            // them.
            builder.setDefaults(defaults);

            // Any styleType other than 1 or 2, including STYLE_NONE, leaves the notification
            // without an expanded style.
            if (style.styleType == NotificationStyle.STYLE_BIG_PICTURE) {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();

                Bitmap bigPictureBitmap = ImageUtils.loadBitmap(style.bigPicturePath);
                Bitmap largeIconBitmap = ImageUtils.loadBitmap(style.largeIconPath);

                bigPictureStyle.bigPicture(bigPictureBitmap);
                bigPictureStyle.bigLargeIcon(largeIconBitmap);

                builder.setStyle(bigPictureStyle);
            } else if (style.styleType == NotificationStyle.STYLE_BIG_TEXT) {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(style.bigText);

                builder.setStyle(bigTextStyle);
            }

            // Without a content intent, tapping the notification opens nothing.
            if (contentIntent != null) {
                builder.setContentIntent(contentIntent);
            }
        } catch (Exception ex) {
            NativeLog.logError("AN_NotificationBuilder: Failed to apply notification style + " + ex.getMessage());
            return null;
        }

        return builder.build();
    }

    public void setContentIntent(PendingIntent pendingIntent) {
        this.contentIntent = pendingIntent;
    }

    /**
     * Builds the notification, registers it and hands its hash code back to the caller, or -1 when
     * the build fails.
     */
    public static int showFromJson(String json) {
        NotificationSpec builder = UnityBridge.fromJson(json, NotificationSpec.class);
        // The build uses UnityBridge.currentActivity as its context, so that has to be set before
        // the call.
        Notification notification = builder.build(UnityBridge.currentActivity);
        // The returned int is the handle that NotificationCache later passes to
        // ObjectRegistry.get.
        return ObjectRegistry.register(notification);
    }

    public static Uri getRawResourceUri(Context context, String resourceName) {
        Uri uri = null;
        Resources res = context.getResources();

        // Looks up the name among the package's raw resources; 0 means there is no such resource,
        // and the method returns null.
        int id = res.getIdentifier(resourceName, "raw", context.getPackageName());
        if (id != 0) {
            uri = Uri.parse(
                    ContentResolver.SCHEME_ANDROID_RESOURCE
                            + "://"
                            + context.getPackageName()
                            + "/"
                            + id
            );
        }

        return uri;
    }
}
