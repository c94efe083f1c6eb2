/*
 * Builds a Robolectric activity, hands it to the bridge through UnityPlayer, then creates a
 * channel from a JSON string and prints the channels read back as JSON.
 */
package example;

import android.app.Activity;

import com.quavoro.android.app.notifications.NotificationHelper;
import com.quavoro.core.utility.UnityBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does Unity's part under Robolectric: starts the plugin and creates one notification channel.
 * Started by the README's start command; the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityStartExample {

    @Test
    public void start() {
        // setup() runs the activity through create, start and resume so it is live.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before init(), which reads this field.
        UnityPlayer.currentActivity = activity;
        UnityBridge.init();

        NotificationHelper.createChannel("{\"channelId\":\"news\",\"channelName\":\"News\",\"description\":\"Daily news\","
                + "\"importance\":3,\"showBadge\":true,\"soundUri\":\"\"}");
        System.out.println(NotificationHelper.getChannelsJson());
    }
}
