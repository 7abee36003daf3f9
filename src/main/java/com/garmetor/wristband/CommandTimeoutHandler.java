/*
 * Turns band acknowledgements and replies for unbinding, real-time health data and the G-sensor
 * into results with timeouts. onStatusPacket arms a delayed main-looper message when a command is
 * acknowledged. onPacket cancels that message and reports the reply through BandCallback, while an
 * expired message reports failure or calls WristbandController.startFeature. Two flags under this
 * object's monitor record confirmed type 4 real-time data and G-sensor streams, so later replies
 * can call startFeature(4) or stopSync.
 */
package com.garmetor.wristband;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garmetor.wristband.ble.protocol.CommandBuilder;
import com.garmetor.wristband.ble.protocol.CommandHandler;
import com.garmetor.wristband.ble.protocol.Packet;
import com.garmetor.wristband.ble.protocol.PacketItem;

import java.util.concurrent.TimeUnit;

class CommandTimeoutHandler implements CommandHandler {

    public interface BandCallback {
        void onOpenHealthyRealTimeData(int type, boolean success);

        void onUserUnBind(boolean success);

        void onOpenGSensor(boolean success);
    }

    /**
     * Called directly by every callback path, so setListener must run before packets arrive.
     */
    private BandCallback listener;
    private WristbandController bandManager;

    /**
     * Expired timeouts: 1 fails the unbind, 2 to 5 call startFeature(0..3), 7 calls
     * startFeature(3), 6 fails real-time type 4 and 8 fails the G-sensor.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    listener.onUserUnBind(false);
                    break;
                case 2:
                    bandManager.startFeature(0);
                    break;
                case 3:
                    bandManager.startFeature(1);
                    break;
                case 4:
                    bandManager.startFeature(2);
                    break;
                case 5:
                case 7:
                    bandManager.startFeature(3);
                    break;
                case 6:
                    listener.onOpenHealthyRealTimeData(4, false);
                    break;
                case 8:
                    listener.onOpenGSensor(false);
                    break;
            }
        }
    };

    /**
     * Set only after a reply confirmed type 4 real-time data or the G-sensor; touched only inside
     * synchronized(this).
     */
    private boolean realTimeActive = false;
    private boolean gSensorActive = false;

    public CommandTimeoutHandler(WristbandController bandManager) {
        super();
        this.bandManager = bandManager;
        bandManager.bleClient.addHandler(this);
    }

    private void sendDelayed(int what, int delayMillis) {
        Message message = mainHandler.obtainMessage(what);
        mainHandler.sendMessageDelayed(message, delayMillis);
    }

    private void setRealTimeActive(boolean real) {
        synchronized (this) {
            realTimeActive = real;
        }
    }

    private void setGSensorActive(boolean real) {
        synchronized (this) {
            gSensorActive = real;
        }
    }

    private void cancelMessages(int what) {
        mainHandler.removeMessages(what);
    }

    private boolean isRealTimeActive() {
        synchronized (this) {
            return realTimeActive;
        }
    }

    private boolean isGSensorActive() {
        synchronized (this) {
            return gSensorActive;
        }
    }

    private boolean hasMessage(int what) {
        return mainHandler.hasMessages(what);
    }

    @Override
    public boolean onValue(int value) {
        return false;
    }

