/*
 * Turns the asynchronous BluetoothGatt callbacks into results for a DfuService worker thread that
 * blocks on the service's monitors. Each callback first writes its outcome into shared DfuService
 * fields (errorState, nextStep, value buffers and flags), then calls notifyAll under the matching
 * lock. connectionLock serves connection, discovery, descriptor writes and notifications;
 * responseLock serves reads; writeLock serves writes. Failure statuses are folded into errorState
 * by OR-ing in 1024 for characteristic and descriptor operations and 2048 for connection and
 * discovery, so the category bit survives beside the raw status. Some paths notify without setting
 * a flag, so the waiter has to inspect the fields it needs.
 */
package com.realsil.android.blehub.dfu;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.Arrays;

class DfuServiceGattCallback extends BluetoothGattCallback
{
    final DfuService service;

    DfuServiceGattCallback(DfuService service)
    {
        this.service = service;
    }

    /**
     * Sets isConnectedCallbackCome and wakes connectionLock waiters. The discovery failure paths
     * use it so that the thread waiting for discovery is released even though they return early.
     */
    private void notifyConnectionCallback()
    {
        synchronized (this.service.connectionLock)
        {
            this.service.isConnectedCallbackCome = true;
            this.service.connectionLock.notifyAll();
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
    {
        // 17 is BluetoothGattCharacteristic.FORMAT_UINT8
        int responseType = characteristic.getIntValue(17, 0);
        // The first byte is the response type and the second is the opcode of the request it
        // answers, both read as unsigned 8-bit values at offsets 0 and 1.
        int requestOpCode = characteristic.getIntValue(17, 1);
        String tag = DfuService.TAG;
        StringBuilder message = new StringBuilder();
        message.append("onCharacteristicChanged: responseType = ");
        message.append(responseType);
        message.append(", requestOpCode = ");
        message.append(requestOpCode);
        message.toString();
        // Only notifications whose first byte is 16 reach the waiter; any other type is logged and
        // dropped without a wakeup.
        if (responseType == 16)
        {
            // Opcode 7 returns without storing the value or waking anyone, so a thread waiting on
            // connectionLock keeps waiting for a later notification.
            if (requestOpCode == 7) {
                tag = DfuService.TAG;
                message = new StringBuilder();
                message.append("we do not wait for connection parameters notification, value: ");
                message.append(Arrays.toString(characteristic.getValue()));
                message.toString();
                return;
            }

            // The value is stored before isNotificationCome is set under the lock, so a waiter
            // woken through connectionLock reads the bytes of this notification.
            this.service.notificationValue = characteristic.getValue();
            synchronized (this.service.connectionLock)
            {
                this.service.isNotificationCome = true;
                this.service.connectionLock.notifyAll();
            }
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        String tag = DfuService.TAG;
        StringBuilder message = new StringBuilder();
        message.append("onCharacteristicWrite(): status = ");
        message.append(status);
        message.toString();
        // Any non-zero status becomes errorState with the 1024 bit set, e.g. status 5 gives 1029;
        // this callback does not copy the read value anywhere.
        if (status != 0)
        {
            this.service.errorState = status | 1024;
            tag = DfuService.TAG;
            StringBuilder errorMessage = new StringBuilder();
            errorMessage.append("Characteristic read error: ");
            errorMessage.append(this.service.errorState);
            errorMessage.toString();
        }

        // characteristicRead is set on success and failure alike, so the reader always wakes and
        // must check errorState to tell the two apart.
        synchronized (this.service.responseLock)
        {
            this.service.characteristicRead = true;
            this.service.responseLock.notifyAll();
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        boolean allBytesSent = false;
        StringBuilder message;
        // Status 0 is BluetoothGatt.GATT_SUCCESS; any successful write, whether to the control
        // point or to the data characteristic, marks dataWriteOk true.
        if (status == 0)
        {
            this.service.dataWriteOk = true;
            // Only image packet writes advance the byte count; other successful writes go straight
            // to the writeLock signal.
            if (DfuService.DFU_DATA_UUID.equals(characteristic.getUuid()))
            {
                DfuService dfuService = this.service;
                // bytesSent grows by the length of the value just written. For example, 20-byte
                // packets against a 100-byte image reach equality on the fifth write, which sets
                // dataSent to true.
                dfuService.bytesSent += characteristic.getValue().length;
                String tag = DfuService.TAG;
                message = new StringBuilder();
                message.append("onCharacteristicWrite(): mBytesSent = ");
                message.append(this.service.bytesSent);
                message.append("; Total mImageSizeInBytes = ");
                message.append(this.service.imageSizeInBytes);
                message.toString();
                if (this.service.bytesSent == this.service.imageSizeInBytes)
                {
                    allBytesSent = true;
                }

                this.service.dataSent = allBytesSent;
                // sendNextPacket is invoked from within this callback on every confirmed image
                // packet write, the last one included.
                this.service.sendNextPacket();
            }
        }
        else if (status == 257)
        {
            // Status 257 (BluetoothGatt.GATT_FAILURE) leaves errorState unchanged. On an image
            // packet only dataWriteOk reports the failure; on other characteristics it is just
            // logged.
            String tag = DfuService.TAG;
            message = new StringBuilder();
            message.append("Characteristic write error: ");
            message.append(status);
            message.toString();
            if (DfuService.DFU_DATA_UUID.equals(characteristic.getUuid()))
            {
                this.service.dataWriteOk = false;
                tag = DfuService.TAG;
                message = new StringBuilder();
                message.append("write image packet error:");
                message.append(status);
                message.append(" please retry.");
                message.toString();
            }
        }
        else
        {
            // Other failures set errorState with the 1024 bit, e.g. status 3 gives 1027, while
            // dataWriteOk keeps whatever value it had.
            this.service.errorState = 1024 | status;
            String tag = DfuService.TAG;
            StringBuilder errorMessage = new StringBuilder();
            errorMessage.append("Characteristic write error: ");
            errorMessage.append(this.service.errorState);
            errorMessage.toString();
        }

        // writeDone is set for every status, so the writer thread always wakes and then consults
        // dataWriteOk and errorState.
        synchronized (this.service.writeLock)
        {
            this.service.writeDone = true;
            this.service.writeLock.notifyAll();
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
    {
        String tag = DfuService.TAG;
        StringBuilder message = new StringBuilder();
        message.append("onConnectionStateChange: status = ");
        message.append(status);
        message.append(",newState = ");
        message.append(newState);
        message.toString();
        // newState 2 and 0 are BluetoothProfile.STATE_CONNECTED and STATE_DISCONNECTED; with
        // status 0 and any other state only the final wakeup happens.
        if (status == 0)
        {
            if (newState == 2)
            {
                tag = DfuService.TAG;
                // nextStep -2 records that the link is up and discovery comes next;
                // onServicesDiscovered advances it to -3 on success.
                this.service.nextStep = -2;
                boolean discoveryStarted = gatt.discoverServices();
                tag = DfuService.TAG;
                StringBuilder discoveryMessage = new StringBuilder();
                discoveryMessage.append("onConnectionStateChange: Attempting to start service discovery...");
                String result;
                if (discoveryStarted)
                {
                    result = "succeed";
                }
                else
                {
                    result = "failed";
                }

                discoveryMessage.append(result);
                discoveryMessage.toString();
                // If discovery could not start, errorState becomes 258 and control falls through
                // to wake the waiter, since no discovery callback will follow.
                if (!discoveryStarted)
                {
                    this.service.errorState = 258;
                }
                else {
                    // onServicesDiscovered signals the waiting thread
                    return;
                }
            }
            else if (newState == 0)
            {
                tag = DfuService.TAG;
                // A disconnect while otaState is 261 counts as an error. With status 0 this sets
                // errorState to exactly 2048, which DfuThread treats as a retryable connection
                // error.
                if (this.service.otaState == 261)
                {
                    this.service.errorState = 2048 | status;
                    tag = DfuService.TAG;
                    StringBuilder disconnectMessage = new StringBuilder();
                    disconnectMessage.append("disconnect in OTA process, mErrorState: ");
                    disconnectMessage.append(this.service.errorState);
                    disconnectMessage.toString();
                }

                // Every successful disconnect resets nextStep to 0 and sets isDisconnectOK,
                // whether or not an update was in progress.
                this.service.nextStep = 0;
                this.service.isDisconnectOK = true;
            }
        }
        else
        {
            tag = DfuService.TAG;
            StringBuilder errorMessage = new StringBuilder();
            errorMessage.append("onConnectionStateChange error: status ");
            errorMessage.append(status);
            errorMessage.append(" newState: ");
            errorMessage.append(newState);
            errorMessage.toString();
            this.service.nextStep = 0;
            // A failed status resets nextStep and sets the 2048 bit, e.g. status 8 gives 2056, so
            // DfuThread retries the whole connection once.
            this.service.errorState = 2048 | status;
        }

        // Reached after disconnects, errors and a failed discovery start; a discovery that started
        // returned earlier and is signalled by onServicesDiscovered.
        synchronized (this.service.connectionLock)
        {
            this.service.isConnectedCallbackCome = true;
            this.service.connectionLock.notifyAll();
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
    {
        String tag = DfuService.TAG;
        StringBuilder message = new StringBuilder();
        message.append("onDescriptorWrite(): status = ");
        message.append(status);
        message.toString();
        if (status == 0)
        {
            // Only the client characteristic configuration descriptor sets descriptorWritten; a
            // successful write to any other descriptor just wakes the waiter.
            if (DfuService.CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid()))
            {
                this.service.descriptorWritten = true;
            }
        }
        else
        {
            tag = DfuService.TAG;
            StringBuilder errorMessage = new StringBuilder();
            errorMessage.append("onDescriptorWrite(): Descriptor write error: ");
            errorMessage.append(status);
            errorMessage.toString();
            // A failed descriptor write sets errorState with the 1024 bit, e.g. status 5 gives
            // 1029.
            this.service.errorState = 1024 | status;
        }

        // Unlike the other connection callbacks, this does not set isConnectedCallbackCome, so the
        // waiter must check descriptorWritten or errorState after waking.
        synchronized (this.service.connectionLock)
        {
            this.service.connectionLock.notifyAll();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status)
    {
        String tag = DfuService.TAG;
        StringBuilder message = new StringBuilder();
        message.append("onServicesDiscovered: status Casen = ");
        message.append(status);
        message.toString();
        if (status == 0)
        {
            BluetoothGattCharacteristic characteristic;
            // With otaState 258 only the OTA service, found under either of two UUIDs, and its OTA
            // characteristic are needed. Otherwise the DFU service must provide both the control
            // point and the data characteristic.
            if (this.service.otaState == 258)
            {
                BluetoothGattService otaService = gatt.getService(DfuService.otaServiceUuid);
                if (otaService == null)
                {
                    // The alternate UUID is tried only when the primary one is absent; if neither
                    // exists, errorState becomes 262.
                    otaService = gatt.getService(DfuService.otaServiceUuidAlt);
                    if (otaService == null)
                    {
                        tag = DfuService.TAG;
                        this.service.errorState = 262;
                        // This early return, like the others below, wakes the waiting thread
                        // before leaving.
                        notifyConnectionCallback();
                        return;
                    }
                }

                this.service.otaCharacteristic = otaService.getCharacteristic(DfuService.otaCharacteristicUuid);
                if (this.service.otaCharacteristic == null)
                {
                    tag = DfuService.TAG;
                    this.service.errorState = 263;
                    notifyConnectionCallback();
                    return;
                }

                characteristic = this.service.otaCharacteristic;
            }
            else
            {
                BluetoothGattService dfuService = gatt.getService(DfuService.DFU_SERVICE_UUID);
                if (dfuService == null)
                {
                    tag = DfuService.TAG;
                    this.service.errorState = 262;
                    notifyConnectionCallback();
                    return;
                }

                this.service.controlPointCharacteristic = dfuService.getCharacteristic(DfuService.DFU_CONTROL_POINT_UUID);
                if (this.service.controlPointCharacteristic == null)
                {
                    tag = DfuService.TAG;
                    StringBuilder notFoundMessage = new StringBuilder();
                    notFoundMessage.append("OTA characteristic not found with: ");
                    notFoundMessage.append(DfuService.DFU_CONTROL_POINT_UUID.toString());
                    notFoundMessage.toString();
                    this.service.errorState = 263;
                    notifyConnectionCallback();
                    return;
                }

                // The control point uses write type 2,
                // BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, so each command write is
                // acknowledged by the peer.
                this.service.controlPointCharacteristic.setWriteType(2);
                this.service.dataCharacteristic = dfuService.getCharacteristic(DfuService.DFU_DATA_UUID);
                if (this.service.dataCharacteristic == null)
                {
                    tag = DfuService.TAG;
                    StringBuilder notFoundMessage = new StringBuilder();
                    notFoundMessage.append("OTA characteristic not found with: ");
                    notFoundMessage.append(DfuService.DFU_DATA_UUID.toString());
                    notFoundMessage.toString();
                    this.service.errorState = 263;
                    notifyConnectionCallback();
                    return;
                }

                characteristic = this.service.dataCharacteristic;
            }

            // Whichever characteristic carries the bulk data, OTA or image, is switched to write
            // type 1, WRITE_TYPE_NO_RESPONSE.
            characteristic.setWriteType(1);
            tag = DfuService.TAG;
            // nextStep becomes -3 only when every required characteristic was found; the failure
            // paths above leave it unchanged.
            this.service.nextStep = -3;
        }
        else
        {
            tag = DfuService.TAG;
            StringBuilder errorMessage = new StringBuilder();
            errorMessage.append("onServicesDiscovered: error status = ");
            errorMessage.append(status);
            errorMessage.toString();
            // A failed discovery sets the 2048 bit like a connection failure, e.g. status 129
            // gives 2177, which DfuThread treats as retryable.
            this.service.errorState = 2048 | status;
        }

        synchronized (this.service.connectionLock)
        {
            this.service.isConnectedCallbackCome = true;
            this.service.connectionLock.notifyAll();
        }
    }
}
