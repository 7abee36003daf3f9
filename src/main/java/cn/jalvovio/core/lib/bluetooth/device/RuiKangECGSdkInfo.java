/*
 * Drives an ECG recorder through the EcgRecorder SDK instead of raw GATT calls, so most DeviceInfo
 * read, write and notify hooks only keep the latest IDeviceCallback. connectDevice resets state
 * and asks the SDK to connect. mConnectCallBack then reports success or failure to the
 * MMBleGattCallback and starts the clock. Samples arrive through update, are batched on the UI
 * thread into lastListTemp and then lastList, and setData draws them page by page on ECGMainView.
 * Once time pages are drawn, the recorder disconnects and saveData renders the view to an image
 * and sends a JSON summary through onParseCallback.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.utils.BitmapUtil;
import cn.jalvovio.core.lib.bluetooth.view.ECGMainView;

import com.alibaba.fastjson.JSON;
import com.cynenix.micms.c.EcgRecorder;
import com.cynenix.micms.listener.ResultCallback;
import com.cynenix.micms.listener.SampleListener;
import com.cynenix.micms.model.RhythmReport;
import com.cynenix.mirhythm.algthm.SArrhymiaResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RuiKangECGSdkInfo extends DeviceInfo implements SampleListener {
    private final String TAG = RuiKangECGSdkInfo.class.getSimpleName();
    /**
     * Kept from the latest hook that passes a callback; saveData delivers the final JSON through
     * it and sends nothing while it is null.
     */
    private IDeviceCallback mIDeviceCallback;
    private String deviceName = "Rhythm";
    private String deviceMac = "";
    /**
     * The shared SDK recorder; connect, disconnect and the sample listener registration all go
     * through this one instance.
     */
    private EcgRecorder mBLEConnection;
    /**
     * The view setData draws pages on and saveData turns into an image; connectDevice swaps in a
     * fresh one for each run.
     */
    private ECGMainView ecgMainView;
    /**
     * beganTime is set when the SDK reports a successful connection; endTime is computed from it
     * in saveData, not measured.
     */
    private long beganTime = 0;
    private long endTime = 0;
    /**
     * True from connectDevice until setData disconnects at the page limit; closeBluetoothGatt only
     * disconnects while it is true.
     */
    private boolean isConnect = false;

    public RuiKangECGSdkInfo(Context context) {
        this(context, null);
    }

    /**
     * mConnectCallBack is a field initializer, so it is already assigned when initSdk hands it to
     * the SDK, because field initializers run after super and before the rest of this body.
     */
    public RuiKangECGSdkInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        mContext = context;
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        initSdk(context);
        lastList = new ArrayList<>();
        lastListTemp = new ArrayList<>();
        ecgMainView = new ECGMainView(context);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iDeviceCallback) {
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {
    }

    /**
     * The SDK moves the data itself, so the bytes are ignored and only the callback is kept for
     * saveData.
     */
    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] data) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] data) {
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
        BleLog.i(TAG, "onServicesDiscovered====" + iDeviceCallback);
    }

    /**
     * Samples come in through update rather than as characteristic strings, so there is nothing to
     * decode here.
     */
    @Override
    public String parse(int uuidType, String values) {
        return "";
    }

    @Override
    public void setDeviceName(String name) {
        super.setDeviceName(name);
        deviceName = name;
    }

    /**
     * connectDevice connects to this local copy, so the MAC must be set here before connecting; it
     * starts empty.
     */
    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        RuiKangECGSdkInfo.this.deviceMac = deviceMac;
    }

    /**
     * Casts the singleton to EcgRecorder, gives it mConnectCallBack for connection results and
     * registers this instance as the sample listener.
     */
    private void initSdk(Context context) {
        mBLEConnection = (EcgRecorder) EcgRecorder.getInstance();
        mBLEConnection.initialize(context, mConnectCallBack).withListener(this);
    }

    /**
     * Sets activity, used by update and saveData, and callback, used by connectResult, so it must
     * run before either is reached. Resetting isStop to 0 lets update buffer samples again.
     */
    @Override
    public void connectDevice(final MMBleGattCallback callback, IScanCallback iScanCallback,
                              Activity mainActivity, View view) {
        BleLog.i(TAG, "connectDevice=====" + deviceMac);
        RuiKangECGSdkInfo.this.callback = callback;
        activity = mainActivity;
        isStop = 0;
        dataCount = 0;
        avg_heart = 0;
        // Clears state from any earlier run, including samples still buffered in lastListTemp.
        lastList.clear();
        lastListTemp.clear();
        // The old view is emptied and replaced, so each run draws on a blank page and saveData
        // captures only this run.
        ecgMainView.removeAllViews();
        ecgMainView = new ECGMainView(mContext);
        // The outcome arrives later through mConnectCallBack.connectResult.
        mBLEConnection.connect(deviceMac);
        isConnect = true;
    }

    /**
     * Reached once per run, from setData at the page limit; isStop 2 keeps update ignoring
     * samples.
     */
    private void saveData() {
        isStop = 2;
        // time counts seconds here: with time 30, endTime is beganTime plus 30000 ms.
        endTime = beganTime + time * 1000;
        // The worker waits two seconds, then posts the rendering to the UI thread, where the view
        // has to be drawn.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                BleLog.e(TAG, "viewSaveToImage===i==" + isStop);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        String filePath = BitmapUtil.viewSaveToImage(mContext, ecgMainView);
                        // An empty path means no image was written, and then no result is sent.
                        if (!TextUtils.isEmpty(filePath)) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("deviceType", 13);
                                // Age comes from the yyyy-MM-dd birthday through getAge; a sex of
                                // 1 is sent as gender 0 and any other value as 1.
                                jsonObject.put("age", getAge(personBean.getBirthday()));
                                jsonObject.put("gender", personBean.getSex() == 1 ? 0 : 1);
                                jsonObject.put("height", personBean.getHeight());
                                jsonObject.put("weight", personBean.getWeight());
                                jsonObject.put("begin_time", beganTime);
                                jsonObject.put("end_time", endTime);
                                jsonObject.put("avg_hr", avg_heart);//平均心率
                                jsonObject.put("ecg_img", filePath); //图片路径
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (mIDeviceCallback != null) {
                                mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                            }
                        }

                    }
                });
            }
        }).start();
    }

    /**
     * lastListTemp gathers samples until 300 are buffered; lastList holds samples waiting to be
     * drawn, including the leftover tail of earlier batches.
     */
    private volatile List<Float> lastList;    //当前页曲线点个数
    private volatile List<Float> lastListTemp;    //当前页曲线点个数
    private MMBleGattCallback callback;
    private Activity activity;
    private Context mContext;
    /**
     * dataCount counts drawn pages against time. isStop is 0 while collecting, 1 once the limit is
     * hit and 2 while saving.
     */
    private int dataCount = 0;
    private int isStop = 0, avg_heart = 0;

    /**
     * Drains lastList while at least 100 samples wait. Each page draws the first 99 and keeps the
     * rest from index 99, so 300 samples give three pages and leave 3 for the next batch.
     */
    private void setData() {
        while (lastList.size() >= 100) {
            BleLog.e(TAG, "dataCount===i==" + dataCount);
            if (dataCount < time) {
                dataCount++;
                ecgMainView.setData(lastList.subList(0, 99), 2048, 100.0f);
                // Copying into a new list detaches the tail from the old one, which subList only
                // views.
                lastList = new ArrayList<>(lastList.subList(99, lastList.size()));
            } else {
                // At the limit sampling stops, the recorder disconnects and saveData starts; the
                // break leaves any remaining samples undrawn.
                isStop = 1;
                if (mBLEConnection != null) {
                    mBLEConnection.disconnect();
                    isConnect = false;
                }
                saveData();
                break;
            }
        }
    }

    /**
     * The SDK calls this once per sample. avg_heart changes on the calling thread, but the list
     * work is posted to the UI thread, so lastList and lastListTemp only change there.
     */
    @Override
    public void update(short sample, short raw, boolean abnormal, int heartRate) {
        BleLog.i(TAG, "update===i==" + sample + "  i1==" + raw + "  b==" + abnormal + "  i2==" + heartRate + " isStop==" + isStop);
        if (heartRate != 0) {
            // This is a running pairwise mean, not a true average: the first nonzero value seeds
            // it and each later one carries half the weight. Example: 80 gives 80, then 60 gives
            // 70. Zero readings are skipped.
            avg_heart = avg_heart == 0 ? heartRate : (avg_heart + heartRate) / 2;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Samples that arrive after the page limit, with isStop 1 or 2, are dropped.
                if (isStop == 0) {
                    BleLog.e(TAG, "lastListTemp===i==" + lastListTemp.size());
                    // The short becomes a float through its decimal string, so -512 turns into
                    // -512.0f.
                    String mStringi = String.valueOf(sample);
                    float ecgData = Float.parseFloat(mStringi);
                    lastListTemp.add(ecgData);
                    // Nothing is drawn until 300 samples are buffered.
                    if (lastListTemp.size() >= 300) {
                        BleLog.e(TAG, "addAll===i==" + lastListTemp.size());
                        lastList.addAll(lastListTemp);
                        lastListTemp.clear();
                        setData();
                    }
                }
            }

        });

    }

    @Override
    public void closeBluetoothGatt() {
        // Any exception from the SDK is printed and swallowed.
        if (mBLEConnection != null && isConnect == true) {
            try {
                mBLEConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void initRuikangDevice(Activity activity, View view) {
        BleLog.i(TAG, "activity=====" + activity);
        BleLog.i(TAG, "view1=====" + view);

        // The view must be a SurfaceView or the cast throws; nothing happens when either argument
        // is null.
        if (view != null && activity != null)
            mBLEConnection.initialize(activity, mConnectCallBack).withListener(this).withSurfaceView((SurfaceView) view);
    }

    /**
     * Counts whole years from a yyyy-MM-dd string, comparing month first and then day, so a birth
     * year 40 years back gives 39 until the birthday comes. If parsing fails, cal keeps today's
     * date and the result is 0.
     */
    private int getAge(String birthDay) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date myBirthDate = null;
        try {
            myBirthDate = simpleDateFormat.parse(birthDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        int nowYear = cal.get(Calendar.YEAR);
        int nowMonthday = cal.get(Calendar.MONTH);
        int nowDay = cal.get(Calendar.DAY_OF_MONTH);
        if (myBirthDate != null)
            cal.setTime(myBirthDate);
        int myYear = cal.get(Calendar.YEAR);
        int myMonthday = cal.get(Calendar.MONTH);
        int myDay = cal.get(Calendar.DAY_OF_MONTH);

        int age = nowYear - myYear;
        if (nowMonthday > myMonthday) {
            return age;
        } else if (nowMonthday < myMonthday) {
            return age - 1;
        } else {
            if (nowDay >= myDay) {
                return age;
            } else {
                return age - 1;
            }
        }
    }

    /**
     * The SDK reports results as JSON. Only rhythm type 0 with a success flag counts as connected:
     * the gatt callback then gets connect success and services discovered with 3, and beganTime is
     * taken. Any other report is sent as a failure.
     */
    ResultCallback mConnectCallBack = new ResultCallback() {
        @Override
        public void connectResult(String str) {
            BleLog.i(TAG, "str=====" + str);
            RhythmReport report = JSON.parseObject(str, RhythmReport.class);
            if (report.getRhythmType() == 0) {
                BleLog.i(TAG, "getSuccessResult===" + report.getFlags());
                if (report.getFlags().isSuccess()) {
                    callback.onConnectSuccess(null, BluetoothProfile.STATE_CONNECTED);
                    callback.onServicesDiscovered(null, 3);
                    beganTime = System.currentTimeMillis();
                } else {
                    callback.onConnectFailure(null);
                }
            } else {
                BleLog.i(TAG, "getSuccessResult===" + report.getFlags());
                callback.onConnectFailure(null);
            }
        }

        // Arrhythmia results and the recording time are only logged.
        @Override
        public void diagnoseResult(SArrhymiaResult sArrhymiaResult) {
            BleLog.i(TAG, "" + sArrhymiaResult.getType());
        }

        @Override
        public void recordTime(long l) {
            BleLog.i(TAG, "time====" + l);
        }
    };

}
