package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.galvilio.icdevicemanager.b_2;
import cn.galvilio.icdevicemanager.entity.data.d_2;
import cn.galvilio.icdevicemanager.entity.data.e_2;
import cn.galvilio.icdevicemanager.entity.data.g_2;
import cn.galvilio.icdevicemanager.model.other.ICConstant$ICAddDeviceCallBackCode;
import cn.galvilio.icdevicemanager.model.other.ICConstant$ICBFAType;
import cn.galvilio.icdevicemanager.model.other.ICConstant$ICBleState;
import cn.galvilio.icdevicemanager.model.other.ICConstant$ICDeviceConnectState;
import cn.galvilio.icdevicemanager.model.other.ICConstant$ICKitchenScaleUnit;
import cn.galvilio.icdevicemanager.model.other.ICConstant$ICMeasureStep;
import cn.galvilio.icdevicemanager.model.other.ICConstant$ICPeopleType;
import cn.galvilio.icdevicemanager.model.other.ICConstant$ICRemoveDeviceCallBackCode;
import cn.galvilio.icdevicemanager.model.other.ICConstant$ICRulerMeasureMode;
import cn.galvilio.icdevicemanager.model.other.ICConstant$ICRulerUnit;
import cn.galvilio.icdevicemanager.model.other.ICConstant$ICSexType;
import cn.galvilio.icdevicemanager.model.other.ICConstant$ICWeightUnit;
import cn.galvilio.icdevicemanager.model.other.a_2;
import cn.galvilio.icdevicemanager.model.other.c_2;
import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONObject;

/**
 * Adapter for scales driven by the icdevicemanager SDK. The class registers itself as the SDK's
 * listener and turns stable weight readings into JSON for the IDeviceCallback.
 */
public class WoLaiInfo extends DeviceInfo implements b_2, a_2, cn.galvilio.icdevicemanager.model.other.b_2 {
    private MMBleGattCallback mmBleGattCallback;
    private String deviceName = "galvilio";
    private String deviceName1 = "SWAN";
    private cn.galvilio.icdevicemanager.g.b.a_2 icDevice;

    public WoLaiInfo(Context context) {
        this(context, null);
    }

