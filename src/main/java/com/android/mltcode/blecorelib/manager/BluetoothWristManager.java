/*
 * Lazily created singleton entry point that checks a Context and BLE support before creating a
 * ConnectionFlags helper. Scanning is handed to the BleScanner singleton and device control to the
 * DeviceManager2 singleton. initialize reports at most one outcome to its listener, and logs a
 * failure instead when the listener is null. Success is reported only after bleHelper has been
 * created and initialized.
 */
package com.android.mltcode.blecorelib.manager;

import android.content.Context;

import app.ble.device2.ConnectionFlags;
import app.ble.scan.BleScanner;
import app.ble.scan.ScanResultFilter;
import app.ble.util.BleSupportUtils;
import app.ble.util.Logger;

import com.android.mltcode.blecorelib.listener.InitializeListener;
import com.android.mltcode.blecorelib.listener.WristScannerListener;

public class BluetoothWristManager {
    private ConnectionFlags bleHelper;
    private static BluetoothWristManager instance;
    InitializeListener initListener;
    final String contextNullMessage = "Context is Null";
    final String notSupportBleMessage = "Not Support Ble";
    private BluetoothWristManager() { }
    public static BluetoothWristManager getInstance() {
        if (instance == null) {
            instance = new BluetoothWristManager();
        }
        return instance;
    }
    public IBleDevice getDeviceManager(){
        return DeviceManager2.getInstance();
    }
    public void initialize(Context context, InitializeListener listener){
        // The listener is kept even when one of the checks below fails.
        initListener = listener;
        if(context == null){
            if(listener!=null) {
                listener.onInitializeFailure(contextNullMessage);
            }else{
                Logger.error("BluetoothWristManager",contextNullMessage);
            }
            return;
        }
        boolean isSupport = BleSupportUtils.isBleSupported(context);
        if(!isSupport){
            if(listener!=null){
                listener.onInitializeFailure(notSupportBleMessage);
            }else{
                Logger.error("BluetoothWristManager",notSupportBleMessage);
            }
            return;
        }
        // A new helper is created on each successful call, replacing any earlier one.
        bleHelper = new ConnectionFlags();
        bleHelper.initialize(context);
        if(listener!=null){
            listener.onInitializeSuccess();
        }
    }
    /**
     * Scan filters and callbacks pass straight through, and this manager keeps no scan state of
     * its own.
     */
    public void startScan(ScanResultFilter scanResultFilter, WristScannerListener wristScannerListener) {
        BleScanner.getInstance().startScan2(scanResultFilter, wristScannerListener);
    }
    public void stopScan(){
        BleScanner.getInstance().stopScan3();
    }
}
