/*
 * Reads an Omron body composition scale. On service discovery it enables indication on the vendor
 * measurement characteristic, and 2 s later it writes a fixed command to the standard Record
 * Access Control Point (0x2A52). parse handles two type-6 packet shapes: a 19-token packet gives
 * weight and BMI, which are cached in fields, and a 16-token packet gives fat, BMR and muscle
 * percentage, which are combined with the cached values into JSON with deviceType 7. A 19-token
 * packet must therefore arrive before its 16-token partner, or weight, BMI and muscle come out as
 * 0.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 欧姆龙体脂秤：发现服务后开启测量特征的 Indicate，
 * 延时向记录访问控制点写入指令
 */
public class OMLHBFInfo extends DeviceInfo{
    private static final String MI_SERVICE_OMRON_OPTION_UUID = "5DF5E817-A945-4F81-89C0-3D4E9759C07C";
    private static final String MI_SERVICE_OMRON_MEASUREMENT_CHAR_ID = "8FF2DDFB-4A52-4CE5-85A4-D2F97917792A";
    /**
     * Standard Record Access Control Point characteristic; writeCmd sends its command here.
     */
    private static final String MI_SERVICE_RECORD_ACCESS_CONTROL_POINT_CHAR_ID  = "00002a52-0000-1000-8000-00805f9b34fb";

    private String deviceName = "BLEsmart";

    public OMLHBFInfo(Context context){
        this(context, null);
    }

    public OMLHBFInfo(Context mContext, MMBluetooth mFieldController) {
        super(mContext, mFieldController);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    /**
     * These overrides are empty; the only traffic is the indication and the control-point write
     * set up in onServicesDiscovered.
     */
    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {

    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {

    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] cmdData) {

    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] values) {

    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {

    }

    /**
     * 连接成功，发现服务回调
     *
     * @param mIDeviceCallback 绑定设备是给app 的回调
     */
    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        BleLog.e(TAG, "发现服务回调");
        if (this.mIDeviceCallback == null) {
            // The indication is requested first, and the delayed message 1 makes mUIHandler call
            // writeCmd 2000 ms later.
            super.enableIndicateOfCharacteristic(mIDeviceCallback, MI_SERVICE_OMRON_OPTION_UUID, MI_SERVICE_OMRON_MEASUREMENT_CHAR_ID);
            mUIHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    private final Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                writeCmd();
            }
        }
    };

    // 记录访问控制点指令
    private byte[] omlCmd(){
        // A new five-byte array on each call, written as is.
        return new byte[]{0x04, 0x03, 0x01, 0x35, 0x00};
    }

    /*写命令*/
    private void writeCmd(){
        super.writeDataToCharacteristic(mIDeviceCallback, MI_SERVICE_OMRON_OPTION_UUID, MI_SERVICE_RECORD_ACCESS_CONTROL_POINT_CHAR_ID, omlCmd());
    }

    /**
     * 解析数据：19 段为体重和 BMI，先缓存；16 段为体成分，和缓存的体重一起返回
     */
    @Override
    public String parse(int num, String data) {
        // Other types return null, as do null data and 19-token packets, which only update the
        // cache.
        if (num == 6){
            BleLog.e(TAG, " parse ------ UUID_TYPE : " + num + " ,data : " + data);
            if (data != null) {
                try {
                    String tempStr[] = data.split(" ");
                    if (tempStr.length == 16){
                        JSONObject object = new JSONObject();
                        object.put("deviceType", 7);

                        // bodyFat and operationType are fixed values for every body composition
                        // result.
                        object.put("bodyFat", 1);

                        object.put("operationType", "2");

                        // 临时存储体重
                        object.put("weight", mWeight);
                        object.put("bmi", mBMI);
                        /*体脂率计算*/
                        StringBuffer str1 = new StringBuffer();
                        // Tokens 5 and 6 are a little-endian value in tenths of a percent, so "2C
                        // 01" gives 0x012C = 300, or 30.0%.
                        str1.append(tempStr[6]).append(tempStr[5]);
                        BigDecimal b1 = new BigDecimal(Integer.parseInt(str1.toString(),16) * 0.1);
                        double inFat = b1.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                        object.put("inFat", inFat);
                        BleLog.e(TAG, "体脂率 ：" + inFat + "%");

                        /*基础代谢计算*/
                        StringBuffer str2 = new StringBuffer();
                        str2.append(tempStr[8]).append(tempStr[7]);
                        // The raw value is divided by 4.184 and rounded to a whole number, so 6276
                        // gives 1500.
                        BigDecimal b2 = new BigDecimal(Integer.parseInt(str2.toString(),16) / 4.184f);
                        //四舍五入
                        double bmr = b2.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
                        object.put("bmr", bmr);
                        BleLog.e(TAG, "基础代谢 ：" + bmr);

                        /*肌肉率计算，再按体重换算成肌肉量*/
                        StringBuffer str4 = new StringBuffer();
                        str4.append(tempStr[10]).append(tempStr[9]);
                        // Percentage in tenths, read from tokens 9 and 10.
                        BigDecimal b4 = new BigDecimal(Integer.parseInt(str4.toString(),16) * 0.1);
                        double muscle2 = b4.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

                        // Turns the percentage into kilograms using the cached weight, so 60.0 kg
                        // at 35.0% gives 21.0.
                        double muscle = (new BigDecimal(mWeight * muscle2 / 100)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                        object.put("muscle", muscle);
                        BleLog.e(TAG, "肌肉率 ：" + muscle2 + "%");
                        BleLog.e(TAG, "肌肉量 ：" + muscle + "kg");

                        // Water and bone are always sent as 0.
                        object.put("water", 0);

                        object.put("bone", 0);

                        return object.toString();
                    } else if (tempStr.length == 19){
                        StringBuffer str2 = new StringBuffer();
                        str2.append(tempStr[6]).append(tempStr[5]);
                        // Tokens 5 and 6 count in steps of 0.005 kg, so "30 2A" gives 0x2A30 =
                        // 10800, or 54.0 kg.
                        BigDecimal b2 = new BigDecimal(Integer.parseInt(str2.toString(),16) * 0.005);
                        mWeight = b2.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                        BleLog.e(TAG, "体重 ：" + mWeight + "kg");

                        StringBuffer str3 = new StringBuffer();
                        str3.append(tempStr[16]).append(tempStr[15]);
                        // Tokens 15 and 16 are in tenths, so "DC 00" gives 220, or a BMI of 22.0.
                        BigDecimal b3 = new BigDecimal(Integer.parseInt(str3.toString(),16)  * 0.1);
                        mBMI = b3.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                        BleLog.e(TAG, "BMI ：" + mBMI);
                    }
                } catch (Exception e) {
                    // Any failure, such as a bad hex token or a too-short token array, is logged
                    // and parse returns null.
                    BleLog.e(TAG, "Exception ：" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Both stay 0 until the first 19-token packet and are never cleared, so later 16-token packets
     * reuse the last values.
     */
    private double mBMI, mWeight;
}
