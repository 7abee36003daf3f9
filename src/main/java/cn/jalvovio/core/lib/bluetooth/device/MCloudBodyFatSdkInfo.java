/*
 * Adapts a body fat scale driven through MeasureHelper to the DeviceInfo interface. connectDevice
 * keeps the MMBleGattCallback and opens the helper with this object registered as its listener.
 * handleMessage then relays connection status messages (what 512) to that callback, and on connect
 * success it sets a fixed UserProfile and requests queryData. Measurement messages (what 514) are
 * split in showData, logged as text and sent as JSON to the last IDeviceCallback given to the
 * notification, read or write overrides. Those overrides only record the callback; no GATT work
 * happens here.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.device.xinyun.MeasureHelper;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.sellarel.mcloud.background.bodyfat.UserProfile;

import org.json.JSONObject;

public class MCloudBodyFatSdkInfo extends DeviceInfo implements MeasureHelper.ICommandCallback {

    private Context mContext;
    private MeasureHelper mMeasureHelper = null;
    private String deviceName = "mCloud";
    private String deviceMac;
    /**
     * Latest callback passed to any notification, read or write override; showData sends its JSON
     * here and sends nothing while this is null.
     */
    protected IDeviceCallback mIDeviceCallback;
    /**
     * Set in connectDevice; handleMessage calls it on status messages without a null check, so
     * connectDevice must run before any status message.
     */
    private MMBleGattCallback callback;

    public MCloudBodyFatSdkInfo(Context context) {
        this(context, null);
    }

    public MCloudBodyFatSdkInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        mContext = context;

        // Field initializers have run once super returns, so this passes "mCloud" and a null MAC
        // to the superclass through the overrides below.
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

    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback scanCallback, Activity activity, View view) {
        this.callback = callback;
        connect();

    }


    private void connect() {
        // The listener is added before open is called, so this object is already registered when
        // opening starts.
        mMeasureHelper = MeasureHelper.getInstance();
        mMeasureHelper.addListener(this);
        mMeasureHelper.open(9);
    }

    @Override
    public void closeBluetoothGatt() {
        // mMeasureHelper stays null until connect has run, so closing before connecting only
        // reaches the superclass.
        if (mMeasureHelper != null) {
            mMeasureHelper.close();
        }
        super.closeBluetoothGatt();
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        // Like every other notification, read and write override here, this only records the
        // callback for showData; nothing is sent to the device.
        this.mIDeviceCallback = callback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] data) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] data) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public String parse(int action, String data) {

        // Measurements are delivered through handleMessage and showData, not through parse.
        return null;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // connection status
            case 512:
                switch (msg.arg1) {
                    case 1002:
                        BleLog.i(TAG, "searching");
                        break;
                    case 1006:
                        BleLog.i(TAG, "not found");
                        break;
                    case 1011:
                        BleLog.i(TAG, "connecting");
                        break;
                    case 1012:
                        // Success and service discovery are reported together because no GATT
                        // discovery happens here. The UserProfile calls are made before queryData() is
                        // requested.
                        callback.onConnectSuccess(null, 2);
                        callback.onServicesDiscovered(null, 3);
                        UserProfile.getInstance().setSex(0);
                        UserProfile.getInstance().setMode(0);
                        UserProfile.getInstance().setGroup(2);
                        UserProfile.getInstance().setAge(25);
                        UserProfile.getInstance().setHeight(170);

                        mMeasureHelper.queryData();
                        break;
                    case 1013:
                        BleLog.i(TAG, "connect failed");
                        callback.onConnectFailure(null);
                        break;
                    case 1007:
                    case 1014:
                        BleLog.i(TAG, "device disconnected");
                        callback.onConnectFailure(null);
                        break;
                }
                break;
            // measured data
            case 514:
                // arg1 2 is parsed as a body fat record (mode 0) and arg1 3 as weights (mode 1);
                // other arg1 values are ignored.
                switch (msg.arg1) {
                    case 2:
                        showData((String) msg.obj, 0);
                        break;
                    case 3:
                        showData((String) msg.obj, 1);
                        break;
                }
        }
    }

    // Parses a colon-separated measurement; mode 0 is a body fat record, otherwise total and baby weights
    private void showData(String str, int mode) {
        // An empty string or the timeout text ends parsing with nothing logged as data and nothing
        // reported.
        if (str.length() == 0) return;
        if (str.equals("err time out")) {
            BleLog.i(TAG, "err time out");
            return;
        }
        String weight = "";
        double fatPercent = 0.0;
        float muscle = 0;
        double water = 0.0;
        int bmr = 0;
        float bone = 0;
        double bmi = 0.0;
        // Mode 0 needs at least eight fields, with fields 0 to 6 numeric and field 5 an integer;
        // otherwise a runtime exception leaves this method.
        String mdata[] = str.split(":");
        StringBuilder builder = new StringBuilder();
        if (mode == 0) {
            weight = mdata[0];
            bmr = Integer.parseInt(mdata[5]);
            fatPercent = Double.parseDouble(mdata[1]);
            water = Double.parseDouble(mdata[3]);
            bmi = Double.parseDouble(mdata[4]);
            // Muscle and bone arrive as percentages of body weight and become masses: for
            // "60:20:40:55:22:1500:5:8", muscle = 40 × 60 / 100 = 24.0 and bone = 5 × 60 / 100 =
            // 3.0.
            muscle = (float) (Float.parseFloat(mdata[2]) * Double.parseDouble(mdata[0]) / 100.0);
            bone = (float) (Float.parseFloat(mdata[6]) * Double.parseDouble(mdata[0]) / 100.0);
            builder.append("weight:");
            builder.append(mdata[0]);
            builder.append("kg" + "\r\n");

            builder.append("Body fat ratio:");
            builder.append(mdata[1]);
            builder.append("%" + "\r\n");

            builder.append("Muscle mass:");
            builder.append(mdata[2]);
            builder.append("%" + "\r\n");

            builder.append("Body moisture:");
            builder.append(mdata[3]);
            builder.append("%" + "\r\n");

            builder.append("BMI:");
            builder.append(mdata[4]);
            builder.append("\r\n");

            builder.append("BMR:");
            builder.append(mdata[5]);
            builder.append("\r\n");

            builder.append("Bone mass:");
            builder.append(mdata[6]);
            builder.append("\r\n");

            builder.append("Visceral fat:");
            // Visceral fat, field 7, is only logged and is not put into the JSON.
            builder.append(mdata[7]);
            builder.append("\r\n");
            mMeasureHelper.closeDevice();
        } else {
            // Field 0 is the total weight and each later field a baby weight; closeDevice runs
            // once per baby weight, so a string with a single field never closes the device.
            for (int i = 0; i < mdata.length; i++) {
                if (i == 0) {
                    weight = mdata[i];
                    builder.append("total weight:");
                    builder.append(mdata[i]);
                    builder.append("kg" + "\r\n");
                } else {
                    builder.append("baby weight:");
                    builder.append(mdata[i]);
                    builder.append("kg" + "\r\n");
                    mMeasureHelper.closeDevice();
                }
            }
        }
        BleLog.i(TAG, builder.toString());
        // Only mode 0 fills these values, except weight, which mode 1 sets to the total weight.
        // In mode 1 the others keep their initial defaults.
        JSONObject json = new JSONObject();
        // A failing put is swallowed by the empty catch, so the JSON sent may lack the keys after
        // it.
        try {
            json.put("deviceType", 7);
            json.put("operationType", 1);
            json.put("weight", weight);
            json.put("unit", "kg");
            // bodyFat is always 1; the body fat percentage goes under inFat.
            json.put("bodyFat", 1);
            json.put("bone", bone);
            json.put("inFat", fatPercent);
            json.put("water", water);
            json.put("muscle", muscle);
            json.put("bmr", bmr);
            json.put("bmi", bmi);
        } catch (Exception e) {
        }
        if (mIDeviceCallback != null) {
            mIDeviceCallback.onParseCallback(0, json.toString(), true);
        }
    }
}
