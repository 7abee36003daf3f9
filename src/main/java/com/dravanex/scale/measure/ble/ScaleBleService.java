/*
 * Runs one GATT session with the scale at a time; each valid start replaces the scale and user,
 * builds a new decoder and reconnects from scratch. A connection goes through connect(),
 * onConnectionStateChange and onServicesDiscovered, which picks the notify, write and battery
 * characteristics and enables notifications, and then onReady. From there, notified frames go to
 * the decoder, and commands go through a queue that keeps at most one write in flight, with each
 * finished write sending the next. close() tears down the timer, queue, characteristics and
 * connection in one place.
 */
package com.dravanex.scale.measure.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.DeviceInfo2;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.ble.broadcast.MeasureBroadcaster;
import app.ble.scale.constant.BleUuids;
import scale.decoder.gatt.FrameUtil;
import scale.decoder.gatt.GattDecoder;
import sdk.ble.scale.constant.BleConst;
import sdk.core.common.util.Logger;

/**
 * Measures with a body fat scale over a GATT connection: connects to the scale (its MAC is the
 * DeviceInfo2 name), subscribes to the notify characteristic of the scale service, hands every
 * frame to a GattDecoder and writes the decoder's commands to the write characteristic, one at a
 * time. States, weights, results, stored data, battery and errors go out as the SDK's local
 * broadcasts through MeasureBroadcaster.
 */
public class ScaleBleService extends Service implements FrameUtil {
    static final String EXTRA_SCALE = "com.dravanex.scale.constant.EXTRA_SCALE";
    static final String EXTRA_USER = "com.dravanex.scale.constant.EXTRA_USER";
    /**
     * Milliseconds allowed from connectGatt until onServicesDiscovered runs; if the time runs out,
     * connectTimeout ends the attempt.
     */
    private static final long CONNECT_TIMEOUT = 20000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Pending commands, guarded by their own lock together with writing. Android GATT accepts one
     * outstanding operation, so writing marks a write in flight until onCharacteristicWrite.
     */
    private final LinkedList<byte[]> writes = new LinkedList<>();
    private boolean writing;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic batteryCharacteristic;
    private MeasureBroadcaster broadcaster;
    private GattDecoder decoder;
    private DeviceInfo2 scale;
    private BleUser user;
    /**
     * MAC address taken from the scale's name and used both for the device and for every
     * broadcast.
     */
    private String address;

    /**
     * False when startService threw or returned no component; the error is only logged.
     */
    public static boolean start(Context context, DeviceInfo2 scaleInfo, BleUser userInfo) {
        Intent intent = new Intent(context, ScaleBleService.class);
        intent.putExtra(EXTRA_SCALE, scaleInfo);
        intent.putExtra(EXTRA_USER, userInfo);
        try {
            return context.startService(intent) != null;
        } catch (Exception e) {
            Logger.log("ScaleBleService", e.getLocalizedMessage());
            return false;
        }
    }

    public static boolean stop(Context context) {
        return context.stopService(new Intent(context, ScaleBleService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        DeviceInfo2 scaleInfo = intent.getParcelableExtra(EXTRA_SCALE);
        BleUser userInfo = intent.getParcelableExtra(EXTRA_USER);
        // A missing scale, user or name stops the service, so nothing is left half set.
        if (scaleInfo == null || userInfo == null || TextUtils.isEmpty(scaleInfo.getName())) {
            stopSelf();
            return START_NOT_STICKY;
        }
        scale = scaleInfo;
        user = userInfo;
        address = scaleInfo.getName();
        // The broadcaster is kept across starts and only gets the new address, while the decoder
        // is rebuilt for the new scale and user.
        if (broadcaster == null) {
            broadcaster = new MeasureBroadcaster(address, this);
        } else {
            broadcaster.setDeviceAddress(address);
        }
        decoder = new GattDecoder(scale, user, this);
        connect();
        return START_NOT_STICKY;
    }

    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            // Runs when services are not discovered within CONNECT_TIMEOUT. Listeners get the
            // connect-timeout broadcast, then the connection is torn down and state 0 is reported.
            LocalBroadcastManager.getInstance(ScaleBleService.this)
                    .sendBroadcast(new Intent("com.dravanex.ble.BROADCAST_CONNECT_OUTTIME"));
            close();
            broadcaster.broadcastConnectionState(0);
        }
    };

