/*
 * Plays a local video with a MediaPlayer and answers a bridge callback once, with an empty Result
 * when playback completes or an error Result with code 500 when preparing fails. The callback sits
 * in one static field shared by every call, and completeCallback clears it after sending, so a
 * stored callback is answered at most once.
 */
package com.quavoro.android.media;

import android.media.MediaPlayer;

import plugin.core.bridge.callback.Callback;
import plugin.core.bridge.result.ErrorInfo;
import plugin.core.bridge.result.Result;

import com.quavoro.core.utility.NativeLog;
import com.quavoro.core.utility.UnityBridge;

import java.io.IOException;

public class VideoPlayer {

    /**
     * Holds the callback of the latest playVideo call; a later call replaces it before an earlier
     * player finishes.
     */
    private static Callback callback;

    public static void playVideo(String videoPath, Callback cb) {
        callback = cb;
        MediaPlayer player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                completeCallback();
            }
        });
        try {
            player.setDataSource(videoPath);
            player.prepare();
        } catch (IOException e) {
            NativeLog.logError("Failed to prepare a video: " + e.getMessage());
            e.printStackTrace();
            // The player can't start, so it is released and the caller gets the error instead.
            player.release();
            callback = null;
            UnityBridge.sendResult(cb, new Result(new ErrorInfo(500, e.getMessage())));
            return;
        }
        player.start();
    }

    public static void completeCallback() {
        if (callback != null) {
            Result result = new Result();
            UnityBridge.sendResult(callback, result);
            callback = null;
        }
    }
}
