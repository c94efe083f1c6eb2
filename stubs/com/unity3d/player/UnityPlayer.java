package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player, which is the host and is not rebuilt here. It holds only the
 * activity that UnityBridge.init() reads; the host (or a test) sets it.
 */
public class UnityPlayer {
    /**
     * Unity's player assigns this itself; this stub never does, so it stays null until set.
     */
    public static Activity currentActivity;
}
