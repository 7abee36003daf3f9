/*
 * Connects a body-fat scale to the generic DeviceInfo Bluetooth flow through the vendor SDK's
 * scale handle. initBriririo configures that handle with the user profile and MAC and registers a
 * listener. It runs lazily on the first scanBluetooth or connectDevice call, and the isInit guard,
 * which closeBluetoothGatt clears, means it runs again after a close. After service discovery,
 * notifications are enabled and a fat-and-unit setting command is written. Notified hex goes
 * through parse into the SDK, and parseResp writes command replies to the device and turns
 * weight-only and full body-composition results into JSON for the stored callback.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.briririo.blesdk.business.BleParseFactory;
import com.briririo.blesdk.business.bean.MeasureResp;
import com.briririo.blesdk.business.bean.RequestData;
import com.briririo.blesdk.business.interf.IParseBack;

import org.json.JSONObject;

/*
 *
 * 需要配套的波仕玛体脂秤
 *
 * */

public class BriririoWeightSdkInfo extends DeviceInfo {

    private static final String Bo_SERVICE_ID = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String Bo_WRITE_CHAR_ID = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String Bo_SERVICE_CHAR_DES_ID = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    /**
     * The standard Bluetooth client characteristic configuration descriptor (0x2902).
     */
    private static final String Bo_NOTIFY_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";//描述

    /**
     * Only devices advertising this name pass the scan filter.
     */
    private String deviceName = "JustFit";
    private String deviceMac = "";

    /**
     * Set to true once the SDK is configured and cleared by closeBluetoothGatt, so the setup runs
     * at most once per connection cycle.
     */
    public boolean isInit = false;

    /**
     * Set by each notify and write override and by onServicesDiscovered. While it is null, results
     * are only logged.
     */
    private IDeviceCallback mIDeviceCallback;

    public BriririoWeightSdkInfo(Context context) {
        this(context, null);
    }

    /**
     * Unlike the thermometer, SDK setup is deferred to scan or connect, so personBean is read at
     * that time rather than at construction.
     */
    public BriririoWeightSdkInfo(Context context, MMBluetooth client) {
        super(context, client);

        setDeviceName(deviceName);//需要搜索的蓝牙设备名称，扫描到的设备名等于这个名称的话就连接蓝牙
        setDeviceMac(deviceMac);//需要搜索的蓝牙mac地址，扫描到的设备mac等于这个地址的地话就连接蓝牙，如果是空，只看名称过滤
    }

    private byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    private void initBriririo() {
        if (isInit) {
            return;
        }
        // Profile fields are copied as strings only when personBean is non-null. Otherwise the
        // request carries only the MAC, which here is the empty deviceMac.
        RequestData requestData = new RequestData();
        if (personBean != null) {
            requestData.setUserid("" + personBean.getHeight());
            requestData.setHeight("" + personBean.getHeight());
            requestData.setAge("" + personBean.getAge());
            requestData.setGender("" + personBean.getSex());
        }
        requestData.setMac(deviceMac);
        // The SDK is initialized with the request before the listener is registered.
        BleParseFactory.getHandle().init("1", "0").initData(mContext.getApplicationContext(), requestData);
        BleParseFactory.getHandle().initIParseBack(new IParseBack() {
            @Override
            public void parseResp(int type, Object respCode) {
                switch (type) {
                    case 10001://error
                        BleLog.e(TAG, "error:" + (String) respCode);
                        break;
                    case 10002:
                        BleLog.e(TAG, (String) respCode);
                        break;
                    // This type and 20002 both carry hex command strings from the SDK, which are
                    // written to the device unchanged.
                    case 20001:
                        BleLog.e(TAG, "to ble :" + (String) respCode);//蓝牙state开始通知你根据指令写入
                        write((String) respCode);
                        break;
                    case 20002:
                        BleLog.e(TAG, "to ble : " + (String) respCode);
                        write((String) respCode);//蓝牙state开始通知你根据指令写入
                        break;
                    case 20003:
                        // Only "00" counts as success; any other value, including null, is logged
                        // as a failure.
                        if ("00".equals((String) respCode)) {
                            BleLog.e(TAG, "测脂或单位设置成功");
                        } else {
                            BleLog.e(TAG, "测脂或单位设置失败");
                        }
                        break;
                    case 30001:
                        BleLog.e(TAG, "测量体重是：" + (Float) respCode);
                        JSONObject object1 = new JSONObject();
                        try {
                            object1.put("deviceType", 7);
                            object1.put("operationType", 1);//体脂秤运行模式. 1 测量体重  2 测量脂肪
                            if (respCode != null) {
                                // The raw value is halved, for example 140.0 becomes 70.0 kg.
                                object1.put("weight", ((Float) respCode) / 2);//测量的体重
                            }
                            object1.put("unit", "kg");//单位
                            object1.put("bodyFat", 1);//是否使用体脂模块
                            // BMI is weight divided by height in metres squared, for example 70 /
                            // (1.75 × 1.75) ≈ 22.86 for a height of 175. Any exception here, such
                            // as one from a null personBean, is caught, and the partly filled
                            // object is still sent.
                            object1.put("bmi", (float) (((Float) respCode) / 2 / ((float) personBean.getHeight() / 100.0 * ((float) personBean.getHeight() / 100.0))));//bmi(float)
                            //只测体重时其余指标置0
                            object1.put("bone", 0);//骨骼
                            object1.put("inFat", 0);// 内脏脂肪
                            object1.put("water", 0);//水分
                            object1.put("muscle", 0);//肌肉
                            object1.put("bmr", 0);//基础代谢
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mIDeviceCallback != null) {
                            mIDeviceCallback.onParseCallback(0, object1.toString(), true);
                        }
                        break;
                    case 30002:
                        MeasureResp measureResp = (MeasureResp) respCode;
                        BleLog.e(TAG, "测量体脂是：" + measureResp.getBodyFat());
                        JSONObject object2 = new JSONObject();
                        try {
                            object2.put("deviceType", 7);
                            object2.put("operationType", 2);//体脂秤运行模式. 1 测量体重  2 测量脂肪
                            if (respCode != null) {
                                object2.put("weight", measureResp.getWeight());//测量的体重
                            }
                            object2.put("unit", "kg");//单位
                            object2.put("bodyFat", 1);//是否使用体脂模块
                            object2.put("inFat", measureResp.getBodyFat());// 内脏脂肪
                            object2.put("bone", measureResp.getBone());//骨骼
                            object2.put("water", measureResp.getTbw());//水分
                            object2.put("bmi", measureResp.getBmi());//bmi
                            object2.put("bmr", measureResp.getkCal());//基础代谢
                            //muscle=骨骼肌比例(%)*体重
                            double musclepro = Double.parseDouble(measureResp.getBoneMuscle());
                            double weight = Double.parseDouble(measureResp.getWeight());
                            double muscle = musclepro * weight / 100;
                            object2.put("muscle", "" + muscle);//肌肉
                        } catch (Exception e) {
                        }
                        // The object is sent even when building it stopped partway.
                        if (mIDeviceCallback != null) {
                            mIDeviceCallback.onParseCallback(0, object2.toString(), true);
                        }
                        break;
                    default:
                        break;
                }

            }
        });

        // Set only after registration finishes, so if setup throws, the next scan or connect tries
        // again.
        isInit = true;
    }

