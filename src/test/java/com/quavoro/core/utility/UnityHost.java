/*
 * Resets UnityBridge's main handler through reflection, builds a fresh activity, sets it as
 * UnityPlayer.currentActivity and runs UnityBridge.init(), so each test starts like a new app
 * launch.
 */
package com.quavoro.core.utility;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * Does Unity's part for a test: an activity, UnityPlayer.currentActivity, then UnityBridge.init().
 */
public class UnityHost {

    public static Activity start() {
        try {
            // Each test is a fresh start of the app, so init() captures this test's activity.
            Field handler = UnityBridge.class.getDeclaredField("mainHandler");
            handler.setAccessible(true);
            handler.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing mainHandler field fails the test at setup instead of leaving an earlier
            // test's handler in place.
            throw new IllegalStateException(e);
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before init(), since UnityBridge.currentActivity has to end up as this same
        // activity.
        UnityPlayer.currentActivity = activity;
        UnityBridge.init();
        return activity;
    }
}
