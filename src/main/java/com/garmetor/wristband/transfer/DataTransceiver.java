/*
 * Puts a framed, acknowledged transfer on top of BleConnector. Outgoing data goes to
 * PacketSender's thread and incoming notifications go to ReceiveThread's queue. The two coordinate
 * through phase, condition and ackReceived, all guarded by lock. Connection events pass on to the
 * TransferCallback.
 */
package com.garmetor.wristband.transfer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import cn.lorrovel.bluetoothle.connector.TryTimeStrategy;

import com.garmetor.wristband.ble.BleConnector;
import com.garmetor.wristband.ble.ConnectCallback;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class DataTransceiver {

    private PacketSender sender;
    private ReceiveThread receiver;

    PacketCodec codec;
    BleConnector connector;
    TransferCallback userCallback;
    // 0 idle, 1 receiving, 2 sending
    int phase;
    ReentrantLock lock;
    Condition condition;
    boolean ackReceived = false;

    /**
     * onReady restarts packet numbering on both sides for each new link. On a separate thread, a
     * disconnect wakes any sender awaiting a reply, so it tries again, fails to write and reports
     * onSent false before the user hears of the disconnect. Unframed notifications from raw mode
     * reach the user as onDataReceived.
     */
    ConnectCallback connectCallback = new ConnectCallback() {
        @Override
        public void onReady() {
            sender.resetRetries();
            receiver.resetSequence();
            userCallback.onReady();
        }

        @Override
        public void onError(final int errorCode) {
            userCallback.onError(errorCode);
        }

        @Override
        public void onInfoRead(String info) {
            userCallback.onInfoRead(info);
        }

        @Override
        public void onDisconnected(final boolean appRequest, final boolean bluetoothOn) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    lock.lock();
                    try {
                        condition.signalAll();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    lock.unlock();

                    sender.onQueueReady();
                    receiver.onSendComplete();
                    userCallback.onDisconnected(appRequest, bluetoothOn);
                }
            }).start();
        }

        @Override
        public void onDataReceived(final byte[] data) {
            receiver.enqueue(data);
        }

        @Override
        public void onRawReceived(byte[] data) {
            userCallback.onDataReceived(data);
        }
    };

    public DataTransceiver(Context context, TransferCallback callback) {
        userCallback = callback;
        codec = new PacketCodec();
        connector = new BleConnector(context, connectCallback);

        phase = 0;

        // The lock is fair, so the sender and receiver threads get it in waiting order; the sender
        // awaits the condition for replies and the receiver signals it.
        lock = new ReentrantLock(true);
        condition = lock.newCondition();

        sender = new PacketSender(this);
        receiver = new ReceiveThread(this);
    }

    public void disconnect() {
        connector.close();
    }

    public void setTryTimeStrategy(TryTimeStrategy strategy) {
        connector.setTryTimeStrategy(strategy);
    }

    public void setRawMode(boolean rawMode) {
        connector.setRawMode(rawMode);
    }

    public void connect(BluetoothDevice device) {
        connector.connect2(device);
    }

    public boolean isReady() {
        return connector.isReady();
    }

    public String getAddress() {
        return connector.getAddress2();
    }

    public BluetoothDevice getDevice() {
        return connector.getDevice();
    }

    /**
     * Returns whether the data was queued for the sender, not whether it arrived; the outcome
     * comes later through onSent. sendRaw instead writes at once, without framing or waiting for
     * an ack.
     */
    public boolean send(byte[] data) {
        if (connector.isReady()) {
            return sender.send(data);
        }

        return false;
    }

    public boolean sendRaw(byte[] data) {
        if (connector.isReady()) {
            return connector.sendData(data);
        }

        return false;
    }


}
