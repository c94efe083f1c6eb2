/*
 * Writes messages to the Android log under one tag, with an on/off switch per severity. Each
 * public method goes through log, which drops the message when its level is disabled, and then
 * print, which writes at the wtf level while useWtf is set or otherwise at the matching debug,
 * warning or error level. The flags are static, shared by all callers, and all start enabled.
 */
package com.quavoro.core.utility;

import android.util.Log;

public class NativeLog {

    private static boolean infoEnabled = true;
    private static boolean warningEnabled = true;
    private static boolean errorEnabled = true;
    private static boolean useWtf = true;

    private static String tag = "AndroidNative";

    public static void setLogLevels(boolean infoEnabled,
                                    boolean warningEnabled,
                                    boolean errorEnabled,
                                    boolean useWtf) {
        NativeLog.infoEnabled = infoEnabled;
        NativeLog.warningEnabled = warningEnabled;
        NativeLog.errorEnabled = errorEnabled;
        NativeLog.useWtf = useWtf;
        // Written with wtf so the confirmation appears whatever the new flags say.
        Log.wtf(tag, "Log Level is set");
    }

    public static void logError(String message) {
        log(message, LogLevel.Error);
    }

    public static void logWarning(String message) {
        log(message, LogLevel.Warning);
    }

    private static void log(String message, LogLevel logLevel) {
        boolean allowed = true;
        if (logLevel == LogLevel.Info && !infoEnabled) {
            allowed = false;
        }
        if (logLevel == LogLevel.Warning && !warningEnabled) {
            allowed = false;
        }
        if (logLevel == LogLevel.Error && !errorEnabled) {
            allowed = false;
        }

        if (allowed) {
            // Messages over 1000 characters get a notice line first but are still printed whole.
            if (message.length() > 1000) {
                NativeLog.print("Communication log to big to print it, we need to do something about it", logLevel);
                NativeLog.print(message, logLevel);

            } else {
                NativeLog.print(message, logLevel);
            }
        }
    }

    public static void logInfo(String message) {
        log(message, LogLevel.Info);
    }

    private static void print(String message, LogLevel logLevel) {
        if (useWtf) {
            Log.wtf(tag, message);
        } else {
            switch (logLevel) {
                case Info:
                    // Info messages are written at debug level.
                    Log.d(tag, message);
                    break;
                case Warning:
                    Log.w(tag, message);
                    break;
                case Error:
                    Log.e(tag, message);
                    break;
            }
        }
    }

}
