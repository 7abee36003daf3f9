/*
 * Keeps one shared connection to a stored Bluetooth LE device and fans its events out to
 * registered callbacks. init must run first: it captures the application context, registers for
 * adapter on/off broadcasts, builds the protocol and the command queue. connect loads the stored
 * device and hands it to doConnect, which reuses or creates a GattDevice. GattDevice reports back
 * through gattListener, which tracks bleState and feeds notified bytes into the protocol. The
 * protocol reports through protocolListener and reaches storage through protocolCallback.
 * Connection and protocol events go to every matching entry in listeners.
 */
package com.alvalin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.alvalin.blecore.callback.BaseCallback;
import com.alvalin.blecore.callback.ConnectStateCallback;
import com.alvalin.blecore.callback.MtuCallback;
import com.alvalin.blecore.callback.ProtocolCallback;
import com.alvalin.blecore.command.Command2;
import com.alvalin.blecore.common.BleCode;
import com.alvalin.blecore.common.BleConfig;
import com.alvalin.blecore.common.BleUuids;
import com.alvalin.blecore.device.BluetoothLeDevice;
import com.alvalin.blecore.device.DeviceStorage;
import com.alvalin.blecore.exception.ConnectException2;
import com.alvalin.blecore.gatt.GattConfig;
import com.alvalin.blecore.gatt.GattDevice;
import com.alvalin.blecore.gatt.GattListener;
import com.alvalin.blecore.gatt.GattResultCallback;
import com.alvalin.blecore.exception.BleException2;
import com.alvalin.blecore.listener.HexFormat;
import com.alvalin.future.FailCallback;
import com.alvalin.future.SuccessCallback;
import com.alvalin.protocal.IPaceProtocal;
import com.alvalin.protocal.PaceDeviceProtocol;
import com.alvalin.protocal.ProtocolListener;
import com.alvalin.protocal.log.LogUtil;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import org.msgpack.value.Value;

public class SmartBleManager {
    private static final String TAG = "SmartBle";

    /**
     * Static, so it is shared by every caller and read through getCommonHelper without needing the
     * singleton or init.
     */
    private static BleConfig commonHelper = BleConfig.getInstance();
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private IPaceProtocal protocol;
    private GattDevice gattDevice;
    private String gattAddress;

    /**
     * Created by init and emptied whenever the link drops or the adapter turns off, so pending
     * commands are not kept across connections.
     */
    private PaceCmdQueue cmdQueue;
    private Context context;
    /**
     * Set only after notifications are enabled in onConnectedReady; disconnect uses it so that
     * ConnectStateCallback listeners hear onDisconnected at most once from that path.
     */
    private boolean isConnecting = false;
    private boolean isStarted = false;
    /**
     * A copy-on-write set, so each dispatch loop iterates a snapshot and a callback may register
     * another listener mid-dispatch without breaking the loop; the set also rejects duplicates.
     */
    private final Set<BaseCallback> listeners = new CopyOnWriteArraySet<>();
    private boolean autoConnect = true;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that first
     * called getInstance and created the singleton.
     */
    private Handler handler = new Handler();
    /**
     * Read by onBluetoothOn to decide whether an adapter turning on triggers connect.
     */
    private static boolean hasPaired = false;

    // 0 disconnected, 1 connecting, 2 connected, 3 services discovered
    private int bleState = 0;

    /**
     * Registered by init for adapter state broadcasts; the work is posted to handler so it runs on
     * the handler's thread rather than inside onReceive.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            final int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
            LogUtil.i(TAG, "onReceive. state = " + state + ", prevState = " + previousState);
            // A missing extra reads as -1 on both sides and is therefore treated as no change.
            if (state != previousState) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (state == BluetoothAdapter.STATE_ON) {
                            onBluetoothOn();
                        } else if (state == BluetoothAdapter.STATE_OFF) {
                            LogUtil.i(TAG, "BluetoothAdapter.STATE_OFF");
                            // Resetting to 0 is what lets a later connect pass its bleState check
                            // once the adapter is back on.
                            bleState = 0;
                            if (cmdQueue != null) {
                                cmdQueue.clear();
                            }
                            for (BaseCallback callback : listeners) {
                                if (callback instanceof ConnectStateCallback) {
                                    ((ConnectStateCallback) callback).onDisconnected();
                                }
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Given to every GattDevice this class creates; when that device reports it is hard to
     * connect, the link is dropped with reason 4 and ConnectStateCallback listeners are told.
     */
    private GattDevice.HardToConnectListener gattCallback = new GattDevice.HardToConnectListener() {
        @Override
        public void onHardToConnect() {
            resetConnection();
            for (BaseCallback callback : listeners) {
                if (callback instanceof ConnectStateCallback) {
                    ((ConnectStateCallback) callback).onHardToConnect();
                }
            }
        }
    };

