/*
 * Holds process-wide Bluetooth state in static fields that init fills once from the Application:
 * the system BluetoothManager, its adapter, and whether classic Bluetooth and BLE are present. The
 * adapter, manager, context and support getters call isInited first, so using them before init
 * throws IllegalArgumentException. getDeviceScanner lazily builds one shared DeviceScanner, and
 * only when BLE is supported. restartBluetooth marks restarting and turns the adapter off.
 */
package cn.lorrovel.bluetoothle;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.lorrovel.bluetoothle.scanner.DeviceScanner;

public class BluetoothLeApp {

    private static Context appContext;
    /**
     * Package-visible; null when the system returns no BluetoothManager or the manager reports no
     * adapter.
     */
    static BluetoothAdapter bluetoothAdapter;
    private static BluetoothManager bluetoothManager;
    private static boolean bluetoothSupported;
    private static boolean bleSupported;

    private static volatile DeviceScanner deviceScanner;

    private static boolean initialized;
    private static boolean debugEnabled;

    /**
     * Set by restartBluetooth; volatile so that a read on another thread sees the latest write.
     */
    static volatile boolean restarting;

    /**
     * 检查蓝牙,如果没有打开,请求用户打开
     */
    public static void askUserToEnableBluetoothIfNeeded(Activity activity,int requestCode){
        isInited();
        // Asks only when BLE is usable and the adapter is off; the user's answer comes back to the
        // activity's onActivityResult with requestCode.
        if(isBluetoothLeSupported()&&!bluetoothAdapter.isEnabled()){
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, requestCode);
        }
    }

    public static BluetoothAdapter getBluetoothAdapter(){
        isInited();
        return bluetoothAdapter;
    }

    public static BluetoothManager getBluetoothManager() {
        isInited();
        return bluetoothManager;
    }

    public static Context getContext(){
        isInited();
        return appContext;
    }

    /**
     *
     * 获取扫描器,系统不支持ble时返回null
     */
    public static DeviceScanner getDeviceScanner(){
        // isBluetoothLeSupported throws if init has not run, so appContext is always set when the
        // scanner is built.
        if(!isBluetoothLeSupported()) return null;
        // Double-checked locking: the volatile field lets the unlocked read skip the lock once the
        // scanner exists, and the second check inside the lock stops two threads from each
        // building a scanner.
        if(deviceScanner==null){
            synchronized (BluetoothLeApp.class){
                if(deviceScanner==null){
                    deviceScanner=DeviceScanner.newInstance(appContext);
                }
            }
        }
        return deviceScanner;
    }

    /**
     * 在Application中调用
     */
    public static void init(Application app){
        // Repeat calls are ignored, so the first Application passed in is kept and the receiver is
        // registered once.
        if(initialized) return;
        appContext=app;
        bluetoothManager=(BluetoothManager)appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if(bluetoothManager==null){
            bluetoothAdapter=null;
            bluetoothSupported=false;
            bleSupported=false;
        }else{
            bluetoothAdapter=bluetoothManager.getAdapter();
            // An adapter that reports an empty address counts as no Bluetooth.
            bluetoothSupported=(bluetoothAdapter!=null&&!TextUtils.isEmpty(bluetoothAdapter.getAddress()));
            bleSupported=appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        }

        // Must be set before the support check below, because isBluetoothLeSupported calls
        // isInited.
        initialized=true;
        // The state receiver is registered only when BLE is usable.
        if(isBluetoothLeSupported())
            appContext.registerReceiver(new StateReceiver(),new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public static boolean isBluetoothLeSupported(){
        isInited();
        // Needs both a usable adapter and the BLE system feature.
        return bluetoothSupported&&bleSupported;
    }

    public static boolean isBluetoothOn(){
        isInited();
        return bluetoothAdapter!=null&&bluetoothAdapter.isEnabled();
    }

    public static boolean isBluetoothSupported(){
        isInited();
        return bluetoothSupported;
    }

    public static void setDebugEnable(boolean on){
        debugEnabled=on;
    }

    public static boolean isDebugEnable(){
        return debugEnabled;
    }

    /**
     * Returns nothing; it throws IllegalArgumentException when init has not run.
     */
    public static void isInited() {
        if(!initialized)
            throw new IllegalArgumentException("Please init BluetoothLeApp in  <Your>Application class");
    }

    /**
     * 是否在重启蓝牙
     */
    public static boolean isRestarting() {
        return restarting;
    }

    private final static String TAG = "BLE App";

    public static void restartBluetooth(){
        // restarting is already true before disable is requested, so it is set by the time the
        // adapter's state change is broadcast. This method does not call isInited.
        restarting=true;
        bluetoothAdapter.disable();
    }
}
