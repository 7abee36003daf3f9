/*
 * Sends frames over a vendor BLE link that needs a burst-transmit handshake, driven through
 * BurstTransmitter, on top of the usual notification setup. Connection setup is a chain of GATT
 * callbacks. Service discovery locates the service, the notify characteristic and its descriptor,
 * and the VENDOR_SERVICE_UUID characteristic, then enables notifications. Each descriptor-write
 * callback starts the next enabling step, and the last one reports success through connectLock.
 * Afterwards, write acks and notifications on the vendor characteristic advance patchStep from 0
 * to 4. writeFrame waits for patchDone, then sends credit-gated chunks sized by getMtuSize.
 */
package com.landicorp.ble2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;

import com.landicorp.bluetooth.burst.BurstTransmitter;
import com.landicorp.robert.comm.api.CommunicationManagerBase;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Vendor Bluetooth Transport.
 */
@SuppressLint("NewApi")
public class VendorBleTransport extends BleCommunicationManager {
    /**
     * Used both as a characteristic UUID within the discovered service and as the key that routes
     * write, notify and descriptor callbacks to the handshake handling.
     */
    protected static final UUID VENDOR_SERVICE_UUID = UUID.fromString("49535343-aca3-481c-91ec-d85e28a60318");

    private static VendorBleTransport instance = null;
    
    protected volatile int connectionState = 2;
    protected Set<UUID> registeredUuids = new HashSet<UUID>();

    protected volatile BluetoothGattCharacteristic airPatchCharacteristic = null;
    protected volatile BluetoothGattDescriptor airPatchDescriptor = null;
    protected BurstTransmitter patchHelper = new BurstTransmitter();
    /**
     * Handshake progress from 0 to 4. It is advanced by onCharacteristicWrite and
     * onCharacteristicChanged and reset to 0 when a connection completes. Reaching 4 sets
     * patchDone, which writeFrame polls.
     */
    private int patchStep = 0;
    private boolean patchDone = false;

    protected final BluetoothGattCallback gattCallback3 = new VendorGattCallback();

    protected VendorBleTransport(Context applicationContext) {
        super(applicationContext);
    }

    public synchronized static VendorBleTransport getInstance(Context applicationContext) {
        if (instance != null) { // already created.
            return instance;
        }
        if (applicationContext == null) {
            return null;
        }
        instance = new VendorBleTransport(applicationContext);
        return instance;
    }
    
    public synchronized static VendorBleTransport refreshGattCache() {
        if (instance != null) { // already created.
            return instance;
        }
        return null;
    }

    @Override
    protected int writeFrame(byte[] data) {
        // Before each frame, the write type is switched to no-response if it is anything else. The
        // change stays on the characteristic object.
        BluetoothGattCharacteristic writeTypeChar = writeCharacteristic;
        if (writeTypeChar != null
                && writeTypeChar.getWriteType() != BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE) {
            writeTypeChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        }

        int counter = 0;
        // Polls every 10 ms for up to 1000 rounds, about 10 s, for the handshake to finish. After
        // that, the frame is sent even if patchDone is still false.
        while(counter++ < 1000 && patchDone == false) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The chunk size comes from the transmitter rather than being fixed. For example, a size
        // of 180 splits a 400-byte frame into (400+179)/180 = 3 chunks of 180, 180 and 40.
        int TRANSMISSION_CHUNK_SIZE = patchHelper.getMtuSize();
        String logTag = "MTU_SIZE = " + TRANSMISSION_CHUNK_SIZE;
        
        // The null check comes after the handshake wait, so a null frame still waits for patchDone
        // before returning -1.
        if (data == null) {
            return -1;
        }


        int maxChunkCount = (data.length + TRANSMISSION_CHUNK_SIZE - 1) / TRANSMISSION_CHUNK_SIZE;
        int offset, length;
        int chunkIndex = 0;
        boolean res;

        BluetoothGatt gattCopy = gatt;
        BluetoothGattCharacteristic writeCharCopy = writeCharacteristic;
        if (gattCopy == null || writeCharCopy == null) {
            return -2;
        }

        // Unlike ReliableBleTransport, there is no transaction to begin or abort. Failures simply
        // return, which also releases writeLock.
        synchronized (writeLock) {
            for (offset = 0; offset < data.length; offset += TRANSMISSION_CHUNK_SIZE) {
                if (++chunkIndex == maxChunkCount) {
                    length = data.length - offset;
                } else {
                    length = TRANSMISSION_CHUNK_SIZE;
                }
                
                // wait until the device grants credit for the next chunk
                counter = 0;
                // Up to 600 polls of 10 ms, about 6 s, with writeLock held throughout.
                // onCharacteristicWrite, which takes the same lock, is held off until this thread
                // waits.
                while(counter++ < 600 && patchHelper.hasCredit() == false) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Credit is checked once more after the loop, so a grant that arrives during the
                // last sleep is still used.
                if (patchHelper.hasCredit() == false) {
                    return -8;
                }
                
                lastWriteChunk = new byte[length];
                System.arraycopy(data, offset, lastWriteChunk, 0, length);
                // the write callback checks the acknowledged value against this chunk
                writeAcked = false;
                String logTag2 = ">>> Ready to writeCharacteristic...size = " + lastWriteChunk.length;
                res = patchHelper.write(lastWriteChunk, writeCharCopy);
                if (!res) {
                    return -3;
                }
                try {
                    // writeLock is held from clearing writeAcked until this wait releases it, so
                    // the ack cannot be lost. A 6000 ms timeout without notify leaves writeAcked
                    // false and yields -5.
                    writeLock.wait(6000L);
                } catch (Exception ex) {
                    String logTag3 = "mBTWriteLock wait interrupt 3: " + ex.toString();
                    ex.printStackTrace();
                    return -4;
                }
                if (!writeAcked) {
                    return -5;
                }
            }
        }
        return 0;
    }

