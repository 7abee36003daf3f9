/*
 * Adapts an ear thermometer driven through MeasureHelper to DeviceInfo, in the same way as the
 * body fat adapter. connectDevice keeps the MMBleGattCallback and opens the helper with this
 * object as listener. handleMessage relays connection status (what 512) to that callback, and each
 * connect success also starts or cancels a measurement in turn, tracked by mMeasuring. Temperature
 * strings from measurement messages (what 514) are wrapped in JSON and sent to the last
 * IDeviceCallback recorded by the notification, read or write overrides, which do nothing else.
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

import org.json.JSONException;
import org.json.JSONObject;

public class MCloudEarSdkInfo extends DeviceInfo implements MeasureHelper.ICommandCallback {

    private Context mContext;
    private MeasureHelper mMeasureHelper = null;
    private String deviceName = "mCloud";
    private String deviceMac;

    /**
     * Latest callback handed to any notification, read or write override; temperature JSON goes
     * here and is dropped while this is null.
     */
    protected IDeviceCallback mIDeviceCallback;
    /**
     * Flipped on every connect-success message, so successive successes alternate between starting
     * and cancelling a measurement. Cleared on disconnect.
     */
    private boolean mMeasuring = false;

    /**
     * Set in connectDevice and used without a null check on every status message, so connectDevice
     * must run first.
     */
    private MMBleGattCallback callback;

    public MCloudEarSdkInfo(Context context) {
        this(context, null);
    }

    public MCloudEarSdkInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        mContext = context;

        // Field initializers have run by this point, so the superclass receives "mCloud" and a
        // null MAC.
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
        mMeasureHelper.open(3);
    }

    @Override
    public void closeBluetoothGatt() {
        // Null until connect runs; closing earlier only reaches the superclass.
        if (mMeasureHelper != null) {
            mMeasureHelper.close();
        }
        super.closeBluetoothGatt();
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        // Only records the callback, as do the other notification, read and write overrides.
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

        // Results come through handleMessage, so parse has nothing to return.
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
                        BleLog.i(TAG, "onConnectSuccess---");
                        callback.onConnectSuccess(null, 2);
                        callback.onServicesDiscovered(null, 3);
                        // Starting from false, the first success calls measure(), the next
                        // cancelMeasure(), and so on; a disconnect resets the cycle.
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
                        // Clearing the flag makes the next connect success start a new measurement
                        // instead of cancelling.
                        mMeasuring = false;
                        callback.onConnectFailure(null);
                        break;
                }
                break;

            // measured data
            case 514:
                // Only the low four bits of arg1 select the case, so for example 0x12 and 0x02 are
                // both handled as 2.
                switch (msg.arg1 & 0x0f) {
                    case 2:
                        JSONObject jsonObject = new JSONObject();
                        // Messages whose text contains this marker are ignored, and the return
                        // ends handleMessage with nothing sent.
                        if (msg.obj.toString().contains("终端")) {
                            return;
                        }
                        String res = (String) msg.obj;
                        try {
                            jsonObject.put("deviceType", 5);
                            // The temperature is sent as a string, exactly as received.
                            jsonObject.put("temperature", "" + res);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (mIDeviceCallback != null) {
                            mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                        }
                        break;
                }
        }
    }
}
