/*
 * Broadcast receiver for headset plug events. It records the plug state in a static flag shared by
 * every instance, logs each change, and on plug-in raises the music stream volume. Intents without
 * a state extra, or with a state other than 0 or 1, are ignored.
 */
package com.dalravik.communicate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;

import util.message.log.EventLogger;

public class LocalAudioManager extends BroadcastReceiver {

    private AudioManager audioManager;

    private static boolean pluggedIn;

    private Handler handler;

    public LocalAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Raise the music stream volume to one step below its maximum
     */
    private synchronized void adjustVolume() {
        if (audioManager != null) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // With a maximum of 15, a volume of 10 is raised to 14, while 14 or 15 is left alone,
            // so this never lowers the volume.
            if (currentVolume < maxVolume - 1) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume - 1, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        }
    }

    private void setPluggedIn(boolean pi) {
        pluggedIn = pi;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("state")) {
            if (intent.getIntExtra("state", 0) == 0) {
                // Unplugging only clears the flag and logs; the volume is left as it is.
                setPluggedIn(false);
                EventLogger.log("LocalAudioManager", handler, 70, 0,
                        0, "请插入设备");
            } else if (intent.getIntExtra("state", 0) == 1) {
                setPluggedIn(true);
                EventLogger.log("LocalAudioManager", handler, 70, 1, 0,
                        "设备已插入");
                adjustVolume();
            }
        }

    }
}