    @Override
    public boolean onSwitch(boolean open, boolean connected) {
        return false;
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    /**
     * Runs when the band acknowledges a command. Success arms the timeout for the awaited reply,
     * and failure reports false at once.
     */
    @Override
    public boolean onStatusPacket(boolean success, Packet request, PacketItem item) {
        byte cmd = request.getCmdId();
        byte key = item.getKey();
        switch (cmd) {
            case 3:
                if (key == (byte) 0x05) {
                    //解绑
                    if (success) {
                        // Waits 5 s (5000 ms) for the unbind reply with key 0x08; if it never
                        // comes, message 1 reports failure.
                        sendDelayed(1, (int) TimeUnit.SECONDS.toMillis(5));
                    } else {
                        listener.onUserUnBind(false);
                    }
                }
                break;
            case 5:
                // Only the first set flag is handled, tested in the order 1, 2, 4, 8, 32. Types 0
                // to 3 report at once and, on success, arm a 2-minute (120000 ms) message that
                // calls startFeature with that type unless cancelTimeout removes it.
                if (key == (byte) 0x06) {
                    //开关实时数据
                    if (CommandBuilder.isFlag1Set(item.getPayload())) {
                        if (success) {
                            sendDelayed(2, (int) TimeUnit.MINUTES.toMillis(2));
                        }
                        listener.onOpenHealthyRealTimeData(0, success);
                    } else if (CommandBuilder.isFlag2Set(item.getPayload())) {
                        if (success) {
                            sendDelayed(3, (int) TimeUnit.MINUTES.toMillis(2));
                        }
                        listener.onOpenHealthyRealTimeData(1, success);
                    } else if (CommandBuilder.isFlag4Set(item.getPayload())) {
                        if (success) {
                            sendDelayed(4, (int) TimeUnit.MINUTES.toMillis(2));
                        }
                        listener.onOpenHealthyRealTimeData(2, success);
                    } else if (CommandBuilder.isFlag8Set(item.getPayload())) {
                        if (success) {
                            sendDelayed(5, (int) TimeUnit.MINUTES.toMillis(2));
                        }
                        listener.onOpenHealthyRealTimeData(3, success);
                    } else if(CommandBuilder.isFlag32Set(item.getPayload())) {
                        if (success) {
                            sendDelayed(6, (int) TimeUnit.SECONDS.toMillis(5));
                        } else {
                            listener.onOpenHealthyRealTimeData(4, false);
                        }
                    }
                } else if (key == (byte) 0x31) {
                    // For the G-sensor the real answer is the 0x33 reply, awaited for 5 s under
                    // message 8.
                    if (success) {
                        sendDelayed(8, (int) TimeUnit.SECONDS.toMillis(5));
                    } else {
                        listener.onOpenGSensor(false);
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Forgets a confirmed G-sensor stream and drops its pending timeout; after this, a 0x33 reply
     * calls stopSync only if its first byte is 1.
     */
    void resetGSensor() {
        setGSensorActive(false);
        cancelMessages(8);
    }

    /**
     * A reply counts as the awaited answer only while its timeout is still queued, so an answer
     * that arrives after the timeout fired is not reported twice.
     */
    @Override
    public boolean onPacket(Packet request, PacketItem item) {
        byte cmd = request.getCmdId();
        byte key = item.getKey();
        byte[] payload = item.getPayload();
        switch (cmd) {
            case 3:
                if (key == (byte) 0x08) {
                    //解绑
                    if (hasMessage(1)) {
                        cancelMessages(1);
                        // Unbind succeeded only when the first payload byte is 0; an empty or null
                        // payload counts as failure.
                        listener.onUserUnBind(payload != null && payload.length >= 1 && payload[0] == 0);
                    }
                }
                break;
            case 5:
                if (key == (byte) 0x41) {
                    boolean result = payload[0] == 1;
                    // For the awaited type 4 answer, report it; if the band accepted, mark the
                    // stream active and queue message 7, which calls startFeature(3) after 30 s
                    // (30000 ms) unless cancelTimeout(4) removes it.
                    if (hasMessage(6)) {
                        listener.onOpenHealthyRealTimeData(4, result);
                        cancelMessages(6);
                        if (result) {
                            setRealTimeActive(true);
                            sendDelayed(7, (int) TimeUnit.SECONDS.toMillis(30));
                        }
                    } else if (result || isRealTimeActive()) {
                        // Reached by an unawaited 0x41 reply whose first byte is 1, or by any 0x41
                        // reply while the stream is marked active.
                        setRealTimeActive(false);
                        bandManager.startFeature(4);
                    }
                } else if (key == (byte) 0x33) {
                    boolean result = payload[0] == 1;
                    if (hasMessage(8)) {
                        listener.onOpenGSensor(result);
                        cancelMessages(8);
                        if (result) {
                            setGSensorActive(true);
                        }
                    } else if (result || isGSensorActive()) {
                        setGSensorActive(false);
                        bandManager.stopSync();
                    }
                }
                break;
        }
        return false;
    }

    public void setListener(BandCallback listener) {
        this.listener = listener;
    }

    /**
     * Maps feature steps 0 to 4 onto their timeout messages; step 4 also clears realTimeActive and
     * removes message 7. Other values do nothing.
     */
    void cancelTimeout(int step) {
        switch (step) {
            case 0:
                cancelMessages(2);
                break;
            case 1:
                cancelMessages(3);
                break;
            case 2:
                cancelMessages(4);
                break;
            case 3:
                cancelMessages(5);
                break;
            case 4:
                setRealTimeActive(false);
                cancelMessages(6);
                cancelMessages(7);
                break;
        }
    }
}
