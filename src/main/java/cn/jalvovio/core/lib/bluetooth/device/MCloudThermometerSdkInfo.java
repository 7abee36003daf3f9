/*
 * Connects to a thermometer through the shared MeasureHelper, turns the helper's messages into
 * connection events on the gatt callback, and turns its result strings into temperature JSON.
 * connectDevice stores the gatt callback, registers this object as the helper's listener and opens
 * the helper. From then on, handleMessage receives connection states and results. Every onX and
 * read/write override only stores the IDeviceCallback, and getDisplay uses that callback to
 * deliver readings. So one of those overrides must run before a result arrives, or the reading is
 * dropped.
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

public class MCloudThermometerSdkInfo extends DeviceInfo implements MeasureHelper.ICommandCallback {
    private Context mContext;
    private String deviceName = "mCloud";
    private String deviceMac;
    /**
     * Flips on each connect success in handleMessage, so the helper alternately starts and cancels
     * a measurement. Disconnect states and closeBluetoothGatt reset it to false.
     */
    private boolean mMeasuring = false;
    private MMBleGattCallback callback;
    private MeasureHelper mMeasureHelper = null;
    protected IDeviceCallback mIDeviceCallback;


    /**
     * Delegates with a null MMBluetooth.
     */
    public MCloudThermometerSdkInfo(Context context) {
        this(context,null);
    }

    /**
     * Sends the default name "mCloud" and the still-null mac through the overridden setters, so
     * the base class and the fields hold the same values.
     */
    public MCloudThermometerSdkInfo(Context context, MMBluetooth bg) {
        super(context, bg);
        this.mContext = context;
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void connectDevice(MMBleGattCallback gattCallback, IScanCallback scanCallback, Activity activity, View viewRoot) {

        // Kept for handleMessage, which reports connection events through it. The scan callback,
        // activity and view are not used.
        this.callback = gattCallback;

        connect();
    }

    private void connect(){
        mMeasureHelper = MeasureHelper.getInstance();
        // The listener is added before open is called, so messages the helper sends after opening
        // can reach handleMessage.
        mMeasureHelper.addListener(this);
        mMeasureHelper.open(8);
    }



    @Override
    public void onServicesDiscovered(IDeviceCallback deviceCallback) {
        this.mIDeviceCallback=deviceCallback;

    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback deviceCallback) {
        this.mIDeviceCallback=deviceCallback;

    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback deviceCallback, byte[] bytes) {
        this.mIDeviceCallback=deviceCallback;

    }


    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback deviceCallback) {
        this.mIDeviceCallback=deviceCallback;

    }


    @Override
    public void readDataFromDescriptor(IDeviceCallback deviceCallback) {
        this.mIDeviceCallback=deviceCallback;

    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback deviceCallback, byte[] bytes) {
        this.mIDeviceCallback=deviceCallback;

    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback deviceCallback) {
        this.mIDeviceCallback=deviceCallback;

    }

    /**
     * 解析
     */
    @Override
    public String parse(int type, String str) {
        return null;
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
    public void closeBluetoothGatt() {

        // Skipped if closeBluetoothGatt runs before connectDevice, since mMeasureHelper is only set
        // in connect.
        if (mMeasureHelper != null) {
            mMeasureHelper.close();
        }
        // Cleared so that a later connect success starts a measurement instead of cancelling one.
        mMeasuring = false;
        super.closeBluetoothGatt();
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 连接状态
            case 512:
                switch (msg.arg1) {
                    case 1002:
                        BleLog.i(TAG,"searching");
                        break;
                    case 1011:
                        BleLog.i(TAG,"connecting");
                        break;
                    case 1012:
                        BleLog.i(TAG,"onConnectSuccess---");
                        // Success and service discovery are reported together, with codes 2 and 3.
                        // With mMeasuring false, measure runs and the flag becomes true; the next
                        // success cancels instead.
                        callback.onConnectSuccess(null,2);
                        callback.onServicesDiscovered(null,3);
                        if(mMeasuring){
                            mMeasureHelper.cancelMeasure();
                        }else{
                            mMeasureHelper.measure();
                        }
                        mMeasuring=!mMeasuring;

                        break;
                    case 1013:
                        BleLog.i(TAG,"connect failed");
                        callback.onConnectFailure(null);
                        break;
                    // A device that is not found is reported the same way as a failed connect.
                    case 1006:
                        callback.onConnectFailure(null);
                        BleLog.i(TAG,"not found");
                        break;
                    case 1007:
                    case 1014:
                        BleLog.i(TAG,"device disconnected");
                        // Resetting the flag means the next connect success starts a measurement
                        // again.
                        mMeasuring = false;
                        callback.onConnectFailure(null);
                        break;
                }
                break;
            // 测量结果显示
            case 514:
                // Only result messages with arg1 2 are shown; any other arg1 is ignored.
                if (msg.arg1 == 2) {
                    getDisplay((String) msg.obj);
                }
                break;
            default:
                break;
        }
    }


    private void getDisplay(String dis) {
        if (dis == null)
            return;
        // Needs at least four fields separated by ';' and keeps only the first one, without the ℃
        // sign. For example, "36.5℃;a;b;c" gives "36.5". Null or shorter strings are ignored.
        String[] temp = dis.split(";");
        if (temp.length < 4) {
            return;
        }
        String l = temp[0].replace("℃", "");

        JSONObject jsonObject=new JSONObject();
        try {
            // The JSON carries deviceType 5 and the temperature as a string.
            jsonObject.put("deviceType",5);
            jsonObject.put("temperature",""+l);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no stored IDeviceCallback, the reading is dropped.
        if(mIDeviceCallback!=null){
            mIDeviceCallback.onParseCallback(0,jsonObject.toString(),true);
        }
    }

}
