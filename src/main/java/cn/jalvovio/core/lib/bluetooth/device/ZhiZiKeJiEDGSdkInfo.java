/*
 * Connects to an ECG card through the EcgCardManager SDK, buffers filtered ECG samples, draws them
 * into an off-screen ECGMainView and reports a JSON result that includes an image of the trace.
 * connectDevice resets the per-session state and calls doConnect. The data listener there forwards
 * each packet, feeds setData and keeps a running heart-rate value. setData moves isStop from 0 to
 * 1, and the next packet disconnects and finishes the session on a background thread. Scanning
 * fills mScanDeviceLists from SDK callbacks and reports it on each find and once more after the
 * delay.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.utils.BitmapUtil;
import cn.jalvovio.core.lib.bluetooth.view.ECGMainView;

import com.proton.ecgcard.algorithm.bean.RealECGData;
import com.proton.ecgcard.connector.EcgCardManager;
import com.ixlevia.ble.bean.BleDevice2;
import com.ixlevia.ble.callback.ConnectCallback;
import com.ixlevia.ble.callback.ScanCallback2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiZiKeJiEDGSdkInfo extends DeviceInfo {

    private Context mContext;
    private String deviceName = "";
    private String deviceMac;
    private IScanCallback mIScanCallback;
    private IDeviceCallback mIDeviceCallback;


    /**
     * Obtained for the device MAC in doConnect and null until then, so doDisconnect does nothing
     * before the first connect.
     */
    private EcgCardManager manager;
    private MMBleGattCallback callback;

    /**
     * Counts the chunks handed to the view in the current session; setData compares it with time
     * and connectDevice resets it.
     */
    private int dataCount;
    // 0: collecting data, 1: enough data collected, 2: result being produced
    private int isStop;
    private ECGMainView ecgMainView;

    /**
     * Scan results keyed by name:mac, each value holding the platform device, its name and its
     * MAC. A device found again replaces its entry, and each scan clears the map first.
     */
    protected final HashMap<String, HashMap<String, Object>> mScanDeviceLists = new HashMap<String, HashMap<String, Object>>();

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * this object, and the scan timeout runs there.
     */
    public Handler mHandler = new Handler();
    /**
     * Samples received but not yet drawn. setData swaps in a new list holding only the leftover
     * samples after each chunk, and connectDevice swaps in an empty one.
     */
    private volatile List<Float> lastList;

    /**
     * Gets the SDK manager for deviceMac, attaches the data listener and starts the connection.
     * Connection events go to the MMBleGattCallback without a null check, so connectDevice stores
     * it before calling here.
     */
    private void doConnect() {
        BleLog.e(TAG, "deviceMac = " + deviceMac);
        manager = EcgCardManager.getInstance(deviceMac);
        manager.setDataListener(new com.proton.ecgcard.connector.f.DataListener() {
            @Override
            public void receiveHardVersion(String version){
                BleLog.e(TAG, "固件版本:" + version);
            }

            @Override
            public void receiveSerial(String serial){
                BleLog.e(TAG, "序列号:" + serial);
            }

            @Override
            public void receiverHeartRate(int heartRate){
                BleLog.e(TAG, "当前心跳:" + heartRate);
                if (heartRate != 0) {
                    // The first reading seeds the running value and each later one halves the
                    // weight of older readings: with 70 then 80 it gives 70 and then 75. Zero
                    // readings are skipped so they don't pull it down.
                    avg_heart = avg_heart == 0 ? heartRate : (avg_heart + heartRate) / 2;
                }
            }

            @Override
            public void receiveBattery(Integer battery){
                BleLog.e(TAG, "电量:" + battery);
            }

            @Override
            public void signalInterference(int strength){
                BleLog.e(TAG, "信号强度:" + strength);
            }

            @Override
            public void receiveTouchMode(int mode) {
                BleLog.e(TAG, "receiveTouchMode: mode = " + mode);
            }

            @Override
            public void receiveBFR(Integer bfr) {
            }

            @Override
            public void receiveEcgSourceData(List<Float> ecgList){
            }

            @Override
            public void receiveEcgFilterData(RealECGData data, int ecgIndex) {
                // Every packet is forwarded with code 13 before the state is checked, so packets
                // keep reaching the device callback while the result is being produced.
                super.receiveEcgFilterData(data, ecgIndex);
                mIDeviceCallback.deviceMsgCallBack(13, data);
                // Moving straight from 1 to 2 makes this branch run only for the first packet
                // after setData has drawn time chunks.
                if (isStop == 1) {
                    isStop = 2;
                    // The end time comes from the configured length, not the clock: with beganTime
                    // 1000 and time 30 it is 1000 + 30000 = 31000 ms.
                    endTime = beganTime + (time * 1000);
                    closeBluetoothGatt();
                    // Capture and reporting run off the listener thread, after a two-second pause
                    // that follows the disconnect.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            String filePath = BitmapUtil.viewSaveToImage(mContext, ecgMainView);
                            // An empty path from the capture means no result is sent at all.
                            if (!TextUtils.isEmpty(filePath)) {
                                JSONObject jsonObject = new JSONObject();
                                // If a put throws, the exception is only printed and the partly
                                // filled object is still sent.
                                try {
                                    jsonObject.put("deviceType", 13);
                                    jsonObject.put("age", getAge(personBean.getBirthday()));
                                    // A sex value of 1 maps to gender 0, and any other value maps
                                    // to 1.
                                    jsonObject.put("gender", personBean.getSex() == 1 ? 0 : 1);
                                    jsonObject.put("height", personBean.getHeight());
                                    jsonObject.put("weight", personBean.getWeight());
                                    jsonObject.put("begin_time", beganTime);
                                    jsonObject.put("end_time", endTime);
                                    jsonObject.put("avg_hr", avg_heart);
                                    jsonObject.put("ecg_img", filePath);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (mIDeviceCallback != null) {
                                    mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                                }
                            }
                        }
                    }).start();
                } else if (isStop == 0) {
                    // Samples are buffered and drawn only while collecting; in state 2 packets are
                    // only forwarded.
                    lastList.addAll(data.samples);
                    setData();
                }
            }
        });
        manager.connect(new ConnectCallback() {
            @Override
            public void onConnectFaild() {
                callback.onConnectFailure(null);
            }

            @Override
            public void onConnectSuccess() {
                // Reports connected and services discovered back to back, with codes 2 and 3 and
                // no gatt object; the session clock starts only after that.
                callback.onConnectSuccess(null, 2);
                callback.onServicesDiscovered(null, 3);
                beganTime = System.currentTimeMillis();
            }

            @Override
            public void onDisconnect() {
                // A disconnect is reported the same way as a failed connect.
                callback.onConnectFailure(null);
            }
        });
    }

    /**
     * Drops the SDK link for the stored MAC and does nothing if doConnect never ran.
     */
    private void doDisconnect() {
        if (manager != null) {
            manager.disconnect(deviceMac);
        }
    }

    @Override
    public String parse(int type, String data) {
        // Always null, because results arrive through the SDK listeners instead.
        return null;
    }

    public ZhiZiKeJiEDGSdkInfo(Context context) {
        this(context, null);
    }

    /**
     * Reported as avg_hr in the result; it is reset in connectDevice, so each session starts
     * from no readings.
     */
    private int avg_heart = 0;
    public ZhiZiKeJiEDGSdkInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        this.mContext = context;
        // Field initializers have already run here, so the base class receives an empty name and a
        // null MAC until the setters are called again.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        lastList = new ArrayList<>();
        // The view is not attached to any layout here; setData draws into it and the finishing
        // thread saves it as the result image.
        ecgMainView = new ECGMainView(context);
        BleLog.e(TAG, "===connect time1===" + time);
        initSDK();
    }

    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback iScanCallback, Activity activity, View adView) {
        this.callback = callback;
        this.mIScanCallback = iScanCallback;
        time = time;
        // Resets the stop state, chunk count, heart-rate value and buffer, so a repeat connect
        // starts a fresh session.
        isStop = 0;
        dataCount = 0;
        avg_heart = 0;
        lastList = new ArrayList<>();
        BleLog.e(TAG, "connectDevice: mac = " + deviceMac);
        // Without a MAC no connection is attempted and no callback is invoked.
        if (TextUtils.isEmpty(deviceMac)) {
            return;
        }
        doConnect();
    }

    /**
     * This and the other IDeviceCallback overrides only store the callback, and the one stored
     * last receives packets and the final result.
     */
    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {
        mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {
        mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void scanBluetooth(IScanCallback mISCallback, long delayMillis) {
        this.mIScanCallback = mISCallback;

        BleLog.e(TAG, "===scanBluetooth===");
        scanDevice(delayMillis);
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
     * The bytes are not used.
     */
    @Override
    public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback, byte[] bytes) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, byte[] bytes) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        doDisconnect();
    }


    private long beganTime = 0;
    private long endTime = 0;

    // Feeds buffered samples to the view in chunks until "time" chunks have been drawn.
    private void setData() {
        // Each pass draws the first 499 buffered samples and keeps the rest. With 1200 buffered
        // and time 5 from a count of 0, two passes leave 701 and then 202 samples with dataCount
        // 2. When the count has reached time and 500 or more samples are buffered, isStop becomes
        // 1.
        while (lastList.size() >= 500){
            if (dataCount < time) {
                dataCount++;
                ecgMainView.setData(lastList.subList(0, 499),2,500);
                lastList = new ArrayList<>(lastList.subList(499,lastList.size()));
            } else {
                isStop = 1;
                break;
            }
        }
    }

    private void initSDK() {
        // Initialises the SDK with the application context on every construction.
        EcgCardManager.init(mContext.getApplicationContext());
    }

    private void scanDevice(long delay) {
        // The previous results are cleared and the timeout is scheduled before the SDK scan
        // starts.
        mScanDeviceLists.clear();
        // The Thread is only used as a Runnable. After delay ms the Handler calls its run on its
        // looper, which stops the scan and reports the final map if a scan callback is set.
        mHandler.postDelayed(new Thread(new Runnable() {
            public void run() {
                EcgCardManager.stopScan();
                if (mIScanCallback == null)
                    return;
                mIScanCallback.onScanResult(mScanDeviceLists);
            }
        }), delay);

        // Each find adds or replaces its name:mac entry and reports the whole map at once, so the
        // callback sees the list grow several times.
        EcgCardManager.scanDevice(new ScanCallback2() {
            @Override
            public void onDeviceFound(BleDevice2 bleDevice) {
                BleLog.e(TAG, bleDevice.getDevice().getName() + "----" + bleDevice.getDevice().getAddress());
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("device", bleDevice.getDevice());
                map.put("name", bleDevice.getDevice().getName());
                map.put("mac", bleDevice.getDevice().getAddress());
                mScanDeviceLists.put(bleDevice.getDevice().getName() + ":" + bleDevice.getDevice().getAddress(), map);
                if (mIScanCallback == null)
                    return;
                mIScanCallback.onScanResult(mScanDeviceLists);
            }

            @Override
            public void onScanStopped() {

            }

            @Override
            public void onScanCanceled() {

            }
        });
    }

    /**
     * Parses a yyyy-MM-dd birthday and returns whole years. One year is subtracted when this
     * year's birthday is still ahead, so a birthday later in the current month gives the year
     * difference minus one.
     */
    private int getAge(String birthday) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date birthDate = null;
        try {
            birthDate = sdf.parse(birthday);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayNow = cal.get(Calendar.DAY_OF_MONTH);
        // If parsing failed, the calendar keeps today's date, so birth equals now and the age
        // comes out as 0.
        if (birthDate != null)
            cal.setTime(birthDate);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayBirth = cal.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth;
        if (monthNow <= monthBirth && (monthNow != monthBirth || dayNow < dayBirth))
            age--;
        return age;
    }
}
