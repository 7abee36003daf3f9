/*
 * Serialises GATT operations for one connection so that only one write, characteristic read or
 * RSSI read is started at a time. Command methods build a payload with CmdMaker, log it as hex and
 * append a BLECommand to a FIFO queue. The shared bleProcessing flag decides whether queueCommand
 * starts processCommands. That method takes one command, runs its operation 400 ms later on a
 * Timer thread, and the operation's commandCompleted clears the flag and pulls the next command.
 * The static openUpdatePipe and closeUpdatePipe turn notifications on or off through the client
 * configuration descriptor and never touch the queue.
 */
package io.mega.megablelib;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

class MegaCmdApiManager {
    private static final String TAG = "MegaCmdApiManager";
    /**
     * True from the moment processCommands takes a command until that command's GATT call has been
     * issued; caller threads and Timer threads both read and write it.
     */
    private boolean bleProcessing;

    /**
     * Pending commands in arrival order; poll removes from the head, so they run first in, first
     * out.
     */
    private ConcurrentLinkedQueue<BLECommand> commandQueue = new ConcurrentLinkedQueue<BLECommand>();

    /**
     * Type codes stored in BLECommand.type; processCommands switches on them to pick the GATT
     * call.
     */
    private static final int TYPT_OPEN_PIPE = 2;
    private static final int TYPT_READ = 3;
    private static final int TYPT_READ_RSSI = 4;
    private static final int TYPT_WRITE = 0;
    private static final int TYPT_WRITE_N = 1;
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic characteristicIndicate;
    private BluetoothGattCharacteristic characteristicNotify;
    private BluetoothGattCharacteristic characteristicRead;
    private BluetoothGattCharacteristic characteristicWrite;
    private BluetoothGattCharacteristic characteristicWriteN;

    /**
     * The executors dereference the gatt and the read, write and writeN characteristics without
     * checks, so these must be non-null before a command of the matching type runs.
     */
    MegaCmdApiManager(BluetoothGatt gatt, BluetoothGattCharacteristic indicate,
                      BluetoothGattCharacteristic notify,
                      BluetoothGattCharacteristic read,
                      BluetoothGattCharacteristic write,
                      BluetoothGattCharacteristic writeN) {
        this.mGatt = gatt;
        this.characteristicIndicate = indicate;
        this.characteristicNotify = notify;
        this.characteristicRead = read;
        this.characteristicWrite = write;
        this.characteristicWriteN = writeN;
    }

