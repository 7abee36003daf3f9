/*
 * Acts as one shared front end between app screens and a single active Bluetooth device driver:
 * initBleManager maps a numeric type to a name through DeviceType, builds the matching DeviceInfo,
 * and later scan, connect, read, write and measure calls are delegated to it. Driver results
 * arrive through scan, GATT and IDeviceCallback callbacks and are turned into HashMaps tagged with
 * a "what" code for java.util.Observable observers. A broadcast receiver follows the adapter and
 * ACL link events, releasing the driver on loss and replaying a scan or connect that was parked
 * while the adapter was off. Two fields, bleStatis and connectStatus, record adapter and link
 * progress.
 */
package cn.jalvovio.core.lib.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.bean.DeviceBean;
import cn.jalvovio.core.lib.bluetooth.bean.PersonBean;
import cn.jalvovio.core.lib.bluetooth.device.AgioSportInfo;
import cn.jalvovio.core.lib.bluetooth.device.AgioThermometerInfo;
import cn.jalvovio.core.lib.bluetooth.device.BJGlucoseInfo;
import cn.jalvovio.core.lib.bluetooth.device.BaolaiteBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.BaolaiteFetusSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.BaolaiteInfo;
import cn.jalvovio.core.lib.bluetooth.device.BaolaiteSPO2HInfo;
import cn.jalvovio.core.lib.bluetooth.device.BioLandBGInfo;
import cn.jalvovio.core.lib.bluetooth.device.BioLandBPInfoNew;
import cn.jalvovio.core.lib.bluetooth.device.BiolandA666GBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.BodayPlusSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.BodyMiniScaleInfo;
import cn.jalvovio.core.lib.bluetooth.device.BriririoThermometerSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.BriririoWeightSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.BraceletSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.CardioInfo;
import cn.jalvovio.core.lib.bluetooth.device.CarenovoGlucoseInfo;
import cn.jalvovio.core.lib.bluetooth.device.ComperFetusInfo;
import cn.jalvovio.core.lib.bluetooth.device.ComperPregnancyInfo;
import cn.jalvovio.core.lib.bluetooth.device.DeviceInfo;
import cn.jalvovio.core.lib.bluetooth.device.DiebetesPlusSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.DonghaLiteSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.DonghaSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.EzonSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.FeraceD3SdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.Filo2SportInfo;
import cn.jalvovio.core.lib.bluetooth.device.GuangjuThermometerInfo;
import cn.jalvovio.core.lib.bluetooth.device.HanYouThermometerInfo;
import cn.jalvovio.core.lib.bluetooth.device.HeKeSportInfo;
import cn.jalvovio.core.lib.bluetooth.device.HiBabyThermometerInfo;
import cn.jalvovio.core.lib.bluetooth.device.WellaRixPregnancySdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.WellaRixSlimmingInfo;
import cn.jalvovio.core.lib.bluetooth.device.KKBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.KangTaiSPO2HSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.KangTaiSdkInfoNew;
import cn.jalvovio.core.lib.bluetooth.device.KangkangBPWInfo;
import cn.jalvovio.core.lib.bluetooth.device.KidooSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.FenvetixMeSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.LeYuThermometerInfo;
import cn.jalvovio.core.lib.bluetooth.device.LeYuThermometerInfo2;
import cn.jalvovio.core.lib.bluetooth.device.LinkTopSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MCloudBodyFatSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MCloudEarSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MCloudPressureSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MCloudThermometerSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MIOSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MOSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MaiBoBoSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MiScaleInfo;
import cn.jalvovio.core.lib.bluetooth.device.MuMuBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.MuMuLSBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.MyBodydkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MyWearEcgInfo;
import cn.jalvovio.core.lib.bluetooth.device.OMLBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.OMLHBFInfo;
import cn.jalvovio.core.lib.bluetooth.device.RuiKangECGSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.SanNuoGlucoseInfo;
import cn.jalvovio.core.lib.bluetooth.device.ShiXinBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.PelrerexRestOnSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.PelrerexSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.TTSHSdkInfo1;
import cn.jalvovio.core.lib.bluetooth.device.TTSHSdkInfo2;
import cn.jalvovio.core.lib.bluetooth.device.UbuntaSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.EvmeRoSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.WoLaiInfo;
import cn.jalvovio.core.lib.bluetooth.device.XiEnBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.XiMengBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.YOLSdkInfonew;
import cn.jalvovio.core.lib.bluetooth.device.YiAanGlucoseInfo;
import cn.jalvovio.core.lib.bluetooth.device.YiAanlBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.YuWellBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.YuwellGlucoseInfo;
import cn.jalvovio.core.lib.bluetooth.device.YwkSPO2HSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.Zeetion91SportInfo;
import cn.jalvovio.core.lib.bluetooth.device.Zeetion95SportInfo;
import cn.jalvovio.core.lib.bluetooth.device.ZhaoGuanSPO2HSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.ZhenshiSportSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.ZhenshiWatchesSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.ZhiZiKeJiEDGSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.ZhiZiKeJiThermometerSdkInfo;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.utils.DeviceType;

import com.lanya.open.BluetoothGlucoseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

/**
 * Callers get the instance through getInstance, call initBleManager with a device type before
 * anything else, then add themselves as an Observer; most delegating methods return quietly while
 * no driver exists.
 */
