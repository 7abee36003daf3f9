/*
 * Reads the phone's bonded Bluetooth devices from the default adapter, then filters them, looks
 * one up by address, or unbonds them. Every method starts from getAllPairedDevices. Unbonding goes
 * through removeBondState, which calls the hidden removeBond method by reflection.
 */
package com.solmeza.multi.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: PairedDeviceUtils.java
 * @Description: 配对设备工具
 *
 */
public class PairedDeviceUtils {


    /**
     * 获取配对设备
     */
    public static List<BluetoothDevice> getAllPairedDevices() {
        BluetoothAdapter adatper = BluetoothAdapter.getDefaultAdapter();
        // The bonded set is copied into a new list, so callers may change the list freely.
        return new ArrayList<BluetoothDevice>(adatper.getBondedDevices());
    }

    /**
     * 获取名称以 "ID" 或 "Po" 开头的配对设备
     */
    public static List<BluetoothDevice> getSelfPairedDevices() {
        List<BluetoothDevice> allPairedList = getAllPairedDevices();
        List<BluetoothDevice> selfPairedList = new ArrayList<BluetoothDevice>();
        for (BluetoothDevice device : allPairedList) {
            // The prefix match is case-sensitive, and devices with a null or empty name are
            // skipped.
            if (!TextUtils.isEmpty(device.getName())
                    && (device.getName().startsWith("ID") || device.getName().startsWith("Po"))) {
                selfPairedList.add(device);
            }
        }
        return selfPairedList;
    }

    /**
     * 按 MAC 地址获取配对设备
     */
    public static BluetoothDevice getPairedDeviceByMacAddress(String macAddress) {
        BluetoothDevice device = null;
        List<BluetoothDevice> allPairedList = getAllPairedDevices();
        for (BluetoothDevice deviceItem : allPairedList) {
            // macAddress must be non-null because equals is called on it; the match is exact and
            // case-sensitive, and null is returned when nothing matches.
            if (macAddress.equals(deviceItem.getAddress())) {
                device = deviceItem;
                break;
            }
        }
        return device;
    }

    /**
     * 清除已配对的所有设备
     */
    public static void removeAllPairedDevices() {
        List<BluetoothDevice> allPairedList = getAllPairedDevices();
        for (BluetoothDevice device : allPairedList) {
            // Devices without a name stay bonded.
            if (TextUtils.isEmpty(device.getName()))
                continue;

            removeBondState(device);
        }
    }

    /**
     * 清除已配对的所有低功耗设备
     */
    public static void removeAllLEPairedDevices() {
        List<BluetoothDevice> allPairedList = getAllPairedDevices();
        for (BluetoothDevice device : allPairedList) {
            if (TextUtils.isEmpty(device.getName()))
                continue;

            // Only pure LE devices match; dual-mode devices report DEVICE_TYPE_DUAL and stay
            // bonded.
            if (BluetoothDevice.DEVICE_TYPE_LE == device.getType())
                removeBondState(device);
        }
    }

    /**
     * 移除设备配对状态
     */
    public static void removeBondState(BluetoothDevice device) {
        try {
            // Any failure, such as the method not existing, is printed and swallowed, so callers
            // get no sign of whether the bond was removed.
            Method m = device.getClass().getMethod("removeBond");
            m.invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
