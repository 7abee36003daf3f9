/*
 * Connects a thermometer to the generic DeviceInfo Bluetooth flow by passing incoming notification
 * data to the vendor SDK's thermometer handle and acting on what the SDK reports back. The
 * constructor registers one IParseBack with that handle and sets the scan name filter. After
 * service discovery, notifications are enabled and the device callback is stored. Each notified
 * hex string goes through parse into the SDK, and the results arrive in parseResp. Replies built
 * by the SDK are turned into bytes by hexStringToBytes and written to the write characteristic,
 * and real-time temperatures are forwarded as JSON through the stored callback.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.briririo.blesdk.business.BleParseFactory;
import com.briririo.blesdk.business.bean.CommonSetBean;
import com.briririo.blesdk.business.bean.TempBean;
import com.briririo.blesdk.business.bean.TherConnectBean;
import com.briririo.blesdk.business.bean.TherHistoryBean;
import com.briririo.blesdk.business.bean.TherRealTimeBean;
import com.briririo.blesdk.business.interf.IParseBack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *
 * 需要配套的波仕玛体温枪
 *
 * */

public class BriririoThermometerSdkInfo extends DeviceInfo {

    /**
     * One service UUID holds both the write characteristic and the notify characteristic below.
     */
    private static final String Bo_SERVICE_ID = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String Bo_WRITE_CHAR_ID = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String Bo_SERVICE_CHAR_DES_ID = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    /**
     * The standard Bluetooth client characteristic configuration descriptor (0x2902), which
     * enableNotificationOfDescriptor uses to switch notifications on.
     */
    private static final String Bo_NOTIFY_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";

    private String deviceName = "Briririo";


    private String deviceMac = "";
    private Handler mHandler;
    /**
     * Holds the callback from whichever override ran last. parseResp reports readings through it
     * and write passes it to the base write. Until onServicesDiscovered or a write or notify call
     * sets it, readings are only logged.
     */
    private IDeviceCallback mIDeviceCallback;

    public BriririoThermometerSdkInfo(Context context) {
        this(context, null);
    }

    public BriririoThermometerSdkInfo(Context context, MMBluetooth client) {
        super(context, client);

        // A Handler built with no arguments binds to the calling thread's Looper, so this
        // constructor must run on a thread that has one.
        mHandler = new Handler();
        initBriririo();

        //需要将自己的设备名称在这里设置一下
        setDeviceName(deviceName);//需要搜索的蓝牙设备名称，扫描到的设备名等于这个名称的话就连接蓝牙
        setDeviceMac(deviceMac);//需要搜索的蓝牙mac地址，扫描到的设备mac等于这个地址的地话就连接蓝牙，如果是空，只看名称过滤
    }

    /**
     * Gives the value 0–15 of one uppercase hex digit by its position in the digit string.
     * Lowercase letters are not found, which is why hexStringToBytes uppercases first.
     */
    private byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * sdk初始化桥接
     */
    private IParseBack iParseBack;

    private void initBriririo() {
        // The null check means the listener is created and registered only once per instance.
        if (iParseBack == null) {
            iParseBack = new IParseBack() {
                @Override
                public void parseResp(int type, Object respCode) {
                    switch (type) {
                        case 10001://error
                            BleLog.e(TAG, " error 数据错误" + respCode);
                            break;
                        case 20001://连接命令返回，要发出去 ,写入蓝牙
                            TherConnectBean therConnectBean = (TherConnectBean) respCode;
                            BleLog.e(TAG, " to ble: 连接命令返回" + therConnectBean.getParse());
                            BleLog.e(TAG, therConnectBean.toString());
                            // The SDK's connect reply is a hex string that must be sent back to
                            // the device. write converts it to bytes.
                            write(therConnectBean.getParse());
                            break;
                        case 21002://温度实时获取，实时追踪
                            TherRealTimeBean therRealTimeBean = (TherRealTimeBean) respCode;
                            BleLog.e(TAG, "to ble:实时温度" + therRealTimeBean.getParse());
                            BleLog.e(TAG, therRealTimeBean.getTempObj().getTemp() + "  " + therRealTimeBean.getTempObj().getTime());
                            try {
                                // Builds JSON such as {"deviceType":5,"temperature":"36.5"}. The
                                // temperature is stored as the string form of the SDK value.
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("deviceType",5);
                                jsonObject.put("temperature", "" + therRealTimeBean.getTempObj().getTemp());
                                BleLog.e(TAG,"mIDeviceCallback======"+mIDeviceCallback);
                                if (mIDeviceCallback != null) {
                                    mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The acknowledgement is written after the callback, and also when
                            // building the JSON threw.
                            write(therRealTimeBean.getParse());
                            break;
                        case 21003://历史获取
                            TherHistoryBean therHistoryBean = (TherHistoryBean) respCode;
                            BleLog.e(TAG, "to ble:历史温度" + therHistoryBean.getParse());
                            // History entries are only logged, not forwarded. The SDK reply is
                            // still written back afterwards.
                            List<TempBean> tempBeanList = therHistoryBean.getTempList();
                            for (int i = 0; i < tempBeanList.size(); i++) {
                                BleLog.e(TAG, tempBeanList.get(i).getTemp() + "  " + tempBeanList.get(i).getTime());
                            }
                            write(therHistoryBean.getParse());
                            break;
                        case 21004://设置温度枪
                            CommonSetBean therCommonSetBean = (CommonSetBean) respCode;
                            // The setting result is only logged.
                            if (therCommonSetBean.isOk()) {
                                BleLog.e(TAG, "设置成功");
                            } else {
                                BleLog.e(TAG, "设置失败");
                            }
                            break;
                        default:
                            break;
                    }
                }
            };

            // From here on, data handed to parseFromBle comes back through this listener's
            // parseResp.
            BleParseFactory.getTherHandle().initIParseBack(iParseBack);
        }

    }

    /**
     * Sends an SDK hex string to the write characteristic with the stored callback. Exceptions
     * from the base write are caught here and not passed to the caller.
     */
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
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        //服务发现之后，需要启动蓝牙某些特征值或者描述的监听之类的,在这里初始化通知

        enableNotificationOfCharacteristic(iDeviceCallback);
        enableNotificationOfDescriptor(iDeviceCallback);
        // Both enable calls already store the callback, so this assignment leaves the field at the
        // same value.
        mIDeviceCallback = iDeviceCallback;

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
     * Reads do nothing; device data arrives only through notifications into parse.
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
     * Only type 4 with non-empty data reaches the SDK, after lowercasing and removing spaces, for
     * example "A5 5A 01" becomes "a55a01". The return value is always "{}" because nothing is put
     * into the object; results arrive later through parseResp.
     */
    @Override
    public String parse(int type, String data) {
        JSONObject jsonObject = new JSONObject();
        if (type == 4 && !TextUtils.isEmpty(data)) {
            data = data.toLowerCase();
            data = data.replace(" ", "");
            BleLog.e(TAG, " parse 2-Briririo-----data " + data);
            BleParseFactory.getTherHandle().parseFromBle(data);
        }
        return jsonObject.toString();
    }

    /**
     * Returns null for null or empty input. Each pair of characters becomes one byte, and a
     * trailing odd character is dropped. For example, "a5" becomes "A5", (10 << 4) | 5 = 165,
     * which is cast to byte -91.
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
