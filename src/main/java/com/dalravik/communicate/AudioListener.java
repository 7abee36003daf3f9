package com.dalravik.communicate;

/**
 * Hears what the device in the audio jack sends.
 */
public interface AudioListener {

    void onReceive(byte[] data);
}
