package com.quavoro.android.app.notifications;

/**
 * Plain fields read from JSON; styleType decides which of the other fields NotificationSpec.build
 * reads.
 */
public class NotificationStyle {

    public static final int STYLE_NONE = 0x0;
    public static final int STYLE_BIG_PICTURE = 0x01;
    public static final int STYLE_BIG_TEXT = 0x02;

    public int styleType;
    public String largeIconPath;
    public String bigPicturePath;
    public String bigText;

}
