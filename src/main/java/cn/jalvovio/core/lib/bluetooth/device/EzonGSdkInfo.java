/*
 * Adapts a sport-watch BLE SDK, reached through the BleManager singleton and BleDataSync, to the
 * DeviceInfo contract: scanning for watches, connecting to one by MAC, and delivering step and
 * heart-rate summaries as JSON strings. Scan and connect both go through scanDevice, which runs an
 * SDK search under a main-thread timeout while searchLis lists devices or starts a connection. On
 * a successful connection, listener syncs the time and starts a chain of asynchronous SDK calls,
 * each started from the previous one's result callback. The chain moves from step files, through
 * step counts, to heart-rate files, and closes the connection once a heart rate is reported.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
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

import com.zalvelio.sportwatch.ble.BleManager;
import com.zalvelio.sportwatch.ble.BleDataSync;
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
 * Connection and sync state live in fields shared between SDK callbacks; later steps of the sync
 * chain read isEzonS, totalStep and mIDeviceCallback as set by earlier ones.
 */
public class EzonGSdkInfo extends DeviceInfo {
    private MMBleGattCallback callback;
    /**
     * Receives the JSON results of the sync chain. Only the read, write, notify and
     * service-discovery methods set it, so one of them must be called before a sync finishes or
     * its results are not delivered.
     */
    private IDeviceCallback mIDeviceCallback;
    private IScanCallback mIScanCallback;
    private final String TAG = EzonGSdkInfo.class.getSimpleName();
    /**
     * Local copies of the target name and MAC, kept equal to the superclass values by the
     * overridden setters; searchLis matches scanned addresses against deviceMac.
     */
    private String deviceName = "";
    private String deviceMac = "";

    /**
     * True while scanning for connectDevice and false for a plain scan; it decides whether a match
     * is connected and what the timeout reports.
     */
    private boolean connectDevice = false;
    /**
     * Set once searchLis starts a connection, so the scan timeout does not report failure for a
     * device that was found.
     */
    private boolean isConnecting = false;
    // 手环类型
    private boolean isEzonS = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<FileInfo> stepData = new ArrayList<FileInfo>();
    private List<FileRecord> bpmData = new ArrayList<FileRecord>();
    /**
     * Written by parseStepData and read by getStepCountData for the step and distance values.
     */
    private int totalStep = 0;//总步数
    /**
     * Lets the first connection failure after connectDevice go unreported; later failures reach
     * callback.onConnectFailure.
     */
    private boolean firstNotice = true;

