/*
 * Process-wide singleton that routes connection, command and data traffic to a
 * GattDeviceController obtained in initialize. Until initialize has run, connect, both send
 * methods, disconnect and setConnectionListener log an error and return without effect. Commands
 * get a default service UUID, write UUID and WRITE type. Framed packets then go to the
 * controller's command queue, while any other bytes are written directly. Inbound data and
 * auto-connect state reach the app through notifyData and notifyAutoConnectState, which forward to
 * the listeners stored here.
 */
package com.android.mltcode.blecorelib.manager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.ble.command.CharacteristicChannel;
import app.ble.device2.GattDeviceController;
import app.ble.prefs.SettingsStore;
import app.ble.util.Logger;

import com.android.mltcode.blecorelib.bean.DeviceConfig;
import com.android.mltcode.blecorelib.cmd.Command;
import com.android.mltcode.blecorelib.listener.AutoConnectListener;
import com.android.mltcode.blecorelib.listener.CommandListener;
import com.android.mltcode.blecorelib.listener.ConnectionStatusListener;
import com.android.mltcode.blecorelib.listener.DataCallbackListener;

public class DeviceManager2 implements IBleDevice {

    public DeviceConfig config;

    private AutoConnectListener autoConnectListener;

    private DataCallbackListener dataListener;


    private GattDeviceController device;

    private String productId;

    private String channelId;

    private static DeviceManager2 instance;

    /**
     * Guards creation so that concurrent first calls share one instance.
     */
    private static Object lock = new Object();

    public static DeviceManager2 getInstance(){
        synchronized(lock){
            if(instance == null){
                instance = new DeviceManager2();
            }
        }
        return instance;
    }

    /**
     * A framed packet is at least six bytes long, starts with 0xAE and has a fourth byte from 0x20
     * to 0x29. For example, {0xAE,0,0,0x25,0,0} passes, while the same bytes with 0x30 at index 3,
     * or only five bytes, fail.
     */
    private boolean isValidPacket(byte[] data) {
        if (data == null) return false;
        if (data.length < 6) return false;
        if (data[0] != (byte) 0xAE) return false;
        return data[3] >= 0x20 && data[3] <= 0x29;
    }

    /**
     * Reads CHANNEL_ID and PRODUCT_ID from the app's manifest metadata. Both stay null when the
     * metadata is absent, and a package lookup failure only prints a stack trace.
     */
    public GattDeviceController initialize(Context context){

        device = GattDeviceController.getInstance(context);

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(appInfo!=null &&  appInfo.metaData != null){
                channelId = appInfo.metaData.getString("CHANNEL_ID");
                productId = appInfo.metaData.getString("PRODUCT_ID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return device;
    }


    private boolean isDeviceMissing() {
        if (device == null) {
            Logger.error("DeviceManager", "Device is null");
            return true;
        }
        return false;
    }

    @Override
    public void connect(BluetoothDevice device) {
        if (isDeviceMissing()) return;
        GattDeviceController gatt = this.device;
        // The controller's own GATT callback is passed so that connection events reach it.
        gatt.connect(device, this.device.getGattCallback());
    }

    @Override
    public void sendCommand(Command cmd) {
        if (isDeviceMissing()) return;

        // Null fields are filled in place, so the caller's Command object keeps these defaults
        // afterwards.
        if (cmd.serviceUuid == null) {
            cmd.serviceUuid = CharacteristicChannel.serviceUuid;
        }
        if (cmd.writeUuid == null) {
            cmd.writeUuid = CharacteristicChannel.writeUuid;
        }
        if (cmd.type == null) {
            cmd.type = Command.CommandType.WRITE;
        }

        // Anything that is not a framed packet, including null data, is written at once instead of
        // queued.
        if (isValidPacket(cmd.data)) {
            // use characteristic channel queue for framed packets
            device.commandQueue.enqueueCommand(cmd);
        } else {
            device.writeCommand(cmd);
        }
    }

    @Override
    public void setAutoConnect(boolean mAutoConnect, int autoConnectCout, AutoConnectListener listener) {
        autoConnectListener = listener;
        // The flag and count are only persisted under these keys, and nothing in this class acts
        // on them.
        SettingsStore.getInstance().putBoolean("key_auto_connect", mAutoConnect);
        SettingsStore.getInstance().putInt("key_auto_connect_cout", autoConnectCout);
    }

    @Override
    public void sendCommandWithCallback(CommandListener listener, Command command) {
        if (isDeviceMissing()) return;

        if (command.serviceUuid == null) {
            command.serviceUuid = CharacteristicChannel.serviceUuid;
        }
        if (command.writeUuid == null) {
            command.writeUuid = CharacteristicChannel.writeUuid;
        }
        if (command.type == null) {
            command.type = Command.CommandType.WRITE;
        }

        // Framed packets are queued with the listener, which hears their outcome when they are sent.
        if (isValidPacket(command.data)) {
            // The listener is stored on the command itself because the queue accepts only the
            // command.
            command.listener = listener;
            device.commandQueue.enqueueCommand(command);
        } else {
            device.writeCommandWithListener(listener, command);
        }
    }

    @Override
    public void disconnect() {
        if (isDeviceMissing()) return;
        device.disconnect();
    }

    @Override
    public void setConnectionListener(ConnectionStatusListener listener) {
        if (isDeviceMissing()) return;
        device.setConnectListener(listener);
    }

    @Override
    public void setDataListener(DataCallbackListener listener) {
        dataListener = listener;
    }
    public void notifyAutoConnectState(boolean isAutoConnect, int autoConnectCout) {
        if (autoConnectListener != null) autoConnectListener.onAutoConnectStateChange(isAutoConnect, autoConnectCout);
    }
    /**
     * Without a listener the data is dropped after an error is logged.
     */
    public void notifyData(CallbackData data) {
        if (dataListener != null) dataListener.onDataCallback(data);
        else Logger.error("BleDataListener", "listener is null");
    }
}
