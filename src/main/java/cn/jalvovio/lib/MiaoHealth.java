/*
 * Declares the device calls the SDK offers to apps. Most methods return nothing and report through
 * the listener passed as their last argument; most of the listeners shown pair a success callback
 * with onError(errorCode, errorMsg). checkDeviceConnect, getSign and getWifiList answer directly
 * instead. Devices are addressed by the pair deviceSn/deviceNo, and the Bluetooth calls also take
 * the device type as a string.
 */
package cn.jalvovio.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.jalvovio.core.lib.model.SleepBeanProImpl;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoBindListener;
import cn.jalvovio.lib.listeners.MiaoCheckBindListener;
import cn.jalvovio.lib.listeners.MiaoConnectBleListener;
import cn.jalvovio.lib.listeners.MiaoConnectPortListener;
import cn.jalvovio.lib.listeners.MiaoDeviceDetailListener;
import cn.jalvovio.lib.listeners.MiaoDeviceListListener;
import cn.jalvovio.lib.listeners.MiaoDeviceTypeListener;
import cn.jalvovio.lib.listeners.MiaoLocalDataListener;
import cn.jalvovio.lib.listeners.MiaoQueryApiDataListener;
import cn.jalvovio.lib.listeners.MiaoQueryApiHeartDataListener;
import cn.jalvovio.lib.listeners.MiaoRegisterListener;
import cn.jalvovio.lib.listeners.MiaoScanBleListener;
import cn.jalvovio.lib.listeners.MiaoSetDataSourceListener;
import cn.jalvovio.lib.listeners.MiaoUnBindAllListener;
import cn.jalvovio.lib.listeners.MiaoUnBindListener;
import cn.jalvovio.lib.listeners.MiaoUserDeviceListListener;
import cn.jalvovio.lib.listeners.ScanDeviceNoListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Public device API of the Miao health SDK, got from MiaoApplication.getMiaoHealthManager():
 * the device catalogue and the user's bound devices on the platform, binding, Bluetooth scan,
 * connection and measurement, and the measurements stored on the platform.
 */
public interface MiaoHealth {

    /**
     * Success hands the deviceNo back through onBindDeviceSuccess; a failure arrives as onError
     * with a code and message.
     */
    void bindDevice(String deviceSn, String deviceNo, MiaoBindListener miaoBindListener);

    /**
     * The platform's answer arrives as an int status through onCheckBindRespone rather than as a
     * boolean.
     */
    void checkDevice(String deviceSn, String deviceNo, MiaoCheckBindListener miaoCheckBindListener);

    int checkDeviceConnect(String deviceTypeNew);

    void disConnectAll();

    /**
     * startTime and endTime bound the queried period as longs; dataType picks which measurement
     * kind is returned.
     */
    void fetchApiDeviceData(String deviceSn, String deviceNO, long startTime, long endTime, DataTypeEnum dataType, MiaoQueryApiDataListener miaoQueryApiDataListener);

    /**
     * The same time range as fetchApiDeviceData, with paging through page_No and page_Size, for
     * heart data only.
     */
    void fetchApiDeviceHeartData(String deviceSn, String deviceNO, long startTime, long endTime, int page_No, int page_Size, MiaoQueryApiHeartDataListener miaoQueryApiHeartDataListener);

    /**
     * Needs an Activity and a background View besides the listener. Status changes and device
     * messages arrive through onBleStatusChange and onBleDeviceMsg, and readings through
     * onBleDataResponse.
     */
    void fetchBLEConnect(String deviceTypeNew, String deviceSn, String deviceNo, HashMap hashMap, int mode, Activity activity, View bgView, MiaoConnectBleListener miaoConnectBleListener);

    void fetchDeviceDetail(String deviceSn, MiaoDeviceDetailListener miaoDeviceDetailListener);

    /**
     * fetchDeviceList, fetchDeviceListByFunction and fetchSearchDevice share
     * MiaoDeviceListListener, so each delivers a DeviceListBean.
     */
    void fetchDeviceList(long updateTime, int page, MiaoDeviceListListener miaoDeviceListListener);

    void fetchDeviceListByFunction(DataTypeEnum dataTypeEnum, int page, MiaoDeviceListListener miaoDeviceListListener);

    void fetchDeviceTypeList(MiaoDeviceTypeListener miaoDeviceTypeListener);

    /**
     * Uses the same listener as fetchBLEConnect but takes no Activity or View.
     */
    void fetchHeartRate(String deviceTypeNew, String deviceSn, String deviceNo, HashMap measuerHashMap, MiaoConnectBleListener miaoConnectBleListener);

    void fetchSearchDevice(long updateTime, String keyWord, MiaoDeviceListListener miaoDeviceListListener);

    void fetchUserDeviceList(DataTypeEnum dataTypeEnum, int page, MiaoUserDeviceListListener miaoUserDeviceListListener);

    void getCurrentSteps(MiaoLocalDataListener miaoLocalDataListener);

    /**
     * Returns the signature string directly for the given JSONObject, with no listener.
     */
    String getSign(JSONObject jsonObject);

    List<HashMap<String, String>> getWifiList();

    void initRuiKangEcgDevice(String deviceType, Activity activity, View bgView);

    void initStepManager(Context context);

    void registerUserIdentity(String userId, MiaoRegisterListener miaoRegisterListener);

    /**
     * timeOut bounds the scan; stopScanBLEDevice ends it sooner.
     */
    void scanBLEDevice(String deviceType, String deviceId, long timeOut, MiaoScanBleListener iMiaoScanBleLisener);

    void scanDevice_no(String device_type_new, String deviceSn, String device_no, ScanDeviceNoListener scanDeviceNoListener);

    void sendSleepProData(String deviceSn, String deviceNO, SleepBeanProImpl sleepData);

    void setDeviceDataSource(String deviceSn, String deviceNO, DataTypeEnum dataTypeEnum, int sourceType, MiaoSetDataSourceListener miaoSetDataSourceListener);

    /**
     * DeviceType.QX_SLEEP, scanType 0, is measured this way rather than by Bluetooth scanning;
     * failures reach onPortDataErr, which carries no code or message.
     */
    void startPortMeasure(Context context, String deviceType, String device_no, String device_sn, HashMap measuerHashMap, MiaoConnectPortListener miaoConnectPortListener);

    /**
     * Takes the type as an int, while startPortMeasure takes it as a String.
     */
    void stopPortMeasure(int type);

    void stopScanBLEDevice();

    void unbindAllDevice(MiaoUnBindAllListener miaoUnBindAllListener);

    /**
     * unbindDevice drops one device by deviceSn/deviceNo; unbindAllDevice drops all of them and
     * reports through its own listener type.
     */
    void unbindDevice(String deviceSn, String deviceNo, MiaoUnBindListener miaoUnBindListener);
}
