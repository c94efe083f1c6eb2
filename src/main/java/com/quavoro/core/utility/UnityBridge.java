/*
 * Links the native plugin to Unity: init stores the Unity activity and a Handler for the calling
 * thread, and sendResult or sendJsonResult post a Runnable to that Handler which serializes the
 * value with one lazily created Gson and passes the JSON to a Callback. Until init has run,
 * results are not delivered.
 */
package com.quavoro.core.utility;

import android.app.Activity;
import android.os.Handler;
import android.os.StrictMode;

import plugin.core.bridge.callback.Callback;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

public class UnityBridge {

    public static Activity currentActivity;
    // Handler used to post callbacks onto the thread that called init()
    private static Handler mainHandler;

    private static Gson gson;


    /**
     * Drops the runnable when init has not run, r is null, or the handler's thread has ended.
     */
    private static void postToMainThread(Runnable r) {
        if (mainHandler != null && r != null) {
            try {
                // Make sure that the handler's thread is still alive
                if (mainHandler.getLooper().getThread().isAlive()) {
                    mainHandler.post(r);
                }
            } catch (Exception e) {
                NativeLog.logError("Can't post on a unityMainThreadHandler");
            }
        }
    }

    private static void logStackTrace() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        for (int i = 1; i < stack.length; i++) {
            StackTraceElement frame = stack[i];
            NativeLog.logInfo("\tat " + frame.getClassName() + "." + frame.getMethodName() + "(" + frame.getFileName() + ":" + frame.getLineNumber() + ")");
        }
    }

    /**
     * Repeated calls keep the first Handler and activity; new Handler() binds to the calling
     * thread's Looper, so that thread must have one.
     */
    public static void init() {
        NativeLog.logInfo("Handler registered");

        if (mainHandler == null) {
            mainHandler = new Handler();
            currentActivity = UnityPlayer.currentActivity;
        }

        // An empty VmPolicy replaces any existing one, so no VM violations are detected
        // afterwards.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        NativeLog.logInfo("StrictMode set");
    }

    public static void sendResult(final Callback callback, final Object r) {
        sendJsonResult(callback, r, false);
    }


    public static void sendJsonResult(final Callback callback, final Object r, final boolean isError) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                // Serialization happens when the handler runs this, not when sendJsonResult is
                // called, so r is read at that later moment.
                String data = getGson().toJson(r);
                callback.onResult(data, isError);
            }
        });
    }


    public static <T> T fromJson(String json, Class<T> classOfT) {
        return getGson().fromJson(json, classOfT);
    }

    public static String toJson(Object o) {
        return getGson().toJson(o);
    }

    private static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }

        return gson;
    }

}
