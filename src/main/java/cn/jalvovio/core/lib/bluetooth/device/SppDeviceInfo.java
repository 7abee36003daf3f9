/*
 * Talks to a device over an RFCOMM socket while presenting the same connect and discovery
 * callbacks as a GATT device. connectDevice resolves the BluetoothDevice; a background thread then
 * opens the socket, stores it with its output stream and starts a reader thread before posting
 * success on the main thread. The reader hands each chunk to the subclass's handleBytes together
 * with the output stream for replies. When the stream ends or throws, the reader closes the link
 * and reports a connection failure, but only if its socket is still the current one. The
 * GATT-style write methods send raw bytes, and the read and notification methods do nothing.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.device.bluetooth3.DataCallBack;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

/**
 * Base of the devices that talk over classic Bluetooth (a serial RFCOMM link, SPP) instead of
 * GATT: the Contec (Kangtai) monitors. It opens the link to the device (by MAC, else the first
 * paired device whose name matches), reports it as connected and "discovered" like a GATT
 * device, and hands every chunk read to handleBytes; a subclass decodes the bytes and gives the
 * readings as JSON to onData, which passes them to BleManager through onParseCallback (type 4).
 */
@SuppressLint("MissingPermission")
public abstract class SppDeviceInfo extends DeviceInfo implements DataCallBack {

    /**
     * Passed to createRfcommSocketToServiceRecord, so the link only opens if the device offers a
     * service record with this UUID.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The connect thread sets socket and outputStream, and closeBluetoothGatt clears them. The
     * reader compares socket against its own to tell whether its link is still current.
     */
    private BluetoothSocket socket;
    private OutputStream outputStream;
    private Thread readThread;
    /**
     * volatile so the reader thread sees the false written by closeBluetoothGatt on another
     * thread. The flag is only checked between reads.
     */
    private volatile boolean reading = false;

    public SppDeviceInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
    }

    /**
     * Decodes the bytes read from the device; answers go to out.
     */
    protected abstract void handleBytes(byte[] buffer, int length, OutputStream out) throws Exception;

    @Override
    public void getData(String json) {
        // May be called from the reader thread inside handleBytes. The post moves onParseCallback
        // onto the main thread.
        BleLog.i(TAG, "getData " + json);
        final String data = json;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onParseCallback(mIDeviceCallback, 4, data, true);
            }
        });
    }

    /**
     * The readings already come as JSON.
     */
    @Override
    public String parse(int type, String data) {
        return data;
    }

    /**
     * Order of preference: the device set earlier, then a valid MAC address, then the first bonded
     * device whose name passes checkName. A MAC that fails checkBluetoothAddress falls through to
     * the name search instead of failing.
     */
    private BluetoothDevice findDevice() {
        if (mBluetoothDevice != null) {
            return mBluetoothDevice;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return null;
        }
        if (!TextUtils.isEmpty(deviceMac) && BluetoothAdapter.checkBluetoothAddress(deviceMac)) {
            return adapter.getRemoteDevice(deviceMac);
        }
        Set<BluetoothDevice> bonded = adapter.getBondedDevices();
        if (bonded != null) {
            for (BluetoothDevice device : bonded) {
                if (checkName(device.getName())) {
                    return device;
                }
            }
        }
        return null;
    }

    @Override
    public void connectDevice(final MMBleGattCallback callback, IScanCallback mIScanCallback, Activity activity, View parentView) {
        isClose = false;
        // An open link is reported as connected and discovered at once, on the caller's thread,
        // with the same values the connect thread posts.
        if (isConnected()) {
            callback.onConnectSuccess(null, 2);
            callback.onServicesDiscovered(null, 3);
            return;
        }
        final BluetoothDevice device = findDevice();
        if (device == null) {
            BleLog.e(TAG, "no paired device " + deviceNames + " " + deviceMac);
            callback.onConnectFailure(new ConnectException(null, 0));
            return;
        }
        // Stored before the connect thread starts, so a later call reuses this device through
        // findDevice even if this attempt fails.
        setBluetoothDevice(device);
        new Thread("spp-connect") {
            @Override
            public void run() {
                try {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter != null) {
                        // Discovery is cancelled first because a running discovery slows down the
                        // blocking connect that follows.
                        adapter.cancelDiscovery();
                    }
                    BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // Blocks until the link is up or IOException is thrown, which is why this runs
                    // on its own thread.
                    s.connect();
                    // socket is stored before startReading, which captures it to recognise its own
                    // link later.
                    socket = s;
                    outputStream = s.getOutputStream();
                    startReading(s.getInputStream(), callback);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onConnectSuccess(null, 2);
                            callback.onServicesDiscovered(null, 3);
                        }
                    });
                } catch (final IOException e) {
                    BleLog.e(TAG, "spp connect " + e);
                    closeBluetoothGatt();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onConnectFailure(new ConnectException(null, 0));
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void getHeartRate(MMBleGattCallback callback, IScanCallback mIScanCallback) {
        // Has no request of its own: it only connects, or re-reports an open link, with no
        // activity or view.
        connectDevice(callback, mIScanCallback, null, null);
    }

    private void startReading(final InputStream in, final MMBleGattCallback callback) {
        // The socket this reader belongs to. After a close and reconnect, socket points at a new
        // link, and an old reader that ends must neither close it nor report a failure.
        final BluetoothSocket own = socket;
        reading = true;
        readThread = new Thread("spp-read") {
            @Override
            public void run() {
                // One buffer is reused for every read. handleBytes gets only the first length
                // bytes as valid and must copy anything it keeps beyond the call.
                byte[] buffer = new byte[1024];
                while (reading) {
                    try {
                        int n = in.read(buffer);
                        // -1 means the stream ended. A 0-byte read is skipped, and the loop reads
                        // again.
                        if (n < 0) {
                            break;
                        }
                        if (n > 0) {
                            handleBytes(buffer, n, outputStream);
                        }
                    } catch (Exception e) {
                        BleLog.e(TAG, "spp read " + e);
                        break;
                    }
                }
                // After closeBluetoothGatt, socket is null, so a close requested by this side is
                // not reported; only a drop of the current link is.
                if (socket == own) {
                    closeBluetoothGatt();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onConnectFailure(new ConnectException(null, 0));
                        }
                    });
                }
                reading = false;
            }
        };
        readThread.start();
    }

    /**
     * Writes raw bytes to the device.
     */
    protected void send(byte[] bytes) {
        // Writes on the caller's thread. With no link it does nothing, and write errors are only
        // logged.
        try {
            if (outputStream != null) {
                outputStream.write(bytes);
            }
        } catch (IOException e) {
            BleLog.e(TAG, "spp write " + e);
        }
    }

    @Override
    public boolean isConnected() {
        // Turns false once closeBluetoothGatt has run, including the run made by the reader when
        // the current link drops, since that clears socket.
        return socket != null && socket.isConnected();
    }

    @Override
    public void closeBluetoothGatt() {
        // reading is cleared and socket nulled before close, so the reader, woken by the close,
        // finds a different socket and reports nothing.
        reading = false;
        BluetoothSocket s = socket;
        socket = null;
        outputStream = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                BleLog.e(TAG, "spp close " + e);
            }
        }
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        // Only stores the callback that getData's results are delivered to. Readings that arrive
        // before this call go to whatever callback was stored earlier.
        mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] bytes) {
        send(bytes);
    }

    /**
     * Empty: over the serial link, incoming data only arrives through the reader thread.
     */
    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] bytes) {
        send(bytes);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
    }
}
