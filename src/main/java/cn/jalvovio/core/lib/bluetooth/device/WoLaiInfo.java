/*
 * Connects a body-composition scale through the ICDeviceManagerCore singleton. Construction
 * registers this object as the SDK event listener and initialises the SDK. connectDevice then
 * pushes the user profile and re-adds the scale by MAC, after which the SDK reports back through
 * the listener methods. Only two events are acted on: the connected state, which is forwarded to
 * the MMBleGattCallback, and stabilised body-fat readings, which become deviceType 7 JSON records
 * sent to mIDeviceCallback. That callback is set only by onServicesDiscovered, and the
 * characteristic and descriptor overrides do nothing.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.galvilio.icdevicemanager.DeviceEventListener;
import cn.galvilio.icdevicemanager.ICDeviceManagerCore;
import cn.galvilio.icdevicemanager.entity.data.BodyFatData;
import cn.galvilio.icdevicemanager.entity.data.DataRecord;
import cn.galvilio.icdevicemanager.entity.data.KitchenScaleData;
import cn.galvilio.icdevicemanager.entity.data.RulerData;
import cn.galvilio.icdevicemanager.entity.data.WeightCenterData;
import cn.galvilio.icdevicemanager.entity.data.WeightHistoryData;
import cn.galvilio.icdevicemanager.entity.device.MacAddress;
import cn.galvilio.icdevicemanager.entity.device.UserInfo;
import cn.galvilio.icdevicemanager.model.other.AddDeviceCallBack;
import cn.galvilio.icdevicemanager.model.other.ContextConfig;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.model.other.RemoveDeviceCallBack;
import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONObject;

public class WoLaiInfo extends DeviceInfo implements DeviceEventListener, AddDeviceCallBack, RemoveDeviceCallBack {
    /**
     * Null until connectDevice runs, so connection events arriving before then are not forwarded.
     */
    private MMBleGattCallback mmBleGattCallback;
    private String deviceName = "galvilio";
    private String deviceName1 = "SWAN";
    /**
     * Created on the first connect and reused afterwards. Its address is overwritten with the
     * current deviceMac on each connect.
     */
    private MacAddress icDevice;

    public WoLaiInfo(Context context) {
        this(context, null);
    }

    public WoLaiInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        this.setDeviceName(deviceName);
        this.setDeviceName(deviceName1);
        ICDeviceManagerCore.getInstance().setCallback(this);
        // initSDK reads mContext, which the base constructor has already set, so it must run after
        // super.
        initSDK();
    }

    @Override
    public String parse(int resultType, String data) {
        // Returns null because readings arrive as typed SDK objects in the listener methods and
        // are turned into JSON there.
        return null;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] data) {
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] data) {

    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        // A null argument keeps any callback stored earlier instead of clearing it.
        if (callback != null) {
            mIDeviceCallback = callback;
        }
    }


    @Override
    public void connectDevice(MMBleGattCallback mmBleGattCallback, IScanCallback scanCallback, Activity activity, View view) {
        String mac = "connectDevice ===== mac : " + deviceMac;

        this.mmBleGattCallback = mmBleGattCallback;
        if (this.icDevice == null) {
            this.icDevice = new MacAddress();
        }
        this.icDevice.setAddress(deviceMac);
        // personBean must be non-null, because its age, weight, height and sex are read before the
        // scale is added.
        updateUserInfo();

        // Removing first means a repeated connect for the same MAC re-adds the scale rather than
        // adding it while it is already registered.
        ICDeviceManagerCore.getInstance().removeDevice(icDevice, WoLaiInfo.this);
        ICDeviceManagerCore.getInstance().addDevice(icDevice, WoLaiInfo.this);
    }

    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        // Skips removal when no connect has happened yet or the stored address is empty.
        if (this.icDevice != null && !TextUtils.isEmpty(this.icDevice.getAddress())) {
            ICDeviceManagerCore.getInstance().removeDevice(this.icDevice, this);
        }
    }

    //*********************************************************************************************
    //**************************************初始化秤**
    //*********************************************************************************************
    private void initSDK() {
        ContextConfig contextConfig = new ContextConfig();
        contextConfig.context = mContext;
        ICDeviceManagerCore.getInstance().setCallback(this);
        ICDeviceManagerCore.getInstance().initSdk(contextConfig);
    }

    private void updateUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.kitchenScaleUnit = ICConstant.ICKitchenScaleUnit.ICKitchenScaleUnitG;
        userInfo.rulerUnit = ICConstant.ICRulerUnit.ICRulerUnitInch;
        userInfo.age = personBean.getAge();
        userInfo.weight = personBean.getWeight();
        userInfo.height = personBean.getHeight();
        // Only sex code 1 maps to male. Any other value, including 0, is sent as female.
        if (personBean.getSex() == 1) {
            userInfo.sex = ICConstant.ICSexType.ICSexTypeMale;
        } else {
            userInfo.sex = ICConstant.ICSexType.ICSexTypeFemal;
        }
        userInfo.userIndex = 1;
        userInfo.bfaType = ICConstant.ICBFAType.ICBFATypeNoContainWater;
        userInfo.peopleType = ICConstant.ICPeopleType.ICPeopleTypeNormal;
        ICDeviceManagerCore.getInstance().updateUserInfo(userInfo);
    }

    /**
     * Rounds the value to two decimal places, half up.
     */
    private double formatDouble(double value) {
        // BigDecimal.valueOf uses the double's shortest decimal form, so 2.1 stays 2.10 and a
        // product such as 0.4 * 70.5 = 28.200000000000003 gives 28.20.
        BigDecimal decimal = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
        return decimal.doubleValue();
    }

    @Override
    public void onBleState(ICConstant.ICBleState ICBleState) {
    }

    @Override
    public void onCallBack(MacAddress macAddress, ICConstant.ICAddDeviceCallBackCode ICAddDeviceCallBackCode) {
    }

    @Override
    public void onCallBack(MacAddress macAddress, ICConstant.ICRemoveDeviceCallBackCode ICRemoveDeviceCallBackCode) {
    }

    @Override
    public void onInitFinish(boolean bSuccess) {
        String s = "onInitFinish ===== " + bSuccess;
    }

    /**
     * 测脂仪数据
     */
    @Override
    public void onReceiveWeightData(MacAddress macAddress, BodyFatData data) {
        if (data != null) {
            boolean isStabilized = data.isStabilized;
            double weight = data.weightKg;
            double bmi = data.bmi;//BMI
            double bodyFatPercent = data.fatRate;
            double musclePercent = data.muscleRate;
            double boneMass = data.boneMass;
            double moisturePercent = data.waterRate;
            double imp = data.impedance;
            // The cast truncates toward zero, so a BMR of 1523.8 is sent as 1523.
            int bmr = (int) data.bmr;
            // Readings taken while the weight is still settling are dropped. Only a stabilised
            // reading produces a record.
            if (isStabilized) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("deviceType", 7);
                    jsonObject.put("bodyFat", 1);
                    jsonObject.put("operationType", 1);
                    jsonObject.put("weight", weight);
                    jsonObject.put("inFat", bodyFatPercent);
                    // Muscle is converted from a percentage to kilograms of body weight. For
                    // example, 35.5% of 80 kg gives 0.355 * 80, which is about 28.4.
                    jsonObject.put("muscle", formatDouble((musclePercent / 100.0) * weight));
                    jsonObject.put("bone", formatDouble(boneMass));
                    jsonObject.put("water", moisturePercent);
                    jsonObject.put("bmr", bmr);
                    jsonObject.put("bmi", formatDouble(bmi));

                    if (mIDeviceCallback != null) {
                        mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String s = "isStabilized ===== " + isStabilized;
                s = "weight ===== " + weight;
                s = "bmi ===== " + bmi;
                s = "bodyFatPercent ===== " + bodyFatPercent;
                s = "musclePercent ===== " + musclePercent;
                s = "boneMass ===== " + boneMass;
                s = "moisturePercent ===== " + moisturePercent;
                s = "imp ===== " + imp;
            }
        }
    }


    @Override
    public void onReceiveRulerData(MacAddress macAddress, RulerData data) {
    }

    @Override
    public void onReceiveRulerUnitChanged(MacAddress macAddress, ICConstant.ICRulerUnit ICRulerUnit) {
    }

    @Override
    public void onReceiveKitchenScaleData(MacAddress macAddress, KitchenScaleData data) {
    }

    @Override
    public void onReceiveKitchenScaleUnitChanged(MacAddress macAddress, ICConstant.ICKitchenScaleUnit ICKitchenScaleUnit) {
    }

    @Override
    public void onReceiveWeightCenterData(MacAddress macAddress, WeightCenterData data) {
    }

    @Override
    public void onReceiveRulerMeasureModeChanged(MacAddress macAddress, ICConstant.ICRulerMeasureMode ICRulerMeasureMode) {
    }

    @Override
    public void onReceiveCoordData(MacAddress macAddress, DataRecord data) {
    }

    @Override
    public void onReceiveWeightUnitChanged(MacAddress macAddress, ICConstant.ICWeightUnit ICWeightUnit) {
    }

    @Override
    public void onReceiveWeightHistoryData(MacAddress macAddress, WeightHistoryData data) {

    }

    @Override
    public void onDeviceConnectionChanged(MacAddress macAddress, ICConstant.ICDeviceConnectState ICDeviceConnectState) {
        // Only the connected state is forwarded. The caller is told of stage 2 and stage 3 back to
        // back, and disconnect states produce no callback.
        if (mmBleGattCallback != null && ICDeviceConnectState == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            mmBleGattCallback.onConnectSuccess(null, 2);
            mmBleGattCallback.onServicesDiscovered(null, 3);
        }
    }

    @Override
    public void onReceiveMeasureStepData(MacAddress macAddress, ICConstant.ICMeasureStep ICMeasureStep, Object obj) {

    }
}
