/*
 * Connects a watch to the DeviceInfo contract through the SmartBleManager singleton and turns the
 * watch's activity and heart-rate data into JSON strings. Platform LE scans find watches by name,
 * and a connect also needs the exact MAC. The matched device goes to the SDK, which connects it.
 * Its connect events come back through mConnectListener, which reports to the MMBleGattCallback
 * and then runs getData. getData fires several protocol requests at once, and their async results
 * report JSON to whichever IDeviceCallback was stored last. The name and MAC must be set through
 * setDevice before connectDevice, because the scan filter reads those fields.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.alvalin.SmartBleManager;
import com.alvalin.blecore.callback.ConnectStateCallback;
import com.alvalin.blecore.device.BluetoothLeDevice;
import com.alvalin.blecore.exception.BleException2;
import com.alvalin.future.AsyncResultFunction;
import com.alvalin.future.FailCallback;
import com.alvalin.future.Futures;
import com.alvalin.future.SuccessCallback;
import com.alvalin.future.Task;
import com.alvalin.protocal.IPaceProtocal;
import com.alvalin.protocal.PaceDeviceProtocol;
import com.alvalin.protocal.sport.record.SportRecord;
import com.alvalin.protocal.sport.chunk.DataChunk;
import com.alvalin.protocal.sport.chunk.TimezoneInfo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * alvalin
 */
public class ZhenshiWatchesSdkInfo extends DeviceInfo {
    /**
     * Log tag used for the BleLog calls in setDevice, stopScanBluetooth and the summaries progress
     * listener.
     */
    private final String TAG = ZhenshiWatchesSdkInfo.class.getSimpleName();
    /**
     * Substring filter for advertised names: scanBluetooth lists any device whose name contains
     * it, and connectDevice also needs the MAC to match.
     */
    private String deviceName = "Alvalin";
    /**
     * Exact address connectDevice waits for; the comparison is a case-sensitive String.equals.
     */
    private String deviceMac = "";
    /**
     * Scan/connect phase: 0x01 is set when scanning, connecting or closing, 0x02 once a matched
     * device has been handed to the SDK, and 0x00 by stopScanBluetooth.
     */
    private int bleState = 0x00;
    /**
     * Main-looper handler that runs the delayed scan stops, so the results callback in
     * scanBluetooth is delivered on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Totals of one sync: getData starts them at 0, and each result of that sync adds to them.
     */
    private int steps = 0;
    private int distance = 0;
    private int cal = 0;
    private Context mContext;
    private IScanCallback mIScanCallback;
    private IDeviceCallback mIDeviceCallback;
    private MMBleGattCallback callback;
    /**
     * Looked up once in the constructor; both scan methods take their BluetoothAdapter from it on
     * every call.
     */
    private final BluetoothManager bluetoothManager;

    /**
     * Every failure-type event (failure, disconnect, hard to connect) collapses into the same
     * onConnectFailure(null), so the receiver can't tell them apart.
     */
    private ConnectStateCallback mConnectListener = new ConnectStateCallback() {
        @Override
        public void onMtuChanged(int status, int mtu) {

        }

        @Override
        public void onConnectFailure(BleException2 exception) {
            if (callback != null) {
                callback.onConnectFailure(null);
            }
        }

        @Override
        public void onConnecting() {

        }

        @Override
        public void onConnected() {
            // Returns early when isClose is set, so a connect event on a closed instance neither
            // reports success nor starts a fetch.
            if (isClose) return;
            if (callback != null) {
                callback.onConnectSuccess(null, 2);
                callback.onServicesDiscovered(null, 3);
            }
            // Data fetching starts only here, on each successful connect, so every reconnect runs
            // a new sync and resets the totals.
            getData();
        }

        @Override
        public void onDisconnected() {
            if (callback != null) {
                callback.onConnectFailure(null);
            }
        }

        @Override
        public void onHardToConnect() {
            if (callback != null) {
                callback.onConnectFailure(null);
            }
        }
    };

    public ZhenshiWatchesSdkInfo(Context context) {
        this(context, null);
    }

    @TargetApi(18)
    public ZhenshiWatchesSdkInfo(Context context, MMBluetooth mmBluetooth) {
        // Both setters below are overridden to update this class's fields as well as the base
        // class, so the base class starts with the same defaults.
        super(context, mmBluetooth);
        mContext = context;
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);

