// Stand-in for the vendor module "bluetoothlibrary" (com.example.bluetoothlibrary, BLT fetal Doppler /
// thermometer SDK, not in the tree and not published): BluetoothLeClass, the GATT link to one device. setBLEService(mac)
// connects; discovery, connect/disconnect and every read or notified value go to the listeners.
package com.example.bluetoothlibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.example.bluetoothlibrary.entity.ConnectBleServiceInfo;

import java.util.List;
import java.util.UUID;

public class BluetoothLeClass {
    // 体温计(WT1/WT2/M70C)数据特征
    public static final UUID GetCharacteristicID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public interface OnConnectListener {
        void onConnect(BluetoothGatt gatt);
    }

    public interface OnDisconnectListener {
        void onDisconnect(BluetoothGatt gatt);
    }

    public interface OnServiceDiscoverListener {
        void onServiceDiscover(BluetoothGatt gatt);
    }

    public interface OnDataAvailableListener {
        void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    }

    public interface OnsetDevicePreipheral {
        void setDevicePreipheral(BluetoothDevice device, int deviceType, String sn, float protocolVer);
    }

    private final Context context;
    private final Config config = new Config();
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private String address;
    private BluetoothGattCallback gattCallback;
    private OnConnectListener onConnectListener;
    private OnDisconnectListener onDisconnectListener;
    private OnServiceDiscoverListener onServiceDiscoverListener;
    private OnDataAvailableListener onDataAvailableListener;
    private OnsetDevicePreipheral onsetDevicePreipheral;

    public BluetoothLeClass(Context context) {
        this.context = context;
    }

    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        return adapter != null;
    }

    public Config getConfig() {
        return config;
    }

    public void setOnConnectListener(OnConnectListener l) { onConnectListener = l; }
    public void setOnDisconnectListener(OnDisconnectListener l) { onDisconnectListener = l; }
    public void setOnServiceDiscoverListener(OnServiceDiscoverListener l) { onServiceDiscoverListener = l; }
    public void setOnDataAvailableListener(OnDataAvailableListener l) { onDataAvailableListener = l; }
    public void setOnsetDevicePreipheral(OnsetDevicePreipheral l) { onsetDevicePreipheral = l; }

    // 设置内部GATT回调
    public void setBluetoothGattCallback() {
        gattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    if (onConnectListener != null) {
                        onConnectListener.onConnect(g);
                    }
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (onDisconnectListener != null) {
                        onDisconnectListener.onDisconnect(g);
                    }
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS && onServiceDiscoverListener != null) {
                    onServiceDiscoverListener.onServiceDiscover(g);
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS && onDataAvailableListener != null) {
                    onDataAvailableListener.onCharacteristicRead(g, c);
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                if (onDataAvailableListener != null) {
                    onDataAvailableListener.onCharacteristicRead(g, c);
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                if (onDataAvailableListener != null) {
                    onDataAvailableListener.onCharacteristicWrite(g, c);
                }
            }
        };
    }

    // 连接指定设备
    public boolean setBLEService(String mac) {
        return connect(mac);
    }

    public boolean connect(String mac) {
        if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return false;
        }
        if (gattCallback == null) {
            setBluetoothGattCallback();
        }
        if (mac.equals(address) && gatt != null) {
            return gatt.connect();
        }
        close();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        gatt = device.connectGatt(context, false, gattCallback);
        address = mac;
        return gatt != null;
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        address = null;
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        return gatt == null ? null : gatt.getServices();
    }

    public void readCharacteristic(BluetoothGattCharacteristic c) {
        if (gatt != null) {
            gatt.readCharacteristic(c);
        }
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic c) {
        return gatt != null && gatt.writeCharacteristic(c);
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic c, boolean enabled) {
        if (gatt == null || c == null) {
            return;
        }
        gatt.setCharacteristicNotification(c, enabled);
        BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CONFIG);
        if (d != null) {
            d.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(d);
        }
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic c, boolean enabled, ConnectBleServiceInfo info) {
        setCharacteristicNotification(c, enabled);
    }
}