public class BleManager extends Observable implements IDeviceCallback {
    public final String TAG = this.getClass().getName();
    /**
     * Created lazily by getInstance; the driver, context and state fields below all hang off this
     * one object or are static.
     */
    private static BleManager bleManager;
    /**
     * The single active driver: replaced through getDeviceInfo and set to null by disConnected,
     * after which most delegating methods do nothing until the next initialisation builds a new
     * one.
     */
    private DeviceInfo deviceInfo;
    private Context context;
    /**
     * Type the current driver was built for; initBleManager compares it with the requested type to
     * decide whether to rebuild, and checkDeviceConnect uses it to filter status queries.
     * disConnected does not clear it.
     */
    private int deviceType;
    /**
     * Static wrapper handed to every driver constructor in getDeviceInfo, so it has to be obtained
     * before any driver is built.
     */
    private static MMBluetooth mBluetooth;
    /**
     * Profile kept across device switches; this same object is handed to each driver and refilled
     * in place by setUserData.
     */
    private PersonBean personBean = new PersonBean();
    /**
     * The WHAT_INT values are put under the "what" key of observer notifications; several of them
     * also become the connectStatus value after the matching notification.
     */
    public final int WHAT_INT_BLUETOOTH_CONNECT_SUCCESS = 1;        //有蓝牙连接成功通知
    public final int WHAT_INT_BLUETOOTH_SERVICE_DISCOVERED = 2;    //有服务被发现（发现特征和描述通知）通知
    public final int WHAT_INT_BLUETOOTH_CONNECT_FAILURE = 3;        //有蓝牙连接失败通知
    public final int WHAT_INT_BLUETOOTH_SCAN = 4;                //有扫描蓝牙结果通知
    public final int WHAT_INT_BLUETOOTH_CONNECT_STATIC = 5;        //蓝牙连接状态通知
    public final int WHAT_INT_BLUETOOTH_DATA = 6;                    //有蓝牙数据通知
    public final int WHAT_INT_BLUETOOTH_OPEN_STATIC = 7;            //蓝牙开启状态改变通知
    public final int WHAT_INT_BLUETOOTH_BIND = 8;                //获取绑定状态通知
    public final int WHAT_INT_BLUETOOTH_DEVICE_MSG = 9;            //厂家SDK返回数据通知
    public final int WHAT_INT_BLUETOOTH_OFF = -1;//蓝牙主动被关闭
    public final int WHAT_INT_BLUETOOTH_OPEN = 0;//蓝牙主动被打开
    public final int WHAT_INT_BLUETOOTH_STARTCONNCET = 10;//蓝牙开始链接
    /**
     * Read by checkDeviceConnect: -2 before any init, -1 after init finds the adapter off, 0 when
     * it is on and idle, 10 while a connect is in flight, otherwise the what code of the latest
     * connect, discovery, data, link or adapter notification.
     */
    private static int connectStatus = -2;
    public static boolean initDongHa = false;

    private BleManager() {
    }

    /**
     * The first call creates the object; every later call returns that same object.
     */
    public static BleManager getInstance() {
        if (bleManager == null) {
            bleManager = new BleManager();
        }
        return bleManager;
    }

    //通知观察者
    private void notifyObs(int what, HashMap<String, Object> hashMap) {
        // Observable.notifyObservers does nothing unless the changed flag is set first, so
        // setChanged has to come before each notification.
        setChanged();
        // The caller's map is copied so the added "what" entry never lands in it; for example
        // {status=0} sent with what 1 reaches observers as a map holding status=0 and what=1.
        HashMap<String, Object> temp = new HashMap<>();
        temp.putAll(hashMap);
        temp.put("what", what);
        notifyObservers(temp);
    }


    /**
     * Older two-step setup: this stores the context, checks BLE support, obtains the Bluetooth
     * wrapper and registers the receiver, while initDevice picks the driver afterwards;
     * initBleManager does both in one call.
     */
    @Deprecated
    public boolean init(Activity context) {
        this.context = context;
        if (!checkBLE(context)) {
            return false;
        }
        mBluetooth = MMBluetooth.getInstance(context.getApplicationContext());
        registerReceiver();
        // Seeds both state fields from the adapter: on gives bleStatis 1 and connectStatus 0, off
        // gives 2 and -1 and asks the wrapper to enable Bluetooth, passing 1.
        if (mBluetooth.isEnabled()) {
            bleStatis = 1;
            connectStatus = 0;
        } else {
            bleStatis = 2;
            connectStatus = -1;
            mBluetooth.enableBluetoothIfDisabled(context, 1);
        }
        BleLog.e(TAG, " init ");
        return true;
    }

    @Deprecated
    public int initDevice(int type) {
        // Relies on the context stored by init; returns 0 without BLE support, -1 for an unknown
        // type or a name that builds no driver, otherwise the device's scan type.
        if (!checkBLE(context)) {
            return 0;
        }
        DeviceBean deviceBean = DeviceType.getDevice(type);
        if (deviceBean == null) {
            return -1;
        }
        // Only scan types 1 and 2 are served by a driver; any other scan type is returned
        // unchanged and, in this older path, the current driver is left in place.
        if (deviceBean.getScanType() == 1 || deviceBean.getScanType() == 2) {
            BleLog.e(TAG, " initDevice " + deviceBean.getName() + " " + type);
            // The driver is rebuilt only when the type changes or none exists, so repeated calls
            // for the same type keep the live connection.
            if (deviceType != type || deviceInfo == null) {
                disConnected();
                deviceInfo = getDeviceInfo(deviceBean.getName());
                deviceType = type;
            }
            if (deviceInfo == null) {
                return -1;
            }
            deviceInfo.setUserData(personBean);
            return deviceBean.getScanType();
        } else {
            return deviceBean.getScanType();
        }
    }