    public WoLaiInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        this.setDeviceName(deviceName);
        // The second call overwrites the first, so the base class ends up with the name "SWAN".
        this.setDeviceName(deviceName1);
        // The listener is registered before initialisation, so callbacks raised during init reach
        // this instance. initSDK registers it again.
        cn.galvilio.icdevicemanager.a_2.B().A(this);
        initSDK();
    }

    @Override
    public String parse(int resultType, String data) {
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
        // A null callback is ignored so that an earlier callback is kept.
        if (callback != null) {
            mIDeviceCallback = callback;
        }
    }


    @Override
    public void connectDevice(MMBleGattCallback mmBleGattCallback, IScanCallback scanCallback, Activity activity, View view) {
        String mac = "connectDevice ===== mac : " + deviceMac;

        this.mmBleGattCallback = mmBleGattCallback;
        // The SDK device object is reused across connects, and only its mac is refreshed.
        if (this.icDevice == null) {
            this.icDevice = new cn.galvilio.icdevicemanager.g.b.a_2();
        }
        this.icDevice.b(deviceMac);
        // User info must be set before the device is added, because the scale computes body
        // composition from these values.
        updateUserInfo();

        // The device is removed before it is added again, so repeated connects do not register it
        // twice with the SDK.
        cn.galvilio.icdevicemanager.a_2.B().x(icDevice, WoLaiInfo.this);
        cn.galvilio.icdevicemanager.a_2.B().l(icDevice, WoLaiInfo.this);
    }

    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        // The device is removed only when a mac was set, which avoids asking the SDK to remove a
        // device it never added.
        if (this.icDevice != null && !TextUtils.isEmpty(this.icDevice.a())) {
            cn.galvilio.icdevicemanager.a_2.B().x(this.icDevice, this);
        }
    }

    //*********************************************************************************************
    //**************************************初始化秤**
    //*********************************************************************************************
    private void initSDK() {
        c_2 contextConfig = new c_2();
        contextConfig.b = mContext;
        cn.galvilio.icdevicemanager.a_2.B().A(this);
        cn.galvilio.icdevicemanager.a_2.B().r(contextConfig);
    }

    private void updateUserInfo() {
        cn.galvilio.icdevicemanager.g.b.c_2 userInfo = new cn.galvilio.icdevicemanager.g.b.c_2();
        userInfo.k = ICConstant$ICKitchenScaleUnit.ICKitchenScaleUnitG;
        // The ruler and kitchen units are fixed values and do not affect the weight data used
        // here.
        userInfo.i = ICConstant$ICRulerUnit.ICRulerUnitInch;
        userInfo.d = personBean.getAge();
        userInfo.c = personBean.getWeight();
        userInfo.b = personBean.getHeight();
        // Sex code 1 maps to male, and every other value, including unset, maps to female.
        if (personBean.getSex() == 1) {
            userInfo.g = ICConstant$ICSexType.ICSexTypeMale;
        } else {
            userInfo.g = ICConstant$ICSexType.ICSexTypeFemal;
        }
        userInfo.a = 1;
        userInfo.e = ICConstant$ICBFAType.ICBFATypeNoContainWater;
        userInfo.f = ICConstant$ICPeopleType.ICPeopleTypeNormal;
        cn.galvilio.icdevicemanager.a_2.B().C(userInfo);
    }

    /**
     * Rounds the value up to two decimal places.
     */
    private double formatDouble(double value) {
        // new BigDecimal(double) uses the exact binary value, so 2.1 rounds up to 2.11 because its
        // stored value is just above 2.1. Whole or exactly representable values stay unchanged.
        BigDecimal decimal = new BigDecimal(value).setScale(2, RoundingMode.UP);
        return decimal.doubleValue();
    }

    @Override
    public void onBleState(ICConstant$ICBleState ICBleState) {
    }

    @Override
    public void onCallBack(cn.galvilio.icdevicemanager.g.b.a_2 macAddress, ICConstant$ICAddDeviceCallBackCode ICAddDeviceCallBackCode) {
    }

    @Override
    public void onCallBack(cn.galvilio.icdevicemanager.g.b.a_2 macAddress, ICConstant$ICRemoveDeviceCallBackCode ICRemoveDeviceCallBackCode) {
    }

    @Override
    public void onInitFinish(boolean bSuccess) {
        String s = "onInitFinish ===== " + bSuccess;
    }

    /**
     * 测脂仪数据
     */
    @Override
    public void onReceiveWeightData(cn.galvilio.icdevicemanager.g.b.a_2 macAddress, e_2 data) {
        if (data != null) {
            boolean isStabilized = data.a;
            double weight = data.c;
            double bmi = data.p;//BMI
            double bodyFatPercent = data.q;
            double musclePercent = data.t;
            double boneMass = data.v;
            double moisturePercent = data.w;
            double imp = data.B;
            int bmr = data.u;
            // Readings that are not yet stable are dropped, so only the final weight per
            // measurement is reported.
            if (isStabilized) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("deviceType", 7);
                    jsonObject.put("bodyFat", 1);
                    jsonObject.put("operationType", 1);
                    jsonObject.put("weight", weight);
                    jsonObject.put("inFat", bodyFatPercent);
                    // Muscle is turned from a percentage into mass. For example, 40% of 70 kg
                    // gives 28.0.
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
    public void onReceiveRulerData(cn.galvilio.icdevicemanager.g.b.a_2 macAddress, cn.galvilio.icdevicemanager.g.a.c_2 data) {
    }

    @Override
    public void onReceiveRulerUnitChanged(cn.galvilio.icdevicemanager.g.b.a_2 macAddress, ICConstant$ICRulerUnit ICRulerUnit) {
    }

    @Override
    public void onReceiveKitchenScaleData(cn.galvilio.icdevicemanager.g.b.a_2 macAddress, cn.galvilio.icdevicemanager.g.a.b_2 data) {
    }

    @Override
    public void onReceiveKitchenScaleUnitChanged(cn.galvilio.icdevicemanager.g.b.a_2 macAddress, ICConstant$ICKitchenScaleUnit ICKitchenScaleUnit) {
    }

    @Override
    public void onReceiveWeightCenterData(cn.galvilio.icdevicemanager.g.b.a_2 macAddress, d_2 data) {
    }

    @Override
    public void onReceiveRulerMeasureModeChanged(cn.galvilio.icdevicemanager.g.b.a_2 macAddress, ICConstant$ICRulerMeasureMode ICRulerMeasureMode) {
    }

    @Override
    public void onReceiveCoordData(cn.galvilio.icdevicemanager.g.b.a_2 macAddress, cn.galvilio.icdevicemanager.g.a.a_2 data) {
    }

    @Override
    public void onReceiveWeightUnitChanged(cn.galvilio.icdevicemanager.g.b.a_2 macAddress, ICConstant$ICWeightUnit ICWeightUnit) {
    }

    @Override
    public void onReceiveWeightHistoryData(cn.galvilio.icdevicemanager.g.b.a_2 macAddress, g_2 data) {

    }

    @Override
    public void onDeviceConnectionChanged(cn.galvilio.icdevicemanager.g.b.a_2 macAddress, ICConstant$ICDeviceConnectState ICDeviceConnectState) {
        // Only the connected state is acted on. Disconnects are not reported to the upper layer.
        if (mmBleGattCallback != null && ICDeviceConnectState == ICConstant$ICDeviceConnectState.ICDeviceConnectStateConnected) {
            mmBleGattCallback.onConnectSuccess(null, 2);
            mmBleGattCallback.onServicesDiscovered(null, 3);
        }
    }

    @Override
    public void onReceiveMeasureStepData(cn.galvilio.icdevicemanager.g.b.a_2 macAddress, ICConstant$ICMeasureStep ICMeasureStep, Object obj) {

    }
}
