/*
 * Drives the notification code under Robolectric: channels, building and posting, alarm
 * scheduling, the fired alarm and the tapped notification. Each test starts from UnityHost.start()
 * with both NotificationHelper callbacks cleared. It reads posted notifications and alarms through
 * the Robolectric shadows and feeds in requests as JSON made by spec and request. The alarm tests
 * follow the whole chain: scheduleFromJson sets an alarm, firing it runs the trigger receiver, and
 * the notification's content intent opens the launch activity.
 */
package com.quavoro.android.app.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.quavoro.core.utility.UnityBridge;
import com.quavoro.core.utility.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import plugin.core.bridge.callbacks.UnityCallback;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Channel JSON for the channel test; its prefix up to soundUri is what getChannelJson is
     * expected to echo back.
     */
    private static final String CHANNEL = "{\"channelId\":\"news\",\"channelName\":\"News\",\"description\":\"Daily\","
            + "\"importance\":3,\"showBadge\":true,\"soundUri\":\"\"}";

    private Activity activity;
    private ShadowNotificationManager notifications;
    private ShadowAlarmManager alarms;
    /**
     * Collects the data strings the callback receives, in order, so a test can compare the whole
     * list's toString.
     */
    private final List<String> reported = new ArrayList<>();
    private final UnityCallback callback = new UnityCallback() {
        @Override
        public void onResult(String data, boolean isError) {
            reported.add(data);
        }
    };

    @Before
    public void setUp() {
        activity = UnityHost.start();
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Both callbacks are set through static calls, so a callback from an earlier test would
        // otherwise still get this test's reports.
        NotificationHelper.setShowCallback(null);
        NotificationHelper.setReceiveCallback(null);
    }

    /**
     * NotificationSpec JSON with channel news, title and text fixed; only the style type and its
     * big text vary, and icon paths and names are empty strings.
     */
    private static String spec(int styleType, String bigText) {
        return "{\"channelId\":\"news\",\"contentTitle\":\"Title\",\"contentText\":\"Text\",\"number\":-1,"
                + "\"largeIconPath\":\"\",\"defaults\":0,\"style\":{\"styleType\":" + styleType
                + ",\"largeIconPath\":\"\",\"bigPicturePath\":\"\",\"bigText\":\"" + bigText + "\"},"
                + "\"soundName\":\"\",\"badgeIconType\":-1,\"iconName\":\"\"}";
    }

    /**
     * Wraps a big-text spec in a request with the given id and an alarm 60 seconds out, once or
     * repeating; reported and tapped JSON is compared against this exact string.
     */
    private static String request(int id, boolean repeating) {
        return "{\"notificationId\":" + id + ",\"builder\":" + spec(NotificationStyle.STYLE_BIG_TEXT, "Long")
                + ",\"alarm\":{\"delaySeconds\":60,\"repeating\":" + repeating + "}}";
    }

    /**
     * Schedules the request, fires the next alarm and runs the main looper so the broadcast
     * reaches the receiver. It then returns what is posted under id 7, or null when nothing was
     * posted, so it only suits requests with id 7.
     */
    private Notification fire(String json) {
        NotificationHelper.scheduleFromJson(json);
        // peek leaves the alarm in the shadow's list, unlike getNextScheduledAlarm, which takes it
        // out.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        return notifications.getNotification(7);
    }

    @Test
    public void channelsAreCreatedListedReadAndDeleted() {
        // With no channels, the result is an empty string rather than an empty list.
        assertEquals("", NotificationHelper.getChannelsJson());
        NotificationHelper.createChannel(CHANNEL);

        assertTrue(NotificationHelper.getChannelsJson(), NotificationHelper.getChannelsJson()
                .startsWith("{\"channels\":[{\"channelId\":\"news\",\"channelName\":\"News\""));
        // Only the part before soundUri is compared, so the check doesn't depend on how the sound
        // field comes back.
        assertTrue(NotificationHelper.getChannelJson("news").startsWith(CHANNEL.substring(0, CHANNEL.indexOf("\"soundUri"))));

        NotificationHelper.deleteChannel("news");
        assertEquals("", NotificationHelper.getChannelJson("news"));
        // An unknown id gives the same empty string as a deleted one.
        assertEquals("", NotificationHelper.getChannelJson("unknown"));
    }

    @Test
    public void shownNotificationIsRegisteredPostedAndCancelled() {
        int id = NotificationSpec.showFromJson(spec(NotificationStyle.STYLE_NONE, ""));
        // showFromJson returns a cache id, and the built Notification is fetched back by that id
        // through NotificationCache.
        Notification notification = NotificationCache.fromJson("{\"cacheId\":" + id + "}");
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        // A spec with only a channel id fails to build, and showFromJson then returns -1 instead
        // of an id.
        assertEquals(-1, NotificationSpec.showFromJson("{\"channelId\":\"news\"}"));

        NotificationHelper.showNotification(1, notification, activity);
        NotificationHelper.showNotification(2, notification, activity);
        // The manager holds the same Notification object, and ids 1 and 2 are separate entries.
        assertSame(notification, notifications.getNotification(1));

        NotificationHelper.cancelNotification(1);
        assertNull(notifications.getNotification(1));
        // Cancelling id 1 leaves only id 2; cancelAll then empties the manager.
        assertEquals(1, notifications.size());
        NotificationHelper.cancelAll();
        assertEquals(0, notifications.size());
    }

    @Test
    public void eachStyleShapesTheNotification() {
        Notification none = UnityBridge.fromJson(spec(NotificationStyle.STYLE_NONE, ""), NotificationSpec.class).build(activity);
        // STYLE_NONE applies no style, so no template class is recorded in the extras.
        assertNull(none.extras.getString(Notification.EXTRA_TEMPLATE));

        Notification picture = UnityBridge.fromJson(spec(NotificationStyle.STYLE_BIG_PICTURE, ""), NotificationSpec.class).build(activity);
        assertEquals(Notification.BigPictureStyle.class.getName(), picture.extras.getString(Notification.EXTRA_TEMPLATE));

        Notification text = UnityBridge.fromJson(spec(NotificationStyle.STYLE_BIG_TEXT, "Long"), NotificationSpec.class).build(activity);
        // Big text is stored as a CharSequence, hence toString before comparing.
        assertEquals("Long", text.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        // A spec without a style builds to null; the receiver relies on that null to skip posting.
        assertNull(UnityBridge.fromJson("{\"channelId\":\"news\"}", NotificationSpec.class).build(activity));
    }

    @Test
    public void alarmIsScheduledOnceOrRepeatingAndCancelled() {
        // Taken before scheduling, so a 60 second delay means a trigger time of at least now +
        // 60000 ms.
        long now = System.currentTimeMillis();
        NotificationHelper.scheduleFromJson(request(7, false));
        ShadowAlarmManager.ScheduledAlarm once = alarms.getNextScheduledAlarm();
        // Interval 0 marks the one-shot alarm; the repeating one below uses its delay as the
        // interval, 60 s giving 60000 ms.
        assertEquals(0, once.interval);
        assertTrue(once.triggerAtTime >= now + 60000);
        Intent intent = shadowOf(once.operation).getSavedIntent();
        assertEquals(AN_AlarmNotificationTriggerReceiver.class.getName(), intent.getComponent().getClassName());
        // Scheduling leaves the trigger receiver component enabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, activity.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(activity, AN_AlarmNotificationTriggerReceiver.class)));

        NotificationHelper.scheduleFromJson(request(8, true));
        // getNextScheduledAlarm took alarm 7 out above, so the next one is alarm 8.
        assertEquals(60000, alarms.getNextScheduledAlarm().interval);

        NotificationHelper.scheduleFromJson(request(9, false));
        NotificationHelper.cancelAlarm(9);
        // Alarm 8 was taken out by the previous getNextScheduledAlarm, so cancelling 9 leaves the
        // list empty.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void firedAlarmPostsTheNotificationAndReportsIt() {
        // With no show callback set, the notification is still posted but nothing is reported.
        assertNotNull(fire(request(7, false)));
        assertTrue(reported.isEmpty());

        NotificationHelper.setShowCallback(callback);
        Notification notification = fire(request(7, false));
        // The callback gets the request JSON exactly as it was scheduled.
        assertEquals("[" + request(7, false) + "]", reported.toString());

        // The tap intent targets the launch activity and carries the same JSON under
        // EXTRA_JSON_KEY.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AN_NotificationLaunchActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(request(7, false), tap.getStringExtra(NotificationAlarm.EXTRA_JSON_KEY));

        // A builder that fails (here with no style) posts and reports nothing.
        NotificationHelper.cancelAll();
        // cancelAll cleared id 7 from the earlier fire, so null here means this alarm posted
        // nothing; the count stays 1 because notifyShown was skipped.
        assertNull(fire("{\"notificationId\":7,\"builder\":{\"channelId\":\"news\"},\"alarm\":{\"delaySeconds\":60}}"));
        assertEquals(1, reported.size());
    }

    @Test
    public void tappedNotificationIsReportedAndOpensTheApp() {
        // Registers a launcher activity for the package, so getLaunchIntentForPackage in the
        // launch activity has something to return.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(activity.getPackageName());
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = activity.getPackageName();
        launcher.activityInfo.name = "com.unity3d.player.UnityPlayerActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(main, launcher);
        NotificationHelper.setReceiveCallback(callback);

        Intent tap = shadowOf(fire(request(7, false)).contentIntent).getSavedIntent();
        // setup runs onCreate, which stores and reports the request, starts the app and finishes.
        Activity launch = Robolectric.buildActivity(AN_NotificationLaunchActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The stored launch request comes back as the JSON that was scheduled.
        assertEquals(request(7, false), NotificationHelper.getLaunchNotificationJson());
        assertEquals("[" + request(7, false) + "]", reported.toString());
        // The started activity is the launcher registered above.
        assertEquals(launcher.activityInfo.name, shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }
}