    /**
     * Returns 0 when the phone lacks BLE, -1 when DeviceType does not know the type or its name
     * builds no driver, and otherwise the device's scan type; scan types other than 1 and 2
     * release any current driver and build none.
     */
    public int initBleManager(Context context, int type) {
        // Stored before anything else because registerReceiver and the driver constructors in
        // getDeviceInfo read this field.
        this.context = context;
        if (!checkBLE(context)) {
            return 0;
        }
        DeviceBean deviceBean = DeviceType.getDevice(type);
        if (deviceBean == null) {
            return -1;
        }
        if (deviceBean.getScanType() == 1 || deviceBean.getScanType() == 2) {
            // Guarded by a flag, so calling initBleManager again for another device does not add a
            // second receiver.
            registerReceiver();
            // Obtained before getDeviceInfo below, since each driver constructor receives this
            // static wrapper.
            mBluetooth = MMBluetooth.getInstance(context.getApplicationContext());
            if (mBluetooth.isEnabled()) {
                // Same seeding as init: adapter on gives bleStatis 1 and connectStatus 0, off
                // gives 2 and -1 plus a request to enable Bluetooth.
                bleStatis = 1;
                connectStatus = 0;
            } else {
                bleStatis = 2;
                connectStatus = -1;
                mBluetooth.enableBluetoothIfDisabled(context, 1);
            }
            // Example: with a type 12 driver already live, initBleManager(ctx, 12) keeps it and
            // only refreshes its user data, while initBleManager(ctx, 15) disconnects it and
            // builds the driver for type 15's name.
            if (deviceInfo == null || deviceType != type) {
                disConnected();
                deviceInfo = getDeviceInfo(deviceBean.getName());
                deviceType = type;
            }
            // getDeviceInfo leaves the field untouched for names that build nothing; since
            // disConnected has just set it to null, such names and unmatched names end here with
            // -1.
            if (deviceInfo == null) {
                return -1;
            }
            // The new or kept driver receives the profile last set through setUserData.
            deviceInfo.setUserData(personBean);

            return deviceBean.getScanType();
        } else {
            // Other scan types still drop the earlier driver, so its connection is closed and
            // later delegating calls become no-ops.
            disConnected();
            return deviceBean.getScanType();
        }
    }

    /**
     * True only when the system reports the FEATURE_BLUETOOTH_LE feature; every init path stops
     * early when this is false.
     */
    private boolean checkBLE(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        return true;
    }

    /**
     * Adapter and parked-action state: 0 before any init, 1 adapter on, 2 adapter off, 3 off with
     * a connect waiting, 4 off with a scan waiting; 3 and 4 are consumed by the receiver's
     * STATE_ON branch.
     */
    private int bleStatis = 0;
    /**
     * Keeps registration and unregistration from happening twice; Android throws
     * IllegalArgumentException when unregistering a receiver that is not registered.
     */
    private boolean registerReceiver = false;
    /**
     * Receives adapter state and ACL link broadcasts once registerReceiver has run, until exit
     * unregisters it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Wrapped in a catch of Throwable so a failing driver call cannot escape onReceive;
            // failures are only printed.
            try {
                String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                        case BluetoothAdapter.STATE_OFF:
                            // connectStatus is set to -1 here, but bluetoothStateCallback below
                            // overwrites it with 7, so after the adapter turns off
                            // checkDeviceConnect reports 7.
                            connectStatus = -1;
                            bleStatis = 2;
                            BleLog.d(TAG, "STATE_OFF 手机蓝牙关闭");
                            // The driver is released on both TURNING_OFF and OFF; by the second
                            // broadcast disConnected finds a null field and does nothing.
                            disConnected();
                            bluetoothStateCallback(false);
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            BleLog.d(TAG, "STATE_TURNING_OFF 手机蓝牙正在关闭");
                            disConnected();
                            break;
                        case BluetoothAdapter.STATE_ON:
                            // Order matters: bluetoothStateCallback sets connectStatus to 7 first,
                            // and the assignment that follows brings it back to 0.
                            bluetoothStateCallback(true);
                            connectStatus = 0;
                            BleLog.d(TAG, "STATE_ON 手机蓝牙开启");
                            // Replays what was asked while the adapter was off: 2 just becomes 1,
                            // 3 reconnects with a null activity and view, 4 rescans with the last
                            // duration given to scanBluetooth. bleStatis is set to 1 before each
                            // replay because both methods act only when it is 1.
                            if (bleStatis == 2) {
                                bleStatis = 1;
                            } else if (bleStatis == 3) {
                                bleStatis = 1;
                                try {
                                    // A parked getHeartRate request also comes back through this
                                    // plain connect, since both methods park themselves as state
                                    // 3.
                                    connectDevice(null, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (bleStatis == 4) {
                                bleStatis = 1;
                                try {
                                    scanBluetooth(customOutTime);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            BleLog.d(TAG, "STATE_TURNING_ON 手机蓝牙正在开启");
                            break;
                    }
                } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {//已断开连接 Close connection here
                    // An ACL disconnect of the current device (or of any device while its MAC is
                    // unknown) resets the state to 0 and releases the current device instance.
                    if (isCurrentDevice(intent)) {
                        // connectStateCallback just below overwrites this with 5, so the value
                        // left for checkDeviceConnect after this branch is 5.
                        connectStatus = 0;
                        connectStateCallback(false);
                        disConnected();
                    }
                } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                    // No MAC filter here: a link to any device produces a connected notification.
                    connectStateCallback(true);
                } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)) {
                    // A requested disconnect notifies and releases the driver like the
                    // DISCONNECTED branch, but without the interim reset; connectStatus still ends
                    // at 5 from the callback.
                    if (isCurrentDevice(intent)) {
                        connectStateCallback(false);
                        disConnected();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * True when the broadcast carries no device, when the driver has no MAC yet, or when the
     * addresses match ignoring case, e.g. stored aa:bb:cc:dd:ee:ff matches a broadcast for
     * AA:BB:CC:DD:EE:FF.
     */
    private boolean isCurrentDevice(Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        String mac = deviceInfo == null ? null : deviceInfo.getDeviceMac();
        return device == null || TextUtils.isEmpty(mac) || mac.equalsIgnoreCase(device.getAddress());
    }

