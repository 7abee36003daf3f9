package com.sellarel.mcloud.background.bloodsugar;

import com.dalravik.communicate.AudioListener;

/**
 * Listener whose body declares nothing of its own.
 */
class EmptyAudioCallback implements AudioListener {
    EmptyAudioCallback() {
    }
}