    private void write(String value) {
        byte[] buffer = hexStringToBytes(value);
        try {
            super.writeDataToCharacteristic(mIDeviceCallback, Bo_SERVICE_ID, Bo_WRITE_CHAR_ID, buffer);
        } catch (Exception e) {
            e.toString();
        }
    }


    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        // Clearing the flag lets the next scan or connect run the SDK setup again with the current
        // personBean.
        isInit = false;
    }

    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback scanCallback, Activity activity, View bluetoothNotify) {
        super.connectDevice(callback, scanCallback, activity, bluetoothNotify);
        // SDK setup runs after the base connect call has been made.
        initBriririo();
    }

    @Override
    public void scanBluetooth(IScanCallback callback, long tiemout) {
        super.scanBluetooth(callback, tiemout);
        initBriririo();
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        //服务发现之后，需要启动蓝牙某些特征值或者描述的监听之类的

        enableNotificationOfCharacteristic(iDeviceCallback);
        enableNotificationOfDescriptor(iDeviceCallback);
        mIDeviceCallback = iDeviceCallback;
        // Written after both notifications are enabled and the callback is stored, so the setting
        // command goes out with this callback. The SDK builds the hex string and write converts
        // it.
        write(BleParseFactory.getHandle().parseFatAndUnit("1", "1"));//设置测脂及单位


    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {
        mIDeviceCallback = iDeviceCallback;
        super.enableNotificationOfCharacteristic(iDeviceCallback, Bo_SERVICE_ID, Bo_SERVICE_CHAR_DES_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {
        mIDeviceCallback = iDeviceCallback;
        super.enableNotificationOfDescriptor(iDeviceCallback, Bo_SERVICE_ID, Bo_SERVICE_CHAR_DES_ID, Bo_NOTIFY_CHAR_DES_ID);
    }


    /**
     * Reads do nothing; scale data arrives only through notifications into parse.
     */
    @Override
    public void readDataFromCharacteristic(IDeviceCallback iDeviceCallback) {


    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iDeviceCallback) {


    }


    @Override
    public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback, byte[] datas) {

        mIDeviceCallback = iDeviceCallback;
        super.writeDataToCharacteristic(iDeviceCallback, Bo_SERVICE_ID, Bo_WRITE_CHAR_ID, datas);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, byte[] datas) {
        mIDeviceCallback = iDeviceCallback;
        super.writeDataToDescriptor(iDeviceCallback, Bo_SERVICE_ID, Bo_WRITE_CHAR_ID, Bo_SERVICE_CHAR_DES_ID, datas);
    }

    /**
     * Type 4 data is lowercased, stripped of spaces and passed to the SDK. Every path returns
     * "{}", and results arrive through parseResp.
     */
    @Override
    public String parse(int type, String data) {
        JSONObject jsonObject = new JSONObject();
        if (type == 4 && !TextUtils.isEmpty(data)) {
            data = data.toLowerCase();
            data = data.replace(" ", "");
            BleParseFactory.getHandle().parseFromBle(data);
            return jsonObject.toString();
        }

        return jsonObject.toString();
    }

    /**
     * Same conversion as the thermometer: null or empty input gives null, each character pair
     * becomes one byte, and a trailing odd character is dropped.
     */
    public byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

}
