/*
 * Runs a singleton Bluetooth LE channel that opens a GATT connection, turns on notifications for a
 * notify characteristic, a vendor characteristic and an optional health characteristic, and then
 * sends data in MTU-sized chunks through a BurstTransmitter. connect starts the GATT connection.
 * onServicesDiscovered looks up the characteristics and writes the first CCCD, and
 * onDescriptorWrite chains each further enable step until reliable burst transmit is on, waking
 * whoever waits on connectLock. Vendor notifications and vendor write confirmations move burstStep
 * from 0 to 4 and then set burstDone. writeData waits for that flag and then sends chunks, pairing
 * each write with an onCharacteristicWrite acknowledgement through writeLock, writeAcked and
 * lastWriteChunk.
 */
package com.landicorp.ble2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.landicorp.bluetooth.burst.BurstTransmitter;
import com.landicorp.robert.comm.api.CommunicationManagerBase;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

@SuppressLint("NewApi")
public class BleVendorChannel extends BleChannelBase {
    /**
     * Holds the singleton; getInstance creates it only when no instance exists and a non-null
     * context is given.
     */
    private static BleVendorChannel instance = null;
    /**
     * Identifies the burst characteristic in notification, write and descriptor callbacks.
     */
    protected static final UUID vendorUuid = UUID
            .fromString("49535343-aca3-481c-91ec-d85e28a60318");
    /**
     * Starts at STATE_CONNECTED (2), and onServicesDiscovered sets it to 2 again.
     */
    protected volatile int connectionState = BluetoothProfile.STATE_CONNECTED;
    /**
     * Cleared on each successful service discovery.
     */
    protected Set<UUID> pendingUuids = new HashSet<UUID>();
    /**
     * Found by vendorUuid during discovery and handed to the transmitter once the notify CCCD
     * write succeeds.
     */
    protected volatile BluetoothGattCharacteristic airPatchCharacteristic = null;
    protected volatile BluetoothGattDescriptor airPatchDescriptor = null;
    /**
     * Performs the chunk writes, reports readiness and MTU size, and parses vendor notifications.
     */
    protected BurstTransmitter burstTransmitter = new BurstTransmitter();
    /**
     * Tracks handshake progress from 0 to 4 and is reset to 0 whenever reliable burst transmit is
     * enabled. Steps 0→1 and 1→2 (the second calling continueSetup) come from response code 3 or
     * from a successful vendor write. Steps 2→3 and 3→4 come from response code 4 or from a
     * successful vendor write.
     */
    private int burstStep = 0;
    /**
     * Set only when burstStep reaches 4; writeData polls it before sending.
     */
    private boolean burstDone = false;
    /**
     * Passed to connectGatt, so every GATT event for this channel arrives in VendorGattCallback.
     */
    protected final BluetoothGattCallback gattCallback = new VendorGattCallback();

    protected BleVendorChannel(Context context){
        super(context);
    }

    /**
     * Any existing instance is returned and the given context is ignored. With no instance, a null
     * context returns null and nothing is created.
     */
    public static synchronized BleVendorChannel getInstance(Context context) {
        if(instance != null) {
            return instance;
        }
        if(context != null) {
            BleVendorChannel.instance = new BleVendorChannel(context);
            return BleVendorChannel.instance;
        }
        return null;
    }

    /**
     * Returns the current singleton or null, and never creates one.
     */
    public static synchronized BleVendorChannel peekInstance() {
        return (instance == null) ? null : instance;
    }

    @Override
    public CommunicationManagerBase.DeviceCommunicationChannel getDeviceCommunicationChannel(){
        return CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH_LOW_ENERGY_VENDOR_RAW;

    }

