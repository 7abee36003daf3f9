/*
 * Reads a thermometer's temperature from BLE advertisement scan records instead of a GATT
 * connection. connectDevice starts a 20-minute periodic scan, and each record from the device
 * whose address equals deviceMac is decoded into a temperature JSON and handed to the stored
 * IDeviceCallback. The first matching record reports connect success and services discovered to
 * the MMBleGattCallback, and isConnect suppresses repeats until closeBluetoothGatt stops the scan
 * and clears it. The GATT-style overrides only store the callback that results go to, and parse
 * has nothing to decode.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HiBabyThermometerInfo extends DeviceInfo {
    private String deviceName = "hibaby";
    private String deviceMac = "";

    private static final String MI_SERVICE_ID = "000056ef-0000-1000-8000-00805f9b34fb";//服务ID
    private static final String MI_SERVICE_CHAR_ID = "000034e2-0000-1000-8000-00805f9b34fb";//服务角色ID

    private BluetoothAdapter mBluetoothAdapter;
    private boolean isConnect;
    private MMBleGattCallback mCallback;

    /**
     * Timeout is 20 * 60 * 1000 = 1,200,000 ms.
     */
    private PeriodScanCallback periodScanCallback = new PeriodScanCallback(20 * 60 * 1000) {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String mAddress = device.getAddress();
            if (!TextUtils.isEmpty(mAddress) && mAddress.equals(deviceMac)) {
                // The connect and discovery events fire only for the first matching record after a
                // connect or close; later records only deliver temperatures.
                if (!isConnect) {
                    if (mCallback != null) {
                        mCallback.onConnectSuccess(null, 2);
                        mCallback.onServicesDiscovered(null, 3);
                    }
                }
                isConnect = true;

                BleLog.d(TAG, "scanRecord: " + resolveData(scanRecord));

                // The record is turned into space-separated hex tokens, and tokens 24 and 25 are
                // read as one big-endian value. For example, "0E" and "42" give 0x0E42 = 3650,
                // which becomes "36.5". Records with fewer than 26 tokens, or with tokens that are
                // not hex, are skipped.
                String[] temperature = resolveData(scanRecord).split(" ");
                if (temperature.length < 26) {
                    return;
                }
                int temperatureInt;
                try {
                    temperatureInt = Integer.parseInt(temperature[24] + temperature[25],16);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                BleLog.d(TAG, "temperatureInt: " + temperatureInt);
                // Readings below 2000 are raised to 2000, so the lowest temperature reported is
                // "20.0".
                if (temperatureInt < 2000) {
                    temperatureInt = 2000;
                }
                // Locale.US fixes the decimal separator as a dot whatever the device locale is.
                DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
                String result = df.format(temperatureInt / 100f);

                JSONObject mObject = new JSONObject();
                try {
                    mObject.put("deviceType", 5);
                    mObject.put("temperature", result + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

               // The result is dropped if no callback has been stored yet through one of the
               // overrides below.
               if (mIDeviceCallback != null){
                   mIDeviceCallback.onParseCallback(0,mObject.toString(),true);
               }


            }

        }

        @Override
        public void onScanTimeout() {

            BleLog.d(TAG, deviceMac + " ：扫描时间结束... " + timeoutMillis);
        }

    };


    public HiBabyThermometerInfo(Context context) {
        this(context, null);

    }

    /**
     * Skips scanning when isConnected() reports true; otherwise it starts the periodic scan if a
     * bluetooth instance is available.
     */
    private void scanBluetooth() {
        mBluetooth = getBluetooth();

        if (isConnected()) {
            return;
        }

        if (mBluetooth != null) {
            mBluetooth.startLeScan(periodScanCallback);
        }
    }

    /**
     * This and the overrides below only remember the callback, because temperatures come from scan
     * records rather than GATT traffic.
     */
    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] data) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] data) {
        this.mIDeviceCallback = mIDeviceCallback;

    }

    /**
     * Returns an empty string, since data reaches this class through onLeScan and never through
     * parse.
     */
    @Override
    public String parse(int type, String data) {

        return "";
    }

    /**
     * Clearing isConnect makes the next matching record report a connection again after a new scan
     * starts.
     */
    @Override
    public void closeBluetoothGatt() {
        isConnect = false;
        getBluetooth().stopScan(periodScanCallback);
        if (mCallback != null) {
            mCallback.onConnectFailure(null);
        }
    }

    @Override
    public void setDevice(String deviceName, String deviceMac) {
        super.setDevice(deviceName, deviceMac);
        BleLog.e(TAG, "deviceName   " + deviceName);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    /**
     * Only the GATT callback is kept; the scan begins right away and runs until the scan callback
     * times out or closeBluetoothGatt stops it.
     */
    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback scanCallback, Activity context, View view) {
        this.mCallback = callback;
        String mCurrentDeviceInfo = "deviceMac=" + deviceMac;
        scanBluetooth();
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


    /**
     * Sets the default name "hibaby" and an empty address, so no record matches until setDevice or
     * setDeviceMac supplies a real address.
     */
    public HiBabyThermometerInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

    }
}
