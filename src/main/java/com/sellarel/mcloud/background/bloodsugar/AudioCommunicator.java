/*
 * Drives a blood sugar meter over the phone's audio path and registers it with BFactory under the
 * AUDIO transport. init calls start, which sets normal audio mode with the speakerphone off and
 * raises the music stream before the controller starts. uninit calls registerReceiver, which turns
 * the speakerphone back on and restores the saved volume. Received data goes to a shared listener
 * that ignores it.
 */
package com.sellarel.mcloud.background.bloodsugar;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.dalravik.communicate.AbstractAudioController;
import com.dalravik.communicate.AudioListener;
import com.sellarel.mcloud.background.DeviceProfile;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.CommandChannel;

import java.util.HashMap;

public class AudioCommunicator extends AbstractAudioController implements CommandChannel {
    /**
     * One static listener instance is shared by every communicator.
     */
    private static final AudioListener callback = new EmptyAudioCallback();
    private static AudioCommunicator instance;
    private AudioManager audioManager;
    /**
     * Holds the music-stream volume captured by disableSpeakerphone; it stays 0 until start has
     * run, so calling uninit first sets the volume to 0.
     */
    private int savedVolume;

    /** The constructor BFactory.getOrCreateDecoder calls for audio decoders. */
    public AudioCommunicator(Context context, Handler handler) {
        super(context, callback);
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void release() {
        super.release();
        instance = null;
    }

    private void disableSpeakerphone() {
        // Mode 0 is AudioManager.MODE_NORMAL and stream 3 is STREAM_MUSIC; the volume is saved
        // before it is overwritten.
        this.audioManager.setMode(0);
        this.audioManager.setSpeakerphoneOn(false);
        this.savedVolume = this.audioManager.getStreamVolume(3);
        // Sets STREAM_MUSIC one step below its maximum, e.g. 14 when the maximum is 15.
        this.audioManager.setStreamVolume(3, this.audioManager.getStreamMaxVolume(3) - 1, 8);
        try {
            // Blocks the calling thread for 400 ms after the change; an interrupt only prints the
            // trace and ends the pause early.
            Thread.sleep(400);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void enableSpeakerphone() {
        // Mode 2 is MODE_IN_CALL; this reverses disableSpeakerphone.
        this.audioManager.setMode(2);
        this.audioManager.setSpeakerphoneOn(true);
        this.audioManager.setStreamVolume(3, this.savedVolume, 4);
    }

    public static void register() {
        DeviceProfile deviceProfile = new DeviceProfile();
        deviceProfile.deviceType = DeviceType.BLOOD_SUGURE;
        deviceProfile.typeCode = 4;
        deviceProfile.options = new int[]{4};
        deviceProfile.transport = BFactory.DeviceChannel.AUDIO;
        deviceProfile.autoOpen = true;
        deviceProfile.handlerClass = AudioCommunicator.class;
        BFactory.register(deviceProfile);
    }

    @Override
    public int init(String deviceName, int timeout) {
        start();
        return 0;
    }

    @Override
    public int uninit() {
        registerReceiver();
        return 0;
    }

    @Override
    public int sendCommand(int cmd, HashMap options) {
        return 0;
    }

    @Override
    public int postCommand(int cmd, HashMap options) {
        return 0;
    }

    @Override
    public int cancelRelay(int commandId) {
        return 0;
    }

    @Override
    public void registerReceiver() {
        enableSpeakerphone();
        super.registerReceiver();
    }

    @Override
    public void start() {
        // The volume is saved here, before super.start, and registerReceiver later restores that
        // saved value.
        disableSpeakerphone();
        super.start();
    }
}
