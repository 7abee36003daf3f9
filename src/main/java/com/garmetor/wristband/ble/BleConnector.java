/*
 * Connects to one wristband through a BLE connector library, using a fixed service with write,
 * notify and read characteristics. connect2 either starts a connection or reuses one. When
 * services are discovered, InitThread checks the characteristics and enables notifications, and
 * only then is connected set. isReady, the send methods and the device getters all depend on that
 * flag. Events, notifications and reads go to a ConnectCallback, and every connect state is also
 * broadcast via DeviceStatusBroadcaster. The flags connected, servicesReady and rawMode are shared
 * between the library callbacks and InitThread under this object's monitor.
 */
package com.garmetor.wristband.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import cn.lorrovel.bluetoothle.connector.AutoDeviceConnector;
import cn.lorrovel.bluetoothle.connector.Command;
import cn.lorrovel.bluetoothle.connector.ConnectError;
import cn.lorrovel.bluetoothle.connector.ConnectState;
import cn.lorrovel.bluetoothle.connector.TryTimeStrategy;
import cn.lorrovel.bluetoothle.connector.listener.OnConnectListener;
import cn.lorrovel.bluetoothle.connector.listener.OnOperationListener;

import com.garmetor.wristband.DeviceStatusBroadcaster;

import java.io.UnsupportedEncodingException;
import java.util.Objects;
import java.util.UUID;

public class BleConnector implements OnConnectListener, OnOperationListener {

    private static final UUID serviceUuid = UUID.fromString("000001ff-3c17-d293-8e48-14fe2e4da212");
    private static final UUID writeUuid = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    private static final UUID notifyUuid = UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");
    private static final UUID readUuid = UUID.fromString("0000ff04-0000-1000-8000-00805f9b34fb");

    private AutoDeviceConnector connector;
    private ConnectCallback listener;
    private Context context;
    private boolean receiverRegistered = false;

    private boolean connected = false;
    private boolean servicesReady = false;

