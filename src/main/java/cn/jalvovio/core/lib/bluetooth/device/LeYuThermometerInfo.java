/*
 * Connects a thermometer over one BLE service and characteristic pair and reports its readings
 * through the DeviceInfo contract. Notification text reaches parse as space-separated hex, is
 * turned into bytes and handed to a LeYuClass instance. Readings come back only through the
 * callback registered in initLeyu, which wraps the temperature in JSON and passes it to the stored
 * IDeviceCallback. Each characteristic operation stores its callback before delegating to
 * DeviceInfo with the fixed UUIDs.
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

public class LeYuThermometerInfo extends DeviceInfo {

    /**
     * Service and characteristic UUIDs used by every read, write and notification request this
     * class issues.
     */
    private static final String MI_SERVICE_ID = "0000FFF0-0000-1000-8000-00805f9b34fb"; //SERVICE_UUID
    private static final String MI_SERVICE_CHAR_ID = "0000FFF1-0000-1000-8000-00805f9b34fb"; //CHAR_uuid
    /**
     * Handed to setDeviceName and setDeviceMac in the constructor and not read again by this
     * class.
     */
    private String deviceName = "MN58";
    private String deviceMac = "";

    /**
     * Created once in initLeyu and set to null in closeBluetoothGatt; parse checks for null before
     * feeding it.
     */
    private LeYuClass leyuclass;
    /**
     * Receives parsed readings; it stays null until a characteristic method or
     * onServicesDiscovered runs, and readings that arrive before then are logged and dropped.
     */
    private IDeviceCallback mIDeviceCallback;

    public LeYuThermometerInfo(Context context) {
        this(context, null);
    }

    public LeYuThermometerInfo(Context context, MMBluetooth mBluetooth) {
        super(context, mBluetooth);
        initLeyu();
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    /**
     * Creates the decoder and registers its callback only if none exists yet. Both handled object
     * types give the same JSON, with deviceType 5 and Temp turned into a string; any other object
     * type is ignored.
     */
    private void initLeyu() {
        BleLog.e(TAG, "initLeyu=======");
        if (null == leyuclass) {
            leyuclass = new LeYuClass();
            leyuclass.setMultimeterDataCallback(new LeYuDataCallback() {
                @Override
                public void onData(Object o) {
                    BleLog.e(TAG, "test====== data:" + o);
                    if (null != o) {
                        JSONObject jsonObject = new JSONObject();
                        // This is an exact class match, so subclasses of LeYuRealData or
                        // LeYuDataLog are ignored.
                        if (o.getClass().equals(LeYuRealData.class)) {
                            LeYuRealData data = (LeYuRealData) o;
                            BleLog.e(TAG, "test====== 实时温度:" + data.Temp + "°C");

                            // A JSONException is only printed, and the callback below still fires
                            // with whatever keys were already put.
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
     * Parses hex tokens separated by single spaces. For example, "1A 2B FF" gives {0x1A, 0x2B,
     * -1}, because 0xFF is cast to a signed byte. An empty string, a double space or a non-hex
     * token makes Integer.parseInt throw NumberFormatException, and neither this method nor parse
     * catches it.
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
        // The callback is stored before notifications are enabled, so readings that follow the
        // setup have a target.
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
     * Descriptor operations do nothing and, unlike the characteristic ones, leave mIDeviceCallback
     * unchanged.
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
     * Only type 4 feeds bytes to leyuclass. Every type returns "{}", so temperatures reach the
     * caller only through onData.
     */
    @Override
    public String parse(int type, String data) {
        JSONObject jsonObject = new JSONObject();
        if (type == 4) {
            BleLog.e(TAG, " parse -leyu-----data " + data);
            byte[] send = StringToByteArray(data);
            if (leyuclass != null) {
                leyuclass.AddMeterBuffer(send);
            }
        }
        return jsonObject.toString();
    }

    @Override
    public void closeBluetoothGatt() {
        // After this, leyuclass stays null because initLeyu runs only from the constructor, so
        // later parse calls skip the bytes.
        super.closeBluetoothGatt();
        leyuclass = null;
    }
}
