package com.dalravik.communicate;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sellarel.mcloud.background.util.MeterFrame;

/**
 * The audio-jack modem of the MCloud meters. The tree holds no signal format of its tones, so a
 * plain stand-in carries the frames of util/MeterFrame (A5 cmd status len payload sum) over a
 * replaceable port: setMode sends the command frame of a mode (no payload), and what the device
 * sends back goes to the listener. No tone can be played or heard here: the default port sends
 * nothing, and a simulated device takes its place.
 */
public abstract class AbstractAudioController {

    /** The line to the device in the jack. */
    public interface Port {
        /** Sends a command frame; the device's replies go to line as they come. */
        void send(byte[] frame, AudioListener line);
    }

    public static Port port = (frame, line) -> {
    };

    private com.dalravik.communicate.LocalAudioManager receiver;

    private Context context;

    private AbstractAudioController.ReceiverHelper helper;

    private boolean registered;

    private AudioListener listener;

    protected AbstractAudioController() {
    }

    protected AbstractAudioController(Context context, AudioListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The registered flag stops a second unregister call on the same receiver.
     */
    private void unregisterReceiver() {
        if (receiver != null && context != null)
            if (registered) {
                context.unregisterReceiver(receiver);
                registered = false;
            }
    }

    /**
     * Registration runs before unregistering, so the flag is set when unregisterReceiver checks
     * it.
     */
    public void release() {
        registerReceiver();
        unregisterReceiver();
        if (helper != null) {
            helper = null;
        }
    }

    /** Opens the line and listens for the headset plug. */
    public void start() {
        helper = new ReceiverHelper();
        listenForPlug();
    }

    public void setMode(int mode) {
        if (helper != null)
            port.send(MeterFrame.encode(mode, null), helper);
    }

    public void registerReceiver() {
        listenForPlug();
    }

    /** start registers here, not through registerReceiver, which a channel may take over. */
    private void listenForPlug() {
        if (context == null || registered)
            return;
        if (receiver == null)
            receiver = new LocalAudioManager(context);
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        registered = true;
    }


    /** What the device sends on the open line; a released line hears nothing more. */
    private final class ReceiverHelper extends AudioOptions implements AudioListener {

        @Override
        public void onReceive(byte[] data) {
            if (helper == this && listener != null)
                listener.onReceive(data);
        }
    }

}
