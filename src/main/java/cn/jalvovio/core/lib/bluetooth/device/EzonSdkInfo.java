/*
 * Drives a sports-watch SDK to find a band by MAC address, connect to it and pull one step file
 * and one heart-rate file, reporting each result as a JSON string. connectDevice starts a timed
 * search and registers connectCallback. When a device whose address contains deviceMac turns up,
 * searchCallback stops the search and connects. A successful connect syncs the time, then chains
 * getDataList, getStepData, getStepCountData, getHeartRateData, getBPMData and insertBPM through
 * asynchronous callbacks. Each step starts only from the previous step's callback, and a non-zero
 * state in most steps ends the chain there.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothProfile;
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

import com.zalvelio.sportwatch.ble.BleDataSync;
import com.zalvelio.sportwatch.ble.BleManager;
import com.zalvelio.sportwatch.ble.TimeSync;
import com.zalvelio.sportwatch.ble.callback.BleDeviceInfo;
import com.zalvelio.sportwatch.ble.callback.ConnectCallback;
import com.zalvelio.sportwatch.ble.callback.ProgressListener;
import com.zalvelio.sportwatch.ble.callback.ResultCallback;
import com.zalvelio.sportwatch.ble.callback.SearchCallback;
import com.zalvelio.sportwatch.ble.callback.SyncTimeCallback;
import com.zalvelio.sportwatch.ble.sync.bpm.model.BpmPackageCache;
import com.zalvelio.sportwatch.ble.sync.bpm.model.FileRecord;
import com.zalvelio.sportwatch.ble.j.sync.model.FileInfo;
import com.zalvelio.sportwatch.ble.j.sync.model.FileStepCountData;
import com.zalvelio.sportwatch.ble.j.sync.model.PackageDataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 易珍蓝牙同步
 */
public class EzonSdkInfo extends DeviceInfo {

    private final String TAG = EzonSdkInfo.class.getSimpleName();

    /**
     * Local copies of the name and MAC, also pushed to the superclass by the overridden setters;
     * deviceMac is matched as a substring of scanned addresses.
     */
    private String deviceName = "";
    private String deviceMac = "";

