// Stand-in for com.iknet.iknetbluetoothlibrary.BluetoothManager (iKnet blood pressure SDK,
// vendor, not served; needs the vendor's classic-Bluetooth link): keeps the measurement listener
// of the running session and delivers to it what the monitor reports through the on* methods
// below. Without the vendor link nothing connects by itself.
package com.iknet.iknetbluetoothlibrary;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.List;

public class BluetoothManager {

    public interface OnBTMeasureListener {
        void onMeasureResult(MeasurementResult result);

        void onMeasureError();

        void onPower(String power);

        void onRunning(String running);

        void onConnected(boolean isConnected, BluetoothDevice device);

        void onFoundFinish(List<BluetoothDevice> list);

        void onDisconnected(BluetoothDevice device);
    }

    private static BluetoothManager instance;

    private final Context context;
    private OnBTMeasureListener listener;
    private boolean initialised;
    private boolean connected;
    private BluetoothDevice device;

    private BluetoothManager(Context context) {
        this.context = context;
    }

    public static synchronized BluetoothManager getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothManager(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    public void initSDK() {
        initialised = true;
    }

    /** Starts a measuring session whose events go to the listener. */
    public void startBTAffair(OnBTMeasureListener listener) {
        if (!initialised) {
            initSDK();
        }
        this.listener = listener;
    }

    /** Ends the session; a linked monitor is reported disconnected once. */
    public void stopBTAffair() {
        OnBTMeasureListener ended = connected ? listener : null;
        BluetoothDevice linked = device;
        connected = false;
        device = null;
        listener = null;
        if (ended != null) {
            ended.onDisconnected(linked);
        }
    }

    public void stopMeasure() {
    }

    public boolean isConnectBT() {
        return connected;
    }

    /** The monitor linked. */
    public void onLinked(BluetoothDevice device) {
        this.device = device;
        connected = true;
        if (listener != null) listener.onConnected(true, device);
    }

    /** A pressure value while measuring. */
    public void onRunning(String value) {
        if (listener != null) listener.onRunning(value);
    }

    /** The final reading of the monitor. */
    public void onResult(MeasurementResult result) {
        if (listener != null) listener.onMeasureResult(result);
    }

    public void onError() {
        if (listener != null) listener.onMeasureError();
    }
}
