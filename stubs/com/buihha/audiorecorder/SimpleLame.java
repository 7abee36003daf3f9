// Stand-in for com.buihha.audiorecorder.SimpleLame (JNI wrapper of the LAME MP3 encoder in the
// buihha audiorecorder library, not served). Only the encoder settings are kept; no native code.
package com.buihha.audiorecorder;

public class SimpleLame {
    static int inSampleRate;
    static int channels;
    static int outSampleRate;
    static int bitRate;

    /** inSampleRate, channels, outSampleRate, bitRate in kbit/s. */
    public static void init(int inRate, int outChannels, int outRate, int kbps) {
        inSampleRate = inRate;
        channels = outChannels;
        outSampleRate = outRate;
        bitRate = kbps;
    }
}
