package com.zalvelio.sportwatch.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;

import com.zalvelio.sportwatch.ble.sync.Task;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;
import com.zalvelio.sportwatch.ble.util.Log;

import java.util.LinkedList;
import java.util.UUID;

/**
 * Runs tasks over the watch's GATT link one at a time: the current task's 20-byte request is
 * written to WRITE_UUID, notifications of NOTIFY_UUID that the task matches are handed to it, and
 * the next task starts when the current one calls finishAction(). While a task waits, 2 s without
 * a packet after the first one counts as its "second timeout" (end of a multi-packet answer); 10 s
 * without any packet fails it.
 * The vendor UUIDs were not in the sources; these values are used and can be replaced before
 * connecting.
 */
public class Transport {
    public static UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * 2000 ms allowed between packets once an answer has started, for looping tasks only.
     */
    static final long PACKET_GAP_TIMEOUT = 2000L;
    /**
     * 10000 ms for the first packet of any task and between packets of a non-looping task.
     */
    static final long NO_ANSWER_TIMEOUT = 10000L;

    private final Handler handler;
    private final LinkedList<Task> pending = new LinkedList<>();
    private BluetoothGatt gatt;
    private Task current;
    private boolean receivedForCurrent;

    /**
     * Shared by all tasks. Every rearm removes it first, so at most one is pending.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Task task = current;
            if (task == null) {
                return;
            }
            // After any packet the task stays current through onSecondTimeout. It must call
            // finishAction() itself for the queue to move on.
            if (receivedForCurrent) {
                task.onSecondTimeout();
            } else {
                Log.warn("task " + task.getType() + " got no answer");
                task.onFail();
                finishAction();
            }
        }
    };

    Transport(Handler handler) {
        this.handler = handler;
    }

    /** Called by BleManager2 once the services are known. Returns false if the watch service is missing. */
    synchronized boolean attach(BluetoothGatt gatt) {
        this.gatt = gatt;
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        if (service == null) {
            return false;
        }
        BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
        if (notify == null || service.getCharacteristic(WRITE_UUID) == null) {
            return false;
        }
        // Notifications need both the local switch and the client configuration descriptor written
        // on the watch. Without the descriptor only the local switch is set.
        gatt.setCharacteristicNotification(notify, true);
        BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
        return true;
    }

    /** Called when the link is gone: every queued task fails. */
    synchronized void detach() {
        // gatt is cleared first so a finishAction() called from onFail() starts no further task.
        gatt = null;
        handler.removeCallbacks(timeoutRunnable);
        Task task = current;
        current = null;
        if (task != null) {
            task.onFail();
        }
        // Queued tasks fail in the order they were added.
        while (!pending.isEmpty()) {
            pending.poll().onFail();
        }
    }

    public synchronized boolean isReady() {
        return gatt != null;
    }

    /** Queues a task; it starts when the tasks before it are finished. */
    public synchronized void execute(Task task) {
        // The transport is set even on the failure path, before onFail runs.
        task.setTransport(this);
        // With no link the task fails at once and is never queued.
        if (gatt == null) {
            task.onFail();
            return;
        }
        pending.add(task);
        // Starts directly only when idle; otherwise finishAction() of the running task picks it
        // up.
        if (current == null) {
            startNext();
        }
    }

    private void startNext() {
        current = pending.poll();
        // Reset so the new task's first timeout counts as no answer.
        receivedForCurrent = false;
        if (current == null) {
            return;
        }
        Log.info("start task type " + current.getType());
        // buildRequest() is called after onStart() and start(), so it sees what they set.
        current.onStart();
        current.start();
        write(current.buildRequest());
        // The no-answer timer starts whatever write() returned.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, NO_ANSWER_TIMEOUT);
    }

    /** Writes one packet to the watch. */
    public synchronized boolean write(byte[] data) {
        // False means nothing was written. Otherwise the result of writeCharacteristic, which only
        // says the write was started.
        if (gatt == null) {
            return false;
        }
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        BluetoothGattCharacteristic ch = service == null ? null : service.getCharacteristic(WRITE_UUID);
        if (ch == null) {
            return false;
        }
        Log.debug("write " + ByteUtils2.toHexString(data));
        ch.setValue(data);
        return gatt.writeCharacteristic(ch);
    }

    /** The current task is done; the next queued one starts. */
    public synchronized void finishAction() {
        handler.removeCallbacks(timeoutRunnable);
        current = null;
        // With no link nothing more starts.
        if (gatt != null) {
            startNext();
        }
    }

    /** A notification from the watch. */
    synchronized void onPacket(byte[] data) {
        Log.debug("notify " + ByteUtils2.toHexString(data));
        Task task = current;
        // Packets under 4 bytes or not matched by the current task are dropped and do not restart
        // the timer.
        if (task == null || data == null || data.length < 4 || !task.matches(data)) {
            return;
        }
        receivedForCurrent = true;
        task.addData(data);
        handler.removeCallbacks(timeoutRunnable);
        // A looping task must get a packet at least every 2 s; a non-looping one gets another 10
        // s.
        handler.postDelayed(timeoutRunnable, task.isLooping() ? PACKET_GAP_TIMEOUT : NO_ANSWER_TIMEOUT);
    }
}