    /**
     * Returns false if gatt is null, if the local notification switch fails or if the
     * characteristic has no client configuration descriptor. Otherwise it returns the result of
     * writeDescriptor, which only reports whether the descriptor write was started.
     */
    static boolean closeUpdatePipe(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (gatt == null) return false;
        boolean isOnSuccess = gatt.setCharacteristicNotification(characteristic, false);
        if (isOnSuccess) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(MegaBleConfig.CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor == null) return false;
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            return gatt.writeDescriptor(descriptor);
        }
        return false;
    }

    /**
     * Runs on the Timer thread right after the GATT call is issued, not when its callback arrives,
     * so the next command follows after its own 400 ms delay.
     */
    private void commandCompleted() {
        bleProcessing = false;
        processCommands();
    }

    /**
     * Enables local delivery first, then writes the matching enable value to the client
     * configuration descriptor; false means gatt was null, a step failed or the characteristic
     * supports neither notify nor indicate.
     */
    static boolean openUpdatePipe(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (gatt == null) return false;
        boolean isOnSuccess = gatt.setCharacteristicNotification(characteristic, true);
        if (isOnSuccess) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(MegaBleConfig.CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor == null) return false;
            // When a characteristic has both properties, notification wins because it is tested
            // first.
            if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            } else {
                return false;
            }
            return gatt.writeDescriptor(descriptor);
        }
        return false;
    }

    /**
     * Called both by queueCommand and by commandCompleted, which keeps the queue draining one
     * command per cycle.
     */
    private void processCommands() {
        // Keeps a second operation from starting while one is pending, since a GATT connection
        // handles one request at a time.
        if (bleProcessing) {
            return;
        }

        final BLECommand command = commandQueue.poll();
        // With an empty queue the flag stays false, so the next queueCommand restarts processing.
        if (command == null) {
            MLog.d(TAG, "Commands Empty");
            return;
        }

        // Set before scheduling so that commands added during the 400 ms delay only join the
        // queue.
        bleProcessing = true;

        // Each command gets a new Timer. Example: three writes queued together are issued at about
        // 400, 800 and 1200 ms.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                switch (command.type) {
                    case TYPT_OPEN_PIPE:
                        break;
                    case TYPT_READ:
                        read();
                        break;
                    case TYPT_WRITE:
                        write(command.data);
                        break;
                    case TYPT_WRITE_N:
                        writeN(command.data);
                        break;
                    case TYPT_READ_RSSI:
                        readRemoteRssi();
                        break;
                }
            }
        }, 400);
    }

    /**
     * Adds first, then starts processing only if idle; a busy chain picks the command up through
     * commandCompleted.
     */
    private void queueCommand(BLECommand command) {
        commandQueue.add(command);
        if (!bleProcessing) {
            processCommands();
        }
    }

    private void queueRead() {
        queueCommand(new BLECommand(null, TYPT_READ));
    }

    private void queueReadRssi() {
        queueCommand(new BLECommand(null, TYPT_READ_RSSI));
    }

    private void queueWrite(byte[] data) {
        queueCommand(new BLECommand(data, TYPT_WRITE));
    }


    private void queueWriteN(byte[] data) {
        queueCommand(new BLECommand(data, TYPT_WRITE_N));
    }

    private void read() {
        mGatt.readCharacteristic(characteristicRead);
        commandCompleted();
    }

    private void readRemoteRssi() {
        mGatt.readRemoteRssi();
        commandCompleted();
    }

    /**
     * WRITE_TYPE_DEFAULT asks the device to acknowledge the write.
     */
    private void write(byte[] data) {
        characteristicWrite.setValue(data);
        characteristicWrite.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        mGatt.writeCharacteristic(characteristicWrite);
        commandCompleted();
    }

    /**
     * WRITE_TYPE_NO_RESPONSE sends the write without waiting for an acknowledgement.
     */
    private void writeN(byte[] data) {
        characteristicWriteN.setValue(data);
        characteristicWriteN.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        mGatt.writeCharacteristic(characteristicWriteN);
        commandCompleted();
    }

    /**
     * Both bind methods go through the acknowledged write path; they differ only in the CmdMaker
     * builder that makes the payload.
     */
    void bindWithToken(String mac_str, String token_str) {
        byte[] combined = CmdMaker.makeBindTokenPackage(mac_str, token_str);
        MLog.d(TAG, "[cmd] bindWithToken -> " + UtilsData.bytesToHexString(combined));
        queueWrite(combined);
    }

    void bindWithoutToken(String mac_str, String token_str) {
        byte[] combined = CmdMaker.makeBindMacPackage(mac_str, token_str);
        MLog.d(TAG, "[cmd] bindWithoutToken -> " + UtilsData.bytesToHexString(combined));
        queueWrite(combined);
    }

    void readDeviceInfo() {
        MLog.d(TAG, "[cmd] read device info -> " + "[]");
        queueRead();
    }

    void readRssi() {
        MLog.d(TAG, "[cmd] read rssi -> " + "[]");
        queueReadRssi();
    }

    void reset() {
        byte[] combined = CmdMaker.makeResetCmd();
        queueWrite(combined);
    }

    void sendHeartBeat() {
        byte[] bytes = CmdMaker.makeHeartBeatCmd();
        MLog.d(TAG, "[cmd] sendHeartBeat -> " + UtilsData.bytesToHexString(bytes));
        queueWrite(bytes);
    }

    void setTime() {
        byte[] bytes = CmdMaker.makeSetTimeCmd();
        MLog.d(TAG, "[cmd] setTime -> " + UtilsData.bytesToHexString(bytes));
        queueWrite(bytes);
    }

    void setUserInfo(byte sex, byte age, byte height, byte weight, byte stride) {
        byte[] combined = CmdMaker.makeUserInfoCmd(sex, age, height, weight, stride);
        MLog.d(TAG, "[cmd] setUserInfo -> " + UtilsData.bytesToHexString(combined));
        queueWrite(combined);
    }

    void shutdown() {
        byte[] combined = CmdMaker.makeShutdownCmd();
        queueWrite(combined);
    }

    void syncDailyData() {
        byte[] bytes = CmdMaker.makeSyncDailyDataCmd();
        MLog.d(TAG, "[cmd] syncDailyData -> " + UtilsData.bytesToHexString(bytes));
        queueWrite(bytes);
    }

    void syncMonitorData() {
        byte[] bytes = CmdMaker.makeSyncMonitorDataCmd();
        MLog.d(TAG, "[cmd] syncMonitorData -> " + UtilsData.bytesToHexString(bytes));
        queueWrite(bytes);
    }

    void toggleLiveData(boolean on_off) {
        byte[] bytes = CmdMaker.makeLiveCmd(on_off);
        MLog.d(TAG, "[cmd] toggleLiveData " + on_off + " -> " + UtilsData.bytesToHexString(bytes));
        queueWrite(bytes);
    }

    void toggleMonitor(boolean on_off) {
        byte[] bytes = CmdMaker.makeMonitorCmd(on_off);
        MLog.d(TAG, "[cmd] toggleMonitor " + on_off + " -> " + UtilsData.bytesToHexString(bytes));
        queueWrite(bytes);
    }

    /**
     * The given bytes are sent unchanged as an acknowledged write.
     */
    void writeReportPack(byte[] response) {
        MLog.d(TAG, "[cmd] big data reportPack -> " + UtilsData.bytesToHexString(response));
        queueWrite(response);
    }

    /**
     * data is null for read and RSSI commands, which carry no payload.
     */
    class BLECommand {
        public byte[] data;
        public int type;

        BLECommand(byte[] data, int type) {
            this.data = data;
            this.type = type;
        }
    }
}
