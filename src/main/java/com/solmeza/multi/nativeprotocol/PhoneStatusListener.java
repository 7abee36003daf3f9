/*
 * Reacts to phone-level events for the BLE band through two shared static receivers that
 * listen(Context) registers and unlisten(Context) removes. When the Bluetooth adapter turns off,
 * it broadcasts a close intent, bumps a stored counter and tears down the BLE connection. When the
 * adapter turns on, it resets the scanner and, 500 ms later, reconnects the bound device if
 * allowed. Time, time-zone and daylight-saving changes push the phone clock to a bound band via
 * resetTimeZone().
 */
package com.solmeza.multi.nativeprotocol;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.BleScanTool;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.SPUtils;

import debug.DebugConfig;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 监听手机状态
 *
 */
public class PhoneStatusListener {

    /**
     * Preference key for the count of adapter-off events seen so far.
     */
    private static String BLUETOOTH_STATE_ = "BLUETOOTH_STATE_";

    /**
     * A no-argument Handler binds to the Looper of the thread that loads this class, so the class
     * must first be touched on a thread that has one, such as the main thread.
     */
    private static Handler mHandler = new Handler();

    private static BroadcastReceiver mBluetoothStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents with a null or empty action are ignored.
            if (TextUtils.isEmpty(action))
                return;

            DebugLog.d(action);

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // If the extra is missing, the default STATE_OFF sends the intent down the
                // turn-off path.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.STATE_OFF);

                if (state == BluetoothAdapter.STATE_OFF) {
                    if (DebugConfig.isDebugEnabled()) {
                        ProtocolUtils.getInstance().showMessage("蓝牙关闭");
                    }
                    context.sendBroadcast(new Intent("blueetooth.close"));
                    // The counter defaults to 0 when unset, so the first adapter-off stores 1.
                    int mCount = (int) SPUtils.get(BLUETOOTH_STATE_, 0);
                    mCount++;
                    SPUtils.put(BLUETOOTH_STATE_, mCount);
                    /**
                     * 蓝牙断开
                     */
                    BleManager.getInstance().callOnBLEDisConnected();
                    // Listeners hear of the disconnect before the connection is closed and any
                    // pending connect timer is stopped.
                    BleManager.getInstance().close();
                    BleManager.getInstance().cancelConnTimer();
                } else if (state == BluetoothAdapter.STATE_ON) {
                    if (DebugConfig.isDebugEnabled()) {
                        ProtocolUtils.getInstance().showMessage("蓝牙打开");
                    }
                    context.sendBroadcast(new Intent("blueetooth.connect"));
                    // The MAC is read now, but the can-connect and bind flags are read only when
                    // the delayed task runs.
                    final String bindDeviceMac = BleSharedPreferences.getInstance().getBindDeviceAddr();
                    BleScanTool.getInstance().reset();

                    // 延时后重连已绑定的设备
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // All three conditions must hold to reconnect.
                            if (BleSharedPreferences.getInstance().getIsCanConnect()
                                    && !TextUtils.isEmpty(bindDeviceMac)
                                    && BleSharedPreferences.getInstance().getIsBind()) {
                                BleManager.getInstance().reConnect();
                            }

                        }
                    }, 500);

                }
            }
        }
    };

    private static BroadcastReceiver mTimeZoneBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_TIME_CHANGED:
                case Intent.ACTION_TIMEZONE_CHANGED:
                    resetTimeZone();
                    break;
                // Arrives once a minute. A full resync runs only when the current daylight-saving
                // state differs from the stored one, and the stored state is updated first, so
                // each transition syncs once.
                case Intent.ACTION_TIME_TICK:
                    final TimeZone timeZone = TimeZone.getDefault();
                    boolean defaultState = timeZone.inDaylightTime(Calendar.getInstance().getTime());
                    boolean prefState = BleSharedPreferences.getInstance().getSummerTime();
                    // True exactly when the two states differ.
                    if ((defaultState && !prefState)
                            || (!defaultState && prefState)) {
                        BleSharedPreferences.getInstance().setSummerTime(defaultState);
                        resetTimeZone();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public static void listen(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(mBluetoothStatusReceiver, filter);

        //监听时区变化
        IntentFilter defaultTimeZoneFilter = new IntentFilter();
        // ACTION_TIME_TICK is delivered only to receivers registered in code, as here, not
        // declared in the manifest.
        defaultTimeZoneFilter.addAction(Intent.ACTION_TIME_TICK);
        defaultTimeZoneFilter.addAction(Intent.ACTION_TIME_CHANGED);
        defaultTimeZoneFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        context.registerReceiver(mTimeZoneBroadcast, defaultTimeZoneFilter);
    }

    /**
     * 同步手环时区
     */
    private static void resetTimeZone() {
        // The clock is pushed only when a band is bound.
        if (BleSharedPreferences.getInstance().getIsBind()) {
            ProtocolUtils.getInstance().setClock();
        }
    }

    /**
     * Both receivers must already be registered on this context. Android throws
     * IllegalArgumentException for an unregistered receiver.
     */
    public static void unlisten(Context context) {
        context.unregisterReceiver(mBluetoothStatusReceiver);
        context.unregisterReceiver(mTimeZoneBroadcast);
    }

}