    @Override
    public CommunicationManagerBase.DeviceCommunicationChannel getDeviceCommunicationChannel() {
        return CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH_LOW_ENERGY_VENDOR;
    }

    @Override
    protected boolean connectGatt2(String address) {
        try {
            device = bluetoothAdapter.getRemoteDevice(address);
            // Wires VendorGattCallback to the new connection. As in the reliable transport, true
            // means only that the connect call was issued.
            gatt = device.connectGatt(appContext, false, gattCallback3);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    protected class VendorGattCallback extends GattCallback {
        
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt,int status) {
            // Every failure is signalled on connectLock by setting connectSucceeded false and
            // connectPending true before notify. Success is signalled later, from
            // onDescriptorWrite.
            synchronized (connectLock) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    gattService = gatt.getService(serviceUuid);
                    if (gattService == null) {
                        String logTag2 = "[XXX] no this server UUID." + serviceUuid;
                        connectSucceeded = false;
                        connectPending = true;
                        connectLock.notify();
                        return;
                    }
                    
                    connectionState = 2;
                    // connectionState and registeredUuids are reset once the service is found,
                    // before the characteristic checks.
                    registeredUuids.clear();

                    notifyCharacteristic = gattService.getCharacteristic(notifyCharUuid);
                    if (notifyCharacteristic == null) {
                        String logTag2 = "[XXX] no this characteristic UUID:" + notifyCharUuid;
                        connectSucceeded = false;
                        connectPending = true;
                        connectLock.notify();
                    } else {
                        // When the descriptor exists, notifications are enabled locally and the
                        // descriptor write is issued; its completion continues the setup in
                        // onDescriptorWrite. The three calls are checked in order and stop at the
                        // first that returns false.
                        notifyDescriptor = notifyCharacteristic.getDescriptor(cccdUuid);
                        if (notifyDescriptor == null) {
                            String logTag2 = "[XXX] no this characteristic descriptor." + cccdUuid;
                            connectSucceeded = false;
                            connectPending = true;
                            connectLock.notify();
                        } else {
                            // Notification.
                            if (!gatt.setCharacteristicNotification(notifyCharacteristic, true)
                                    || !notifyDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                                    || !gatt.writeDescriptor(notifyDescriptor)) {
                                String logTag2 = "[XXX] read characteristic enable failure."
                                        + notifyCharUuid;
                                connectSucceeded = false;
                                connectPending = true;
                                connectLock.notify();
                            }
                        }
                    }

                    // The vendor characteristic must exist in the same service. It is stored here
                    // for onDescriptorWrite, which passes it to enableAirPatch.
                    airPatchCharacteristic = gattService.getCharacteristic(VENDOR_SERVICE_UUID);
                    if (airPatchCharacteristic == null) {
                        String logTag3 = "[XXX] no this airPatch characteristic UUID:"
                                + VENDOR_SERVICE_UUID;
                        connectSucceeded = false;
                        connectPending = true;
                        connectLock.notify();
                        return;
                    }
                } else {
                    connectSucceeded = false;
                    connectPending = true;
                    connectLock.notify();
                }
            }
        }
        
        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                int status) {
            synchronized (writeLock) {
                // Callbacks for writeCharUuid complete a frame chunk and wake writeFrame.
                // Callbacks for VENDOR_SERVICE_UUID advance the handshake instead and do not
                // notify writeLock.
                if (characteristic.getUuid().equals(writeCharUuid)) {
                    if (status == BluetoothGatt.GATT_SUCCESS && Arrays.equals(characteristic.getValue(), lastWriteChunk)) {
                        writeAcked = true;
                    } else {
                        writeAcked = false;
                    }
                    writeLock.notify();
                } else if (characteristic.getUuid().equals(VENDOR_SERVICE_UUID)) {
                    String logTag2 = "onCharacteristicWrite..."+characteristic.getUuid() + ",status=" + status;
                    // Only successful writes advance the handshake, one step per acknowledged
                    // write. advanceHandshake runs on the move from 1 to 2, and the move from 3 to
                    // 4 sets patchDone. At 4, further acks change nothing.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        if (patchStep == 0) {
                            patchStep = 1;
                        } else if (patchStep == 1) {
                            patchHelper.advanceHandshake();
                            patchStep = 2;
                        } else if (patchStep == 2) {
                            patchStep = 3;
                        } else if(patchStep == 3) {
                            patchStep = 4;
                            patchDone = true;
                        }
                    }
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(VENDOR_SERVICE_UUID)) {
                String logTag = "onCharacteristicChanged len:" + characteristic.getValue().length;
                // Vendor notifications go to patchHelper along with commParam. A result of 3 moves
                // step 0 to 1 or 1 to 2, and a result of 4 moves 2 to 3 or 3 to 4. Writes and
                // notifications can therefore drive the same sequence, while other results or
                // steps leave it unchanged.
                int ret = patchHelper.handleNotification(characteristic.getValue(), 0, characteristic.getValue().length, commParam);
                if (ret == 3) {
                    if (patchStep == 0) {
                        patchStep = 1;
                    } else if (patchStep == 1) {
                        patchHelper.advanceHandshake();
                        patchStep = 2;
                    }
                } else if (ret == 4){
                    if (patchStep == 2) {
                        patchStep = 3;
                    } else if (patchStep == 3) {
                        patchStep = 4;
                        patchDone = true;
                    }
                }
            } else {
                // Notifications from every other characteristic go to the inherited handler.
                super.onCharacteristicChanged(gatt, characteristic);
            }
        }
        
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,int status) {
            // Descriptor writes finish the setup in two stages. The notify characteristic's
            // descriptor write triggers enableAirPatch. A descriptor write on the vendor
            // characteristic triggers enableReliableBurstTransmit and then reports success. A
            // failed status, a failed step or any other characteristic reports failure.
            synchronized (connectLock) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (descriptor.getCharacteristic().getUuid().equals(notifyCharUuid)) {
                        if (!patchHelper.enableAirPatch(gatt, airPatchCharacteristic)) {
                            String logTag2 = "[XXX] airPatch characteristic enable failure." + cccdUuid;
                            connectSucceeded = false;
                            connectPending = true;
                            connectLock.notify();
                            return;
                        }
                    } else if (descriptor.getCharacteristic().getUuid().equals(VENDOR_SERVICE_UUID)) {
                        if(!patchHelper.enableReliableBurstTransmit()){
                            String errorMsg = "[XXX]enableReliableBurstTransmit failure."+ descriptor.getCharacteristic().getUuid();
                            connectSucceeded = false;
                            connectPending = true;
                            connectLock.notify();
                            return;
                        }
                        
                        // Success is signalled before patchStep and patchDone are reset, still
                        // inside connectLock. The reset makes writeFrame wait for the handshake to
                        // run again on this connection.
                        connectSucceeded = true;
                        connectPending = false;
                        connectLock.notify();
                        patchStep = 0;
                        patchDone = false;
                    } else {
                        String errorMsg = "[XXX]onDescriptorWrite wrong object."+ descriptor.getCharacteristic().getUuid();
                        connectSucceeded = false;
                        connectPending = true;
                        connectLock.notify();
                        return;
                    }
                } else {
                    String errorMsg = "[XXX]onDescriptorWrite failure."+descriptor.getUuid();
                    connectSucceeded = false;
                    connectPending = true;
                    connectLock.notify();
                    return;
                }
            }
        }

    }

}
