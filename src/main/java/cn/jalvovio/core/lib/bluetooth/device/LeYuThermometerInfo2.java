/*
 * Serves a second thermometer through the same scheme: fixed service and characteristic UUIDs and
 * a LeYuClass decoder. parse converts type 4 hex text to bytes for the decoder, and the decoder's
 * registered callback sends each temperature as JSON to the last stored IDeviceCallback. Read,
 * write, notification setup and service discovery each record their callback before calling the
 * DeviceInfo method with these UUIDs.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.norribex.leyulib.LeYuClass;
import com.norribex.leyulib.LeYuDataCallback;
import com.norribex.leyulib.LeYuDataLog;
import com.norribex.leyulib.LeYuRealData;

import org.json.JSONException;
import org.json.JSONObject;

public class LeYuThermometerInfo2 extends DeviceInfo {

    /**
     * Lower-case UUIDs passed to DeviceInfo for every characteristic operation here.
     */
    private static final String MI_SERVICE_ID = "0000fff0-0000-1000-8000-00805f9b34fb"; //SERVICE_UUID
    private static final String MI_SERVICE_CHAR_ID = "0000fff1-0000-1000-8000-00805f9b34fb"; //CHAR_uuid
    /**
     * Used only by the constructor as the initial name and MAC given to the base class.
     */
    private String deviceName = "LEYU";
    private String deviceMac = "";

    /**
     * Non-null from construction until closeBluetoothGatt. parse skips the bytes when it is null.
     */
    private LeYuClass leyuclass;
    /**
     * Where decoded readings go; while it is null, onData still builds the JSON but sends nothing.
     */
    private IDeviceCallback mIDeviceCallback;

    public LeYuThermometerInfo2(Context context) {
        this(context, null);
    }

    public LeYuThermometerInfo2(Context context, MMBluetooth mBluetooth) {
        super(context, mBluetooth);
        initLeyu();
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    /**
     * Runs the setup only when no decoder exists. The registered callback handles two object types
     * in the same way, putting deviceType 5 and the Temp field as a string, and it ignores null
     * and anything else.
     */
    private void initLeyu() {
        if (null == leyuclass) {
            leyuclass = new LeYuClass();
            leyuclass.setMultimeterDataCallback(new LeYuDataCallback() {
                @Override
                public void onData(Object o) {
                    if (null != o) {
                        JSONObject jsonObject = new JSONObject();
                        // getClass().equals needs the exact type, so a subclass instance matches
                        // neither branch.
                        if (o.getClass().equals(LeYuRealData.class)) {
                            LeYuRealData data = (LeYuRealData) o;
                            BleLog.e(TAG, "test====== 实时温度:" + data.Temp + "°C");

                            // A failed put is printed and not rethrown, and the reading is still
                            // forwarded as it stands.
                            try {
                                jsonObject.put("deviceType", 5);
                                jsonObject.put("temperature", data.Temp + "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (mIDeviceCallback != null) {
                                mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                            }
                        } else if (o.getClass().equals(LeYuDataLog.class)) {
                            LeYuDataLog data = (LeYuDataLog) o;
                            BleLog.e(TAG, "DataLog温度:" + data.Temp + "°C");

                            try {
                                jsonObject.put("deviceType", 5);
                                jsonObject.put("temperature", data.Temp + "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (mIDeviceCallback != null) {
                                mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * Splits on single spaces and parses each token as base-16, so "0A FF" gives {10, -1}. Empty
     * tokens from "" or doubled spaces, and any non-hex text, throw NumberFormatException to the
     * caller.
     */
    public byte[] StringToByteArray(String str) {
        String[] str2 = str.split(" ");
        byte[] btarray = new byte[str2.length];
        for (int i = 0; i < str2.length; i++) {
            btarray[i] = (byte) (Integer.parseInt(str2[i], 16));
        }
        return btarray;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback deviceCallback) {
        // Storing first makes sure the callback is in place before the notification request goes
        // out.
        mIDeviceCallback = deviceCallback;
        enableNotificationOfCharacteristic(deviceCallback);
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback deviceCallback) {
        mIDeviceCallback = deviceCallback;
        super.readDataFromCharacteristic(deviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback deviceCallback) {
        mIDeviceCallback = deviceCallback;
        super.enableNotificationOfCharacteristic(deviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    /**
     * This and the other descriptor methods neither send anything nor record the callback.
     */
    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback deviceCallback) {
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback deviceCallback, byte[] bytes) {
        mIDeviceCallback = deviceCallback;
        super.writeDataToCharacteristic(deviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, bytes);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback deviceCallback) {
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback deviceCallback, byte[] bytes) {
    }


    /**
     * Bytes go to the decoder only for type 4. The return value is always the empty object "{}",
     * and temperatures come back only through onData.
     */
    @Override
    public String parse(int type, String data) {
        JSONObject jsonObject = new JSONObject();
        if (type == 4) {
            byte[] send = StringToByteArray(data);
            if (leyuclass != null) {
                leyuclass.AddMeterBuffer(send);
            }
        }
        return jsonObject.toString();
    }

    @Override
    public void closeBluetoothGatt() {
        // initLeyu is not called again after this, so any parse call that follows does nothing
        // with its data.
        super.closeBluetoothGatt();
        leyuclass = null;
    }

}
