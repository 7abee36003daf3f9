/*
 * Runs as a bound service that owns the one GATT link to the band in the static mBluetoothGatt,
 * with BleGattCallback receiving its events. connect validates the address, closes any old link
 * and posts a ConnectGattTask to the main-thread connectHandler. Once services are known,
 * getSupportDevice enables notifications, schedules the function-list read or the time sync on
 * mHandler, and reports status 6. close cancels those delayed tasks and releases the link, and
 * unbinding always calls it. The package-private fields are the state shared with the callback and
 * task classes.
 */
package com.yc.pedometer.sdk;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.yc.pedometer.utils.BleUuids;
import com.yc.pedometer.utils.GlobalVariable;

import java.util.List;
import java.util.UUID;

/**
 * The SDK's Bluetooth service: holds the GATT link to the band (events in BleGattCallback), the
 * state the callbacks and tasks share, and the handlers they post to. BLEServiceOperate binds it.
 */
@SuppressLint("MissingPermission")
public class BluetoothLeService extends Service {

    /* RK 芯片平台的服务，及其补丁版本特征 */
    public static final UUID RK_SERVICE_UUID = UUID.fromString("0000d0ff-3c17-d293-8e48-14fe2e4da212");
    public static final UUID PATCH_VERSION_CHARACTERISTIC_UUID = UUID.fromString("0000d0f1-3c17-d293-8e48-14fe2e4da212");

    /** Broadcast with every frame the band notifies: extras "hex" (text) and "data" (bytes). */
    public static final String ACTION_LIVE_DATA = "com.yc.pedometer.ACTION_LIVE_DATA";

    /** Receives the progress of a firmware update while GlobalVariable.BLE_UPDATE is set. */
    public interface UpdateCallback {
        void onCharacteristicRead(BluetoothGattCharacteristic characteristic);

        void onSuotaServiceStatusChange(BluetoothGattCharacteristic characteristic);

        void onCharacteristicWriteStatus(int status);

        void onReadRemoteRssi(int rssi);
    }

    /**
     * Static, so there is one link per process however many service instances exist; close sets it
     * back to null.
     */
    public static BluetoothGatt mBluetoothGatt;

    Context mContext;
    SharedPreferences mPreferences;
    SharedPreferences.Editor mEditor;
    WriteCommandToBLE mWriteChara;
    ICallback iCallback;
    UpdateCallback updateCallback;
    final BleGattCallback mGattCallback = new BleGattCallback(this);

