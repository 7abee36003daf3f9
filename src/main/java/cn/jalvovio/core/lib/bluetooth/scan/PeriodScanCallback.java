/*
 * Adds a timeout to the platform LE scan callback. notifyScanStarted arms a main-thread handler.
 * When the timeout fires, the runnable stops the scan through the MMBluetooth given by
 * setMMBluetooth, then calls onScanTimeout. A subclass that ends early must call removeHandlerMsg,
 * as the MAC-matching subclass does, or the timeout still fires.
 */
package cn.jalvovio.core.lib.bluetooth.scan;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * A Bluetooth LE scan that stops by itself after timeoutMillis and then calls onScanTimeout.
 * Started by MMBluetooth.startLeScan.
 */
public abstract class PeriodScanCallback implements BluetoothAdapter.LeScanCallback {

    /**
     * The main looper makes the runnable and onScanTimeout run on the main thread, whatever thread
     * started the scan.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected long timeoutMillis = 10000;
    protected MMBluetooth mmBluetooth;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Without an MMBluetooth the scan is not stopped here, but onScanTimeout is still
            // called.
            if (mmBluetooth != null) {
                mmBluetooth.stopScan(PeriodScanCallback.this);
            }
            onScanTimeout();
        }
    };

    public PeriodScanCallback(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public abstract void onScanTimeout();

    /**
     * Called by MMBluetooth when the scan starts: arms the timeout.
     */
    public void notifyScanStarted() {
        // A timeout of 0 or less arms nothing, so onScanTimeout never comes.
        if (timeoutMillis > 0) {
            // Removing first keeps a restarted scan from having two pending timeouts.
            removeHandlerMsg();
            handler.postDelayed(timeoutRunnable, timeoutMillis);
        }
    }

    public void removeHandlerMsg() {
        handler.removeCallbacks(timeoutRunnable);
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * Takes effect at the next notifyScanStarted; a timeout already armed keeps its old delay.
     */
    public PeriodScanCallback setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public MMBluetooth getMMBluetooth() {
        return mmBluetooth;
    }

    public PeriodScanCallback setMMBluetooth(MMBluetooth mmBluetooth) {
        this.mmBluetooth = mmBluetooth;
        return this;
    }
}
