/*
 * Adapts a BLE sport band to the DeviceInfo interface through SmartBleManager. The constructor
 * configures the manager's timeouts and retries, installs PaceDeviceProtocol and registers a
 * connect-state listener. scanBluetooth collects nearby devices whose name contains deviceName and
 * reports them after a delay. connectDevice scans for the one device matching both deviceName and
 * deviceMac and hands it to SmartBleManager to connect. When the listener sees onConnected it
 * calls getData, which sends several protocol requests for the last 24 hours and turns steps,
 * calories, distance, heart rate and sleep into JSON strings for whichever IDeviceCallback was
 * stored last.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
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
import com.alvalin.protocal.sport.chunk.DataChunk;
import com.alvalin.protocal.sport.chunk.TimezoneInfo;
import com.alvalin.protocal.sport.record.SportRecord;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhenshiSportSdkInfo extends DeviceInfo {

    private final String TAG = ZhenshiSportSdkInfo.class.getSimpleName();
    private Context mContext;
    /**
     * Receives every JSON result from getData; each of the callback-storing overrides replaces it,
     * so only the most recently stored callback is used.
     */
    private IDeviceCallback mIDeviceCallback;
    private IScanCallback mIScanCallback;
    /**
     * Set by connectDevice; the connect listener reports connection success and failure to it, and
     * reports nothing while it is null.
     */
    private MMBleGattCallback callback;
    /**
     * Default name filter; the constructor pushes it into the superclass via setDeviceName, and
     * both scans accept any device whose name contains it.
     */
    private String deviceName = "Alvalin";
    /**
     * Empty until setDevice or setDeviceMac runs; connectDevice accepts only a device whose
     * address equals it exactly, so with this default no scanned device matches.
     */
    private String deviceMac = "";
    /**
     * 0 after stopScanBluetooth, 1 while scanning or after closeBluetoothGatt, 2 once
     * connectDevice has matched its device; only connectDevice reads it, to avoid connecting again
     * on repeated scan results.
     */
    private int bleState = 0;
    private final BluetoothManager bluetoothManager;

    /**
     * Runs the delayed scan-stop runnables on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Totals of the current getData run, reset at its start and summed by its callbacks; they are
     * read only when the sport record list arrives.
     */
    private int steps;
    private int distance;
    private int cal;

    /**
     * Delegates to the two-argument constructor with a null MMBluetooth.
     */
    public ZhenshiSportSdkInfo(Context context) {
        this(context, null);
    }

    /**
     * Returns the current zone's offset from UTC in seconds, daylight saving included: ZONE_OFFSET
     * plus DST_OFFSET in milliseconds, divided by 1000. For UTC+8 without DST that is 28800000 /
     * 1000 = 28800.
     */
    public static int getTimeZoneOffset() {
        Calendar cal = Calendar.getInstance();
        int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        offset /= 1000;
        return offset;
    }

    /**
     * Reads b as big-endian unsigned bytes: each byte is masked to 0..255 and shifted left by 8
     * bits for every byte after it. {0x01, 0x02} gives 0x0100 | 0x02 = 258, and an empty array
     * gives 0. An int holds four bytes, so longer arrays don't fit.
     */
    public int bytes2Int(byte[] b) {
        int mask = 0xff;
        int res = 0;
        for (int i = 0; i < b.length; i++) {
            res |= (b[i] & mask) << (b.length - 1 - i) * 8;
        }
        return res;
    }

    /**
     * Requires API 18 for BluetoothManager. The overridden setDeviceName and setDeviceMac run
     * after super, so the default filters also reach the superclass. mConnectListener is a field
     * initializer, which Java runs before this body, so it is already built when registered.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public ZhenshiSportSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        mContext = context;
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        bluetoothManager = (BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        // These settings live on the shared helper, so each new instance applies them again for
        // every user of SmartBleManager.
        SmartBleManager.getCommonHelper().setScanTimeout(-1).setConnectTimeout(10000).setOperateTimeout(5000).setRetryCount(3)
                .setRetryInterval(1000).setMaxWriteRetry(3).setWriteInterval(1000).setMaxConnectCount(3);
        // Initialized with the application context, so the singleton keeps no reference to an
        // Activity passed in as context.
        SmartBleManager.getInstance().init(context.getApplicationContext());
        // Every getProtocol() call in getData goes to this PaceDeviceProtocol.
        SmartBleManager.getInstance().setProtocol(new PaceDeviceProtocol());
        // The listener stays registered with the singleton, so its connect callbacks drive getData
        // for this instance until BleManager releases it (delectConnectLinstance).
        SmartBleManager.getInstance().registerListener(mConnectListener);
    }

    /**
     * Disconnects the manager's current link after the superclass cleanup and sets bleState back
     * to 1.
     */
    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        SmartBleManager.getInstance().disconnect();
        bleState = 1;
    }

    /**
     * Starts a raw LE scan and connects through SmartBleManager to the first result whose name
     * contains deviceName and whose address equals deviceMac.
     */
    @Override
    public void connectDevice(MMBleGattCallback _callback, IScanCallback iScanCallback, Activity activity,
                              View view) {
        callback = _callback;
        mIScanCallback = iScanCallback;
        bleState = 1;
        final BluetoothAdapter adapter = bluetoothManager.getAdapter();

        final BluetoothAdapter.LeScanCallback mCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                // bleState != 2 stops a device that is reported again before stopLeScan takes
                // effect from being saved and connected a second time. A null name is rejected
                // before contains is called.
                if (device.getName() != null && device.getName().contains(deviceName) && device.getAddress().equals(deviceMac) && bleState != 2) {
                    bleState = 2;
                    // connect() is given no device, so it is called only after saveBleDevice has
                    // stored this one on the manager.
                    SmartBleManager.getInstance().saveBleDevice(new BluetoothLeDevice(device));

                    SmartBleManager.getInstance().connect();
                    adapter.stopLeScan(this);
                }
            }
        };

        adapter.startLeScan(mCallback);

        // If no device matched, this stops the scan 15000 ms after it started; on a match the scan
        // callback has already stopped it.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                adapter.stopLeScan(mCallback);
            }
        };

        mainHandler.removeCallbacks(r);
        mainHandler.postDelayed(r, 15000);
    }

    /**
     * This and the other callback overrides below only keep the given IDeviceCallback; nothing is
     * read, written or enabled on the device, and getData sends its JSON to whichever callback was
     * stored last.
     */
    @Override
    public void enableNotificationOfCharacteristic(
            IDeviceCallback enableNotificationCallback) {
        mIDeviceCallback = enableNotificationCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback descriptorCallback) {
        mIDeviceCallback = descriptorCallback;

    }

    /**
     * Always returns null; results are delivered as JSON through mIDeviceCallback instead.
     */
    @Override
    public String parse(int type, String data) {
        return null;
    }

    /**
     * These requests are issued one after another without waiting, so their callbacks may run in
     * any order. steps, cal and distance are the totals of this sync: they start at 0 here.
     */
    public void getData() {
        steps = 0;
        distance = 0;
        cal = 0;
        // Asks the device to delete records, passing the current time in seconds and
        // getTimeZoneOffset(); its result is ignored, and the requests below are sent without
        // waiting for it.
        SmartBleManager.getInstance().getProtocol().deleteRecords((int) (System.currentTimeMillis() / 1000), getTimeZoneOffset()).catchError(new FailCallback() {
            @Override
            public void onFail(Throwable throwable) {

            }
        }).whenSuccess(new SuccessCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }
        });

        // Window for the history requests: the last 24 * 3600 * 1000 = 86400000 ms, passed to each
        // request as int seconds, so the start is 86400 s before the end.
        final long start_at = System.currentTimeMillis() - 24 * 3600 * 1000;
        final long end_at = System.currentTimeMillis();

        SmartBleManager.getInstance().getProtocol().getTimezoneInfo().catchError(new FailCallback() {
            @Override
            public void onFail(Throwable throwable) {

            }
        }).whenSuccess(new SuccessCallback<TimezoneInfo>() {
            @Override
            public void onSuccess(TimezoneInfo timezoneInfo) {
                steps += timezoneInfo.getCurrentTimezone();
            }
        });

        // steps is read when this list arrives, so only contributions already made by then are
        // included in the JSON.
        SmartBleManager.getInstance().getProtocol()
                .getSportRecordList((int) (start_at / 1000), (int) (end_at / 1000), 0, new IPaceProtocal.ProgressListener() {
                    public void onEnd(int total) {
                    }

                    @Override
                    public void onProgress(int total, int index) {
                        BleLog.i(TAG, "正在获取跑步历史记录: " + index + "/" + total);
                    }
                })
                .catchError(new FailCallback() {
                    @Override
                    public void onFail(Throwable throwable) {
                        if (throwable instanceof TimeoutException) {
                        }
                    }
                })
                .whenSuccess(new SuccessCallback<List<SportRecord>>() {
                    @Override
                    public void onSuccess(List<SportRecord> sportRecords) {
                        // Records are matched by text: a record's toString() must contain today's
                        // date as yyyy-MM-dd, and its comma-separated fields are then searched for
                        // the words distance and energy.
                        for (int i = 0; i < sportRecords.size(); i++) {
                            String sportrecord = sportRecords.get(i).toString();
                            String[] split = sportrecord.split(",");
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            // 需要获取的日期数据
                            long needCurrentData = System.currentTimeMillis();
                            String needData = sdf.format(new Date(needCurrentData));
                            if (sportrecord.contains(needData)) {
                                for (int i1 = 0; i1 < split.length; i1++) {
                                    String trim = split[i1];
                                    // distance is tested first, so a field containing both words
                                    // counts only as distance. The value is everything after the
                                    // first 10 characters (8 for energy), trimmed. If anything
                                    // other than a sign and digits remains, parseInt throws
                                    // NumberFormatException, which ends this callback before the
                                    // JSON is sent.
                                    if (trim.contains("distance")) {
                                        distance += Integer.parseInt(trim.substring(10, trim.length()).trim());
                                    } else if (trim.contains("energy")) {
                                        cal += Integer.parseInt(trim.substring(8, trim.length()).trim());
                                    }
                                }
                            }
                        }

                        // deviceType 1 carries step, calorie and dist; every result in getData is
                        // passed to onParseCallback with 0 and true.
                        JSONObject sport = new JSONObject();
                        try {
                            sport.put("deviceType", 1);
                            sport.put("step", steps);
                            sport.put("calorie", cal);
                            sport.put("dist", distance);

                            if (mIDeviceCallback != null) {
                                mIDeviceCallback.onParseCallback(0, sport.toString(), true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

        SmartBleManager.getInstance().getProtocol()
                .getSportChunks((int) (start_at / 1000), (int) (end_at / 1000), 0, new IPaceProtocal.ProgressListener() {
                    public void onEnd(int total) {
                    }

                    @Override
                    public void onProgress(int total, int index) {
                    }
                })
                .flatMap(new AsyncResultFunction<DataChunk, DataChunk>() {
                    @Override
                    public Task<DataChunk> onResult(DataChunk result) throws Exception {
                        // A null chunk, null values or an empty values array becomes a failed
                        // task, so the success handler gets only chunks with at least one value.
                        if (result == null || result.getValues() == null || result.getValues().length == 0) {
                            return Futures.failed(new RuntimeException("invalid result"));
                        }
                        return Futures.succeeded(result);
                    }
                })
                .catchError(new FailCallback() {
                    @Override
                    public void onFail(Throwable throwable) {
                    }
                })
                .whenSuccess(new SuccessCallback<DataChunk>() {
                    @Override
                    public void onSuccess(DataChunk dataChunk) {
                    }
                });

        SmartBleManager.getInstance().getProtocol()
                .getRecordCount()
                .catchError(new FailCallback() {
                    @Override
                    public void onFail(Throwable throwable) {
                    }
                })
                .whenSuccess(new SuccessCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer count) {
                    }
                });

        SmartBleManager.getInstance().getProtocol()
                .getSportSummaries((int) (start_at / 1000), (int) (end_at / 1000), 0, new IPaceProtocal.ProgressListener() {
                    public void onEnd(int total) {
                        BleLog.i(TAG, "onEnd: " + total);
                    }

                    @Override
                    public void onProgress(int total, int index) {
                        BleLog.i(TAG, "正在获取心率历史记录: " + index + "/" + total);
                    }
                })
                .flatMap(new AsyncResultFunction<DataChunk, DataChunk>() {
                    @Override
                    public Task<DataChunk> onResult(DataChunk result) throws Exception {
                        if (result == null || result.getValues() == null || result.getValues().length == 0) {
                            return Futures.failed(new RuntimeException("invalid result"));
                        }
                        return Futures.succeeded(result);
                    }
                })
                .catchError(new FailCallback() {
                    @Override
                    public void onFail(Throwable throwable) {
                        BleLog.i(TAG,"获取心率历史记录失败: " + throwable.toString());
                    }
                })
                .whenSuccess(new SuccessCallback<DataChunk>() {
                    @Override
                    public void onSuccess(DataChunk dataChunk) {
                        // Running average seeded at 68: each nonzero sample moves it halfway
                        // toward that sample with integer division, and zeros are skipped. For
                        // values {0, 80, 70}: (80+68)/2 = 74, then (70+74)/2 = 72, so 72 is sent;
                        // a chunk of only zeros sends 68.
                        int sampling = 68;
                        for (int value : dataChunk.getValues()) {
                            if (value != 0) {
                                sampling = (value + sampling) / 2;
                            }
                        }

                        try {
                            JSONObject heartRate = new JSONObject();
                            // Sent as deviceType 8 with the single HeartRate value.
                            heartRate.put("deviceType", 8);
                            heartRate.put("HeartRate", sampling);

                            if (mIDeviceCallback != null) {
                                mIDeviceCallback.onParseCallback(0, heartRate.toString(), true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        SmartBleManager.getInstance().getProtocol()
                .getSportRecords((int) (start_at / 1000), (int) (end_at / 1000), 0, new IPaceProtocal.ProgressListener() {
                    public void onEnd(int total) {
                        BleLog.i(TAG, "onEnd: " + total);
                    }

                    @Override
                    public void onProgress(int total, int index) {
                    }
                })
                .catchError(new FailCallback() {
                    @Override
                    public void onFail(Throwable throwable) {
                    }
                })
                .whenSuccess(new SuccessCallback<DataChunk>() {
                    @Override
                    public void onSuccess(DataChunk dataChunk) {
                        BleLog.i(TAG, "获取睡眠历史记录成功: " + dataChunk);
                        // Each nonzero sample adds minute (60) to its total. Start and end are
                        // getTimestamp() plus 60 per sample index, and both are multiplied by 1000
                        // when put into the JSON.
                        int minute = 60;
                        int sleep_waleup_min = 0, sleep_deep_min = 0;

                        boolean first = false;
                        long start = 0;
                        int firstIndex = 0;
                        int lastIndex = 0;

                        int index = 0;
                        // one value per minute: 0 = no data, 1 = light sleep, 2 = deep sleep
                        for (int i : dataChunk.getValues()) {
                            if (i == 0) {
                                // skip
                            } else {
                                // first marks the first nonzero sample: its index fixes firstIndex
                                // and start, while lastIndex moves to each later nonzero sample.
                                if (!first) {
                                    first = true;
                                    firstIndex = index;
                                    start = (index) * minute + dataChunk.getTimestamp();
                                }
                                if (i == 1) {
                                    sleep_waleup_min += minute;
                                } else if (i == 2) {
                                    sleep_deep_min += minute;
                                }
                                lastIndex = index;
                            }
                            index++;
                        }
                        // If every value is 0, first stays false, start stays 0, end equals
                        // getTimestamp(), and all totals are 0.
                        long end = lastIndex * minute + dataChunk.getTimestamp();

                        JSONObject sleep = new JSONObject();
                        try {
                            sleep.put("deviceType", 2);
                            sleep.put("deepSleep", sleep_deep_min);
                            sleep.put("lightSleep", sleep_waleup_min);
                            sleep.put("effectDuration", sleep_deep_min + sleep_waleup_min);
                            // Example with timestamp T and values {0, 0, 1, 2, 2, 0, 1}:
                            // firstIndex 2, lastIndex 6, sleep_waleup_min 120, sleep_deep_min 120,
                            // duration (6-2)*60 = 240, takeOff 240-240 = 0, start T+120, end
                            // T+360.
                            int total = (lastIndex - firstIndex) * minute;
                            sleep.put("duration", total);
                            sleep.put("takeOff", total - sleep_deep_min - sleep_waleup_min);
                            sleep.put("start_at", start * 1000);
                            sleep.put("end_at", end * 1000);

                            if (mIDeviceCallback != null) {
                                mIDeviceCallback.onParseCallback(0, sleep.toString(), true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    public void onServicesDiscovered(IDeviceCallback serviceCallback) {
        mIDeviceCallback = serviceCallback;
    }


    @Override
    public void readDataFromCharacteristic(IDeviceCallback characteristicCallback) {
        mIDeviceCallback = characteristicCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback descriptorCallback) {
        mIDeviceCallback = descriptorCallback;
    }

    /**
     * Collects every device whose name contains deviceName for period ms, then stops the scan and
     * reports the whole collection at once; nothing is reported before the delay ends.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void scanBluetooth(final IScanCallback mScanCallback, long period) {
        final long PERIOD = period;
        mIScanCallback = mScanCallback;
        // Cleared first, so devices from an earlier scan are not reported again.
        mScanDeviceLists.clear();
        bleState = 1;
        final BluetoothAdapter adapter = bluetoothManager.getAdapter();
        final BluetoothAdapter.LeScanCallback mCallback = new BluetoothAdapter.LeScanCallback() {

            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                if (device.getName() == null || !device.getName().contains(deviceName)) {
                    return;
                }

                final String name = device.getName();
                final String mac = device.getAddress();
                // Each entry is keyed name:mac and holds name and mac, with device set to null.
                // The first entry for a key is kept, so repeated advertisements don't replace it.
                HashMap map = new HashMap<>();
                map.put("device", null);
                map.put("name", name);
                map.put("mac", mac);

                if (!mScanDeviceLists.containsKey(name+":"+mac)) {
                    mScanDeviceLists.put(name + ":" + mac, map);
                }
            }
        };

        adapter.startLeScan(mCallback);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.stopLeScan(mCallback);
                // The scan is stopped even when mScanCallback is null.
                if (mScanCallback != null) {
                    mScanCallback.onScanResult(mScanDeviceLists);
                }
            }
        }, PERIOD);

    }

    /**
     * Passes the values to the superclass, then through the overridden setters, which call the
     * superclass setters again and update the local filters used by both scans.
     */
    @Override
    public void setDevice(String deviceName, String deviceMac) {
        super.setDevice(deviceName, deviceMac);

        BleLog.e(TAG, "deviceName   " + deviceName);
        BleLog.e(TAG, "deviceMac  " + deviceMac);

        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac = deviceMac;
    }

    @Override
    public void setDeviceName(String deviceName) {
        super.setDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    /**
     * Only resets bleState; a scan started by scanBluetooth or connectDevice keeps running until
     * its posted runnable or a match stops it.
     */
    @Override
    public void stopScanBluetooth() {
        bleState = 0;
        BleLog.e(TAG, "stopScanBluetooth 1 ");
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback characteristicCallback, byte[] date) {
        mIDeviceCallback = characteristicCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback descriptorCallback, byte[] date) {
        mIDeviceCallback = descriptorCallback;

    }

    /**
     * Registered with the singleton in the constructor. onConnected does nothing when the
     * inherited isClose is set. Otherwise it reports states 2 and 3 to callback and starts
     * getData, even when callback is null.
     */
    private ConnectStateCallback mConnectListener = new ConnectStateCallback() {
        @Override
        public void onConnected() {
            if (isClose) return;
            if (callback != null) {
                callback.onConnectSuccess(null, 2);
                callback.onServicesDiscovered(null, 3);
            }

            getData();

        }

        @Override
        public void onConnecting() {
        }

        // Disconnect, hard-to-connect and connect failure are all reported the same way, as
        // onConnectFailure(null).
        @Override
        public void onDisconnected() {
            if(callback != null){
                callback.onConnectFailure(null);
            }
        }

        @Override
        public void onHardToConnect() {
            if(callback != null){
                callback.onConnectFailure(null);
            }
        }

        @Override
        public void onConnectFailure(BleException2 exception) {
            if(callback != null){
                callback.onConnectFailure(null);
            }

        }

        @Override
        public void onMtuChanged(int mtu, int status) {
        }
    };
}