    /**
     * Listens for adapter state changes plus ACL connected, disconnect-requested and disconnected
     * events; registered on the application context, so it keeps running after the calling
     * activity finishes.
     */
    private void registerReceiver() {
        BleLog.e(TAG, "注册蓝牙广播接收器");
        if (!registerReceiver) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            context.getApplicationContext().registerReceiver(broadcastReceiver, filter);
            registerReceiver = true;
        }
    }

    /**
     * Called from exit; afterwards adapter changes no longer release the driver or replay parked
     * work.
     */
    private void unRegisterReceiver() {
        if (registerReceiver) {
            context.getApplicationContext().unregisterReceiver(broadcastReceiver);
            registerReceiver = false;
        }

    }

    /**
     * Builds the driver for a name from the stored context and the static mBluetooth, assigns it
     * to the field and returns it. Names compare case-sensitively except KANGK_BLUETOOTH, and a
     * name with no branch leaves the field as it was. deviceInfoName must be non-null, since
     * equals is called on it.
     */
    private DeviceInfo getDeviceInfo(String deviceInfoName) {
        BleLog.e(TAG, " getDeviceInfo ===== " + deviceInfoName);
        if (deviceInfoName.equals("XIAOMI_WEIGHT")) {
            deviceInfo = new MiScaleInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("AIGO")) {
            deviceInfo = new AgioSportInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("MYBODY")) {
            deviceInfo = new BodyMiniScaleInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("MIO_LINK") || deviceInfoName.equals("MIO_FUSE")
                || deviceInfoName.equals("MIO_ALPHA2")) {
            deviceInfo = new MIOSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("UBUNTA")) {
            deviceInfo = new UbuntaSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("BAOLAITE_TIWENJI")) {
            deviceInfo = new BaolaiteInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("BAOLAITE_BLOOD")) {
            deviceInfo = new BaolaiteBPInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("YUWELL_BLOODGLUCOSE")) {
            deviceInfo = new YuwellGlucoseInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("YUWELL_BP")) {
            deviceInfo = new YuWellBPInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("MUMU_BP")) {
            deviceInfo = new MuMuBPInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("BIOLAND_BGM")) {
            deviceInfo = new BioLandBGInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("BIOLAND_BPM")) {
            deviceInfo = new BioLandBPInfoNew(context, mBluetooth);
        } else if (deviceInfoName.equals("SANNUO_BLOODGLUCOSE")) {
            deviceInfo = new SanNuoGlucoseInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("MO_SCALE")) {
            deviceInfo = new MOSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("GJTX_BLUETOOTH")) {
            deviceInfo = new GuangjuThermometerInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("HANYOU_BLUETOOTH")) {
            deviceInfo = new HanYouThermometerInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("AIGO_TEMP")) {
            deviceInfo = new AgioThermometerInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("HEKE_SPORT")) {
            deviceInfo = new HeKeSportInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("LINK_TOP")) {
            deviceInfo = new LinkTopSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("WOQI_SPORT")) {
            // 该类型不创建新的设备实例
        } else if (deviceInfoName.equals("KIDOO_TEMPERATURE")) {
            deviceInfo = new KidooSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("AIGO_BLOODGLUCOSE") || deviceInfoName.equals("THREESEVEN_BLUETOOTH")) {
            // 该类型不创建新的设备实例
        } else if (deviceInfoName.equals("XIMENG_BLOODPRESS")) {
            deviceInfo = new XiMengBPInfo(context, mBluetooth);
        } else if (deviceInfoName.equalsIgnoreCase("KANGK_BLUETOOTH")) {
            deviceInfo = new KKBPInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("CARENOVO_BLOODGLUCOSE")) {
            deviceInfo = new CarenovoGlucoseInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("MAIBOBO_BLOODGLUCOSE")) {
            deviceInfo = new MaiBoBoSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("KANGTAI_BLOODPRESS")) {
            deviceInfo = new KangTaiSdkInfoNew(context, mBluetooth);
        } else if (deviceInfoName.equals("TANGPLUS_CODE")) {
            deviceInfo = new DiebetesPlusSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("BAIJIE_BLOODGLUCOSE")) {
            deviceInfo = new BJGlucoseInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("BIOLIGHT_OXIMETER")) {
            deviceInfo = new BaolaiteSPO2HInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("FENVETIX_BAND")) {
            deviceInfo = new FenvetixMeSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("YIAN_BLUETOOTH_BLOODPRESS")) {
            deviceInfo = new YiAanlBPInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("YIAN_BLUETOOTH_BLOODGLUCOSE")) {
            deviceInfo = new YiAanGlucoseInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("LEYU_CHILD_THERMOMETER")) {
            deviceInfo = new LeYuThermometerInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("KANGTAI_OXIMETER")) {
            deviceInfo = new KangTaiSPO2HSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("SHUQITONG_OXIMETER_BLUETOOTH")) {
            deviceInfo = new YwkSPO2HSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("TONGFANG_SCALE_BLUETOOTH")) {
            deviceInfo = new MyBodydkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("YUNKANGBAO_SCALE_BLUETOOTH")) {
            deviceInfo = new YOLSdkInfonew(context, mBluetooth);
        } else if (deviceInfoName.equals("BOGUAN_THERMOMETER_BLUETOOTH")) {
            deviceInfo = new BriririoThermometerSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("BOGUAN_SCALE_BLUETOOTH")) {
            deviceInfo = new BriririoWeightSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("AIAOLE_A666B_BLUETOOTH")) {
            deviceInfo = new BiolandA666GBPInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("LEYU2_THERMOMETER_BLUETOOTH")) {
            deviceInfo = new LeYuThermometerInfo2(context, mBluetooth);
        } else if (deviceInfoName.equals("JINGHONG_FILO1")) {
            deviceInfo = new TTSHSdkInfo1(context, mBluetooth);
        } else if (deviceInfoName.equals("JINGHONG_FILO2")) {
            deviceInfo = new TTSHSdkInfo2(context, mBluetooth);
        } else if (deviceInfoName.equals("FEIBITE_CK11S_BT")) {
            // The three FEIBITE_CK models share BraceletSdkInfo, just as several DONGHA names
            // share DonghaSdkInfo and several names below share EzonSdkInfo.
            deviceInfo = new BraceletSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("FEIBITE_CK12_BT")) {
            deviceInfo = new BraceletSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("FEIBITE_CK13_BT")) {
            deviceInfo = new BraceletSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("MUMU_BLOODPRESS_BT")) {
            deviceInfo = new MuMuLSBPInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("YICHENG_BLOODGLUCOSE_BT")) {
            // This driver class comes from the com.lanya.open package rather than this library's
            // device package.
            deviceInfo = new BluetoothGlucoseInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("PELREREX_DOT")) {
            deviceInfo = new PelrerexSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("XUNZHI_M95")) {
            deviceInfo = new Zeetion95SportInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("XUNZHI_M91")) {
            deviceInfo = new Zeetion91SportInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("PELREREX_REST_ON")) {
            deviceInfo = new PelrerexRestOnSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("DONGHA_BAND_BT")) {
            deviceInfo = new DonghaSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("OMRON_BP_BT")) {
            deviceInfo = new OMLBPInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("SINOCARE_AIR_BG_BT")) {
            // 该类型不创建新的设备实例
        } else if (deviceInfoName.equals("COMPER_TEMP_BT")) {
            deviceInfo = new ComperPregnancyInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("WELLARIX_TEMP_BT")) {
            deviceInfo = new HiBabyThermometerInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("WELLARIX_SCALES_BT")) {
            deviceInfo = new WellaRixSlimmingInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("ZHAOGUAN_BO_BT")) {
            deviceInfo = new ZhaoGuanSPO2HSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("BODY_CLOTH_BT")) {
            deviceInfo = new BodayPlusSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("BIOLIGHT_FETAL_HR_BT")) {
            deviceInfo = new BaolaiteFetusSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("WELLARIX_PREG_TEMP_BT")) {
            deviceInfo = new WellaRixPregnancySdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("COMPER_FETAL_HR_BT")) {
            deviceInfo = new ComperFetusInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("DONGHUA_POM_BAND_BT")) {
            deviceInfo = new DonghaSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("DONGHA_DH115LITE_BAND_BT")) {
            deviceInfo = new DonghaSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("EZON_INFO")) {
            deviceInfo = new EzonSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("FERACE_BT")) {
            deviceInfo = new FeraceD3SdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("BOZLUN_BT")) {
            deviceInfo = new EvmeRoSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("SKMEI_BT")) {
            deviceInfo = new DonghaLiteSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("KAPAQI_THERMOMETER_BT")) {
            deviceInfo = new ZhiZiKeJiThermometerSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("KAPAQI_ECG_BT")) {
            deviceInfo = new ZhiZiKeJiEDGSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("RUIKANG_ECG_BT")) {
            deviceInfo = new RuiKangECGSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("BOZLUN_BT_B30")) {
            deviceInfo = new EvmeRoSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("FILO2_BT")) {
            deviceInfo = new Filo2SportInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("FERACE_BT")) {
            deviceInfo = new FeraceD3SdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("EZONE_INFO")) {
            deviceInfo = new EzonSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("MCLOUD_BP")) {
            deviceInfo = new MCloudPressureSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("AIQIANGUA_API")) {
            deviceInfo = new EzonSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("MCLOUD_EAR_TEMP")) {
            deviceInfo = new MCloudEarSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("MCLOUD_WEIGHT")) {
            deviceInfo = new MCloudBodyFatSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("MCLOUD_TEMP")) {
            deviceInfo = new MCloudThermometerSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("MCLOUD_OXY")) {
            deviceInfo = new EzonSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("ZHENSHI_SPORT")) {
            deviceInfo = new ZhenshiSportSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("ZHENSHI_WATCH")) {
            deviceInfo = new ZhenshiWatchesSdkInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("MCLOUD_ECG") || deviceInfoName.equals("MCLOUD_FETAL")) {
            // 该类型不创建新的设备实例
        } else if (deviceInfoName.equals("XIEN_BG")) {
            deviceInfo = new XiEnBPInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("KANGK_BPW1")) {
            deviceInfo = new KangkangBPWInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("SHIXIN_BP")) {
            deviceInfo = new ShiXinBPInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("OMRON_HBF_219T")) {
            deviceInfo = new OMLHBFInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("YUWELL_590")) {
            deviceInfo = new YuwellGlucoseInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("MYWEAR_ECG")) {
            deviceInfo = new MyWearEcgInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("WOLAI_WEIGHT")||deviceInfoName.equals("FG223LB")||deviceInfoName.equals("WOLAI_FG265URB")) {
            deviceInfo = new WoLaiInfo(context, mBluetooth);
        } else if (deviceInfoName.equals("CARDIO_BF")) {
            deviceInfo = new CardioInfo(context, mBluetooth);
        }

        return deviceInfo;
    }