        // Application context is used so the system service isn't tied to an Activity's lifetime.
        bluetoothManager = (BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);

        // SDK timeouts and retry settings
        SmartBleManager.getCommonHelper()
                .setScanTimeout(-1)
                .setConnectTimeout(10 * 1000)
                .setOperateTimeout(5 * 1000)
                .setRetryCount(3)
                .setRetryInterval(1000)
                .setMaxWriteRetry(3)
                .setWriteInterval(1000)
                .setMaxConnectCount(3);

        // init and setProtocol act on the shared singleton, so every later getProtocol() call in
        // getData returns this PaceDeviceProtocol.
        SmartBleManager.getInstance().init(context.getApplicationContext());
        SmartBleManager.getInstance().setProtocol(new PaceDeviceProtocol());

        // The listener is registered on a process-wide singleton. Each instance constructed adds
        // its own listener, which starts no fetch once BleManager has released the instance.
        SmartBleManager.getInstance().registerListener(mConnectListener);
    }

    /**
     * Returns the local UTC offset in seconds, daylight saving included; e.g. UTC+8 with no DST
     * gives 28,800,000 ms, which becomes 28800.
     */
    public static int getTimeZoneOffset() {
        Calendar cal = Calendar.getInstance();
        int time = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        return time / 1000;
    }

    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        // Disconnects the SDK singleton's connection, not only this instance's state, after the
        // base class has closed its own GATT.
        SmartBleManager.getInstance().disconnect();
        bleState = 0x01;
    }

    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback mIScanCallback,
                              Activity activity, View fragmentView) {
        this.callback = callback;
        this.mIScanCallback = mIScanCallback;

        bleState = 0x01;

        // Unlike scanBluetooth, this scan also checks the MAC and hands the first match straight
        // to the SDK instead of collecting results.
        final BluetoothAdapter adapter = bluetoothManager.getAdapter();
        final BluetoothAdapter.LeScanCallback mCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
                if (bluetoothDevice.getName() != null
                        && bluetoothDevice.getName().contains(deviceName)
                        && bluetoothDevice.getAddress().equals(deviceMac)) {

                    // already connecting to the matched device
                    if (bleState == 0x02) {
                        return;
                    }

                    bleState = 0x02;
                    BluetoothLeDevice device = new BluetoothLeDevice(bluetoothDevice);

                    // The SDK connects to whatever device was saved last, so saving must come
                    // before connect().
                    SmartBleManager.getInstance().saveBleDevice(device);
                    SmartBleManager.getInstance().connect();
                    adapter.stopLeScan(this);

                }
            }
        };

        adapter.startLeScan(mCallback);
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                adapter.stopLeScan(mCallback);
            }
        };
        mainHandler.removeCallbacks(task);
        // Caps a scan that never finds the device at 15 seconds; no failure is reported to the
        // callback in that case.
        mainHandler.postDelayed(task, 15 * 1000);
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
        // These overrides (and the read/write ones below) only store the callback; it is the
        // single receiver of the JSON that getData produces, so the last one set wins.
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    /**
     * Issues five protocol requests one after another without waiting for any of them, so their
     * results can arrive in any order. Step data is reported with deviceType 1 and heart rate with
     * deviceType 8, both through mIDeviceCallback.onParseCallback.
     */
    public void getData() {
        // Totals are reset before any request goes out, because the result callbacks add to them
        // instead of setting them.
        steps = 0;
        distance = 0;
        cal = 0;

        // Passes the current time in epoch seconds and the local offset in seconds; both the
        // failure and the success are ignored.
        SmartBleManager.getInstance().getProtocol().deleteRecords((int) (System.currentTimeMillis() / 1000), getTimeZoneOffset())
                .catchError(new FailCallback() {
                    @Override
                    public void onFail(Throwable error) {}
                })
                .whenSuccess(new SuccessCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {}
                });

        // One day back: 24*60*60*1000 = 86,400,000 ms before now, so each range request below
        // covers the last 24 hours.
        long startTime = System.currentTimeMillis() - (1 * 24 * 60 * 60 * 1000);
        final long endTime = System.currentTimeMillis();

        SmartBleManager.getInstance().getProtocol().getTimezoneInfo()
                .catchError(new FailCallback() {
                    @Override
                    public void onFail(Throwable error) {}
                })
                .whenSuccess(new SuccessCallback<TimezoneInfo>() {
                    @Override
                    public void onSuccess(TimezoneInfo result) {
                        steps += result.getCurrentTimezone();
                    }
                });

        // Times are sent as int epoch seconds, which gives the [startTime, endTime] window
        // computed above.
        SmartBleManager.getInstance().getProtocol().getSportRecordList(
                (int) (startTime / 1000),
                (int) (endTime / 1000),
                0,
                new IPaceProtocal.ProgressListener() {

                    @Override
                    public void onProgress(int mProgress, int mMaxProgress) {}

                    public void onEnd(int result) {}
                }).catchError(new FailCallback() {
            @Override
            public void onFail(Throwable error) {
                // The failure path still reports a deviceType 1 JSON with whatever totals have
                // built up so far, so the receiver gets a reading even when the record list fails.
                boolean isTimeoutException = error instanceof TimeoutException;

                    JSONObject jsonData = new JSONObject();
                    try {
                        jsonData.put("deviceType", 1);
                        jsonData.put("step", steps);
                        jsonData.put("calorie", cal);
                        jsonData.put("dist", distance);

                        if (mIDeviceCallback != null) {
                            mIDeviceCallback.onParseCallback(0, jsonData.toString(), true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            })
            .whenSuccess(new SuccessCallback<List<SportRecord>>() {
                @Override
                public void onSuccess(List<SportRecord> sportRecords) {

                    // A report goes out after each record with the running totals, so with records
                    // of 100 and 250 distance the receiver gets dist 100, then dist 350; the last
                    // report holds the day's sum.
                    for(int i = 0; i < sportRecords.size(); i++) {
                        // values are read from the record's text form
                        String[] lines = sportRecords.get(i).toString().split(",");
                        for (String line : lines) {
                            if (line.contains("distance")) {
                                 // Drops the first 10 characters of a piece that contains
                                 // "distance" (8 for "energy" below) and parses the trimmed rest
                                 // as an int; only pieces containing one of those words are
                                 // counted.
                                 distance += Integer.parseInt(line.substring(10, line.length()).trim());
                            } else if (line.contains("energy")) {
                                cal += Integer.parseInt(line.substring(8, line.length()).trim());
                            }
                        }

                        JSONObject jsonData = new JSONObject();
                        try {
                            jsonData.put("deviceType", 1);
                            jsonData.put("step", steps);
                            jsonData.put("calorie", cal);
                            jsonData.put("dist", distance);

                            if (mIDeviceCallback != null) {
                                mIDeviceCallback.onParseCallback(0, jsonData.toString(), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        // Start and end are converted to seconds once here and reused by both chunk requests.
        IPaceProtocal protocal = SmartBleManager.getInstance().getProtocol();
        int startSeconds = (int) (startTime / 1000L);
        int endSeconds = (int) (endTime / 1000L);

        protocal.getSportChunks(startSeconds, endSeconds, 0, new IPaceProtocal.ProgressListener() {
            @Override
            public void onProgress(int mProgress, int mMaxProgress) {

            }

            public void onEnd(int mTotalProgress) {
            }
        }).flatMap(new AsyncResultFunction<DataChunk, DataChunk>() {
            @Override
            public Task<DataChunk> onResult(DataChunk result) throws Exception {
                // Null or empty value arrays become a failed task, so onSuccess only ever sees a
                // chunk with at least one value.
                if (result != null && result.getValues() != null) {
                    if (result.getValues().length != 0) {
                        return Futures.succeeded(result);
                    }
                }
                // The failed task goes to the empty catchError, so an empty chunk produces no
                // report at all.
                return Futures.failed(new RuntimeException("invalid result"));
            }
        }).catchError(new FailCallback() {
            @Override
            public void onFail(Throwable error) {
            }
        }).whenSuccess(new SuccessCallback<DataChunk>() {
            @Override
            public void onSuccess(DataChunk result) {

            }
        });



        // Same window and validation as the chunk request above; only this result is turned into a
        // heart-rate report.
        SmartBleManager.getInstance().getProtocol().getSportSummaries(startSeconds, endSeconds, 0, new IPaceProtocal.ProgressListener() {
            @Override
            public void onProgress(int mProgress, int mMaxProgress) {

            }

            public void onEnd(int mTotalProgress) {
                BleLog.i(TAG, "onEnd: " + mTotalProgress);
            }
        }).flatMap(new AsyncResultFunction<DataChunk, DataChunk>() {
            @Override
            public Task<DataChunk> onResult(DataChunk result) throws Exception {
                if (result != null && result.getValues() != null) {
                    if (result.getValues().length != 0) {
                        return Futures.succeeded(result);
                    }
                }
                return Futures.failed(new RuntimeException("invalid result"));
            }
        }).catchError(new FailCallback() {
            @Override
            public void onFail(Throwable error) {
            }
        }).whenSuccess(new SuccessCallback<DataChunk>() {
            @Override
            public void onSuccess(DataChunk result) {

                // running average of non-zero samples, seeded with 68
                int heartRate = 68;
                int rate = 0;
                for (int i = 0; i<result.getValues().length; i++) {
                    rate = result.getValues()[i];
                    if (rate != 0) {
                        // Each non-zero sample halves the distance from the current value using
                        // integer division; e.g. samples [0, 80, 90] give 68 → (68+80)/2=74 →
                        // (74+90)/2=82. Zero samples are skipped, so all-zero data reports 68.
                        heartRate = (heartRate + rate) / 2;
                    }
                }

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("deviceType", 8);
                    jsonObject.put("HeartRate", heartRate);
                    if (mIDeviceCallback != null) {
                        mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @TargetApi(18)
    @Override
    public void scanBluetooth(final IScanCallback mIScanCallback, long time) {
        this.mIScanCallback = mIScanCallback;
        // Clears the inherited result map first, so each scan reports only devices seen during
        // that scan.
        mScanDeviceLists.clear();

        bleState = 0x01;

        final BluetoothAdapter adapter = bluetoothManager.getAdapter();
        final BluetoothAdapter.LeScanCallback mCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
                String key = "";
                String mac = "";
                String name = "";

                if (bluetoothDevice.getName() != null
                        && bluetoothDevice.getName().contains(deviceName)) {
                    name = bluetoothDevice.getName();
                    mac = bluetoothDevice.getAddress();
                    // Keyed by name and MAC, so a device that keeps advertising is listed once;
                    // the first entry seen is kept.
                    key = name + ":" + mac;

                    HashMap<String, Object> scanDevice = new HashMap<>();
                    // No BluetoothDevice object is stored, only the name and MAC strings a caller
                    // can pass back to setDevice.
                    scanDevice.put("device", null);
                    scanDevice.put("name", name);
                    scanDevice.put("mac", mac);

                    if (!mScanDeviceLists.containsKey(key)) {
                        mScanDeviceLists.put(key, scanDevice);
                    }
                }
            }
        };

        adapter.startLeScan(mCallback);

        // Results are delivered once, after the given number of milliseconds, and not as each
        // device is found; the scan stops first.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.stopLeScan(mCallback);

                if (mIScanCallback != null) {
                    mIScanCallback.onScanResult(mScanDeviceLists);
                }
            }
        }, time);
    }

    @Override
    public void setDevice(String deviceName, String deviceMac) {
        // The base class is updated first, then the overridden setters update both the base class
        // and the local filter fields that the scan callbacks read.
        super.setDevice(deviceName, deviceMac);
        BleLog.e(TAG, "deviceName   " + deviceName);
        BleLog.e(TAG, "deviceMac  " + deviceMac);

        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void setDeviceMac(String mac) {
        super.setDeviceMac(mac);
        deviceMac = mac;
    }

    @Override
    public void setDeviceName(String name) {
        super.setDeviceName(name);
        deviceName = name;
    }

    @Override
    public void stopScanBluetooth() {
        // Only resets the state flag; a scan already running still stops when its posted delay
        // runs out.
        bleState = 0x00;
        BleLog.e(TAG, "stopScanBluetooth 1 ");
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] bytes) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] bytes) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public String parse(int emCallbackStatus, String data) {
        // Returns null for any input; this class reports its data through getData's callbacks
        // rather than through parse.
        return null;
    }
}
