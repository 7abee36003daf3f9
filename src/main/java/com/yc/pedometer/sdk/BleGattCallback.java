/*
 * Turns Android GATT events for one connection into state on the shared BluetoothLeService: its
 * flags, its preference editor, its handlers and its result callback. After a connect, the code
 * starts service discovery and arms a 4-second ConnectTimeoutTask. A successful discovery then
 * sets isServicesDiscovered, which stops that timeout from disconnecting. It also stores the GATT
 * and either reads the patch-version characteristic and defers getSupportDevice by 1 s (RK
 * platform) or calls getSupportDevice at once. Characteristic reads fill preferences and feature
 * flags, and notify-characteristic data goes to broadcastLivedata. On the RK platform, write
 * completions are mapped from writeCommandStatus to result codes or next-section sends.
 */
package com.yc.pedometer.sdk;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.yc.pedometer.utils.BleUuids;
import com.yc.pedometer.utils.FunctionListParser;
import com.yc.pedometer.utils.GetFunctionList;
import com.yc.pedometer.utils.GlobalVariable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

class BleGattCallback extends BluetoothGattCallback {

    /**
     * The service whose fields every callback reads and writes; ConnectTimeoutTask reaches the
     * service through this field too.
     */
    final BluetoothLeService service;

    BleGattCallback(BluetoothLeService service) {
        this.service = service;
    }

