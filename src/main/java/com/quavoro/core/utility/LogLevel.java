/*
 * Severity levels that NativeLog checks against its per-level enable flags.
 */
package com.quavoro.core.utility;

public enum LogLevel {
    Info,
    Warning,
    Error,
}
