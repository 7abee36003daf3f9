/*
 * Drives one BLE GATT connection through a state machine run by a handler on the main looper. A
 * connect request waits 1 s; MSG_CONNECT then resolves the device, arms a 60 s connect timeout and
 * opens GATT. On STATE_CONNECTED, service discovery starts 1 s later under a 20 s timeout. When
 * discovery succeeds, a CharacteristicChannel is built and wired to FrameParser, and parsed frames
 * come back through onFrame to a CommandDispatcher. handleDisconnect closes GATT and reports
 * DISCONNECT. After an unrequested loss it may schedule reconnect attempts every 5 s, up to a
 * stored retry limit.
 */
package app.ble.device2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.mltcode.blecorelib.cmd.Command;
import com.android.mltcode.blecorelib.listener.CommandListener;
import com.android.mltcode.blecorelib.listener.ConnectionStatusListener;
import com.android.mltcode.blecorelib.listener.DisconnectListener;
import com.android.mltcode.blecorelib.manager.CallbackData;
import com.android.mltcode.blecorelib.manager.DeviceManager2;
import com.android.mltcode.blecorelib.manager.IBleDevice;
import com.android.mltcode.blecorelib.manager.WristCallback;
import com.android.mltcode.blecorelib.mode.CallbackMode;

import app.ble.command.CharacteristicChannel;
import app.ble.prefs.SettingsStore;
import app.ble.protocol.CommandDispatcher;
import app.ble.protocol.FrameParser;
import app.ble.protocol.ParsedFrame;
import app.ble.protocol.ResultListener;
import app.ble.util.Logger;
import app.ble.util.PreferenceUtils;

import java.lang.reflect.Method;

public class GattDeviceController extends BaseBleDevice implements ResultListener, DisconnectListener<WristCallback> {

    /**
     * Process-wide singleton. Only the first getInstance call's context is kept.
     */
    private static GattDeviceController instance;
    private BluetoothDevice device;
    private Context context;
    private boolean userDisconnected = false;
    private String address;
    private String deviceName;
    /**
     * Counts auto-reconnect attempts since the last successful discovery or explicit connect. Both
     * of those reset it to 0.
     */
    private int retryCount;

    private final int MSG_DISCOVER_SERVICES = 0;
    private final int MSG_SERVICE_TIMEOUT = 1;
    private final int MSG_RECONNECT = 2;
    private final int MSG_CONNECT = 3;
    private final int MSG_CONNECT_TIMEOUT = 4;

    private GattDeviceController(Context context) {
        setContext(context);
    }

    public static GattDeviceController getInstance(Context context) {
        if (instance == null) {
            instance = new GattDeviceController(context);
        }
        return instance;
    }

    /**
     * Each byte is masked to 0..255 and printed as two hex digits plus a comma. For example,
     * {0x0A, -1} gives "0A,FF,", with a trailing comma.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X,", (b & 0xFF)));
        }
        return sb.toString();
    }

    private void updateDeviceStatus(IBleDevice.DeviceStatus newStatus) {
        // Repeated statuses are dropped, so the connect listener sees only real transitions.
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        String log = "status:" + status + ";" + connectListener;
        if (connectListener != null) {
            connectListener.onConectListener(status);
        }
    }

    private void playNotification(Context context) {
        Logger.debug(tag, "playNotification");
        if (context != null) {
            Ringtone ringtone = createRingtone(context);
            ringtone.play();
        }
    }

    private Ringtone createRingtone(Context context) {
        return RingtoneManager.getRingtone(
                context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        );
    }

    private void handleDisconnect() {
        Logger.debug(tag, "DeviceControl disconnected");
        handler.removeMessages(MSG_DISCOVER_SERVICES);
        DeviceManager2.getInstance().config = null;
        closeGatt();
        updateDeviceStatus(IBleDevice.DeviceStatus.DISCONNECT);
        // A manual disconnect is reported once and the flag is reset. Any other loss may trigger
        // auto-reconnect, and it alerts the user unless skipNotification is set.
        if (ConnectionFlags.manualDisconnect) {
            listener.onDisconnected();
            ConnectionFlags.manualDisconnect = false;
        } else {
            scheduleAutoReconnect();
            if (!ConnectionFlags.skipNotification) {
                listener.onConnectionLost();
                playNotification(context);
            }
        }
    }

    /**
     * Closes the link at once and reports DISCONNECT without the reconnect or notification logic
     * of handleDisconnect. It does nothing when there is no GATT.
     */
    private void disconnectDevice() {
        Logger.debug(tag, "Disconnecting device");
        if (gatt != null) {
            DeviceManager2.getInstance().config = null;
            updateDeviceStatus(IBleDevice.DeviceStatus.DISCONNECT);
            closeGatt();
        }
    }

