/*
 * Plays a registered 3-second media file and a failing one through VideoPlayer. Success should be
 * reported once, as empty JSON with isError false, and failure as a code 500 error carrying the
 * exception's message.
 */
package com.quavoro.android.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavoro.core.utility.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import plugin.core.bridge.callback.Callback;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Test
    public void playedVideoReportsItsEndOnce() {
        UnityHost.start();
        // The 3000 ms duration means 2000 ms of looper time is still before the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/intro.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        final List<String> received = new ArrayList<>();

        VideoPlayer.playVideo("/sdcard/intro.mp4", new Callback() {
            @Override
            public void onResult(String data, boolean isError) {
                received.add(data + " " + isError);
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Nothing is reported while playback is still running.
        assertEquals(0, received.size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // After 4000 ms in all the file has ended; the report reaches the callback only once the
        // looper runs.
        VideoPlayer.completeCallback();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[{} false]", received.toString());

        // addException makes setting this data source throw, and the IOException's message becomes
        // the error message.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/missing.mp4"), new IOException("No such file"));
        VideoPlayer.playVideo("/sdcard/missing.mp4", new Callback() {
            @Override
            public void onResult(String data, boolean isError) {
                received.add(data);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // This second callback records only data, so the entry is the error JSON with code 500.
        assertEquals("[{} false, {\"error\":{\"code\":500,\"message\":\"No such file\"}}]", received.toString());
    }
}