    /**
     * Returns true as soon as connectGatt returns, because the connection then proceeds
     * asynchronously through gattCallback with autoConnect false. An invalid address makes
     * getRemoteDevice throw, so the method returns false.
     */
    @Override
    protected boolean connect(String address) {
        try {
            this.device = bluetoothAdapter.getRemoteDevice(address);
            this.gatt = this.device.connectGatt(appContext, false,gattCallback);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected int writeData(byte[] data) {
        // Every write from this channel uses WRITE_TYPE_NO_RESPONSE, so the type is forced before
        // sending.
        if (this.writeCharacteristic != null
                && this.writeCharacteristic.getWriteType() != BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE) {
            this.writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        }
        // wait up to 10 s for the burst handshake to finish
        for(int i = 0; i < 1000 && !this.burstDone; i++)
            try {
                Thread.sleep(10);
            }catch(InterruptedException e){
                e.printStackTrace();
            }
        int MTU_SIZE = burstTransmitter.getMtuSize();
        String str = "MTU_SIZE = " + MTU_SIZE;

        // A null buffer is rejected with -1, but only after the handshake wait has run.
        if(data == null)
        {
            return -1;
        }

        // Rounds up the chunk count: 45 bytes with an MTU of 20 gives (45+19)/20 = 3.
        int PKG_NUM = (data.length + MTU_SIZE - 1) / MTU_SIZE;
        // Local copies keep the null check and the loop bound to the same objects even if the
        // fields change during the write; -2 means no connection or no write characteristic.
        BluetoothGatt g = this.gatt;
        BluetoothGattCharacteristic wc = this.writeCharacteristic;
        if (g == null || wc == null) {
            return -2;
        }

        // send MTU-sized chunks, each one acknowledged through onCharacteristicWrite
        synchronized(this.writeLock) {
            // Return codes are 0 when every chunk is acknowledged, -8 when the transmitter is not
            // ready, -3 when a write is rejected, -4 when the wait is interrupted and -5 when no
            // matching acknowledgement arrives.
            int count = 0;
            for(int i = 0; i < data.length; i += count){
                // Traces for 45 bytes at MTU 20: i=0 sends 20, i=20 sends 20, and i=40 sends the
                // remaining 5 because 40+20 >= 45. A buffer that is an exact multiple of the MTU
                // ends with a full-size chunk.
                if (i + MTU_SIZE >= data.length)
                    count = data.length - i;
                else {
                    count = MTU_SIZE;
                }

                // Polls readiness for up to 600 × 10 ms = 6 s before each chunk.
                for(int k = 0; k < 600 && !this.burstTransmitter.isReady();k++)
                {
                    try{
                        Thread.sleep(10);
                    }
                    catch(InterruptedException e){
                        e.printStackTrace();
                    }
                }

                if (!this.burstTransmitter.isReady()) {
                    return -8;
                }
                // A fresh copy of the chunk is kept so onCharacteristicWrite can compare the
                // echoed value byte for byte.
                this.lastWriteChunk = new byte[count];
                System.arraycopy(data, i, this.lastWriteChunk, 0, count);

                // Clearing the flag before each write stops an earlier chunk's acknowledgement
                // from counting for this one. The callback needs writeLock, which is held here
                // until wait() releases it, so its notify cannot be lost.
                this.writeAcked = false;
                str = ">>> Ready to writeCharacteristic...size = " + this.lastWriteChunk.length;
                if (!this.burstTransmitter.write(this.lastWriteChunk, wc)) {
                    return -3;
                }
                try {
                    // Wakes either on the callback's notify or after 6 s; writeAcked is what tells
                    // the two apart.
                    this.writeLock.wait(6000L);
                } catch (Exception e) {
                    String s = "mBTWriteLock wait interrupt 3: " + e.toString();
                    e.printStackTrace();
                    return -4;
                }

                if (!this.writeAcked) {
                    return -5;
                }
            }
            return 0;
        }
    }

    /**
     * Works only after discovery has found altCharacteristic. A true return means the CCCD write
     * was queued, and its outcome arrives in onDescriptorWrite under healthCharUuid. A false
     * return means there is no characteristic, no descriptor, or the enable or write call failed.
     */
    public boolean enableHealthNotifications(BluetoothGatt g){
        if(this.altCharacteristic == null)
            return false;
        this.altDescriptor = this.altCharacteristic.getDescriptor(cccdUuid);
        if (this.altDescriptor == null) {
            String str =  "[XXX] no this health characteristic descriptor." + cccdUuid;
            return false;
        }

        if (!g.setCharacteristicNotification(this.altCharacteristic, true)) {
            return false;
        }
        this.altDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return g.writeDescriptor(this.altDescriptor);
    }

    /**
     * Handles the vendor and health characteristics itself and passes every other characteristic
     * change to the inherited callback.
     */
    protected class VendorGattCallback extends GattCallback {
        protected VendorGattCallback(){}

        public void onCharacteristicChanged(BluetoothGatt localBluetoothGatt, BluetoothGattCharacteristic localBluetoothGattCharacteristic)
        {
            // Vendor notifications go to the transmitter together with commParam, and the returned
            // code may advance the handshake.
            if(localBluetoothGattCharacteristic.getUuid().equals(vendorUuid)){
                String str = "onCharacteristicChanged len:" + localBluetoothGattCharacteristic.getValue().length;
                int rspCode=burstTransmitter.onDataReceived(localBluetoothGattCharacteristic.getValue(), 0, localBluetoothGattCharacteristic.getValue().length,BleVendorChannel.this.commParam);
                // Only the transitions listed on burstStep happen; any other code, or a code that
                // does not match the current step, leaves the step unchanged.
                if (rspCode == 3) {
                    if (BleVendorChannel.this.burstStep == 0){
                        BleVendorChannel.this.burstStep = 1;
                    } else if (BleVendorChannel.this.burstStep == 1) {
                        BleVendorChannel.this.burstTransmitter.continueSetup();
                        BleVendorChannel.this.burstStep = 2;
                    }
                } else if(rspCode == 4) {
                    if (BleVendorChannel.this.burstStep == 2)
                        BleVendorChannel.this.burstStep = 3;
                    else if (BleVendorChannel.this.burstStep == 3){
                        BleVendorChannel.this.burstStep = 4;
                        BleVendorChannel.this.burstDone = true;
                    }
                }
            } else if(localBluetoothGattCharacteristic.getUuid().equals(healthCharUuid)) {
                String str = "health onCharacteristicChanged len:" + localBluetoothGattCharacteristic.getValue().length;
                if(BleVendorChannel.this.callbackHandler != null){
                    BleVendorChannel.this.callbackHandler.notifyHealthData(localBluetoothGattCharacteristic.getValue(), BleVendorChannel.this.callbackRef.get());
                }
            } else {
                super.onCharacteristicChanged(localBluetoothGatt, localBluetoothGattCharacteristic);
            }

        }

        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status)
        {
            // Synchronizing on writeLock pairs this notify with the wait in writeData.
            synchronized(BleVendorChannel.this.writeLock) {
                if(c.getUuid().equals(BluetoothLeCommunicationChannel.writeCharUuid)) {
                    // An acknowledgement needs both GATT_SUCCESS and a value equal to the last
                    // chunk. The waiter is woken in either case so it can return 0 progress or -5
                    // without waiting out the timeout.
                    if ((status == BluetoothGatt.GATT_SUCCESS)
                            && (Arrays.equals(c.getValue(), BleVendorChannel.this.lastWriteChunk))) {
                        BleVendorChannel.this.writeAcked = true;
                    } else {
                        BleVendorChannel.this.writeAcked = false;
                    }
                    BleVendorChannel.this.writeLock.notify();
                } else if(c.getUuid().equals(vendorUuid)){
                    String str = "onCharacteristicWrite..." + c.getUuid() + ",status=" + status;
                    if( status == BluetoothGatt.GATT_SUCCESS){
                        if (BleVendorChannel.this.burstStep == 0) {
                            BleVendorChannel.this.burstStep = 1;
                        } else if(BleVendorChannel.this.burstStep ==1){
                            BleVendorChannel.this.burstTransmitter.continueSetup();
                            BleVendorChannel.this.burstStep = 2;
                        } else if (BleVendorChannel.this.burstStep == 2)
                            BleVendorChannel.this.burstStep = 3;
                        else if (BleVendorChannel.this.burstStep == 3) {
                            BleVendorChannel.this.burstStep = 4;
                            BleVendorChannel.this.burstDone = true;
                        }
                    }
                }
            }
        }

        public void onDescriptorWrite(BluetoothGatt paramBluetoothGatt, BluetoothGattDescriptor paramBluetoothGattDescriptor, int paramInt)
        {
            // A status of 0 is GATT_SUCCESS. Each failure branch sets connectSucceeded to false
            // and connectPending to true, then notifies connectLock.
            synchronized (BleVendorChannel.this.connectLock) {
                if (paramInt == 0) {
                    // After the notify CCCD is written, the transmitter enables the vendor
                    // characteristic. Only a failure signals here; success waits for the vendor
                    // descriptor callback.
                    if (paramBluetoothGattDescriptor.getCharacteristic().getUuid().equals(notifyCharUuid)) {
                        if(!BleVendorChannel.this.burstTransmitter.enableCharacteristic(paramBluetoothGatt, BleVendorChannel.this.airPatchCharacteristic)) {
                            String localStringBuilder = "[XXX] airPatch characteristic enable failure." + cccdUuid;
                            BleVendorChannel.this.connectSucceeded = false;
                            BleVendorChannel.this.connectPending = true;
                            BleVendorChannel.this.connectLock.notify();
                        }
                    }
                    else if (paramBluetoothGattDescriptor.getCharacteristic().getUuid().equals(healthCharUuid)) {
                        if(BleVendorChannel.this.burstTransmitter.enableReliableBurstTransmit()){
                            BleVendorChannel.this.connectSucceeded = true;
                            BleVendorChannel.this.connectPending = false;
                            BleVendorChannel.this.connectLock.notify();
                            BleVendorChannel.this.burstStep = 0;
                            BleVendorChannel.this.burstDone = false;
                        }else{
                            String localStringBuilder = "[XXX]enableReliableBurstTransmit failure." + paramBluetoothGattDescriptor.getCharacteristic().getUuid();
                            BleVendorChannel.this.connectSucceeded = false;
                            BleVendorChannel.this.connectPending = true;
                            BleVendorChannel.this.connectLock.notify();
                        }

                    } else if (paramBluetoothGattDescriptor.getCharacteristic().getUuid().equals(vendorUuid)) {
                        if (!BleVendorChannel.this.enableHealthNotifications(paramBluetoothGatt)) {
                            String localStringBuilder = "[XXX] healthPatch characteristic enable failure." + cccdUuid;

                            if(BleVendorChannel.this.burstTransmitter.enableReliableBurstTransmit()){
                                BleVendorChannel.this.connectSucceeded = true;
                                BleVendorChannel.this.connectPending = false;
                                BleVendorChannel.this.connectLock.notify();
                                BleVendorChannel.this.burstStep = 0;
                                BleVendorChannel.this.burstDone = false;
                            }else{
                                String localStringBuilder1 = "[XXX]enableReliableBurstTransmit failure." + paramBluetoothGattDescriptor.getCharacteristic().getUuid();
                                BleVendorChannel.this.connectSucceeded = false;
                                BleVendorChannel.this.connectPending = true;
                                BleVendorChannel.this.connectLock.notify();
                            }
                        }
                    }
                    else {
                        String localStringBuilder =  "[XXX]onDescriptorWrite wrong object." + paramBluetoothGattDescriptor.getCharacteristic().getUuid();
                        BleVendorChannel.this.connectSucceeded = false;
                        BleVendorChannel.this.connectPending = true;
                        BleVendorChannel.this.connectLock.notify();
                    }
                }
                else {
                    String localStringBuilder = "[XXX]onDescriptorWrite failure." + paramBluetoothGattDescriptor.getUuid();
                    BleVendorChannel.this.connectSucceeded = false;
                    BleVendorChannel.this.connectPending = true;
                    BleVendorChannel.this.connectLock.notify();
                }
            }
        }

        /**
         * Reliable-write completion is ignored on this channel.
         */
        public void onReliableWriteCompleted(BluetoothGatt paramBluetoothGatt, int paramInt)
        {
        }

        /**
         * Holding connectLock here means onDescriptorWrite, which takes the same lock, cannot read
         * airPatchCharacteristic until the lookup below has assigned it.
         */
        public void onServicesDiscovered(BluetoothGatt paramBluetoothGatt, int paramInt)
        {
            synchronized (BleVendorChannel.this.connectLock) {
                if (paramInt == 0) {
                    String localStringBuilder = "";
                    // A missing main service signals failure, but execution still reaches the
                    // health lookup further down.
                    BleVendorChannel.this.gattService = paramBluetoothGatt.getService(BluetoothLeCommunicationChannel.serviceUuid);
                    if (BleVendorChannel.this.gattService == null) {
                        localStringBuilder =  "[XXX] no this server UUID." + BluetoothLeCommunicationChannel.serviceUuid;
                        BleVendorChannel.this.connectSucceeded = false;
                        BleVendorChannel.this.connectPending = true;
                        BleVendorChannel.this.connectLock.notify();
                    } else {
                        // Only this success path sets the state and clears pendingUuids.
                        BleVendorChannel.this.connectionState = 2;
                        BleVendorChannel.this.pendingUuids.clear();
                        BleVendorChannel.this.notifyCharacteristic = BleVendorChannel.this.gattService
                                .getCharacteristic(BluetoothLeCommunicationChannel.notifyCharUuid);
                        if (BleVendorChannel.this.notifyCharacteristic == null) {
                            localStringBuilder = "[XXX] no this characteristic UUID:" + BluetoothLeCommunicationChannel.notifyCharUuid;
                            BleVendorChannel.this.connectSucceeded = false;
                            BleVendorChannel.this.connectPending = true;
                            BleVendorChannel.this.connectLock.notify();
                        } else {
                            // Enabling the notify CCCD runs through three chained calls; the
                            // short-circuit || stops at the first call that returns false and
                            // fails the connection.
                            BleVendorChannel.this.notifyDescriptor = BleVendorChannel.this.notifyCharacteristic.getDescriptor(cccdUuid);
                            if (BleVendorChannel.this.notifyDescriptor == null) {
                                localStringBuilder =  "[XXX] no this characteristic descriptor." + cccdUuid;
                                BleVendorChannel.this.connectSucceeded = false;
                                BleVendorChannel.this.connectPending = true;
                                BleVendorChannel.this.connectLock.notify();
                            } else if ((!paramBluetoothGatt
                                    .setCharacteristicNotification(
                                            BleVendorChannel.this.notifyCharacteristic, true))
                                    || (!BleVendorChannel.this.notifyDescriptor
                                    .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE))
                                    || (!paramBluetoothGatt.writeDescriptor(BleVendorChannel.this.notifyDescriptor))) {
                                localStringBuilder = "[XXX] read characteristic enable failure."
                                        + BluetoothLeCommunicationChannel.notifyCharUuid;
                                BleVendorChannel.this.connectSucceeded = false;
                                BleVendorChannel.this.connectPending = true;
                                BleVendorChannel.this.connectLock.notify();
                            }
                        }
                        // The vendor characteristic is looked up even when the notify path has
                        // already failed, so a failure can be signalled more than once.
                        BleVendorChannel.this.airPatchCharacteristic = BleVendorChannel.this.gattService.getCharacteristic(vendorUuid);
                        if(BleVendorChannel.this.airPatchCharacteristic == null){
                            localStringBuilder = "[XXX] no this airPatch characteristic UUID:" + vendorUuid;
                            BleVendorChannel.this.connectSucceeded = false;
                            BleVendorChannel.this.connectPending = true;
                            BleVendorChannel.this.connectLock.notify();
                        }
                    }

                    // look up the optional health service and its characteristic
                    BleVendorChannel.this.altService = null;
                    BleVendorChannel.this.altCharacteristic = null;
                    BleVendorChannel.this.altDescriptor = null;
                    BleVendorChannel.this.altService = paramBluetoothGatt.getService(BleVendorChannel.altServiceUuid);
                    if (BleVendorChannel.this.altService == null) {
                        String localStringBuilder1 =  "[XXX] no this health server UUID." + BleVendorChannel.altServiceUuid;
                    } else {
                        BleVendorChannel.this.altCharacteristic= BleVendorChannel.this.altService
                                .getCharacteristic(BleVendorChannel.healthCharUuid);
                        if (BleVendorChannel.this.altCharacteristic == null) {
                            String localStringBuilder1 = "[XXX] no this health characteristic UUID:" + BleVendorChannel.healthCharUuid;
                        }
                    }
                }
                else {
                    // A discovery status other than 0 fails the connection without looking up any
                    // characteristic.
                    BleVendorChannel.this.connectSucceeded = false;
                    BleVendorChannel.this.connectPending = true;
                    BleVendorChannel.this.connectLock.notify();
                }
            }
        }
    }
}