    ConnectionStatusListener connectListener;

    private void scheduleAutoReconnect() {
        // Reconnect only if the setting is on and an address is known. disconnect() clears
        // address, which blocks this path after a user disconnect.
        if (SettingsStore.getInstance().getBoolean("key_auto_connect", false)) {
            if (!TextUtils.isEmpty(address)) {
                // Removing first keeps at most one pending reconnect, so repeated losses within 5
                // s do not stack attempts.
                handler.removeMessages(MSG_RECONNECT);
                handler.sendEmptyMessageDelayed(MSG_RECONNECT, 5000);
            }
        }
    }

    /**
     * All connection steps run as messages on the main thread. Removing a message type cancels
     * that pending step or timeout.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Logger.info(tag, "msg == " + msg);
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_DISCOVER_SERVICES:
                    updateDeviceStatus(IBleDevice.DeviceStatus.DISCOVERSERVICESING);
                    if (gatt != null) {
                        gatt.discoverServices();
                        handler.removeMessages(MSG_SERVICE_TIMEOUT);
                        // If discovery never reports success, this fires after 20 s and tears the
                        // link down. A failed discovery status also ends here, because only
                        // success removes it.
                        handler.sendEmptyMessageDelayed(MSG_SERVICE_TIMEOUT, 20000);
                    }
                    Logger.error(tag, "start discover service");
                    break;
                case MSG_SERVICE_TIMEOUT:
                    disconnectGatt();
                    Logger.error(tag, "not discovered service uuid");
                    break;

                case MSG_RECONNECT:
                    // The retry limit comes from settings and defaults to 0, which means no
                    // retries. With a limit of 3, attempts 1, 2 and 3 reconnect, and the next loss
                    // reports notifyAutoConnectState(false, 3).
                    int count = SettingsStore.getInstance().getInt("key_auto_connect_cout", 0);
                    if (retryCount < count && !userDisconnected) {
                        retryCount++;
                        removeMessages(MSG_RECONNECT);
                        // A cached device object is preferred. Without one, the stored address is
                        // resolved again through the adapter.
                        BluetoothDevice device = getDevice();
                        if (device != null) {
                            scheduleConnect(device);
                        } else {
                            scheduleConnectByAddress(address);
                        }
                        DeviceManager2.getInstance().notifyAutoConnectState(true, retryCount);
                    } else {
                        DeviceManager2.getInstance().notifyAutoConnectState(false, retryCount);
                    }

                    break;

                case MSG_CONNECT:

                    BluetoothAdapter bluetoothAdapter ;
                    BluetoothDevice remoteDevice;
                    // The payload is either a MAC address string from scheduleConnectByAddress or
                    // a BluetoothDevice from scheduleConnect.
                    if (msg.obj instanceof String) {
                        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                        bluetoothAdapter = bluetoothManager.getAdapter();
                        remoteDevice = bluetoothAdapter.getRemoteDevice((String) msg.obj);
                    } else if (msg.obj instanceof BluetoothDevice) {
                        remoteDevice = (BluetoothDevice) msg.obj;
                    } else {
                        remoteDevice = null;
                    }
                    if (context != null) {
                        if (remoteDevice != null) {
                            // Armed before connectGatt. Any state change removes it; if none
                            // arrives within 60 s, handleDisconnect runs.
                            handler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, 60000);
                            setDevice(remoteDevice);
                            ConnectionFlags.manualDisconnect = false;
                            gatt = remoteDevice.connectGatt(context, false, gattCallback);
                            String deviceName = remoteDevice.getName();
                            address = remoteDevice.getAddress();
                            // A fresh non-empty name is stored under the address. Reading the name
                            // back means a device that reports no name still gets the last stored
                            // one.
                            if (!TextUtils.isEmpty(deviceName)) {
                                PreferenceUtils.putValue(context, address, deviceName);
                            }
                            deviceName = PreferenceUtils.getString2(context, address, null);
                            GattDeviceController.this.deviceName = deviceName;
                        } else {
                            String text = "BluetoothAdapter is null";
                            String s = text + connectListener;
                            if (connectListener != null) {
                                connectListener.onConnectFailure(text);
                            }
                        }
                    } else {
                        String text = "Context is null";
                        String s = text + connectListener;
                        if (connectListener != null) {
                            connectListener.onConnectFailure(text);
                        }
                    }


                    break;
                case MSG_CONNECT_TIMEOUT:
                    // A connect timeout is handled like a lost link, so it can itself schedule an
                    // auto-reconnect.
                    handleDisconnect();
                    break;

            }
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback()
    {
        @SuppressLint("NewApi")
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            handleCharacteristicRead(characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            byte[] data = characteristic.getValue();
            String log = "status:" + status + "  uuid:" + characteristic.getUuid().toString() + "\n" + bytesToHex(data);
            Logger.error(GattDeviceController.this.tag, log);
            switch (status) {
                // Success and insufficient-authentication statuses skip the error reporting. Every
                // status is still passed to handleCharacteristicWrite below.
                case BluetoothGatt.GATT_SUCCESS:
                    break;
                case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION:
                    gatt.getDevice().getBondState();
                    break;
                default:
                    listener.onError("ERROR_WRITE_CHARACTERISTIC", status);

                    DeviceManager2.getInstance().notifyData(new CallbackData<Object>(CallbackMode.ERROR, "write error"));
                    break;
            }
            handleCharacteristicWrite(characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            handleCharacteristicChanged(characteristic);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            // Only success resets the retry count and cancels the service timeout. The channel is
            // then created, announced to the listener, and given FrameParser instances for both
            // results and failures.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                retryCount = 0;
                handler.removeMessages(MSG_SERVICE_TIMEOUT);
                channel = new CharacteristicChannel(GattDeviceController.this);
                listener.onChannelReady(channel);
                updateDeviceStatus(IBleDevice.DeviceStatus.DISCOVERSERVICES_COMPLETED);
                channel.onComplete();
                channel.onResult(new FrameParser(GattDeviceController.this));
                channel.onFailure(new FrameParser(GattDeviceController.this));

            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            switch (status) {
                case BluetoothGatt.GATT_SUCCESS:
                    break;
                case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION:
                    gatt.getDevice().getBondState();
                    break;
                default:
                    Logger.error(GattDeviceController.this.tag, "Error on writing descriptor (" + status + ")");
                    DeviceManager2.getInstance().notifyData(new CallbackData<Object>(CallbackMode.ERROR, "write error"));
                    break;
            }
            handleDescriptorWrite(descriptor, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Logger.error(GattDeviceController.this.tag, "BluetoothGatt status=" + status);
            String msg = "status:" + status;
            // Any state change ends the connect timeout, and pending operations are cleared before
            // the new state is handled.
            handler.removeMessages(MSG_CONNECT_TIMEOUT);
            clearPendingOperations();
            if (newState == BluetoothGatt.STATE_CONNECTED) {

                updateDeviceStatus(IBleDevice.DeviceStatus.CONNECTED);
                Logger.debug(GattDeviceController.this.tag, "DeviceControl connected");
                setGatt(gatt);
                handler.removeMessages(MSG_DISCOVER_SERVICES);
                handler.removeMessages(MSG_SERVICE_TIMEOUT);
                // Discovery is deferred 1 s after connecting. Earlier pending discovery and
                // timeout messages are removed first, so only one discovery runs.
                handler.sendEmptyMessageDelayed(MSG_DISCOVER_SERVICES, 1000);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                handleDisconnect();
            }
        }
    };

    /**
     * Only requests the disconnect. Closing GATT and any reconnect logic follow in
     * handleDisconnect when the disconnected state callback arrives or the service timeout path
     * ends.
     */
    public void disconnectGatt() {
        listener.onDisconnecting();
        updateDeviceStatus(IBleDevice.DeviceStatus.DISCONNECT);
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public void setConnectListener(ConnectionStatusListener connectListener) {
        this.connectListener = connectListener;
    }

    public void scheduleConnect(BluetoothDevice device) {
        // The previous GATT is closed first. Removing any pending MSG_CONNECT means only the
        // latest request runs after the 1 s delay.
        closeGatt();
        Message msg = new Message();
        msg.what = MSG_CONNECT;
        msg.obj = device;
        handler.removeMessages(MSG_CONNECT);
        handler.sendMessageDelayed(msg, 1000);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setManagerListener(WristCallback managerListener) {
        setWristCallback(managerListener);
    }

    public void scheduleConnectByAddress(String address) {
        closeGatt();
        Message msg = new Message();
        msg.what = MSG_CONNECT;
        msg.obj = address;
        handler.removeMessages(MSG_CONNECT);
        handler.sendMessageDelayed(msg, 1000);
    }

    // Calls the hidden BluetoothGatt.refresh() to clear the cached services.
    protected boolean refreshGatt(BluetoothGatt mBluetoothGatt) {
        // Returns false when gatt is null, or when looking up or invoking refresh throws.
        if (mBluetoothGatt != null) {
            try {
                Method refresh = mBluetoothGatt.getClass().getMethod("refresh");
                if (refresh != null) {
                    return (boolean) refresh.invoke(mBluetoothGatt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void closeGatt() {
        // Refreshes the service cache, then disconnects and closes. Nulling the field makes later
        // calls no-ops, and any exception is swallowed.
        try {
            if (gatt != null) {
                Logger.error("callback", "closeBluetoothGatt2");
                refreshGatt(gatt);
                gatt.disconnect();
                gatt.close();
                gatt = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("NewApi")
    public void connect(BluetoothDevice device, BluetoothGattCallback callback) {
        // An explicit connect re-enables auto-reconnect and restarts the retry count. The
        // connection uses this class's own gattCallback.
        userDisconnected = false;
        retryCount = 0;
        scheduleConnect(device);
    }

    @Override
    public void onFrame(ParsedFrame parsedFrame) {
        // A new dispatcher is created per frame, with this controller as the responder for the
        // commands it decodes.
        CommandDispatcher dispatcher = new CommandDispatcher();
        dispatcher.setResponder(this);
        dispatcher.dispatch(parsedFrame);
    }

    public BluetoothGattCallback getGattCallback() {
        return gattCallback;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public void disconnect() {
        // Setting userDisconnected and clearing address stops both the MSG_RECONNECT retries and
        // scheduleAutoReconnect. Pending connect and connect-timeout messages are also cancelled
        // before the link is closed.
        userDisconnected = true;
        address = "";
        handler.removeMessages(MSG_CONNECT);
        handler.removeMessages(MSG_CONNECT_TIMEOUT);
        disconnectDevice();
    }

    public void setAutoReconnect(boolean auto) {

    }

    public void writeCommand(Command command) {
        // Sends without a listener. Both write methods go straight to dispatchCommand.
        writeCommandWithListener(null, command);
    }

    public void writeCommandWithListener(CommandListener listener, Command command) {
        dispatchCommand(listener, command);
    }
}