/**
 * 控制扫描蓝牙
 */
    private int scanStatus = 1;
    /**
     * Scan duration handed to the driver, remembered so a scan parked while the adapter is off
     * reuses it; scanStatus above is 1 while scan results should reach observers and 0 once
     * stopped or once a connect has forwarded its first result.
     */
    private long customOutTime = 10000;

    /**
     * Default form passes 10000, the same value customOutTime starts with.
     */
    public boolean scanBluetooth() {
        return scanBluetooth(10000);
    }

    /**
     * Returns false only when BLE is unsupported; it returns true even when nothing starts, as
     * when no driver exists or bleStatis is still 0.
     */
    public boolean scanBluetooth(long time) {
        // Re-arms forwarding that stopScanBluetooth or a connect's first result turned off.
        scanStatus = 1;
        if (!checkBLE(context)) {
            return false;
        }
        customOutTime = time;
        BleLog.e(TAG, "connectDevice 2");
        // With the adapter off the request is parked as state 4; the receiver replays it with
        // customOutTime on STATE_ON.
        if (bleStatis == 2) {
            bleStatis = 4;
        } else if (bleStatis == 1) {
            if (deviceInfo != null) {
                deviceInfo.scanBluetooth(new IScanCallback() {
                    @Override
                    public void onScanResult(HashMap scanList) {
                        // Checked on each result, so results arriving after stopScanBluetooth are
                        // dropped; forwarded ones go out as what 4 under the key result.
                        if (scanStatus == 1) {
                            BleLog.e(TAG, "onScanResult " + scanList.toString());
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("result", scanList);
                            notifyObs(WHAT_INT_BLUETOOTH_SCAN, hashMap);
                        }

                    }

                    @Override
                    public void onScanResultId(HashMap scanList) {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("result", scanList);
                        notifyObs(WHAT_INT_BLUETOOTH_BIND, hashMap);
                    }

                }, time);
            }
        }
        return true;
    }

    /**
     * Needs an existing driver, since deviceInfo is used directly; stores the MAC and then runs
     * the heart-rate connect flow below.
     */
    public void getHeartRate(String mac) {
        deviceInfo.setDeviceMac(mac);
        getHeartRate();
    }

    /**
     * 停止扫描蓝牙
     */
    public void stopScanBluetooth() {
        // Cleared before asking the driver to stop, so callbacks already in flight are filtered
        // out by the scanStatus checks.
        scanStatus = 0;
        if (deviceInfo != null) {
            deviceInfo.stopScanBluetooth();
        }
    }


    /**
     * Sets the target MAC on the driver and connects; with no driver it returns before touching
     * the MAC.
     */
    public void connectDevice(String mac, Activity cxt, View uuidEd) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.setDeviceMac(mac);
        connectDevice(cxt, uuidEd);
    }

    /**
     * Connects to the MAC already set on the driver. With the adapter off the request is parked as
     * state 3 and replayed on STATE_ON with a null activity and view; with bleStatis 0 nothing
     * happens.
     */
    public void connectDevice(Activity cxt, View uuidEd) {
        BleLog.e(TAG, "尝试重连(deviceInfo)：" + deviceInfo);
        if (deviceInfo == null) {
            return;
        }
        BleLog.e(TAG, "蓝牙状态：" + (bleStatis == 2 ? "未开启" : " 开启中，进行重连"));
        if (bleStatis == 2) {
            bleStatis = 3;
        } else if (bleStatis == 1) {
            // Marks the attempt as in flight (10) until one of the callbacks below replaces it.
            connectStatus = WHAT_INT_BLUETOOTH_STARTCONNCET;
            deviceInfo.connectDevice(new MMBleGattCallback() {
                @Override
                public void onConnectSuccess(BluetoothGatt gatt, int connectStatus) {
                    BleLog.e(TAG, "onConnectSuccess " + connectStatus);
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("status", connectStatus);
                    notifyObs(WHAT_INT_BLUETOOTH_CONNECT_SUCCESS, hashMap);
                    // Qualified with the class name because the callback parameter connectStatus
                    // shadows the static field; the parameter's value goes to observers under
                    // status.
                    BleManager.connectStatus = WHAT_INT_BLUETOOTH_CONNECT_SUCCESS;
                }

                @Override
                public void onConnectFailure(BleException exception) {
                    BleLog.e(TAG, "onConnectFailure " + exception);
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("BleException", exception);
                    notifyObs(WHAT_INT_BLUETOOTH_CONNECT_FAILURE, hashMap);
                    BleManager.connectStatus = WHAT_INT_BLUETOOTH_CONNECT_FAILURE;
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int connectStatus) {
                    BleLog.e(TAG, "onServicesDiscovered " + connectStatus);
                    if (deviceInfo != null) {
                        // The driver gets this manager as its callback before observers are told
                        // about discovery with what 2.
                        deviceInfo.onServicesDiscovered(BleManager.this);
                    }
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("status", connectStatus);
                    notifyObs(WHAT_INT_BLUETOOTH_SERVICE_DISCOVERED, hashMap);
                    BleManager.connectStatus = WHAT_INT_BLUETOOTH_SERVICE_DISCOVERED;
                }
            }, new IScanCallback() {
                @Override
                public void onScanResult(HashMap scanList) {
                    // Unlike scanBluetooth's callback, this one sets scanStatus to 0 on the first
                    // result, so a connect forwards at most one scan or bind result and then stays
                    // silent until scanBluetooth re-arms it; if scanStatus was already 0, nothing
                    // is forwarded.
                    if (scanStatus == 1) {
                        scanStatus = 0;
                        BleLog.e(TAG, "onScanResult " + scanList.toString());
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("result", scanList);
                        notifyObs(WHAT_INT_BLUETOOTH_SCAN, hashMap);
                    }
                }

                @Override
                public void onScanResultId(HashMap scanList) {
                    if (scanStatus == 1) {
                        scanStatus = 0;
                        BleLog.e(TAG, "onScanResult " + scanList.toString());
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("result", scanList);
                        notifyObs(WHAT_INT_BLUETOOTH_BIND, hashMap);
                    }
                }

            }, cxt, uuidEd);
        }
    }

    //蓝牙重连
    public void getHeartRate() {
        // Mirrors connectDevice step for step but starts the link through the driver's
        // getHeartRate; while the adapter is off it also parks state 3, which the receiver replays
        // as a plain connectDevice.
        BleLog.e(TAG, "尝试重连(deviceInfo)：" + deviceInfo);
        if (deviceInfo == null) {
            return;
        }
        BleLog.e(TAG, "蓝牙状态：" + (bleStatis == 2 ? "未开启" : " 开启中，进行重连"));
        if (bleStatis == 2) {
            bleStatis = 3;
        } else if (bleStatis == 1) {
            connectStatus = WHAT_INT_BLUETOOTH_STARTCONNCET;
            deviceInfo.getHeartRate(new MMBleGattCallback() {
                @Override
                public void onConnectSuccess(BluetoothGatt gatt, int connectStatus) {
                    BleLog.e(TAG, "onConnectSuccess " + connectStatus);
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("status", connectStatus);
                    notifyObs(WHAT_INT_BLUETOOTH_CONNECT_SUCCESS, hashMap);
                    // Class-qualified for the same shadowing reason as in connectDevice.
                    BleManager.connectStatus = WHAT_INT_BLUETOOTH_CONNECT_SUCCESS;
                }

                @Override
                public void onConnectFailure(BleException exception) {
                    BleLog.e(TAG, "onConnectFailure " + exception);
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("BleException", exception);
                    notifyObs(WHAT_INT_BLUETOOTH_CONNECT_FAILURE, hashMap);
                    BleManager.connectStatus = WHAT_INT_BLUETOOTH_CONNECT_FAILURE;
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int connectStatus) {
                    BleLog.e(TAG, "onServicesDiscovered " + connectStatus);
                    if (deviceInfo != null) {
                        deviceInfo.onServicesDiscovered(BleManager.this);
                    }
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("status", connectStatus);
                    notifyObs(WHAT_INT_BLUETOOTH_SERVICE_DISCOVERED, hashMap);
                    BleManager.connectStatus = WHAT_INT_BLUETOOTH_SERVICE_DISCOVERED;
                }
            }, new IScanCallback() {
                @Override
                public void onScanResult(HashMap scanList) {
                    // Same one-shot forwarding as the connect flow: the first scan or bind result
                    // switches further forwarding off.
                    if (scanStatus == 1) {
                        scanStatus = 0;
                        BleLog.e(TAG, "onScanResult " + scanList.toString());
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("result", scanList);
                        notifyObs(WHAT_INT_BLUETOOTH_SCAN, hashMap);
                    }
                }

                @Override
                public void onScanResultId(HashMap scanList) {
                    if (scanStatus == 1) {
                        scanStatus = 0;
                        BleLog.e(TAG, "onScanResult " + scanList.toString());
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("result", scanList);
                        notifyObs(WHAT_INT_BLUETOOTH_BIND, hashMap);
                    }
                }

            });
        }
    }

    /**
     * Releases the driver's connection instance and GATT, then drops the driver; deviceType stays,
     * so the next initBleManager for the same type sees a null driver and builds a fresh one.
     */
    public void disConnected() {
        if (deviceInfo != null) {
            deviceInfo.delectConnectLinstance();
            deviceInfo.closeBluetoothGatt();
            deviceInfo = null;
        }
    }

    /**
     * 设备是否连接
     *
     * @return
     */
    public boolean isDeviceConnected() {
        // Gives the same answer as isBleConnected: false without a driver, otherwise the driver's
        // own connection state.
        if (deviceInfo == null) {
            return false;
        }
        return deviceInfo.isConnected();
    }

    //=============属性设置========///
    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        // Setters forward to the current driver only; values set while no driver exists are lost,
        // and a driver later built by initBleManager starts without them.
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.setBluetoothDevice(bluetoothDevice);
    }

    /**
     * 设置设备蓝牙信息
     *
     * @param name
     * @param mac
     */
    public void setDevice(String name, String mac) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.setDeviceName(name);
        deviceInfo.setDeviceMac(mac);
    }

    /**
     * 设置设备蓝牙MAC
     *
     * @param mac
     */
    public void setDeviceMac(String mac) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.setDeviceMac(mac);
    }

    /**
     * 设置设备蓝牙name
     *
     * @param name
     */
    public void setDeviceName(String name) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.setDeviceName(name);
    }

    /**
     * 当前使用者的信息
     *
     * @param sex
     * @param height
     * @param birthday
     * @param age
     * @param weight
     */
    public void setUserData(int sex, int height, String birthday, int age, int weight) {
        // Stored in the shared profile even with no driver, so the next driver built by
        // initBleManager receives these values.
        personBean.setSex(sex);
        personBean.setHeight(height);
        personBean.setBirthday(birthday);
        personBean.setAge(age);
        personBean.setWeight(weight);
        if (deviceInfo != null) {
            deviceInfo.setUserData(personBean);
        }
    }


    public void setTime(int isClean) {
        if (deviceInfo != null) {
            deviceInfo.setTime(isClean);
        }
    }

    /**
     * 获取设备蓝牙的mac
     *
     * @return
     */
    public String getDeviceMac() {
        // Null, not an empty string, when no driver exists.
        if (deviceInfo == null) {
            return null;
        }
        return deviceInfo.getDeviceMac();
    }

    /**
     * 获取设备蓝牙的name
     *
     * @return
     */
    public ArrayList<String> getDeviceName() {
        // Null when no driver exists; otherwise the list the driver returns.
        if (deviceInfo == null) {
            return null;
        }
        return deviceInfo.getDeviceName();
    }

    /**
     * 获取设备蓝牙
     *
     * @return
     */

    public BluetoothDevice getBluetoothDevice() {
        if (deviceInfo == null) {
            return null;
        }
        return deviceInfo.getBluetoothDevice();
    }

    //---------------蓝牙状态-------------//

    /**
     * 返回当前蓝牙连接状态
     *
     * @return true (已连接），false (无法连接)
     */
    public boolean isBleConnected() {
        if (deviceInfo == null) {
            return false;
        }
        return deviceInfo.isConnected();
    }

    /**
     * 检查蓝牙连接
     *
     * @return 当前连接状态，设备类型不一致时返回-2
     */
    public int checkDeviceConnect(int type) {
        // Example: after initBleManager(ctx, 7) and the connect-success callback,
        // checkDeviceConnect(7) returns 1 and checkDeviceConnect(8) returns -2. deviceType starts
        // at 0 and survives disConnected, so an old type still matches after its driver is
        // released.
        if (deviceType == type) {
            return connectStatus;
        }
        return -2;
    }

    public void exit() {
        // Releases the driver first, then the receiver; a later initBleManager registers the
        // receiver again.
        disConnected();
        unRegisterReceiver();
    }

    public void onParseCallback(int type) {
        // The driver is asked to parse with this manager as callback; readings come back through
        // the three-argument onParseCallback.
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.onParseCallback(this, type);
    }

    @Override
    public void onParseCallback(int uuidType, String dataValue, boolean isValid) {
        // Empty or null values are dropped, so only real readings reach observers as what 6 with
        // keys UUID_TYPE, dataValue and isValid, and only then does connectStatus move to 6.
        BleLog.e(TAG, "onParseCallback " + uuidType + "  " + dataValue + "  " + isValid);
        if (!TextUtils.isEmpty(dataValue)) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("UUID_TYPE", uuidType);
            hashMap.put("dataValue", dataValue);
            hashMap.put("isValid", isValid);
            notifyObs(WHAT_INT_BLUETOOTH_DATA, hashMap);
            connectStatus = WHAT_INT_BLUETOOTH_DATA;
        }
    }

    /**
     * 在特定Service，读取特定Characteristic
     *
     * @param serviceUUID        服务UUID
     * @param characteristicUUID 服务下的特征UUID
     */
    public void readDataFromCharacteristic(String serviceUUID, String characteristicUUID) {
        // The read, write and notification calls below pass this manager to the driver as its
        // callback; each is a silent no-op without a driver.
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.readDataFromCharacteristic(this, serviceUUID, characteristicUUID);
    }

    /**
     * 在特定Service，读取特定Characteristic,该特征有已描述
     *
     * @param serviceUUID        服务UUID
     * @param characteristicUUID 服务下的特征UUID
     * @param descriptorUUID     特征下的描述UUID
     */
    public void readDataFromDescriptor(String serviceUUID, String characteristicUUID, String descriptorUUID) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.readDataFromDescriptor(this, serviceUUID, characteristicUUID, descriptorUUID);
    }

    public void readDataFromCharacteristic() {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.readDataFromCharacteristic(this);
    }

    public void readDataFromDescriptor() {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.readDataFromCharacteristic(this);
    }

    /**
     * Forms without UUIDs pass only the data, so the target characteristic or descriptor is chosen
     * inside the driver.
     */
    public void writeDataToCharacteristic(byte[] data) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.writeDataToCharacteristic(this, data);
    }

    public void writeDataToDescriptor(byte[] data) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.writeDataToDescriptor(this, data);
    }

    /**
     * 在特定Service，写入特定Characteristic
     *
     * @param serviceUUID        服务UUID
     * @param characteristicUUID 服务下的特征UUID
     */
    public void writeDataToCharacteristic(String serviceUUID, String characteristicUUID, byte[] data) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.writeDataToCharacteristic(this, serviceUUID, characteristicUUID, data);
    }

    /**
     * 在特定Service，写入特定Characteristic,该特征有已描述
     *
     * @param serviceUUID        服务UUID
     * @param characteristicUUID 服务下的特征UUID
     * @param descriptorUUID     特征下的描述UUID
     */
    public void writeDataToDescriptor(String serviceUUID, String characteristicUUID, String descriptorUUID, byte[] data) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.writeDataToDescriptor(this, serviceUUID, characteristicUUID, descriptorUUID, data);
    }

    /**
     * 开启Characteristic通知
     */
    public void enableNotificationOfCharacteristic() {
        // Without UUIDs the driver picks which characteristic to subscribe to; the UUID forms name
        // it explicitly.
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.enableNotificationOfCharacteristic(this);
    }

    /**
     * 开启特定Characteristic的通知
     *
     * @param serviceUUID        服务UUID
     * @param characteristicUUID 服务下的特征UUID
     */
    public void enableNotificationOfCharacteristic(String serviceUUID, String characteristicUUID) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.enableNotificationOfCharacteristic(this, serviceUUID, characteristicUUID);
    }

    /*
     * 开启描述通知
     */
    public void enableNotificationOfDescriptor() {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.enableNotificationOfDescriptor(this);
    }

    /*
     * 开启描述
     * @param serviceUUID		服务UUID
     * @param characteristicUUID 特征UUID
     * @param descriptorUUID	 描述UUID
     */
    public void enableNotificationOfDescriptor(String serviceUUID, String characteristicUUID, String descriptorUUID) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.enableNotificationOfDescriptor(this, serviceUUID, characteristicUUID, descriptorUUID);
    }

    //=============回调========///
    @Override
    public void connectStateCallback(boolean isConnected) {
        // Sends what 5 with isConnected and leaves connectStatus at 5 whether the flag is true or
        // false, so the link state has to be read from the notification rather than from
        // checkDeviceConnect.
        BleLog.e(TAG, "connectStateCallback " + isConnected);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("isConnected", isConnected);
        notifyObs(WHAT_INT_BLUETOOTH_CONNECT_STATIC, hashMap);
        connectStatus = WHAT_INT_BLUETOOTH_CONNECT_STATIC;
    }

    @Override
    public void bluetoothStateCallback(boolean isOpen) {
        // Same pattern for the adapter: what 7 with isOpen, and connectStatus 7 for both on and
        // off; the receiver's STATE_ON branch sets it back to 0 afterwards.
        BleLog.e(TAG, "bluetoothStateCallback " + isOpen);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("isOpen", isOpen);
        notifyObs(WHAT_INT_BLUETOOTH_OPEN_STATIC, hashMap);
        connectStatus = WHAT_INT_BLUETOOTH_OPEN_STATIC;
    }

    //=============测量设备========///

    /**
     * 开始测量
     */
    public void startMeasure() {
        // Start and stop are forwarded only when a driver exists; nothing is queued otherwise.
        if (deviceInfo != null) {
            deviceInfo.startMeasure();
        }
    }


    /**
     * SDK返回信息
     *
     * @param code
     * @param msg
     */
    @Override
    public void deviceMsgCallBack(int code, Object msg) {
        // Driver messages pass straight through as what 9 with code and msg, without changing
        // connectStatus.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("msg", msg);
        notifyObs(WHAT_INT_BLUETOOTH_DEVICE_MSG, hashMap);
    }

    /**
     * 结束测量,即测量完毕
     */
    public void stopMeasure() {
        if (deviceInfo != null) {
            deviceInfo.stopMeasure();
        }
    }

    public void initRuikangDevice(Activity cxt, View uuidEd) {
        // Needs an existing driver, since deviceInfo is used without a check; the activity and
        // view go to the driver unchanged.
        deviceInfo.initRuikangDevice(cxt, uuidEd);
    }


}