    /**
     * Answers pairing requests without user input, but only for the address of the connector's
     * current device. The system key, 0 when absent, is sent back as decimal text, so 123456
     * becomes the UTF-8 bytes of "123456".
     */
    private BroadcastReceiver pairingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)
                    && connector != null
                    && connector.getBluetoothDevice() != null) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null
                        && device.getAddress().equals(connector.getBluetoothDevice().getAddress())) {
                    int pairKey = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_KEY, 0);
                    byte[] key = null;
                    try {
                        key = String.valueOf(pairKey).getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    if (key != null
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        device.setPin(key);
                        device.setPairingConfirmation(true);
                    }
                }
            }
        }
    };

    /**
     * Makes this object the connector's connect and operation listener and passes false to
     * needCallback for 1, 2, 3 and 5. It also registers the pairing receiver at maximum priority
     * on API 19 and above, where setPin exists.
     */
    public BleConnector(Context context, ConnectCallback callback) {
        listener = callback;
        this.context = context;
        connector = new AutoDeviceConnector(context);
        connector.setOnConnectListener(this);
        connector.setOnOperationListener(this);

        connector.needCallback(1, false);
        connector.needCallback(2, false);
        connector.needCallback(3, false);
        connector.needCallback(5, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
            intentFilter.setPriority(Integer.MAX_VALUE);
            context.registerReceiver(pairingReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    /**
     * Registers the receiver again after close removed it; the flag limits repeated calls to a
     * single registration.
     */
    private void registerPairingReceiver() {
        synchronized (this) {
            if (receiverRegistered || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return;
            }
            IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
            intentFilter.setPriority(Integer.MAX_VALUE);
            context.registerReceiver(pairingReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    /**
     * Clearing servicesReady stops a running InitThread from reporting ready; raw mode also
     * returns to off on every reset.
     */
    private void resetState() {
        synchronized (this) {
            connected = false;
            servicesReady = false;
            rawMode = false;
        }
    }

    /**
     * InitThread also calls this when channel setup fails, so a later connect2 has to register the
     * pairing receiver again.
     */
    public void close() {
        resetState();

        synchronized (this) {
            if (receiverRegistered) {
                receiverRegistered = false;
                context.unregisterReceiver(pairingReceiver);
            }
        }

        connector.close();
    }

    public void setTryTimeStrategy(TryTimeStrategy strategy) {
        connector.setTryTimeStrategy(strategy);
    }

    private boolean rawMode = false;

    public void setRawMode(boolean enabled) {
        synchronized (this) {
            rawMode = enabled;
        }
    }

    /**
     * tryState 2 means the connector is ready on this address, so onReady is called at once. 1
     * means the connector is still trying this address, so only its retry count is reset. 0, which
     * includes a ready connector on another device, clears state and starts a new connection.
     * Calling twice for the same device during one attempt therefore keeps that attempt.
     */
    public void connect2(BluetoothDevice device) {
        Objects.requireNonNull(device, "device is null");

        String target = device.getAddress();
        int tryState = 0;

        if (connector != null) {
            if (connector.isReady()) {
                BluetoothDevice tryDevice = connector.getBluetoothDevice();
                if (tryDevice == null
                        || !tryDevice.getAddress().equals(target)) {
                    tryState = 0;
                } else {
                    tryState = 2;
                }
            } else {
                // 正在尝试连接目标手环
                if (target.equals(connector.getTryingDeviceAddress())) {
                    tryState = 1;
                }
            }
        }

        if (tryState == 2) {
            // 已经连接了目标手环
            listener.onReady();
        } else if (tryState == 1) {
            // 重新尝试目标手环
            connector.resetTryTimes();
        } else {
            // 开始连接目标手环
            resetState();

            registerPairingReceiver();
            connector.connect(device);
        }
    }

    /**
     * Writes to the write characteristic as command type 2. Returns true only when the library
     * returns 0, and false at once when not ready.
     */
    public boolean sendData(byte[] data) {
        boolean result = false;

        if (!isReady()) {
            return false;
        }

        Command command = new Command(2,
                serviceUuid, writeUuid, data);

        int status = connector.sendCommandSync(command);
        if (status == 0) {
            result = true;
        }

        return result;
    }

    /**
     * Same as sendData, but writes to the read characteristic, with the string encoded in the
     * platform default charset.
     */
    public boolean sendString(String str) {
        boolean result = false;
        if (!isReady()) {
            return false;
        }

        Command command = new Command(2,
                serviceUuid, readUuid, str.getBytes());

        int status = connector.sendCommandSync(command);
        if (status == 0) {
            result = true;
        }

        return result;
    }

    /**
     * Sends command type 1 without payload on the read characteristic; values read from it reach
     * onInfoRead through onCharacteristicRead.
     */
    public boolean requestInfo() {
        boolean result = false;
        if (!isReady()) {
            return false;
        }

        Command command = new Command(1,
                serviceUuid, readUuid, null);

        int status = connector.sendCommandSync(command);
        if (status == 0) {
            result = true;
        }

        return result;
    }

    /**
     * Needs both the connected flag, which is set only after InitThread enabled notifications, and
     * the library's own readiness.
     */
    public boolean isReady() {
        boolean ready;
        synchronized (this) {
            ready = connected;
        }
        return ready && connector.isReady();
    }

    /**
     * Null unless ready, even when a device is known but setup is unfinished.
     */
    public String getAddress2() {
        String address = null;

        if (isReady()) {
            BluetoothDevice device = connector.getBluetoothDevice();
            if (device != null) {
                address = device.getAddress();
            }
        }

        return address;
    }

    public BluetoothDevice getDevice() {
        if (isReady()) {
            return connector.getBluetoothDevice();
        }

        return null;
    }

    /**
     * Flags are cleared before onDisconnected, so isReady is already false inside it. Discovery
     * only marks servicesReady and leaves the characteristic setup to a new InitThread instead of
     * this callback. Every state is then broadcast with its library code.
     */
    @Override
    public void onConnectStateChanged(final ConnectState connectState, boolean isManual, boolean bluetoothEnabled) {
        if (connectState == ConnectState.DISCONNECTED) {
            resetState();

            listener.onDisconnected(isManual, bluetoothEnabled);
        } else if (connectState == ConnectState.SERVICES_DISCOVERED) {
            synchronized (this) {
                servicesReady = true;
            }

            new InitThread().start();

        }

        DeviceStatusBroadcaster.broadcastDeviceStatus(connectState.getCode());
    }

    @Override
    public void onConnectFailed(ConnectError connectError) {

        // Status 4 is fixed here and does not depend on the library's error code.
        listener.onError(connectError.getCode());

        DeviceStatusBroadcaster.broadcastDeviceStatus(4);

    }

    /**
     * Only the notify characteristic is forwarded; rawMode picks onRawReceived or onDataReceived.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] data) {
        if (characteristic.getUuid().equals(notifyUuid)) {

            boolean raw;
            synchronized (this) {
                raw = rawMode;
            }
            if (raw) {
                listener.onRawReceived(data);
            } else {
                listener.onDataReceived(data);
            }

        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {
        if (characteristic.getUuid().equals(readUuid)) {
            String info = characteristic.getStringValue(0);
            listener.onInfoRead(info);
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGattDescriptor descriptor) {

    }

    @Override
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {

    }

    @Override
    public void onDescriptorWrite(BluetoothGattDescriptor descriptor) {

    }

    @Override
    public void onCommandResult(int commandType, Command command) {

    }

    /**
     * A new thread starts for each discovery event. Result 0 sets connected and calls onReady. A
     * missing service, write characteristic or read characteristic closes the link, broadcasts 5
     * and reports error 3. Any other result except 2147483644 closes, broadcasts 6 and reports
     * error 3. Result 2147483644, or a disconnect that cleared servicesReady meanwhile, ends the
     * thread with no callback.
     */
    private class InitThread extends Thread {
        @Override
        public void run() {

            synchronized (this) {
                if (!servicesReady) return;
            }

            BluetoothGattService handTruckService = connector.getGattService(serviceUuid);
            BluetoothGattCharacteristic writeChar = null;
            BluetoothGattCharacteristic readChar = null;

            boolean fail = true;

            if (handTruckService != null) {
                writeChar = handTruckService.getCharacteristic(writeUuid);
                readChar = handTruckService.getCharacteristic(readUuid);
            }

            if (handTruckService != null && writeChar != null && readChar != null) {
                // enable notifications on the notify characteristic
                Command command = new Command(5,
                        serviceUuid, notifyUuid, null);
                int result = connector.sendCommandSync(command);
                synchronized (InitThread.this) {
                    fail = false;
                    // Checked again so that a disconnect during the command does not turn into
                    // onReady or a second close.
                    if (servicesReady) {
                        if (result == 0) {
                            connected = true;

                            listener.onReady();
                        } else if (result != 2147483644) {
                            close();
                            DeviceStatusBroadcaster.broadcastDeviceStatus(6);
                            fail = true;
                        }
                    }
                }
            } else {
                close();
                DeviceStatusBroadcaster.broadcastDeviceStatus(5);
            }

            if (fail) {
                // 连接设备通道失败
                listener.onError(3);
            }
        }
    }

}
