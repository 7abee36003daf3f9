package com.sellarel.mcloud.background.bloodsugar;

import com.dalravik.communicate.AudioListener;

/**
 * Listener that ignores what the device sends.
 */
class EmptyAudioCallback implements AudioListener {
    EmptyAudioCallback() {
    }

    @Override
    public void onReceive(byte[] data) {
    }
}
