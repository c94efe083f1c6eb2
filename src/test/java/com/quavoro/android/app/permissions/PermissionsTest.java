/*
 * Checks PermissionsHelper against Robolectric's permission state: checkPermission and
 * shouldShowRationale follow what the shadows say, and requestPermissions runs through
 * AN_PermissionsProxyActivity. The request test plays the system's part. It takes the intent the
 * helper started and builds the proxy from it, then reads what the proxy asked for and answers
 * with one grant and one denial.
 */
package com.quavoro.android.app.permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import com.quavoro.core.utility.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import plugin.core.bridge.callbacks.UnityCallback;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = UnityHost.start();
    }

    @Test
    public void checkAndRationaleAnswerAsAndroidReports() {
        // Nothing is granted yet, so CAMERA is denied and no rationale is suggested.
        assertEquals(PackageManager.PERMISSION_DENIED, PermissionsHelper.checkPermission(Manifest.permission.CAMERA));
        assertFalse(PermissionsHelper.shouldShowRationale(Manifest.permission.CAMERA));

        // Granting on the shadow application and setting the rationale flag on the shadow package
        // manager flip both answers.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        assertEquals(PackageManager.PERMISSION_GRANTED, PermissionsHelper.checkPermission(Manifest.permission.CAMERA));
        assertTrue(PermissionsHelper.shouldShowRationale(Manifest.permission.CAMERA));
    }

    @Test
    public void requestGoesThroughTheProxyAndPairsEachNameWithItsResult() {
        final List<String> received = new ArrayList<>();
        PermissionsHelper.requestPermissions("{\"permissions\":[\"android.permission.CAMERA\",\"android.permission.RECORD_AUDIO\"]}",
                new UnityCallback() {
                    @Override
                    public void onResult(String data, boolean isError) {
                        received.add(data);
                    }
                });

        // requestPermissions only starts the proxy; building it from that intent runs onCreate,
        // where the helper gets the activity and asks.
        Intent started = shadowOf(activity).getNextStartedActivity();
        AN_PermissionsProxyActivity proxy = Robolectric.buildActivity(AN_PermissionsProxyActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(proxy).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);

        // Answers in the order asked, so each grant result lines up with its name.
        proxy.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Results reach the callback through the main looper, so nothing arrives until it runs.
        shadowOf(Looper.getMainLooper()).idle();

        // Each name is paired with its result, where PERMISSION_GRANTED is 0 and PERMISSION_DENIED
        // is -1.
        assertEquals("[{\"results\":[{\"name\":\"android.permission.CAMERA\",\"grantResult\":0},"
                + "{\"name\":\"android.permission.RECORD_AUDIO\",\"grantResult\":-1}]}]", received.toString());
        // The proxy finishes itself once the answer is reported.
        assertTrue(proxy.isFinishing());

        // Below API 23 nothing is asked, and every permission is reported as granted.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        // The finally block puts SDK_INT back even if a call throws, so later tests don't run at
        // the lowered level.
        try {
            PermissionsHelper.requestPermissions("{\"permissions\":[\"android.permission.CAMERA\"]}", new UnityCallback() {
                @Override
                public void onResult(String data, boolean isError) {
                    received.add(data);
                }
            });
            // Only create is run, and at this level that is enough for the proxy to report and
            // finish.
            proxy = Robolectric.buildActivity(AN_PermissionsProxyActivity.class, shadowOf(activity).getNextStartedActivity()).create().get();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 is this request's report: grant result 0 even though nothing was requested.
        assertEquals("{\"results\":[{\"name\":\"android.permission.CAMERA\",\"grantResult\":0}]}", received.get(1));
        assertTrue(proxy.isFinishing());
    }
}
