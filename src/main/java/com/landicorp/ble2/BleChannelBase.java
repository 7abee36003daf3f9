/*
 * Provides a lazily created, shared raw-channel BLE manager whose sending and receiving run on two
 * daemon threads. Each frame posted to the send handler is written through writeFrame. A result of
 * 0 is followed by flushPendingData, and each known negative result becomes an error report. The
 * receive thread takes frames from receivedFrames and passes each non-null one to
 * dispatchReceived. When it sees the stopped flag, it posts a closing event to eventQueue and
 * exits.
 */
package com.landicorp.ble2;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.util.StringUtil;

public class BleChannelBase extends BleCommunicationManager {
    /**
     * The single shared instance. It is created by getInstance2 and read by refreshGattCache; both
     * are synchronized on the class, so two callers cannot create two instances.
     */
    private static BleChannelBase instance = null;

    protected BleChannelBase(Context applicationContext) {
        super(applicationContext);
    }

    /**
     * Returns the existing instance whatever context is passed. A null context yields null only
     * while no instance exists yet.
     */
    public synchronized static BleChannelBase getInstance2(Context applicationContext) {
        if (instance != null) { // already created.
            return instance;
        }
        if (applicationContext == null) {
            return null;
        }
        instance = new BleChannelBase(applicationContext);
        return instance;
    }
    
    /**
     * Never creates an instance: it returns the one made by getInstance2, or null if none has been
     * made.
     */
    public synchronized static BleChannelBase refreshGattCache() {
        String logTag = "LEBluetoothManager_Raw getInstance() " + instance;
        if (instance != null) { // already created.
            return instance;
        }
        return null;
    }

    /**
     * Start Send Thread.
     */
    @Override
    protected void startSendThread() {
        sendThread = new HandlerThread("Robert.BTLE.SendThread_Raw");
        // Daemon status must be set before start(), which otherwise throws
        // IllegalThreadStateException. As a daemon, the thread does not keep the process alive.
        sendThread.setDaemon(true);
        sendThread.start();
        // getLooper() blocks until the started thread has prepared its looper. The handler is
        // therefore bound to the send thread, and its messages are handled there one at a time.
        sendHandler = new RawSendHandler(sendThread.getLooper());
    }

    @Override
    public CommunicationManagerBase.DeviceCommunicationChannel getDeviceCommunicationChannel() {
        return CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH_LOW_ENERGY_RAW;
    }

    protected class RawSendHandler extends SendHandler {
        public RawSendHandler(Looper sendLooper) {
            super(sendLooper);
        }

        @Override
        public void handleMessage(Message msg) {

            if (stopped) {
                return;
            }

            byte[] data = (byte[]) msg.obj;

            switch (msg.what) {
                case 68: // frame send request
                    // eventQueue is emptied before every frame write, so events queued before this
                    // frame are discarded.
                    eventQueue.clear();

                    int resultCode;
                    String logTag = "SendHandler - send frame data :" + StringUtil.byte2HexStr(data, true);

                    resultCode = writeFrame(data);

                    // The codes match those returned by the writeFrame overrides in this package:
                    // 0 success, -1 null data, -2 no GATT or write characteristic, -3 write
                    // rejected, -4 wait interrupted, -5 no matching acknowledgement, -6/-7
                    // reliable begin/execute failure, -8 no credit in time. Any other value
                    // reports nothing.
                    if (resultCode == 0) {
                        flushPendingData();
                    } else if (resultCode == -1) {
                        reportError(9,
                                "Write Data error. Param error!");
                    } else if (resultCode == -2) {
                        reportError(9,
                                "Write Data error. BluetoothGattWriteCharacteristic error!");
                    } else if (resultCode == -3) {
                        reportError(9,
                                "Write Data error. WriteCharacteristic method error!");
                    } else if (resultCode == -4) {
                        reportError(9,
                                "Write Data error. WriteCharacteristic exception!");
                    } else if (resultCode == -5) {
                        reportError(9,
                                "Write Data error.");
                    } else if (resultCode == -6) {
                        reportError(9,
                                "Write Data error. BeginReliableWrite error!");
                    }else if (resultCode == -7) {
                        reportError(9,
                                "Write Data error. ExecuteReliableWrite error!");
                    } else if (resultCode == -8) {
                        reportError(9,
                                "Write Data error. Creadit zero timeout!");
                    }
                    break;
                default:
                    break;
            }
        }

    }

    protected class RawRecvThread extends RecvThread {
        @Override
        public void run() {
            byte[] data;
            String logTag;
            while (true) {
                // A frame is taken before stopped is checked, so the frame taken in the iteration
                // that sees stopped is dropped rather than dispatched.
                data = receivedFrames.decrease();
                if (stopped) {
                    eventQueue.increase(new BleEvent(3,
                            -1,
                            -1, null));
                    break;
                }

                if (data == null) {
                    continue;
                }

                logTag = "RawRecvThread: read " + StringUtil.byte2HexStr(data);
                dispatchReceived(data);

            }
        }
    }

    @Override
    protected void startRecvThread() {
        recvThread = new RawRecvThread();
        recvThread.setDaemon(true);
        recvThread.setName("Robert.BTLE.RecvThread_Raw");
        recvThread.start();
    }
}
