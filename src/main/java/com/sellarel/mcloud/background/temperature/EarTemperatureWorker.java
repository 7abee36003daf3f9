/*
 * Drives an ear thermometer over an audio channel as a CommandChannel registered with BFactory.
 * Commands from sendCommand go into a locked queue, and EarTemperatureHandler sends them one at a
 * time on the static handler, at least 2 seconds apart. Decoded replies come back through
 * onReceive as handler messages and are passed on to the reply handler. The static instance links
 * the handler to the most recently constructed worker until uninit clears it.
 */
package com.sellarel.mcloud.background.temperature;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalravik.communicate.AbstractAudioController;
import com.sellarel.mcloud.background.DeviceProfile;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.CommandChannel;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.util.BufferUtils;
import com.sellarel.mcloud.background.util.MeterFrame;
import util.message.log.EventLogger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

public class EarTemperatureWorker implements CommandChannel {
    static EarTemperatureWorker instance;
    /**
     * The no-argument Handler uses the looper of the thread that first initializes this class, so
     * that thread needs a Looper.
     */
    static Handler handler = new EarTemperatureHandler();

    Handler replyHandler;
    private AbstractAudioController audioCommunicator;
    /**
     * Holds Integer commands, is guarded by synchronizing on itself, and becomes null after
     * uninit.
     */
    Queue commandQueue;
    int currentCommand;
    int retryCount;
    /**
     * Starts at 0, so the first send is never delayed. It is updated by transmitCommand and read
     * by both the 2-second spacing checks.
     */
    long lastSendTime;
    long lastReplyTime;
    boolean failed;
    private final MeterFrame frames = new MeterFrame();

    /** The constructor BFactory.getOrCreateDecoder calls for audio decoders. */
    public EarTemperatureWorker(Context context, Handler replyHandler) {
        instance = this;
        this.replyHandler = replyHandler;
        commandQueue = new LinkedList();
        audioCommunicator = new AbstractAudioController(context, this::onReceive) {
        };
        audioCommunicator.start();
    }

    /**
     * The thermometer answers in MeterFrame's frames. The reply to the open command (1) tells the
     * service that the thermometer is there (1012), the others are results (200); each carries the
     * status and detail map MeasureHelper reads. A reading's payload (no layout in the tree, a
     * plain one) is the ear temperature in 0.1 degrees, big-endian 16-bit, and its detail the text
     * "36.8"; other payloads are given as hex text.
     */
    private void onReceive(byte[] data) {
        // Locale.US keeps the decimal point regardless of device locale, so a payload value of 375
        // becomes "37.5".
        Reply[] replies = frames.read(data, p -> p.length != 2 ? BufferUtils.bytesToString(p)
                : String.format(Locale.US, "%.1f", BufferUtils.readShort(p, 0) / 10f));
        int code = BFactory.getDeviceCode(DeviceType.TEMPERATURE);
        // A null result from read skips the loop and posts nothing.
        for (int i = 0; replies != null && i < replies.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("status", replies[i].status);
            map.put("detail", new String(replies[i].detail));
            // arg1 packs the device code into both 16-bit halves: code 3 gives 0x00030003. arg2
            // carries the command, and obj carries the map.
            handler.obtainMessage(replies[i].cmd == 1 ? 1012 : 200, code << 16 | code, replies[i].cmd, map)
                    .sendToTarget();
        }
    }

    /**
     * lastSendTime is stamped before setMode, so spacing is measured from the start of each send.
     */
    final void transmitCommand(int mode) {
        String tmpLog = "audiow send + = " + mode;
        lastSendTime = System.currentTimeMillis();
        audioCommunicator.setMode(mode);
        tmpLog = "audiow send - = " + mode;
    }

    /**
     * Runs for every reply and for 1013. It forwards the message fields unchanged and clears the
     * timeout, so the current command is not resent.
     */
    final void handleFailure(Message msg) {
        failed = true;
        EventLogger.relayMessage("EarTemperatureWorker", instance.replyHandler, msg.what, msg.arg1, msg.arg2, msg.obj);
        // cancel the pending timeout
        handler.removeMessages(1001);
    }

    /**
     * Describes the thermometer to BFactory: audio transport, opened automatically, with this
     * class as the handler.
     */
    public static void register() {
        DeviceProfile profile = new DeviceProfile();
        profile.deviceType = DeviceType.TEMPERATURE;
        profile.typeCode = 3;
        profile.options = new int[]{3};
        profile.transport = BFactory.DeviceChannel.AUDIO;
        profile.autoOpen = true;
        profile.handlerClass = EarTemperatureWorker.class;
        BFactory.register(profile);
    }


    @Override
    public int init(String typeCode, int messageWhat) {
        sendCommand(1, null);
        return 0;
    }

    @Override
    public int sendCommand(int what, HashMap params) {
        synchronized (commandQueue) {
            commandQueue.add(what);
        }
        // keep at least 2 seconds between two sends
        long interval = 2000 - (System.currentTimeMillis() - lastSendTime);
        if (interval <= 0) {
            interval = 0;
        }
        handler.sendEmptyMessageDelayed(1000, interval);
        return 0;
    }

    @Override
    public int postCommand(int what, HashMap params) {
        return 0;
    }

    @Override
    public int cancelRelay(int connectionTag) {
        return 0;
    }

    @Override
    public int uninit() {
        handler.removeMessages(1000);
        handler.removeMessages(1001);
        audioCommunicator.release();
        audioCommunicator = null;
        synchronized (commandQueue) {
            commandQueue.clear();
            commandQueue = null;
        }
        instance = null;
        return 0;
    }

}
