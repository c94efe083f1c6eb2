/*
 * Covers the shared helpers: UnityBridge's init and cross-thread result delivery, JsonResult's
 * error for null, NativeLog's level switches, ObjectRegistry's id handling and RandomIdGenerator's
 * format.
 */
package com.quavoro.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import plugin.core.bridge.callback.Callback;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void initCapturesTheActivityAndResultsReachTheCallbackOnTheInitThread() {
        // init keeps the activity that UnityHost set, so currentActivity is the very same object.
        assertSame(UnityHost.start(), UnityBridge.currentActivity);
        final List<String> received = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // Sent from a worker thread, to show that delivery doesn't run on the sending
                // thread.
                UnityBridge.sendResult(new Callback() {
                    @Override
                    public void onResult(String data, boolean isError) {
                        received.add(data + " " + isError);
                        threads.add(Thread.currentThread());
                    }
                }, new JsonResult("done"));
            }
        });
        worker.start();
        try {
            // join makes sure sendResult has returned before the checks below.
            worker.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // sendResult has returned, yet the callback hasn't run, because delivery is queued on the
        // main looper.
        assertTrue(received.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        // The wrapped value is itself JSON, so "done" arrives escaped inside the json field, with
        // isError false.
        assertEquals("[{\"json\":\"\\\"done\\\"\"} false]", received.toString());
        // The callback ran on the main looper's thread, which is the thread init was called on.
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
    }

    @Test
    public void jsonResultOfNullCarriesAnError() {
        // A null value gives json "null" plus an error with code 500.
        assertEquals("{\"json\":\"null\",\"error\":{\"code\":500,\"message\":\"Returned object is null\"}}",
                UnityBridge.toJson(new JsonResult((Object) null)));
    }

    @Test
    public void setLogLevelsSwitchesLevelsAndWtf() {
        // With the first and last flags off and the middle two on, info is dropped while warning
        // and error are logged.
        NativeLog.setLogLevels(false, true, true, false);
        ShadowLog.clear();
        NativeLog.logInfo("info");
        NativeLog.logWarning("warning");
        NativeLog.logError("error");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AndroidNative");
        // Only warning and error reach the log, under the tag AndroidNative, in call order.
        assertEquals(2, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals(Log.ERROR, logs.get(1).type);

        NativeLog.setLogLevels(true, true, true, true);
        ShadowLog.clear();
        NativeLog.logInfo("info");
        // With every flag on, info is logged at ASSERT, the level Log.wtf uses.
        assertEquals(Log.ASSERT, ShadowLog.getLogsForTag("AndroidNative").get(0).type);
    }

    @Test
    public void registryKeepsObjectsByHash() {
        Object first = new Object();
        // register returns an id under which get finds the same object.
        int id = ObjectRegistry.register(first);
        assertSame(first, ObjectRegistry.get(id));
        // null isn't stored, and register returns -1 for it.
        assertEquals(-1, ObjectRegistry.register(null));

        Object second = new Object();
        // put replaces what is stored under an existing id.
        ObjectRegistry.put(id, second);
        assertSame(second, ObjectRegistry.get(id));

        // After remove, get returns null for that id.
        ObjectRegistry.remove(id);
        assertNull(ObjectRegistry.get(id));
    }

    @Test
    public void randomIdsAreTenCharactersOfTheAlphabet() {
        String id = RandomIdGenerator.generateRandomId();
        // Ten characters, each an uppercase letter or a digit, and two calls differ.
        assertTrue(id, id.matches("[A-Z0-9]{10}"));
        assertNotEquals(id, RandomIdGenerator.generateRandomId());
    }
}