    public EzonSdkInfo(Context context) {
        this(context, null);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public EzonSdkInfo(Context mContext, MMBluetooth mTmp) {
        // Instance field initialisers run after super returns and before the next line, so the
        // setters below push the fields' initial values to the superclass.
        super(mContext, mTmp);
        this.mContext = mContext;
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        // The cast needs the application context to be an Application; init runs before the
        // singleton is used anywhere else in this class.
        BleManager.init((Application) mContext.getApplicationContext());
        BleManager.getInstance().setEnabled(true);
    }

    // 是否连接设备
    private boolean connectDevice = false;
    /**
     * Set only when a matching device is found and a connect is issued; the search timeout reads
     * it to tell a connect timeout apart from a normal end of scan.
     */
    private boolean isConnecting = false;

    /**
     * Chosen from the name prefix of the most recently reported device and passed to the step-file
     * calls, so it reflects the last search hit rather than necessarily the connected band.
     */
    private boolean isEzonS = false;

    /**
     * Receives connection success and failure; set by connectDevice.
     */
    private MMBleGattCallback callback;
    /**
     * Receives every parsed JSON result; replaced by whichever characteristic or descriptor method
     * was called last.
     */
    private IDeviceCallback mIDeviceCallback;
    private IScanCallback mIScanCallback;

    /**
     * Runs the search timeout on the main thread; scanDevice cancels all pending posts before
     * adding a new one.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private List<FileInfo> stepData = new ArrayList<>();
    private List<FileRecord> bpmData = new ArrayList<>();
    /**
     * Written by parseStepData and read by getStepCountData, so the step count must be parsed
     * before the count data is reported.
     */
    private int totalStep = 0;

    /**
     * Reset to true by connectDevice so the first failure reported after each connect request is
     * swallowed; later failures reach callback.
     */
    private boolean firstNotice = true;

    /**
     * Besides the superclass update, logs both values and keeps the local copies used by the
     * search match.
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
    public void setDeviceName(String deviceName) {
        super.setDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac = deviceMac;
    }

    /**
     * Registered with the BLE manager in connectDevice and unregistered in closeBluetoothGatt;
     * state 0 means connected, any other value a failure.
     */
    private ConnectCallback connectCallback = new ConnectCallback() {
        @Override
        public void onConnect(int state, BleDeviceInfo deviceInfo) {
            if (state == 0) {
                BleLog.i(TAG, "连接成功");
                if (callback != null) {
                    // No gatt object exists here, so null is passed; the services-discovered
                    // status of 3 is passed through unchanged.
                    callback.onConnectSuccess(null, BluetoothProfile.STATE_CONNECTED);
                    callback.onServicesDiscovered(null, 3);

                    // The data sync starts from the time-sync callback whether or not the sync
                    // succeeded, and only when callback is set.
                    TimeSync.syncTime(true, new SyncTimeCallback() {

                        @Override
                        public void onSyncTime(boolean rsp) {
                            BleLog.i(TAG, rsp ? "同步成功" : "同步失败");
                            getDataList();
                        }
                    });
                }
            } else {
                BleLog.i(TAG, "连接失败");
                // On the first failure only firstNotice is cleared; the failure is reported from
                // the second one onward.
                if (callback != null && !firstNotice) {
                    callback.onConnectFailure(null);
                }
                firstNotice = false;
            }
        }
    };

    /**
     * State 0 only logs; state 1 carries a found device, which is either connected to (connect
     * mode with a matching address) or added to the scan list.
     */
    private SearchCallback searchCallback = new SearchCallback() {
        @Override
        public void onSearch(int state, BleDeviceInfo deviceInfo) {
            if (state == 0) {
                BleLog.i(TAG, "准备搜索");
            } else if (state == 1) {
                BleLog.i(TAG, "设备" + deviceInfo.getDevice().getName());
                BleLog.i(TAG, "设备" + deviceInfo.getDevice().getAddress());
                String name = deviceInfo.getName();
                if (name.startsWith("S") || name.startsWith("C")) {
                    isEzonS = true;
                } else {
                    isEzonS = false;
                }
                String mac = deviceInfo.getDevice().getAddress();
                // contains rather than equals, so any address that includes deviceMac counts as a
                // match.
                if (connectDevice && mac != null && mac.contains(deviceMac)) {// 搜索到该mac地址的手环，开始连接
                    isConnecting = true;
                    BleManager.getInstance().stopSearch();
                    // The inline callback does nothing; the outcome arrives through the registered
                    // connectCallback.
                    BleManager.getInstance().connect(deviceInfo, new ConnectCallback() {

                        @Override
                        public void onConnect(int state, BleDeviceInfo deviceInfo) {
                            // the result is delivered through connectCallback
                        }
                    }, true);
                } else {// 扫描可绑定的设备列表
                    // Entries are keyed by "name:mac", so a device seen again keeps its first
                    // entry; the device slot is always null.
                    HashMap<String, Object> temp = new HashMap<String, Object>();
                    temp.put("device", null);
                    temp.put("name", name);
                    temp.put("mac", mac);

                    if (!mScanDeviceLists.containsKey(name + ":" + mac)) {
                        mScanDeviceLists.put(name + ":" + mac, temp);
                    }
                }
            }

        }
    };

    /**
     * Fetches the step file list and syncs only its last entry; an empty or null list skips
     * straight to heart rate, and a failed fetch stops the chain.
     */
    private void getDataList() {
        BleDataSync.getStepFileList(isEzonS, new ResultCallback<List<FileInfo>>() {

            @Override
            public void onCallback(int state, List<FileInfo> t) {
                if (state == 0) {
                    stepData.clear();
                    if (t != null) {
                        stepData.addAll(t);
                    }
                    // Only the last file in the list is synced, and an empty list goes straight
                    // to the heart rate sync.
                    if (stepData.size() > 0) {
                        getStepData(stepData.get(stepData.size() - 1));
                    } else {
                        getHeartRateData();
                    }
                }
            }
        });
    }

    /**
     * Mirrors getDataList for heart-rate files; with no files or a failed fetch nothing more
     * happens and the connection is left open.
     */
    private void getHeartRateData() {
        BleDataSync.getBpmFileList(new ResultCallback<List<FileRecord>>() {

            @Override
            public void onCallback(int state, List<FileRecord> t) {
                if (state == 0) {
                    bpmData.clear();
                    if (t != null) {
                        bpmData.addAll(t);
                    }
                    if (bpmData.size() > 0) {
                        getBPMData(bpmData.get(bpmData.size() - 1));
                    }
                }
            }
        });
    }

    /**
     * The progress listener only logs; the result goes to insertBPM only when state is 0.
     */
    private void getBPMData(FileRecord fileRecord) {
        BleDataSync.getBpmData(fileRecord, new ResultCallback<BpmPackageCache>() {

            @Override
            public void onCallback(int state, BpmPackageCache t) {
                if (state == 0) {
                    insertBPM(t);
                }
            }
        }, new ProgressListener() {

            @Override
            public void onStart() {
                BleLog.i(TAG, "同步中..");
            }

            @Override
            public void onProgress(int arg0) {
                BleLog.i(TAG, "心率数据同步进度." + arg0 + "%");
            }

            @Override
            public void onEnd(boolean arg0) {
                BleLog.i(TAG, arg0 ? "同步成功" : "同步失败");
            }
        });
    }

    /**
     * summaryHolder is kept final so the callback can pass the same file to getStepCountData; on
     * failure the chain ends without the heart-rate sync.
     */
    private void getStepData(final FileInfo summaryHolder) {
        BleDataSync.getStepData(summaryHolder, isEzonS, new ResultCallback<PackageDataStore>() {

            @Override
            public void onCallback(int state, PackageDataStore t) {
                if (state == 0) {
                    // parseStepData must run first because it sets totalStep, which
                    // getStepCountData reports.
                    parseStepData(t);
                    getStepCountData(summaryHolder);
                } else {
                    BleLog.i(TAG, "tipFail=======");
                }
            }
        }, new ProgressListener() {

            @Override
            public void onStart() {
                BleLog.i(TAG, "同步中..");
            }

            @Override
            public void onProgress(int arg0) {
                BleLog.i(TAG, "计步数据同步进度." + arg0 + "%");
            }

            @Override
            public void onEnd(boolean arg0) {
                BleLog.i(TAG, arg0 ? "同步成功" : "同步失败");
            }
        });
    }

    /**
     * Builds the step report with deviceType 1, sends it to mIDeviceCallback, then always
     * continues to the heart-rate sync, even after a failure.
     */
    private void getStepCountData(FileInfo fileInfo) {
        BleDataSync.getStepCountData(fileInfo, new ResultCallback<FileStepCountData>() {

            @Override
            public void onCallback(int state, FileStepCountData t) {
                if (state == 0) {
                    int distance =  t.getDistance();
                    // The device value is divided by 10 with integer division, so 583 becomes 58.
                    int kcal = t.getKcal() / 10;

                    BleLog.i(TAG, "distance  ====" + distance);
                    BleLog.i(TAG, "kcal   =====" + kcal);
                    // The device distance is only logged; the reported distance is recomputed from
                    // the height in personBean and totalStep. With height 170 and 2000 steps:
                    // (int)(7.0*170/14.0) = 85, then 85*2000/100 = 1700.
                    distance = (int) (7.0 * personBean.getHeight() / 14.0) * totalStep / 100;
                    if (kcal == 0) {
                        // Used only when the device reports zero calories; for distance 1700 this
                        // gives round(57.529) = 58.
                        kcal = (int) Math.round(distance * 0.033840625);
                    }

                    JSONObject data = new JSONObject();
                    try {
                        data.put("deviceType", 1);
                        data.put("step", totalStep);
                        data.put("calorie", kcal);
                        data.put("dist", distance);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (mIDeviceCallback != null) {
                        mIDeviceCallback.onParseCallback(0, data.toString(), true);
                    }

                } else {
                    BleLog.i(TAG, "getStepCountData   同步失败");
                }
                getHeartRateData();
            }

        });
    }

    /**
     * Averages the non-zero readings of a heart-rate file and reports them with deviceType 8, then
     * closes the connection.
     */
    private void insertBPM(BpmPackageCache packageInfo) {
        if (packageInfo == null) {
            return;
        }

        int heartRate = 0;
        int bpmCount = 0;
        HashMap<String, List<Integer>> list = packageInfo.getPackages();
        // Looks up the keys "0" to "239" as strings; missing keys are skipped and zero readings
        // are left out of both sum and count, so 70, 0, 80 averages to 75.
        for (int i = 0; i < 240; i++) {
            List<Integer> tlist = list.get("" + i);
            if (tlist != null) {
                for (int j = 0; j < tlist.size(); j++) {
                    int bpm = tlist.get(j);
                    BleLog.i(TAG, "bpm=======" + bpm);
                    if (bpm != 0) {
                        heartRate += bpm;
                        bpmCount++;
                    }
                }
            }
        }
        if (bpmCount > 0) {
            heartRate /= bpmCount;
        }
        JSONObject data = new JSONObject();
        // With no non-zero readings the method returns here, before reporting and before
        // closeBluetoothGatt.
        if(heartRate == 0){
            return;
        }
        try {
            data.put("deviceType", 8);
            data.put("HeartRate", heartRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        if (mIDeviceCallback != null) {
            mIDeviceCallback.onParseCallback(0, data.toString(), true);
        }

        // Ends the sync chain by disconnecting and unregistering connectCallback.
        closeBluetoothGatt();
    }

    /**
     * Sums every value in packages "0" to "79" into totalStep and counts the non-zero values as
     * active minutes. Any exception in the loop is printed and the partial sums are kept.
     */
    private void parseStepData(PackageDataStore packageInfo) {
        String date = packageInfo.getFileInfo().getFileName();
        int timeRange = packageInfo.getFileInfo().getIndex();

        HashMap<String, List<Integer>> list = packageInfo.getPackageMap();

        totalStep = 0;
        int totalTime = 0;
        int lastStepTime = -1;
        try {
            for (int i = 0; i < 80; i++) {
                List<Integer> tlist = list.get("" + i);
                if (tlist != null) {
                    for (int j = 0; j < tlist.size(); j++) {
                        int stepTmp = tlist.get(j);
                        totalStep += stepTmp;
                        // 总步数加上该分钟内当前步数

                        if (stepTmp > 0) {
                            totalTime += 1; // 运动分钟加1
                            if (lastStepTime == -1) {
                                // Records only the first non-zero value, as i*18 + j; package 2 at
                                // index 3 gives 39.
                                lastStepTime = i * 18 + j;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result of this formatting and the summary string below are not used further.
        @SuppressWarnings("unused")
        String lastStepTimeStr = getTime(lastStepTime);

        String str = "日期: " + date + "，时区：" + timeRange + "，总步数：" + totalStep + "，总分钟数：" + totalTime;
    }

    /**
     * 把分钟数转换为hhmm格式
     *
     * @param minutes
     * @return
     */
    private String getTime(int minutes) {
        // Zero, negative values and the -1 "no steps" marker all give "0000"; 75 gives hour 1 and
        // minute 15, so "0115".
        if (minutes <= 0) {
            return "0000";
        }
        StringBuffer buffer = new StringBuffer();
        int hour = minutes / 60;
        int minute = minutes % 60;
        if (hour < 10) {
            buffer.append("0");
        }
        buffer.append(hour);
        if (minute < 10) {
            buffer.append("0");
        }
        buffer.append(minute);
        return buffer.toString();
    }

    /**
     * Always returns null; results are delivered through mIDeviceCallback instead.
     */
    @Override
    public String parse(int type, String result) {
        return null;
    }

    /**
     * Like the other characteristic and descriptor overrides below, this only stores the callback
     * that later receives the JSON results; the data bytes are ignored.
     */
    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] data) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] data) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    /**
     * Only logs; searches end through the timeout posted by scanDevice.
     */
    @Override
    public void stopScanBluetooth() {
        BleLog.e(TAG, "stopScanBluetooth 1 ");
    }

    /**
     * Clears the previous scan list and switches to scan mode, so the timeout delivers the list
     * instead of reporting a connect failure.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void scanBluetooth(IScanCallback mIScanCallback, long time) {
        this.connectDevice = false;

        this.mIScanCallback = mIScanCallback;

        this.mScanDeviceLists.clear();

        // 开始扫描设备
        scanDevice(time);
    }

    /**
     * Switches to connect mode with a fixed 10 second search and registers connectCallback. The
     * registration happens after the search has already started.
     */
    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback mIScanCallback, Activity a, View v) {
        this.callback = callback;

        this.mIScanCallback = mIScanCallback;

        // 连接设备
        connectDevice = true;

        firstNotice = true;

        scanDevice(10000);
        BleManager.getInstance().registerConnectCallback(connectCallback);
    }

    /**
     * Starts a search and posts a stop after time milliseconds. At the timeout a connect-mode
     * search with no match reports failure; every other case hands the scan list to
     * mIScanCallback, including a connect that is in progress.
     */
    private void scanDevice(long time) {
        isConnecting = false;
        // Removes any earlier timeout so an old search cannot stop or report over this one.
        mainHandler.removeCallbacksAndMessages(null);

        BleManager.getInstance().startSearch(searchCallback);

        mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                BleManager.getInstance().stopSearch();
                if (connectDevice && !isConnecting) {// 该连接的设备，连接超时
                    if (callback != null) {
                        callback.onConnectFailure(null);
                    }
                } else {// 扫描到了设备
                    if (mIScanCallback != null) {
                        mIScanCallback.onScanResult(mScanDeviceLists);
                    }
                }
            }
        }, time);
    }

    /**
     * Also disconnects through the BLE manager and unregisters connectCallback, so a later
     * connectDevice must register it again.
     */
    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        BleManager.getInstance().disconnect();
        BleManager.getInstance().unregisterConnectCallback(connectCallback);
    }
}
