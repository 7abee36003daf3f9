/*
 * Mutable per-device record for a Bluetooth LE connection. It holds identity and scan data (UUID,
 * MAC address, the Android BluetoothDevice, type, communication type, RSSI, service UUIDs, name)
 * and the MTU. It also holds connection progress: reconnect count, last state and the
 * BluetoothGatt handle. Every field is public with no accessors, so holders update it directly.
 */
package cn.galvilio.icdevicemanager.manager.ble;

import cn.galvilio.icdevicemanager.model.other.ICConstant;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceCommunicationType;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceConnectState;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceType;

import java.util.List;

/**
 * 用于存储设备连接中的信息
 */

public class BleConnectInfo {
    public String uuid; // uuid
    public String macAddress;   // macAddress
    public BluetoothDevice device;
    public ICDeviceType deviceType; // device type
    public ICDeviceCommunicationType communicationType; // communication type
    public int scanRssi;        // scan rssi
    public int mtu; // mtu
    public List<String> serviceUuids;
    public String deviceName;

    /* connect relate */
    public int reconnectCount;                    // 重新连接次数
    public ICDeviceConnectState connectState;     // 最后一次状态
    public BluetoothGatt gatt;
}