    /**
     * Lets the protocol move files over the current GattDevice; both operations fail through the
     * callback when no GattDevice exists.
     */
    private IPaceProtocal.FileOperations protocolCallback = new IPaceProtocal.FileOperations() {
        @Override
        public void download(String fileName, int type, final IPaceProtocal.ResultCallback<byte[]> callback) {
            if (gattDevice == null) {
                callback.onError(new RuntimeException("gatt device is null"));
            } else {
                // Reads from the service UUID and the alternate write UUID, passing the file name
                // through to the GATT layer.
                gattDevice.readData(BleUuids
                        .getServiceUuid(), BleUuids.getWriteAltUuid(),
                        new GattResultCallback() {

                            @Override
                            public void onError(Throwable error) {
                                callback.onError(error);
                            }

                            @Override
                            public boolean onSuccess(byte[] data) {
                                // The boolean from the protocol's check is returned to the GATT
                                // layer as this read's result.
                                return callback.onSuccessCheck(data);
                            }
                        }, fileName);
            }
        }

        @Override
        public void upload(String fileName, int type, byte[] data, final IPaceProtocal.ResultCallback callback) {
            if (gattDevice == null) {
                callback.onError(new RuntimeException("mDevice is null"));
                // Besides reporting the error, a missing device also triggers disconnect, which
                // notifies listeners if a connection was marked ready.
                disconnect();
            } else {
                Command2 writeCommand = new Command2(fileName, data);
                gattDevice.writeCommand(writeCommand)
                        .success(new SuccessCallback<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // A write has no payload to return, so the check is called with
                                // null.
                                callback.onSuccessCheck(null);
                            }
                        })
                        .fail(new FailCallback() {
                            @Override
                            public void onFail(Throwable e) {
                                callback.onError(e);
                            }
                        });
            }
        }
    };

    /**
     * Receives every GattDevice event and keeps bleState in step: 1 connecting, 2 connected, 3
     * services discovered, 0 after disconnect or failure.
     */
    private final GattListener gattListener = new GattListener() {

        @Override
        public void onMtuChanged(int mtu, int status) {
            for (BaseCallback callback : listeners) {
                if (callback instanceof ConnectStateCallback) {
                    ((ConnectStateCallback) callback).onMtuChanged(mtu, status);
                }
            }
        }

        // Unlike onMtuChanged above, this goes to MtuCallback listeners; a listener implementing
        // both interfaces receives both calls.
        @Override
        public void onMtuUpdated(int mtu, int status) {
            for (BaseCallback callback : listeners) {
                if (callback instanceof MtuCallback) {
                    ((MtuCallback) callback).onMtuChanged(mtu, status);
                }
            }
        }

        @Override
        public void onDisconnected(int reason) {
            // Back to 0 so connect can start a new attempt.
            bleState = 0;
            LogUtil.i(TAG, "onDisconnected:mIsBleConnectting = false, reason = " + reason);
            if (cmdQueue != null) {
                cmdQueue.clear();
            }
            // Both branches notify the same listeners; the connecting branch also clears
            // isConnecting so a later disconnect call does not notify again.
            if (isConnecting) {
                isConnecting = false;
                for (BaseCallback callback : listeners) {
                    if (callback instanceof ConnectStateCallback) {
                        ((ConnectStateCallback) callback).onDisconnected();
                    }
                }
            } else {
                for (BaseCallback callback : listeners) {
                    if (callback instanceof ConnectStateCallback) {
                        ((ConnectStateCallback) callback).onDisconnected();
                    }
                }
            }
            LogUtil.i(TAG, "onDisconnected:mDevice = " + gattDevice + ", reason = " + reason
                    + ", mListener = " + listeners);
            // Only a reason-0 disconnect, such as the one disconnect requests, drops the
            // GattDevice; any other reason keeps it, so doConnect can reuse it for the same
            // address.
            if (gattDevice != null && reason == 0) {
                gattDevice.removeListener(gattListener);
                gattDevice = null;
            }
        }

        @Override
        public void onServicesDiscovered() {
            // Any nonzero state blocks connect, so a discovered link stays untouched until a
            // disconnect resets it.
            bleState = 3;
        }

        @Override
        public void onCharacteristicChanged(UUID serviceUuid, UUID characterUuid, byte[] value) {
            LogUtil.w(TAG, "onCharacteristicChanged " + HexFormat.toHex(value));
            // Every notified value is passed straight into the protocol, which parses it and
            // reports through protocolListener.
            protocol.sendData(value);
        }

        @Override
        public void onConnectFailure(BleException2 exception) {
            // Reached for GATT failures and also called directly by connect and doConnect when no
            // usable device exists.
            bleState = 0;
            for (BaseCallback callback : listeners) {
                if (callback instanceof ConnectStateCallback) {
                    ((ConnectStateCallback) callback).onConnectFailure(exception);
                }
            }
        }

        @Override
        public void onConnected() {
            bleState = 2;
            LogUtil.i(TAG, "onConnected:mIsBleConnectting = false");
            // Listeners hear onConnected only from onConnectedReady, after notifications are
            // enabled.
            onConnectedReady();
        }

        @Override
        public void onConnecting() {
            // connect calls this itself before loading the device, so bleState becomes 1 at once
            // and a second connect call returns early.
            bleState = 1;
            for (BaseCallback callback : listeners) {
                if (callback instanceof ConnectStateCallback) {
                    ((ConnectStateCallback) callback).onConnecting();
                }
            }
        }
    };

    /**
     * Forwards each protocol event to every ProtocolCallback under the method named in its body;
     * the names differ between the two interfaces, so check this mapping before renaming either
     * side.
     */
    private ProtocolListener protocolListener = new ProtocolListener() {

        @Override
        public void onMessageFlag(String s, boolean b) {
            for (BaseCallback callback : listeners) {
                if (callback instanceof ProtocolCallback) {
                    ((ProtocolCallback) callback).onNotifyChanged(s, b);
                }
            }
        }

        @Override
        public void onConnected() {
            for (BaseCallback callback : listeners) {
                if (callback instanceof ProtocolCallback) {
                    ((ProtocolCallback) callback).onStop();
                }
            }
        }

        @Override
        public void onSyncStarted(int value) {
            for (BaseCallback callback : listeners) {
                if (callback instanceof ProtocolCallback) {
                    ((ProtocolCallback) callback).onProgress(value);
                }
            }
        }

        @Override
        public void onSyncFinished(int value) {
            for (BaseCallback callback : listeners) {
                if (callback instanceof ProtocolCallback) {
                    ((ProtocolCallback) callback).onWriteResult(value);
                }
            }
        }

        @Override
        public void onRawData(byte[] data) {
            for (BaseCallback callback : listeners) {
                if (callback instanceof ProtocolCallback) {
                    ((ProtocolCallback) callback).onRawData(data);
                }
            }
        }

        @Override
        public void onBatteryLevel(int value) {
            for (BaseCallback callback : listeners) {
                if (callback instanceof ProtocolCallback) {
                    ((ProtocolCallback) callback).onStateChanged(value);
                }
            }
        }

        @Override
        public void onStepsUpdated(int value) {
            for (BaseCallback callback : listeners) {
                if (callback instanceof ProtocolCallback) {
                    ((ProtocolCallback) callback).onDescriptorChanged(value);
                }
            }
        }

        @Override
        public void onSleepUpdated(int value) {
            for (BaseCallback callback : listeners) {
                if (callback instanceof ProtocolCallback) {
                    ((ProtocolCallback) callback).onRssiChanged(value);
                }
            }
        }

        @Override
        public void onReset() {
            for (BaseCallback callback : listeners) {
                if (callback instanceof ProtocolCallback) {
                    ((ProtocolCallback) callback).onStart();
                }
            }
        }

        @Override
        public void onPacket(Value packet) {
            for (BaseCallback callback : listeners) {
                if (callback instanceof ProtocolCallback) {
                    ((ProtocolCallback) callback).onMessage(packet);
                }
            }
        }

        @Override
        public void onDisconnected() {
            for (BaseCallback callback : listeners) {
                if (callback instanceof ProtocolCallback) {
                    ((ProtocolCallback) callback).onReady();
                }
            }
        }

        @Override
        public void onDeviceVersion(String text, int value) {
            for (BaseCallback callback : listeners) {
                if (callback instanceof ProtocolCallback) {
                    ((ProtocolCallback) callback).onCharacteristicResult(text, value);
                }
            }
        }

        @Override
        public void onErrorCode(int value) {
            for (BaseCallback callback : listeners) {
                if (callback instanceof ProtocolCallback) {
                    ((ProtocolCallback) callback).onReadResult(value);
                }
            }
        }

        @Override
        public void onSyncStateChanged(IPaceProtocal.StoragySyncType storagySyncType, int i) {

        }

        @Override
        public void onAck(int value) {
            for (BaseCallback callback : listeners) {
                if (callback instanceof ProtocolCallback) {
                    ((ProtocolCallback) callback).onStatusChanged(value);
                }
            }
        }

        @Override
        public void onComplete() {
            for (BaseCallback callback : listeners) {
                if (callback instanceof ProtocolCallback) {
                    ((ProtocolCallback) callback).onServicesDiscovered();
                }
            }
        }
    };

    private SmartBleManager() {

    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and only once by the class-loading rules.
     */
    private static class SingletonHolder {
        private static final SmartBleManager INSTANCE = new SmartBleManager();
    }

    /**
     * Idempotent: the protocol is built and wired to both inner listeners only while it is null,
     * so init and onConnectedReady can both call it.
     */
    private void initProtocol() {
        if (protocol == null) {
            protocol = new PaceDeviceProtocol();
            protocol.setListener(protocolListener);
            protocol.setFileOperations(protocolCallback);
        }
    }

    public void setProtocol(IPaceProtocal protocol) {

    }

    public static BleConfig getCommonHelper() {
        return commonHelper;
    }

    /**
     * Turns the stored address into a BluetoothDevice and starts the GATT connection; a null
     * remote device is reported as a connect failure carrying DISCONNECT_TIMEOUT.
     */
    private void doConnect(BluetoothLeDevice bleDevice) {
        LogUtil.i(TAG, "doConnectInner:mBleState = " + bleState);
        BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bleDevice.getAddress());
        if (remoteDevice == null) {
            LogUtil.i(TAG, "ui display onDisConnected. because创建remoteBle 失败");
            gattListener.onConnectFailure(new ConnectException2(BleCode.DISCONNECT_TIMEOUT));
        } else {
            // An existing GattDevice is reused for the same address, but the listener is set again
            // on every connect, because a reason-0 disconnect removes it.
            if (gattDevice == null || !remoteDevice.getAddress().equals(gattAddress)) {
                // The old device's listener is removed first so it can no longer change bleState
                // or notify listeners after being replaced.
                if (gattDevice != null) {
                    gattDevice.removeListener(gattListener);
                }
                gattDevice = new GattDevice(context, remoteDevice, gattCallback);
                gattAddress = remoteDevice.getAddress();
            }
            gattDevice.setListener(gattListener);
            gattDevice.connect();
        }
    }

    public static boolean isPaired() {
        return hasPaired;
    }

    public static SmartBleManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Reads an Android system property through reflection; any failure, including a missing class
     * or method, leaves the default as the result.
     */
    public static String getSystemProperty(String key, String def) {
        String ret = def;

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class, String.class);
            ret = (String) get.invoke((Object) null, key, def);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Runs on the handler when the adapter reports STATE_ON and calls connect only when isPaired
     * returns true.
     */
    private void onBluetoothOn() {
        LogUtil.i(TAG, "Bluetooth was turned on. Lets retry the whole connection, mDevice = " + gattDevice);
        SmartBleManager.getInstance();
        boolean isPaired = SmartBleManager.isPaired();

        if (isPaired) {
            connect();
        } else {
            LogUtil.i(TAG, "BluetoothTurnedOn but  haspaired == false, so do nothing.");
        }
    }

    /**
     * Called from gattListener.onConnected; ensures the protocol exists and, if the GattDevice was
     * dropped by a reason-0 disconnect, rebuilds one from the stored address.
     */
    private void onConnectedReady() {
        initProtocol();
        LogUtil.i(TAG, "onConnectedReady:mDevice = " + gattDevice);
        if (gattDevice == null) {
            BluetoothDevice device = null;
            BluetoothLeDevice bleDevice = DeviceStorage.loadDevice(context);
            // An address is needed to look up the remote device; a null or empty one leaves device
            // null and the method ends with only a warning.
            if (bleDevice != null && !bleDevice.getAddress().isEmpty()) {
                device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bleDevice.getAddress());
            } else {
                LogUtil.w(TAG, "onConnectedReady:tempBleDevice = null or getAddress is null.");
            }
            if (device != null) {
                gattDevice = new GattDevice(context, device, gattCallback);
                gattAddress = device.getAddress();
            } else {
                LogUtil.w(TAG, "onConnectedReady:tempRemoteDevice = null.");
            }
        }
        if (gattDevice != null) {
            // Enables notifications on the notify characteristic so values arrive through
            // onCharacteristicChanged and reach the protocol.
            gattDevice.enableNotify(BleUuids.getServiceUuid(), BleUuids.getNotifyUuid());
            // Marks the link ready; disconnect and onDisconnected check this flag.
            isConnecting = true;
            for (BaseCallback callback : listeners) {
                if (callback instanceof ConnectStateCallback) {
                    ((ConnectStateCallback) callback).onConnected();
                }
            }
        } else {
            LogUtil.w(TAG, "onConnectedReady:mDevice == null.");
        }
    }

    public void saveBleDevice(BluetoothLeDevice tempDevice) {
        DeviceStorage.saveDevice(context, tempDevice);
    }

    /**
     * Disconnects with reason 4 rather than 0, so onDisconnected keeps the GattDevice for reuse.
     */
    public void resetConnection() {
        if (gattDevice != null) {
            gattDevice.disconnect(4);
        }
    }

    /**
     * Notifies listeners only if the link was marked ready, then asks the GattDevice to disconnect
     * with reason 0, which makes onDisconnected drop it.
     */
    public void disconnect() {
        LogUtil.d("SmartBleclose begin!", new Throwable());
        if (isConnecting) {
            isConnecting = false;

            for (BaseCallback callback : listeners) {
                if (callback instanceof ConnectStateCallback) {
                    ((ConnectStateCallback) callback).onDisconnected();
                }
            }
        }
        if (gattDevice != null) {
            gattDevice.disconnect(0);
        }
    }

    /**
     * Synchronized so two callers cannot both pass the bleState check: the first moves bleState to
     * 1 through onConnecting before the second sees it.
     */
    public synchronized void connect() {
        LogUtil.i(TAG, "connect:mBleState = " + bleState);
        LogUtil.d(TAG, new Throwable());
        // Any state from 1 to 3 means an attempt or link already exists, so the call does nothing;
        // for example, after onServicesDiscovered sets 3, connect returns here until a disconnect
        // sets 0.
        if (bleState != 0) {
            LogUtil.w(TAG, "connect:STATE_CONNECTED, so return!");
            return;
        }

        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            LogUtil.w(TAG, "connect：bluetooth is not enable, so return!");
            return;
        }

        LogUtil.i(TAG, "ui display onConnecting. because connect.");
        gattListener.onConnecting();
        BluetoothLeDevice temp = DeviceStorage.loadDevice(context);
        LogUtil.i(TAG, "BleDevice = " + temp + ", BleDevice.getAddress() = "
                + (temp != null ? temp.getAddress() : "null"));
        // With no stored device or an empty address, the attempt ends at once with a
        // CONNECT_TIMEOUT failure, which also sets bleState back to 0.
        if (temp == null || temp.getAddress().isEmpty()) {
            LogUtil.i(TAG, "ui display onDisconnected, BluetoothLeDevice 对象为空或者地址为空");
            gattListener.onConnectFailure(new ConnectException2(BleCode.CONNECT_TIMEOUT));
        } else {
            doConnect(temp);
        }
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public IPaceProtocal getProtocol() {
        return protocol;
    }

    /**
     * Must run before connect or saveBleDevice, which use the stored context; only the first
     * non-null context is kept, as its application context.
     */
    public void init(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
            bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        // Registers the adapter-state receiver on the context passed in this call.
        context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        initProtocol();

        String model = SmartBleManager.getSystemProperty("ro.product.model", "");
        String brand = SmartBleManager.getSystemProperty("ro.product.brand", "");
        LogUtil.i(TAG, "init:product = " + model + ", brand = " + brand);
        // For a few listed device models, read from system properties, this turns off the
        // GattConfig feature flag before any connection is made.
        if (model != null && (model.equalsIgnoreCase("OPPO A59s")
                || model.equalsIgnoreCase("vivo x7"))) {
            GattConfig.featureEnabled = Boolean.FALSE;
        }
        if (model != null && model.equalsIgnoreCase("mx5") &&
                brand != null && brand.equalsIgnoreCase("Meizu")) {
            GattConfig.featureEnabled = Boolean.FALSE;
        }

        if (model != null && model.equalsIgnoreCase("ZUK Z1")
                && brand != null && brand.equalsIgnoreCase("ZUK")) {
            GattConfig.featureEnabled = Boolean.FALSE;
        }

        // A new queue is built on every init call, replacing any earlier one.
        cmdQueue = new PaceCmdQueue();
    }

    /**
     * The contains check only skips the add and logs; either way the listener is in the set once,
     * and which events it receives depends on the callback interfaces it implements.
     */
    public void registerListener(BaseCallback listener) {
        if (!listeners.contains(listener)) {
            LogUtil.i(TAG, "registerListener " + listener.getClass());
            this.listeners.add(listener);
        } else {
            LogUtil.v(TAG, "" + listener.getClass() + " has been registered");
        }
    }
}
