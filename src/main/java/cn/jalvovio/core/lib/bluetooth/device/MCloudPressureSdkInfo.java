/*
 * Adapts a blood pressure monitor driven through MeasureHelper to DeviceInfo. connectDevice keeps
 * the MMBleGattCallback and opens the helper with this object as listener. handleMessage relays
 * connection status (what 512) to that callback, alternating measure() and cancelMeasure() on each
 * connect success. Measurement messages (what 514) with arg1 2 and arg2 0 are split by showData
 * into three integers and sent as JSON to the last IDeviceCallback recorded by the notification,
 * read or write overrides; arg1 5 is only logged.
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

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MCloudPressureSdkInfo extends DeviceInfo implements MeasureHelper.ICommandCallback {

    private Context mContext;
    private MeasureHelper mMeasureHelper = null;
    private String deviceName = "mCloud";
    private String deviceMac;

    /**
     * Latest callback from any notification, read or write override; showData sends to it and
     * drops results while it is null.
     */
    protected IDeviceCallback mIDeviceCallback;
    /**
     * Flipped on every connect-success message and cleared on disconnect. Successive successes
     * alternate between measure() and cancelMeasure().
     */
    private boolean mMeasuring = false;

    /**
     * Set in connectDevice; handleMessage calls it on status messages without a null check, so
     * connectDevice must come first.
     */
    private MMBleGattCallback callback;

    public MCloudPressureSdkInfo(Context context) {
        this(context, null);
    }

    public MCloudPressureSdkInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        mContext = context;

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
        mMeasureHelper = MeasureHelper.getInstance();
        mMeasureHelper.addListener(this);
        mMeasureHelper.open(13);
    }

    @Override
    public void closeBluetoothGatt() {
        // Null until connect has run; closing earlier only reaches the superclass.
        if (mMeasureHelper != null) {
            mMeasureHelper.close();
        }
        super.closeBluetoothGatt();
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        // Only records the callback; the same holds for every notification, read and write
        // override here.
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

        // Readings arrive through handleMessage, not parse.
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
                        callback.onConnectSuccess(null, 2);
                        callback.onServicesDiscovered(null, 3);
                        // From false, the first success measures, the second cancels, and so on
                        // until a disconnect clears the flag.
                        if (mMeasuring) {
                            mMeasureHelper.cancelMeasure();
                        } else {
                            mMeasureHelper.measure();
                        }
                        mMeasuring = !mMeasuring;
                        break;
                    case 1013:
                        BleLog.i(TAG, "connect failed");
                        callback.onConnectFailure(null);
                        break;
                    case 1007:
                    case 1014:
                        BleLog.i(TAG, "device disconnected");
                        mMeasuring = false;
                        callback.onConnectFailure(null);
                        break;
                }
                break;
            // measured data
            case 514:
                switch (msg.arg1) {
                    case 5:
                        // Text for arg1 5 is logged and never reported.
                        BleLog.i(TAG, String.valueOf(msg.obj));
                        break;
                    case 2:
                        String res = (String) msg.obj;
                        // Only arg2 0 is parsed; other arg2 values are dropped.
                        if (msg.arg2 == 0) {
                            showData(res);
                        }
                        break;
                }
        }
    }

    public static boolean isNumeric(String str) {
        // Accepts digits only, so a sign, space or decimal point fails the match; the pattern is
        // compiled on every call.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    // Parses "systolic;diastolic;pulse"; nothing is reported if a parsed value fails
    private void showData(String dataStr) {
        if (dataStr == null || !dataStr.contains(";")) {
            return;
        }
        String s[] = null;
        int pressureOne = 0;
        int pressureTwo = 0;
        int heartPress = 0;
        try {
            s = dataStr.split(";");
            // split removes trailing empty fields, so "120;80;" has two fields and is dropped
            // here.
            if (s.length < 3) {
                return;
            }
            // A third field that is not all digits leaves the pulse at 0, so "120;80;--" sends
            // 120, 80 and 0; only the first two fields must parse.
            if (!isNumeric(s[2])) {
                pressureOne = Integer.parseInt(s[0]);
                pressureTwo = Integer.parseInt(s[1]);
            } else {
                pressureOne = Integer.parseInt(s[0]);
                pressureTwo = Integer.parseInt(s[1]);
                heartPress = Integer.parseInt(s[2]);
                // Values above 65280 (0xFF00) keep only their low byte: 65290 is 0xFF0A, so the
                // pulse becomes 10.
                if (heartPress > 65280) {
                    heartPress = heartPress & 0x00ff;
                }
            }
        } catch (Exception e) {
            // A parse failure sends nothing. For example, "12a;80;70" is not reported.
            e.printStackTrace();
            return;
        }
        // The send sits inside the try, so a JSONException skips the callback entirely.
        JSONObject json = new JSONObject();
        try {
            json.put("deviceType", 3);
            // Keys gaoya, diya and xinlv receive the first, second and third fields.
            json.put("gaoya", pressureOne);
            json.put("diya", pressureTwo);
            json.put("xinlv", heartPress);
            if (mIDeviceCallback != null) {
                mIDeviceCallback.onParseCallback(0, json.toString(), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