    private void connect() {
        // Tears down any earlier session first, so a second start never leaves two connections or
        // stale queued commands.
        close();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            broadcaster.broadcastError("no bluetooth or bad address", 1);
            return;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // State 2 is broadcast before connecting; autoConnect false asks for a direct connection
        // attempt.
        broadcaster.broadcastConnectionState(2);
        try {
            gatt = device.connectGatt(this, false, gattCallback);
        } catch (SecurityException e) {
            gatt = null;
        }
        // Without a gatt there is nothing to wait for, so the state goes back to 0 and no timer is
        // posted.
        if (gatt == null) {
            broadcaster.broadcastConnectionState(0);
            return;
        }
        handler.postDelayed(connectTimeout, CONNECT_TIMEOUT);
    }

    private void close() {
        handler.removeCallbacks(connectTimeout);
        // Commands still queued are dropped, and the flag is reset so the next session can write
        // at once.
        synchronized (writes) {
            writes.clear();
            writing = false;
        }
        writeCharacteristic = null;
        batteryCharacteristic = null;
        if (gatt != null) {
            try {
                gatt.disconnect();
                gatt.close();
            } catch (SecurityException ignored) {
            }
            gatt = null;
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Discovery starts only on a successful connect. Any other status, unless the state is
            // disconnected, is ignored and left to the connect timeout.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    g.discoverServices();
                } catch (SecurityException e) {
                    close();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                close();
                broadcaster.broadcastConnectionState(0);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // Any discovery result, even a failed one, ends the connect timeout.
            handler.removeCallbacks(connectTimeout);
            BluetoothGattCharacteristic notify = null;
            for (BluetoothGattService service : g.getServices()) {
                // The battery level characteristic can come from any service and is optional.
                if (BleConst.BATTERY_SERVICE_UUID.equals(service.getUuid())) {
                    batteryCharacteristic = service.getCharacteristic(BleConst.BATTERY_LEVEL_UUID);
                }
                // Once a notify characteristic is found, further scale services are skipped.
                // Within one service, the first notify or indicate characteristic and the first
                // write or write-without-response characteristic win.
                if (!BleUuids.isScaleService(service.getUuid()) || notify != null) {
                    continue;
                }
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    int p = c.getProperties();
                    if (notify == null && (p & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                        notify = c;
                    }
                    if (writeCharacteristic == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        writeCharacteristic = c;
                    }
                }
            }
            // Status is checked only after the loop, so a failed discovery takes the same path as
            // missing characteristics: error 2, teardown, then state 0.
            if (status != BluetoothGatt.GATT_SUCCESS || notify == null || writeCharacteristic == null) {
                broadcaster.broadcastError("scale service not found", 2);
                close();
                broadcaster.broadcastConnectionState(0);
                return;
            }
            LocalBroadcastManager.getInstance(ScaleBleService.this)
                    .sendBroadcast(new Intent("com.dravanex.ble.BROADCAST_SERVICES_DISCOVERED"));
            try {
                // Notifications are turned on locally and then in the scale by writing the client
                // config descriptor. When that write starts, readiness waits for
                // onDescriptorWrite; otherwise the device is reported ready at once.
                g.setCharacteristicNotification(notify, true);
                BluetoothGattDescriptor d = notify.getDescriptor(BleConst.CLIENT_CONFIG_UUID);
                if (d != null) {
                    d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    if (g.writeDescriptor(d)) {
                        return;
                    }
                }
            } catch (SecurityException e) {
                close();
                return;
            }
            onReady();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // Reported ready whatever the status. The queue is then started so that commands
            // queued before the descriptor write finished are sent.
            onReady();
            writeNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            decoder.onCharacteristic(characteristic);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // A successful battery read is decoded like a notification. writeNext follows because
            // a pending write could not start while the read was outstanding.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                decoder.onCharacteristic(characteristic);
            }
            writeNext();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (writes) {
                // The flag is cleared whatever the status, so a failed write is not repeated and
                // the next queued command goes out.
                writing = false;
            }
            writeNext();
        }
    };

    private void onReady() {
        broadcaster.broadcastConnectionState(1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.dravanex.ble.DEVICE_READY"));
    }

    private void write(byte[] command) {
        if (command == null) {
            return;
        }
        synchronized (writes) {
            writes.add(command);
        }
        writeNext();
    }

    private void writeNext() {
        byte[] next;
        synchronized (writes) {
            // Nothing is sent while a write is in flight, while the queue is empty, or while no
            // write characteristic is known yet; queued commands then wait for the next trigger.
            if (writing || writes.isEmpty() || gatt == null || writeCharacteristic == null) {
                return;
            }
            next = writes.poll();
            writing = true;
        }
        writeCharacteristic.setValue(next);
        boolean ok;
        try {
            ok = gatt.writeCharacteristic(writeCharacteristic);
        } catch (SecurityException e) {
            ok = false;
        }
        // A write the stack refused goes back to the front, keeping the order, and is sent on the
        // next writeNext call from write() or a GATT callback.
        if (!ok) {
            synchronized (writes) {
                writes.addFirst(next);
                writing = false;
            }
        }
    }

    @Override
    public void sendCommand(byte[] command) {
        write(command);
    }

    @Override
    public void sendRequestCommand(byte[] command) {
        write(command);
    }

    @Override
    public void sendSyncCommand(byte[] command) {
        write(command);
    }

    @Override
    public void sendReadCommand() {
        // Reads only when a battery characteristic was found; otherwise the request is dropped.
        if (gatt != null && batteryCharacteristic != null) {
            try {
                gatt.readCharacteristic(batteryCharacteristic);
            } catch (SecurityException ignored) {
            }
        }
    }

    @Override
    public boolean syncTimeAfterBattery() {
        return false;
    }

    @Override
    public void onDeviceInfo(String mac, String model) {
        Logger.log("ScaleBleService", "device info " + mac + " " + model);
    }

    @Override
    public void onDualMode(boolean dualMode) {
        Logger.log("ScaleBleService", "dual mode " + dualMode);
    }

    @Override
    public void onBatteryLevel(int level) {
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA");
        // The battery level goes out with the scale's address so listeners can match it to a
        // scale.
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", address);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_BATTERY_DATA", level);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onStoredData(List<ScaleMeasuredBean> stored) {
        // The broadcaster gets an ArrayList copy of the stored records.
        broadcaster.broadcastStoreData(new ArrayList<>(stored));
    }

    @Override
    public void onModelInfo() {
        Logger.log("ScaleBleService", "model info received");
    }

    @Override
    public void onDualModeResult(ScaleMeasuredBean result) {
        // Dual-mode results and normal measure results go out as the same real-time data
        // broadcast.
        broadcaster.broadcastRealTimeData(result);
    }

    @Override
    public void onWeightChange(double weight, double leftWeight) {
        broadcaster.broadcastRealTimeWeight(weight, leftWeight);
    }

    @Override
    public void onMeasureResult(ScaleMeasuredBean result) {
        broadcaster.broadcastRealTimeData(result);
    }

    @Override
    public void setState(int state) {
        broadcaster.broadcastConnectionState(state);
    }

    @Override
    public void onDestroy() {
        // Closes first, then reports state 0 only if a broadcaster exists, which is not the case
        // when no valid start arrived. Remaining handler tasks are removed last.
        close();
        if (broadcaster != null) {
            broadcaster.broadcastConnectionState(0);
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