    final Handler mHandler = new Handler(Looper.getMainLooper());
    final Handler connectHandler = new Handler(Looper.getMainLooper());
    private Handler rssiHandler;
    /** Forwards the RSSI readings (what 10) to the handler set by setRssiHandler. */
    final Handler mMessageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Reads rssiHandler once, so one message goes to one target; with no handler set, the
            // reading is dropped.
            Handler target = rssiHandler;
            if (msg.what == 10 && target != null) {
                // A new Message is built for the target because the incoming one is still being
                // dispatched by this handler; only what and the data bundle are copied.
                Message copy = Message.obtain(target, msg.what);
                copy.setData(msg.getData());
                copy.sendToTarget();
            }
        }
    };

    /**
     * Created once so close can cancel them with removeCallbacks, which matches by instance.
     */
    final Runnable serviceDiscoverRetryRunnable = new ServiceDiscoverRetryTask(this);
    final Runnable syncTimeRunnable = new SyncTimeTask(this);
    final Runnable contentStatusRunnable = new ContentStatusTask(this);

    /**
     * Volatile, so a write on one thread is seen by readers on others.
     */
    volatile boolean isServicesDiscovered;
    boolean isRKPlatform;
    boolean isSupportFontLib;
    boolean isSupportExtendedFunction;
    boolean canSyncTime = true;
    int syncStep;
    int writeCommandStatus = -1;
    int mContentStatus = -1;

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init(this);
    }

    void init(Context context) {
        mContext = context;
        // Opens the SDK's private settings file and keeps one editor for later writes, then hands
        // this service to the writer singleton.
        mPreferences = context.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
        mWriteChara = WriteCommandToBLE.getInstance(context);
        mWriteChara.setBleService(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding always releases the link.
        close();
        return super.onUnbind(intent);
    }

    public void setICallback(ICallback callback) {
        this.iCallback = callback;
    }

    public void setUpdateCallback(UpdateCallback callback) {
        this.updateCallback = callback;
    }

    public void setRssiHandler(Handler handler) {
        this.rssiHandler = handler;
    }

    public boolean readRssi() {
        BluetoothGatt gatt = mBluetoothGatt;
        // False when there is no link or the request could not be started; the reading itself
        // arrives later.
        return gatt != null && gatt.readRemoteRssi();
    }

    /** Connects to the band with this address; false when Bluetooth is off or the address is invalid. */
    public boolean connect(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // checkBluetoothAddress rejects any string that is not a colon-separated address in
        // upper-case hex.
        if (adapter == null || !adapter.isEnabled() || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        // The old link is closed first and the new one opens later on the main thread, so true
        // only means the attempt was queued.
        close();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        connectHandler.post(new ConnectGattTask(this, device));
        return true;
    }

    public void disconnect() {
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt != null) {
            // Keeps the BluetoothGatt object; only close releases it.
            gatt.disconnect();
        }
    }

    public void close() {
        mHandler.removeCallbacks(serviceDiscoverRetryRunnable);
        mHandler.removeCallbacks(syncTimeRunnable);
        mHandler.removeCallbacks(contentStatusRunnable);
        // Cleared together with the pending tasks, so nothing runs against a link that is going
        // away.
        isServicesDiscovered = false;
        BluetoothGatt gatt = mBluetoothGatt;
        // Cleared before closing, and the writer is told there is no link, so no command goes out
        // on the closed object.
        mBluetoothGatt = null;
        if (mWriteChara != null) {
            mWriteChara.initBluetoothGatt(null);
        }
        if (gatt != null) {
            gatt.close();
        }
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        BluetoothGatt gatt = mBluetoothGatt;
        return gatt != null ? gatt.getServices() : null;
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt != null && characteristic != null) {
            gatt.readCharacteristic(characteristic);
        }
    }

    /**
     * Prepares a band whose services are known: turns on the data notifications, reads the
     * function list (which then schedules the time sync) and reports status 6, ready for
     * commands.
     */
    void getSupportDevice(List<BluetoothGattService> services, BluetoothGatt gatt) {
        if (gatt == null) {
            return;
        }
        BluetoothGattService data = gatt.getService(BleUuids.DATA_SERVICE_UUID);
        BluetoothGattCharacteristic notify = data != null ? data.getCharacteristic(BleUuids.NOTIFY_CHARACTERISTIC_UUID) : null;
        // Notifications need both steps: the local enable, then the descriptor write to the band.
        // If the local enable fails, the descriptor is not written.
        if (notify != null && gatt.setCharacteristicNotification(notify, true)) {
            BluetoothGattDescriptor descriptor = notify.getDescriptor(BleUuids.CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        }
        canSyncTime = true;
        // With a function list service, its read runs after 500 ms; without one, the time sync
        // runs after 1500 ms.
        if (gatt.getService(BleUuids.FUNCTION_LIST_SERVICE_UUID) != null) {
            mHandler.postDelayed(new ReadCharacteristicTask(this, gatt), 500);
        } else {
            mHandler.postDelayed(syncTimeRunnable, 1500);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted, so status 6 goes out only if the link is still open when the runnable
                // runs.
                if (iCallback != null && mBluetoothGatt != null) {
                    iCallback.OnResult(true, 6);
                }
            }
        });
    }

    /** Hands a frame the band notified to the app as a broadcast (ACTION_LIVE_DATA). */
    void broadcastLivedata(StringBuilder hex, byte[] data) {
        Intent intent = new Intent(ACTION_LIVE_DATA);
        // A null hex becomes an empty string.
        intent.putExtra("hex", hex != null ? hex.toString() : "");
        intent.putExtra("data", data);
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
