/*
 * Sends each frame as one BLE reliable-write transaction made of 20-byte chunks and reports the
 * outcome as a numeric code. writeFrame begins the transaction and writes the chunks one at a
 * time. After each chunk it blocks on writeLock until ReliableGattCallback.onCharacteristicWrite
 * confirms that the acknowledged value equals lastWriteChunk. The transaction is executed after
 * every chunk is confirmed, and aborted on the first failure. connectGatt2 attaches that callback,
 * so the waits are only woken on connections it opened.
 */
package com.landicorp.ble2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import java.util.Arrays;

import com.landicorp.robert.comm.api.CommunicationManagerBase;

/**
 * Use BLE Reliable transmission
 */
@SuppressLint("NewApi")
public class ReliableBleTransport extends BleCommunicationManager {
    private static ReliableBleTransport instance = null;
    
    /**
     * Held for a whole transaction, outside writeLock, so concurrent writeFrame calls cannot
     * interleave chunks of two reliable writes. The callback takes only writeLock, so it never
     * waits on this lock.
     */
    protected final Object writeLock2 = new Object(); // use this lock for reliable writes.
    protected final BluetoothGattCallback gattCallback2 = new ReliableGattCallback();

    protected ReliableBleTransport(Context applicationContext) {
        super(applicationContext);
    }

    public synchronized static ReliableBleTransport getInstance(Context applicationContext) {
        if (instance != null) { // already created.
            return instance;
        }
        if (applicationContext == null) {
            return null;
        }
        instance = new ReliableBleTransport(applicationContext);
        return instance;
    }
    
    public synchronized static ReliableBleTransport refreshGattCache() {
        if (instance != null) { // already created.
            return instance;
        }
        return null;
    }
    
    @Override
    protected boolean connectGatt2(String address) {
        try {
            device = bluetoothAdapter.getRemoteDevice(address);
            // autoConnect is false. True is returned once the call is issued, not once the link is
            // up. Any exception, such as an invalid address rejected by getRemoteDevice, gives
            // false.
            gatt = device.connectGatt(appContext, false, gattCallback2);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }
    
    @Override
    protected int writeFrame(byte[] data) {
        if (data == null) {
            return -1;
        }

        // Ceiling division. 45 bytes gives (45+19)/20 = 3 chunks of 20, 20 and 5, and 40 bytes
        // gives 2 full chunks. An empty array gives 0, so no chunk is written and the empty
        // transaction is executed directly.
        int maxChunkCount = (data.length + 20 - 1) / 20;
        int offset, length;
        int chunkIndex = 0;
        boolean res;

        // The fields are copied to locals so the null check and every later call use the same
        // objects, even if the fields change meanwhile.
        BluetoothGatt gattCopy = gatt;
        BluetoothGattCharacteristic writeCharCopy = writeCharacteristic;
        if (gattCopy == null || writeCharCopy == null) {
            return -2;
        }

        synchronized (writeLock2) {
            res = gattCopy.beginReliableWrite();
            if (!res) {
                return -6;
            }
            synchronized (writeLock) {
                for (offset = 0; offset < data.length; offset += 20) {
                    if (++chunkIndex == maxChunkCount) {
                        length = data.length - offset;
                    } else {
                        length = 20;
                    }
                    lastWriteChunk = new byte[length];
                    System.arraycopy(data, offset, lastWriteChunk, 0, length);
                    // the write callback checks the acknowledged value against this chunk
                    writeCharCopy.setValue(lastWriteChunk);
                    writeAcked = false;
                    // writeLock is held from clearing writeAcked until wait() releases it, so the
                    // callback cannot set the flag and notify before this thread is waiting.
                    res = gattCopy.writeCharacteristic(writeCharCopy);
                    if (!res) {
                        gattCopy.abortReliableWrite(device);
                        return -3;
                    }
                    try {
                        writeLock.wait(3000L);
                    } catch (Exception ex) {
                        String logTag2 = "mBTWriteLock wait interrupt : " + ex.toString();
                        ex.printStackTrace();
                        gattCopy.abortReliableWrite(device);
                        return -4;
                    }
                    // A wait that times out after 3000 ms leaves writeAcked false and is handled
                    // like a mismatched acknowledgement.
                    if (!writeAcked) {
                        gattCopy.abortReliableWrite(device);
                        return -5;
                    }
                }
                res = gattCopy.executeReliableWrite();
                if (!res) {
                    gattCopy.abortReliableWrite(device);
                    return -7;
                }
            }
        }
        return 0;
    }
    
    @Override
    public CommunicationManagerBase.DeviceCommunicationChannel getDeviceCommunicationChannel() {
        return CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH_LOW_ENERGY_RELIABLE;
    }
    
    protected class ReliableGattCallback extends GattCallback {
        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            
        }
        
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                int status) {
            synchronized (writeLock) {
                // Requires both a success status and a value equal to the chunk just written.
                // Every callback, pass or fail, wakes the writer.
                if (status == BluetoothGatt.GATT_SUCCESS && Arrays.equals(characteristic.getValue(), lastWriteChunk)) {
                    writeAcked = true;
                } else {
                    writeAcked = false;
                }
                writeLock.notify();
            }
        }
    }
}
