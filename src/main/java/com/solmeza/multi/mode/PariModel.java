/*
 * Pairs with or connects to a Bluetooth device through a process-wide singleton. Creating the
 * instance asks the default adapter for a proxy to profile 4; the proxy arrives later in mListener
 * and is kept in mBluetoothProfile. pariOrConected starts bonding for an unbonded device, or for a
 * bonded one calls the proxy's connect method by reflection, which does nothing until the proxy
 * has arrived. removeBond walks the bonded devices and unbonds every one that reports itself
 * connected.
 */
package com.solmeza.multi.mode;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmeza.multi.util.DebugLog;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

public class PariModel {

    private static PariModel pariModel;
    private Context context;

    private PariModel(Context context) {
        this.context = context;
        this.initBluetoothUtils();
    }

    /**
     * The first call fixes the Context the instance keeps. Later calls return the same instance
     * and ignore their argument.
     */
    public static PariModel getInstance(Context context) {
        if (pariModel == null) {
            pariModel = new PariModel(context);
        }
        return pariModel;
    }

    private BluetoothProfile mBluetoothProfile;

    private void initBluetoothUtils() {
        try {
            // getProfileProxy returns at once and delivers the proxy later to mListener, so
            // connect has nothing to call until onServiceConnected has run. Any exception here,
            // such as a null default adapter on hardware without Bluetooth, is only printed.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            /** 获取配置文件4的代理对象 */
            bluetoothAdapter.getProfileProxy(context, mListener, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pariOrConected() {

        BluetoothDevice device = null;

        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return;
        }


        // Only the first device currently connected over GATT is used. With no such device, or a
        // null list, the method returns quietly.
        List<BluetoothDevice> deviceList = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
        if (deviceList == null) {
            return;
        }
        if (deviceList.isEmpty()) {
            return;
        }

        device = deviceList.get(0);


        if (device == null) {
            DebugLog.d("device is nullllllllllllllllllllllll");
            return;
        }

        // A device in BOND_BONDING matches neither branch, so nothing happens until bonding
        // finishes and this method is called again.
        if (device.getBondState() == BluetoothDevice.BOND_NONE) {

            pair(device);

        } else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {

            connect(device);
        }

    }

    /**
     * Makes the same decision as the no-argument form, but for a device the caller chooses instead
     * of the first GATT-connected one.
     */
    public void pariOrConected(BluetoothDevice device) {

        if (device == null) {
            DebugLog.d("device is nullllllllllllllllllllllll");
            return;
        }


        if (device.getBondState() == BluetoothDevice.BOND_NONE) {

            pair(device);

        } else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {

            connect(device);
        }

    }

    public boolean removeBond() {

        DebugLog.d( "removeBond");

        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return false;
        }


        try {

            // isConnected and removeBond are looked up by reflection because they are not among
            // BluetoothDevice's public methods. Each bonded device that reports itself connected
            // is unbonded in turn.
            Set<BluetoothDevice> bluetoothDeviceSet = bluetoothManager.getAdapter().getBondedDevices();

            if(null==bluetoothDeviceSet){
                return false;
            }

            DebugLog.d( "bluetoothDeviceSet:" + bluetoothDeviceSet.size());

            // A failure inside the loop skips the remaining devices but is absorbed here, so the
            // method still returns true. False comes only from a missing manager, a null set, or
            // an exception while reading the set.
            try {
                for (BluetoothDevice device : bluetoothDeviceSet) {
                    Method isConnected = device.getClass().getMethod("isConnected");
                    boolean isDeviceConnected = (boolean) isConnected.invoke(device);
                    DebugLog.d(device.getAddress() + "," + isDeviceConnected);
                    if (isDeviceConnected) {
                        Method removeBondMethod = device.getClass().getMethod("removeBond");
                        removeBondMethod.invoke(device);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * createBond is started only when the state is BOND_NONE. It returns at once while bonding
     * continues asynchronously, and its return value is only logged.
     */
    @SuppressLint("NewApi")
    public void pair(BluetoothDevice device) {

        DebugLog.i("pair device:" + device);
        try {
            final int state = device.getBondState();
            printlDeviceState(state);
            if (state == BluetoothDevice.BOND_NONE) {

                DebugLog.d("device.createBond():" + device.createBond());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void printlDeviceState(final int state) {
        switch (state) {
            case BluetoothDevice.BOND_BONDED:
                DebugLog.d("已绑定。。。。");
                break;
            case BluetoothDevice.BOND_BONDING:
                DebugLog.d("绑定中......");
                break;
            case BluetoothDevice.BOND_NONE:

                DebugLog.d("未绑定......");
                break;
        }


    }

    /**
     * Returns null until getInstance(Context) has created the instance.
     */
    public static PariModel getInstance() {
        return pariModel;
    }

    public void closeResource(Context context) {
    }

    /**
     * 反射连接指定的蓝牙设备
     *
     * @param device
     */
    public void connect(BluetoothDevice device) {
        // Without the profile proxy from mListener there is nothing to call connect on, so the
        // request is dropped.
        DebugLog.i("connect device:" + device);
        if (mBluetoothProfile == null) {
            return;
        }

        try {
            // connect(BluetoothDevice) is looked up on the proxy's runtime class and invoked with
            // the device; any failure is only printed.
            Method method = mBluetoothProfile.getClass().getMethod("connect", new Class[]{BluetoothDevice.class});
            method.invoke(mBluetoothProfile, new Object[]{device});//必须用带参数的connect方法
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
        }
    };
    /**
     * 连接成功后保存返回的代理对象
     */
    private BluetoothProfile.ServiceListener mListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceDisconnected(int profile) {
            DebugLog.i("mConnectListener onServiceConnected");
        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            DebugLog.i("mConnectListener onServiceConnected");
            // Only a proxy for profile 4, the profile requested in initBluetoothUtils, is stored;
            // connect later invokes it.
            if (profile == 4) {
                try {
                    mBluetoothProfile = proxy;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
