/*
 * Routes device audio through the wired headset jack. initContext gets the AudioManager, saves the
 * music volume and registers a headset-plug receiver, then requests audio focus and broadcasts a
 * pause to music players. A plug event posts a message carrying the route code and switches to
 * communication mode. An unplug event posts a different message and restores normal mode and the
 * saved volume. reconnectDevice takes the route code from BFactory and runs the plug path if a
 * headset is already in; releaseContext undoes the registration and the focus request.
 */
package com.sellarel.mcloud.background.audio2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.DeviceController;

public class AudioRouter implements DeviceController {

    public static final String TAG = null;
    /**
     * Music-stream volume read at each initContext and put back by restoreAudioMode.
     */
    private int savedVolume;
    private Handler handler;
    private Context context;

    private FocusListener focusListener = new FocusListener();
    private HeadsetReceiver receiver;
    private AudioManager audioManager;

    /**
     * Type code set by reconnectDevice; it stays 0 until that is called.
     */
    private int routeType;

    public AudioRouter(Handler mHandler) {
        this.handler = mHandler;
    }

    /**
     * Uses the context stored by the first initContext, so it needs that call to have happened.
     */
    private void pauseMusicAndRequestFocus() {
        // ask for audio focus
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        // pause music
        Intent musicCommand = new Intent();
        musicCommand.setAction("com.android.music.musicservicecommand.pause");
        musicCommand.putExtra("command", "pause");
        context.sendBroadcast(musicCommand);
    }

    private class FocusListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            String tag = TAG;
            String message = "focusChange=" + focusChange;
        }

    }

    private void abandonFocus() {
        // relax audio focus
        audioManager.abandonAudioFocus(focusListener);
    }

    private void onHeadsetPlugged() {
        Message message = handler.obtainMessage();
        message.what = 12288;
        // The route code goes in both halves: a code of 8 gives (8 << 16) | 8 = 524296.
        message.arg1 = (routeType << 16) | routeType;
        message.obj = null;
        handler.sendMessage(message);
        pauseMusicAndRequestFocus();
    }

    private void onHeadsetUnplugged() {
        Message message = handler.obtainMessage();
        message.what = 1014;
        message.arg1 = routeType;
        message.arg2 = 1;
        handler.sendMessage(message);
    }

    public void restoreAudioMode() {
        // restore sound stream type to sound speaker
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);// 关闭扬声器
        //设置到原来的状态。
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 4);
    }

    @Override
    public int connectDevice(DeviceType type, String idMac) {
        return 0;
    }

    @Override
    public int cancel() {
        return 0;
    }

    @Override
    public boolean isAvailable(String idMac) {
        return false;
    }

    public void setCallAudioMode() {
        // change sound stream type
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // avoid amplify sound from sound speaker
        audioManager.setSpeakerphoneOn(false);

    }

    @Override
    public int initContext(Context context) {
        // The manager and saved volume are refreshed on every call, but the receiver is
        // registered, and focus requested, only while none is held.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // register headset plug receiver
        if (receiver == null) {
            receiver = new HeadsetReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            context.registerReceiver(receiver, filter);
            this.context = context;
            pauseMusicAndRequestFocus();
        }

        return 0;
    }

    @Override
    public int releaseContext(Context context) {

        if (receiver != null) {
            // Must get the same Context the receiver was registered on; clearing receiver lets a
            // later initContext register again.
            context.unregisterReceiver(receiver);
            receiver = null;
            abandonFocus();
        }

        return 0;
    }

    class HeadsetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The plug broadcast's "state" extra is 0 for unplugged and 1 for plugged; other
            // values, or a broadcast without it, are ignored.
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    onHeadsetUnplugged();
                    String devName = intent.getStringExtra("name");
                    restoreAudioMode();
                } else if (intent.getIntExtra("state", 0) == 1) {
                    onHeadsetPlugged();
                    String devName = intent.getStringExtra("name");
                    setCallAudioMode();
                }
            }
        }

    }

    @Override
    public int reconnectDevice(DeviceType type, String idMac) {
        // Needs initContext first, for audioManager and for the context that the plug path uses.
        routeType = BFactory.getDeviceCode(type);
        if (audioManager.isWiredHeadsetOn()) {
            onHeadsetPlugged();
        }
        return 0;
    }

}