    public EzonGSdkInfo(Context context) {
        this(context, null);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public EzonGSdkInfo(Context mContext, MMBluetooth mMMBluetooth) {
        super(mContext, mMMBluetooth);
        this.mContext = mContext;
        // Pushes the empty defaults into the superclass through the overridden setters.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        // The SDK is initialised with the application context, which the cast requires to be an
        // Application.
        BleManager.init((Application) mContext.getApplicationContext());
        BleManager.getInstance().setEnabled(true);
    }


    /**
     * The SDK does its own transfers, so the bytes are ignored and only the callback is kept for
     * later results.
     */
    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] bytes) {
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
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void scanBluetooth(IScanCallback mIScanCallback, long timeout) {
        // Plain scan mode: matching devices are listed, not connected.
        connectDevice = false;
        this.mIScanCallback = mIScanCallback;
        // Cleared so the timeout reports only devices seen in this scan.
        mScanDeviceLists.clear();
        scanDevice(timeout);

    }

    @Override
    public void stopScanBluetooth() {
        BleLog.e(TAG, "stopScanBluetooth 1 ");
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] bytes) {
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
    public void connectDevice(MMBleGattCallback callback, IScanCallback mIScanCallback, Activity activity, View view) {
        this.callback = callback;
        this.mIScanCallback = mIScanCallback;
        connectDevice = true;
        // Re-arms the suppression of the first failure for this attempt.
        firstNotice = true;
        // Searches for up to 10 000 ms; if the MAC is not seen by then, the scanDevice timeout
        // reports failure.
        scanDevice(10 * 1000);
        // closeBluetoothGatt is the only place that unregisters this listener.
        BleManager.getInstance().registerConnectCallback(listener);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        // Disconnects through the SDK and drops listener, undoing the registration made in
        // connectDevice.
        BleManager.getInstance().disconnect();
        BleManager.getInstance().unregisterConnectCallback(listener);
    }

    @Override
    public String parse(int type, String data) {
        return null;
    }

    /**
     * Search events from the SDK: flag 1 carries a found device, flag 0 is only logged, and other
     * flags are ignored.
     */
    private SearchCallback searchLis = new SearchCallback() {

        @Override
        public void onSearch(int searchFlag, BleDeviceInfo deviceInfo) {

            switch (searchFlag) {
                case 0:
                    BleLog.i(TAG, "准备搜索");
                    break;
                case 1:
                    BleLog.i(TAG, "设备" + deviceInfo.getDevice().getName());
                    BleLog.i(TAG, "设备" + deviceInfo.getDevice().getAddress());
                    String deviceNm = deviceInfo.getName();
                    if (deviceNm.startsWith("S") || deviceNm.startsWith("C")) {
                        isEzonS = true;
                    } else {
                        isEzonS = false;
                    }
                    String deviceMAC = deviceInfo.getDevice().getAddress();
                    // In connect mode, a device whose address contains the stored MAC is connected
                    // to after the search is stopped. The inline callback ignores the outcome;
                    // success and failure are handled by listener, registered in connectDevice.
                    if (connectDevice && deviceMAC != null && deviceMAC.contains(deviceMac)) {//绑定需要的设备
                        isConnecting = true;
                        BleManager.getInstance().stopSearch();
                        BleManager.getInstance().connect(deviceInfo, new ConnectCallback() {
                            @Override
                            public void onConnect(int status, BleDeviceInfo bleDeviceInfo) {

                            }
                        }, true);
                    } else {
                        // Other devices are stored under their name and MAC joined by a colon; a
                        // repeat sighting of the same pair keeps the first entry.
                        HashMap<String, Object> itemMap = new HashMap<>();
                        itemMap.put("device", null);
                        itemMap.put("name", deviceNm);
                        itemMap.put("mac", deviceMAC);
                        if (!mScanDeviceLists.containsKey(deviceNm + ":" +deviceMAC)) {
                            mScanDeviceLists.put(deviceNm+ ":" +deviceMAC, itemMap);
                        }

                    }
                    break;
            }
        }
    };
    /**
     * Connection outcomes from the SDK: flag 0 is success and any other value is failure.
     */
    private ConnectCallback listener = new ConnectCallback() {

        @Override
        public void onConnect(int connectFlag, BleDeviceInfo bleDeviceInfo) {

            if (connectFlag == 0) {
                BleLog.i(TAG, "连接成功");
                // Success and service discovery are reported together. The time sync and data
                // chain run only when callback is set.
                if (callback != null) {
                    callback.onConnectSuccess(null, 2);
                    callback.onServicesDiscovered(null, 3);
                    // The data chain starts from the time-sync callback whether or not syncing
                    // succeeded.
                    TimeSync.syncTime(true, new SyncTimeCallback() {
                        @Override
                        public void onSyncTime(boolean isOk) {
                            BleLog.i(TAG, isOk ? "同步成功" : "同步失败");
                            getDataList();
                        }
                    });
                }
            } else {
                BleLog.i(TAG, "连接失败");
                if (callback != null && !firstNotice) {
                    callback.onConnectFailure(null);
                }
                firstNotice = false;
            }

        }
    };

    // 超时后停止搜索，连接模式下未找到设备则回调失败，否则回调扫描结果
    private void scanDevice(long timeout) {
        // Reset so an earlier match does not make this scan look like a connection in progress.
        isConnecting = false;
        // Cancels any earlier scan's pending timeout, so only this scan's timeout runs.
        mainHandler.removeCallbacksAndMessages(null);
        BleManager.getInstance().startSearch(searchLis);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().stopSearch();
                // In connect mode after a match, the timeout falls through to the scan callback
                // and still delivers the collected list.
                if (connectDevice && !isConnecting) {
                    if (callback != null) {
                        callback.onConnectFailure(null);
                    }
                } else {
                    if (mIScanCallback != null) {
                        mIScanCallback.onScanResult(mScanDeviceLists);
                    }
                }
            }
        }, timeout);
    }


    @Override
    public void setDevice(String deviceName, String mac) {

        // Updates the superclass, then routes the values through the setters below so the local
        // copies match.
        super.setDevice(deviceName, mac);
        BleLog.e(TAG, "deviceName   "+deviceName);
        BleLog.e(TAG, "deviceMac  "+mac);
        setDeviceName(deviceName);
        setDeviceMac(mac);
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
     * First link of the sync chain. It stores the step file list in stepData and syncs only its
     * last entry; an empty list skips to heart rate, and a non-zero status ends the chain.
     */
    private void getDataList() {
        BleDataSync.getStepFileList(isEzonS, new ResultCallback<List<FileInfo>>() {

            @Override
            public void onCallback(int status, List<FileInfo> t) {
                if (status == 0) {
                    stepData.clear();
                    if (t != null) {
                        stepData.addAll(t);
                    }
                    if (stepData.size() > 0) {
                        getStepData(stepData.get(stepData.size() - 1));
                    } else {
                        getHeartRateData();
                    }
                }
            }
        });
    }

    private void getStepData(final FileInfo summaryHolder) {
        // On success, the packages are parsed into totalStep and then the step counts for the same
        // file are fetched. On failure the chain stops here, so heart rate is not synced either.
        BleDataSync.getStepData(summaryHolder, isEzonS, new ResultCallback<PackageDataStore>() {

            @Override
            public void onCallback(int status, PackageDataStore result) {
                if (status == 0) {
                    parseStepData(result);
                    getStepCountData(summaryHolder);
                } else {
                    BleLog.i(TAG, "tipFail=======");
                }
            }
        }, new ProgressListener() {

            @Override
            public void onProgress(int progress) {
                BleLog.i(TAG, "计步数据同步进度." + progress + "%");
            }

            @Override
            public void onStart() {
                BleLog.i(TAG, "同步中..");
            }

            @Override
            public void onEnd(boolean isOk) {
                BleLog.i(TAG, isOk ? "同步成功" : "同步失败");
            }
        });
    }

    /**
     * Sums every value in the packages keyed "0" to "79" into totalStep, which is reset first so
     * repeated syncs do not accumulate. player counts non-zero entries, and playerTime holds the
     * first non-zero position as i*18+j: a first non-zero value at index 5 of package "2" gives
     * 41.
     */
    private void parseStepData(PackageDataStore result) {
        String date = result.getFileInfo().getFileName();
        int timeZone = result.getFileInfo().getIndex();
        HashMap<String, List<Integer>> stepMap = result.getPackageMap();
        int player = 0;
        int playerTime = -1;
        totalStep = 0;
        // A null package map or null entry throws inside the try; the exception is caught, and
        // totalStep keeps what was summed before it.
        try {
            for (int i = 0; i < 80; i++) {
                List<Integer> value = stepMap.get("" + i);
                if (value != null) {
                    for (int j = 0; j < value.size(); j++) {
                        int s = value.get(j);
                        totalStep += s;
                        if (s > 0) {
                            player++;
                            if (playerTime == -1) {
                                playerTime = (i * 18) + j;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        String starTime = getTime(playerTime);
        String playerStr = "日期: " + date + "，时区：" + timeZone + "，总步数：" + totalStep
                + "，总分钟数：" + player;
    }

    private void getStepCountData(FileInfo summaryHolder) {
        BleDataSync.getStepCountData(summaryHolder, new ResultCallback<FileStepCountData>() {

            @Override
            public void onCallback(int status, FileStepCountData resut) {
                if (status == 0) {
                    int distance = resut.getDistance();
                    // Integer division by 10, so an SDK value of 1234 is sent as 123.
                    int kCal = resut.getKcal() / 10;
                    BleLog.i(TAG, "distance  ====" + distance);
                    BleLog.i(TAG, "kcal   =====" + kCal);
                    // The distance sent is estimated from totalStep and height, not taken from the
                    // device. The factor is (int)(7.0*height/14.0), so a height of 170 gives 85,
                    // and 1000 steps give 1000*85/100 = 850.
                    int distanceEz = totalStep * ((int) (7.0 * personBean.getHeight() / 14.0)) / 100;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // deviceType 1 marks the step summary; insertBPM sends deviceType 8 for
                        // heart rate.
                        jsonObject.put("deviceType", 1);
                        jsonObject.put("step", totalStep);
                        jsonObject.put("calorie", kCal);
                        jsonObject.put("dist", distanceEz);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (mIDeviceCallback != null) {
                        mIDeviceCallback.onParseCallback(0,jsonObject.toString(), true);
                    }
                } else {
                    BleLog.i(TAG, "getStepCountData   同步失败");
                }
                // Runs after both success and failure, so heart rate is still synced when step
                // counts fail.
                getHeartRateData();
            }
        });
    }

    private void getHeartRateData() {

        // Stores the heart-rate file list in bpmData and syncs only its last entry. With an empty
        // list or a non-zero status the chain ends without closing the connection.
        BleDataSync.getBpmFileList(new ResultCallback<List<FileRecord>>() {

            @Override
            public void onCallback(int status, List<FileRecord> t) {

                if (status == 0) {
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

    private void getBPMData(FileRecord paramFileRecord) {

        // Only a successful download reaches insertBPM; the progress listener only logs.
        BleDataSync.getBpmData(paramFileRecord, new ResultCallback<BpmPackageCache>() {
            @Override
            public void onCallback(int status, BpmPackageCache t) {
                if (status == 0) {
                    insertBPM(t);
                }
            }
        }, new ProgressListener() {

            @Override
            public void onProgress(int progress) {
                BleLog.i(TAG, "心率数据同步进度." + progress + "%");
            }

            @Override
            public void onStart() {
                BleLog.i(TAG, "同步中..");
            }

            @Override
            public void onEnd(boolean isOk) {
                BleLog.i(TAG, isOk ? "同步成功" : "同步失败");
            }
        });

    }

    /**
     * Divides the value by 60 into sencond and takes the remainder as min, then zero-pads each to
     * two digits: 41 gives "0041" and 125 gives "0205". Zero, negative values and the -1 left when
     * no step is non-zero give "0000"; a quotient of 100 or more makes the string longer than four
     * digits.
     */
    private String getTime(int time) {
        if (time <= 0) {
            return "0000";
        }
        StringBuffer sb = new StringBuffer();
        int sencond = time / 60;
        int min = time % 60;
        if (sencond < 10) {
            sb.append("0");
        }
        sb.append(sencond);
        if (min < 10) {
            sb.append("0");
        }
        sb.append(min);
        return sb.toString();
    }

    private void insertBPM(BpmPackageCache bpmPackageCache) {

        // A null cache ends the chain without reporting or closing.
        if (bpmPackageCache == null)
            return;
        HashMap<String, List<Integer>> bpmMap = bpmPackageCache.getPackages();
        int sum = 0;
        int count = 0;
        // Reads the packages keyed "0" to "239"; the average uses integer division, so 60 and 61
        // give 60.
        for (int i = 0; i < 240; i++) {
            List<Integer> arr = bpmMap.get(i + "");
            if (arr != null) {
                for (int j = 0; j < arr.size(); j++) {
                    int bpm = arr.get(j);
                    BleLog.i(TAG, "bpm=======" + bpm);

                    if (bpm != 0) {
                        // The arithmetic mean of the non-zero readings: 60, 80 give 70. Zero
                        // readings are skipped, and a result of 0 means no data, so nothing is
                        // reported.
                        sum += bpm;
                        count++;
                    }
                }
            }
        }
        if (count > 0) {
            sum /= count;
        }
        JSONObject jsonObject = new JSONObject();
        // With no non-zero reading nothing is sent and the connection stays open.
        if (sum == 0) return;
        try {
            jsonObject.put("deviceType", 8);
            jsonObject.put("HeartRate", sum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mIDeviceCallback != null) {
            mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
        }

        // The heart-rate report is the last step, so the connection is closed here by the override
        // that also unregisters listener.
        closeBluetoothGatt();

    }
}