    /*
     *	A callback triggered in the event of remote device connection status changes
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        String debugInfo = "----------->onConnectionStateChange status: " + status + ",newState=" + newState;

        // Cleared on every state change, so a pending ConnectTimeoutTask disconnects unless
        // onServicesDiscovered sets it again.
        service.isServicesDiscovered = false;

        // 如果状态成功
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // 如果连接上GATT服务（设备）
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // 开始搜索设备上支持的服务。这是一个异步操作。
                gatt.discoverServices();
                // 4秒内未发现服务则断开连接
                service.connectHandler.postDelayed(new ConnectTimeoutTask(this, gatt),4000);
                // Returns before the commit and gatt.close() at the end, keeping this GATT open
                // while discovery runs.
                return;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // 与远程GATT服务器失去连接。
                String toastInfo = "----------->mBluetoothGatt=" + BluetoothLeService.mBluetoothGatt;
                // On a clean disconnect the service is closed, code 19 is reported and
                // ble_connected is cleared; the commit and gatt.close() come after the branches.
                service.close();
                service.iCallback.OnResult(true, 19);

                service.mEditor.putBoolean("ble_connected", false);
            } else {
                // Other states, such as connecting, return without touching preferences or closing
                // the GATT.
                return;
            }
        } else {
            // 如果状态不成功，失败
            service.iCallback.OnResult(true, 19);

            // A non-success status is handled like a disconnect: code 19 is reported, the flag is
            // cleared and the service is closed, in that order.
            service.mEditor.putBoolean("ble_connected", false);

            service.close();
        }
        // Commits the cleared ble_connected flag from whichever branch reached here, then closes
        // the handle passed in.
        service.mEditor.commit();
        gatt.close();
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt mBluetoothGatt, int status) {
        String toastInfo = "------------->onServicesDiscovered status: " + status;

        // 先设置默认为非RK平台
        service.mEditor.putBoolean("is_rk_platform_sp", false);
        service.mEditor.commit();
        // Feature flags are reset on every discovery and set again only when the function-list
        // characteristic read arrives in onCharacteristicRead.
        service.isSupportFontLib = false;
        service.isSupportExtendedFunction = false;
        if (status == BluetoothGatt.GATT_SUCCESS) {

            service.isServicesDiscovered=true;

            // Stores the GATT in the static field that SyncTimeTask and ServiceDiscoverRetryTask
            // read later, and gives it to the writer.
            BluetoothLeService.mBluetoothGatt = mBluetoothGatt;
            service.mWriteChara.initBluetoothGatt(BluetoothLeService.mBluetoothGatt);

            // The default "0" never equals a real address, so the first connection also stores its
            // address and resets the records.
            String lastConnectAddress = service.mPreferences.getString("last_connect_device_address", "0");
            String curConnectAddress = mBluetoothGatt.getDevice().getAddress();
            // 连接的设备与上次不同时，重置相关记录
            if (!lastConnectAddress.equals(curConnectAddress)) {
                // For a new device, the version name is cleared, the server access time is zeroed
                // and the three calendar preferences are set back to 20100101.
                GlobalVariable.bleVersionName = "";
                service.mEditor.putString("last_connect_device_address", curConnectAddress);
                service.mEditor.putLong("last_access_server_time", 0);
                service.mEditor.putString("b2fd_calendar_sp", "20100101");
                service.mEditor.putString("b3fd_calendar_sp", "20100101");
                service.mEditor.putString("last_rate_calendar_sp", "20100101");
            }

            List<BluetoothGattService> gattServices = service.getSupportedGattServices();

            // 在此处判断是否为RK平台。
            service.isRKPlatform = false;
            // Zeroed before the loop; only a later function-list read stores a real value here.
            service.mEditor.putInt("characteristic_function_list_sp", 0);
            service.mEditor.commit();
            if(gattServices!=null){
                for (int index = 0; index < gattServices.size(); index++) {
                    // UUID.toString gives lowercase hex, matching the literal; a match marks the
                    // RK platform, saves that flag and queues a read of the patch-version
                    // characteristic.
                    String uuid = gattServices.get(index).getUuid().toString();
                    /**
                     * rk芯片平台设备服务UUID
                     */
                    if (uuid.equals("0000d0ff-3c17-d293-8e48-14fe2e4da212")) {
                        service.isRKPlatform = true;
                        service.mEditor.putBoolean("is_rk_platform_sp", service.isRKPlatform);
                        service.mEditor.commit();

                        BluetoothGattService gattService = mBluetoothGatt.getService(BluetoothLeService.RK_SERVICE_UUID);
                        BluetoothGattCharacteristic featureCharacteristic = gattService.getCharacteristic(BluetoothLeService.PATCH_VERSION_CHARACTERISTIC_UUID);

                        service.readCharacteristic(featureCharacteristic);
                    }
                }
                String toastInfo2 = "isRKPlatform =" + service.isRKPlatform;
            }

            // syncStep restarts at 0 on every successful discovery.
            service.syncStep = 0;
            if (service.isRKPlatform) {
                // On the RK platform, time sync is held off and getSupportDevice is deferred 1 s
                // through serviceDiscoverRetryRunnable, after the patch-version read was queued.
                service.canSyncTime = false;
                service.mHandler.postDelayed(service.serviceDiscoverRetryRunnable, 1000);

            } else {
                service.getSupportDevice(mBluetoothGatt.getServices(), mBluetoothGatt);
            }

            // Both platforms broadcast send_device_info_action, report code 20 and save
            // ble_connected as true.
            service.sendBroadcast(new Intent("send_device_info_action"));
            service.iCallback.OnResult(true, 20);

            service.mEditor.putBoolean("ble_connected", true);
            service.mEditor.commit();

        } else {//发现service失败
            // A failed discovery closes the service, reports code 19 and closes this GATT handle.
            service.close();
            service.iCallback.OnResult(true, 19);

            mBluetoothGatt.close();
        }
    }

    /*
     * 	A callback triggered in the event after the associated Descriptor write operation has been completed
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
        super.onDescriptorWrite(gatt, d, status);
    }

    /*
    *	A callback triggered in the event the Characteristic value is used for read operations
    * */
    @Override
    public void onCharacteristicRead(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] data = characteristic.getValue();
        // Uppercase hex, two digits per byte, e.g. bytes 0x0A 0xFF give "0AFF"; stays null for a
        // null or empty value.
        StringBuilder stringBuilder = null;
        if (data != null && data.length > 0) {
            stringBuilder = new StringBuilder(data.length);
            for(byte byteChar : data)
                stringBuilder.append(String.format("%02X", byteChar));//每个字节转为两位十六进制
        }

        String toastInfo = null;
        if (stringBuilder != null) {
            toastInfo = "------------->onCharacteristicRead : " + stringBuilder.toString();
        }

        // If the read was successful, invoke the callback method.
        if (status == BluetoothGatt.GATT_SUCCESS && GlobalVariable.BLE_UPDATE) {
            // While BLE_UPDATE is set, successful reads also go to updateCallback before the
            // checks below.
            service.updateCallback.onCharacteristicRead(characteristic);
        }

        // 对于rk芯片的手环，获取当前的补丁版本号。
        if(characteristic.getUuid().equals(BluetoothLeService.PATCH_VERSION_CHARACTERISTIC_UUID)
                && status == BluetoothGatt.GATT_SUCCESS && data != null && data.length >= 2){

            // The length check above ensures getShort(0) has two bytes to read.
            ByteBuffer bb = ByteBuffer.wrap(characteristic.getValue());
            bb.order(ByteOrder.LITTLE_ENDIAN);
            // Reads bytes 0-1 as a little-endian signed short, e.g. bytes 0x05 0x01 give 0x0105 =
            // 261.
            short shortVal = bb.getShort(0);


            // Saved as a decimal string, so a short with the top bit of byte 1 set is stored with
            // a minus sign.
            service.mEditor.putString("path_local_version_name", String.valueOf(shortVal));
            service.mEditor.commit();

            String toastInfo1 = "dev--old patch version: "+shortVal;
        }

        if (characteristic.getUuid().equals(BleUuids.FUNCTION_LIST_CHARACTERISTIC_UUID)) {
            String toastInfo14 = "判断是否支持全字库 stringBuilder =" + stringBuilder;

            // Time sync is scheduled 1.5 s after every function-list read, whatever its status or
            // data.
            service.mHandler.postDelayed(service.syncTimeRunnable, 1500);
            // A length above 1 means at least one byte was read. The parsed int is committed
            // before isSupportFunction is asked about 256 and 1024, which sets isSupportFontLib
            // and isSupportExtendedFunction.
            if (stringBuilder != null && stringBuilder.toString().length() > 1) {
                int functionList =  FunctionListParser.parse(stringBuilder.toString());

                service.mEditor.putInt("characteristic_function_list_sp", functionList);
                service.mEditor.commit();
                service.isSupportFontLib = GetFunctionList.isSupportFunction(service.mContext, 256);// 全字库
                service.isSupportExtendedFunction = GetFunctionList.isSupportFunction(service.mContext, 1024);
            }
        }
    }


    /*
     *	A callback triggered in the event after a characteristic has been changed
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // SUOTA status changes reach updateCallback only while BLE_UPDATE is set.
        if (characteristic.getUuid().equals(BleUuids.SUOTA_STATUS_UUID) && GlobalVariable.BLE_UPDATE) {
            service.updateCallback.onSuotaServiceStatusChange(characteristic);
        }

        byte[] data = characteristic.getValue();
        // Same hex form as in onCharacteristicRead: null for an empty or null value.
        StringBuilder stringbuilder = null;
        if (data != null && data.length > 0) {
            stringbuilder = new StringBuilder(data.length);
            for (byte byteChar : data)
                stringbuilder.append(String.format("%02X", byteChar));//每个字节转为两位十六进制
        }

        String toastInfo = "ble---->apk=" + stringbuilder;

        // Only notify-characteristic data is passed on, both as the hex string (possibly null) and
        // as raw bytes.
        if (characteristic.getUuid().equals(BleUuids.NOTIFY_CHARACTERISTIC_UUID)) {
            service.broadcastLivedata(stringbuilder, data);
        }

    }

    /**
     * Each write completion goes to updateCallback while BLE_UPDATE is set, and to iCallback's
     * write callback when iCallback exists. On the RK platform, writeCommandStatus then chooses
     * what follows.
     */
    @Override
    public void onCharacteristicWrite(final BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic, int status) {
        if (GlobalVariable.BLE_UPDATE) {
            service.updateCallback.onCharacteristicWriteStatus(status);
        }

        if (service.iCallback != null) {
            service.iCallback.onCharacteristicWriteCallback(status);
        }

        // RK平台：根据当前发送的命令回调结果
        if (service.isRKPlatform) {
            // Most cases report a fixed code and then reach the reset to -1. Unlisted values,
            // including -1 itself, take default and return without resetting.
            switch (service.writeCommandStatus) {
                case 0:
                    service.iCallback.OnResult(true, 6);
                    break;
                case 1:
                    service.iCallback.OnResult(true, 7);
                    break;
                case 2:
                    service.iCallback.OnResult(true, 8);
                    break;
                case 3:
                    service.iCallback.OnResult(true, 9);
                    break;
                case 8:
                    service.iCallback.OnResult(true, 37);
                    break;
                case 9:
                    service.iCallback.OnResult(true, 36);
                    break;
                case 13: {
                    service.mWriteChara.NOsection++;
                    String debugInfo = "mWriteChara.NOsection=" + service.mWriteChara.NOsection;
                    service.mWriteChara.sendTextSectionKey(service.mWriteChara.NOsection);
                    break;
                }
                case 14:
                    break;
                case 15:
                    // 重置为第0段后重新发送
                    service.mWriteChara.NOsection = 0;
                    service.mWriteChara.isSendFD = false;
                    service.mWriteChara.sendTextSectionKey(service.mWriteChara.NOsection);
                    break;
                case 16:
                    service.iCallback.OnResult(true, 10);
                    break;
                case 17:
                    service.iCallback.OnResult(true, 26);
                    break;
                case 18:
                    service.iCallback.OnResult(true, 27);
                    break;
                case 19:
                    service.iCallback.OnResult(true, 29);
                    break;
                case 20:
                    service.iCallback.OnResult(true, 30);
                    break;
                case 21:
                    service.iCallback.OnResult(true, 31);
                    break;
                case 22: {
                    // Case 22 resets the status itself and returns early on both paths, calling
                    // super before each return.
                    service.writeCommandStatus = -1;
                    String debugInfo = "发送B2FA这里--BleAndPatchAllHasNews="
                            + GlobalVariable.BleAndPatchAllHasNews + ",updateCount="
                            + GlobalVariable.updateCount;
                    // With BleAndPatchAllHasNews set, no code is reported, and BLE_UPDATE_AGAIN is
                    // broadcast only when updateCount is 1; otherwise code 6 is reported.
                    if (GlobalVariable.BleAndPatchAllHasNews) {
                        if (GlobalVariable.updateCount == 1) {
                            service.sendBroadcast(new Intent(GlobalVariable.BLE_UPDATE_AGAIN));
                        }
                        super.onCharacteristicWrite(gatt, characteristic, status);
                        return;
                    }
                    service.iCallback.OnResult(true, 6);
                    super.onCharacteristicWrite(gatt, characteristic, status);
                    return;
                }
                case 23:
                    service.iCallback.OnResult(true, 25);
                    break;
                case 24:
                    service.iCallback.OnResult(true, 35);
                    break;
                case 25:
                    service.iCallback.OnResult(true, 38);
                    break;
                case 26:
                    service.mWriteChara.syncWeatherToBLESecondSectionForXiaoYang(service.mWriteChara.NOsectionForWeather);
                    break;
                default:
                    super.onCharacteristicWrite(gatt, characteristic, status);
                    return;
            }
            // 重置操作
            service.writeCommandStatus = -1;
        }

        super.onCharacteristicWrite(gatt, characteristic, status);
    }

    /*
     *	A callback triggered in the event for completing read operations descriptor
     */
    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        byte[] data = descriptor.getValue();
        // Formats each byte as two hex digits plus a space, e.g. 0x01 0x00 give "01 00 ".
        StringBuilder stringBuilder = null;
        if (data != null && data.length > 0) {
            stringBuilder = new StringBuilder(data.length);
            for(byte byteChar : data)
                stringBuilder.append(String.format("%02X ", byteChar));//每个字节转为两位十六进制
        }

        super.onDescriptorRead(gatt, descriptor, status);
    }

    /*
     *	A callback triggered in the event of executing reliable write transactions
     */
    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        super.onReliableWriteCompleted(gatt, status);
    }

    /*
     *A callback that is triggered in an attempt to read the operation completed RSSI
     */
    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, final int rssi, int status) {
        if (GlobalVariable.BLE_UPDATE) {
            service.updateCallback.onReadRemoteRssi(rssi);
        }

        // Message.obtain takes a pooled message with what 10, and sendToTarget queues it with the
        // RSSI and status on mMessageHandler's thread.
        Bundle b = new Bundle();
        Message msg = Message.obtain(service.mMessageHandler, 10);
        b.putInt("RSSI", rssi);
        b.putInt("RSSI_STATUS", status);
        msg.setData(b);
        msg.sendToTarget();

        super.onReadRemoteRssi(gatt, rssi, status);
    }

}
