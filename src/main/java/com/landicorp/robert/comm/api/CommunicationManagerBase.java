package com.landicorp.robert.comm.api;

import android.content.Context;

import com.landicorp.ble2.BleCommunicationManager;
import com.landicorp.robert.comm.adapter.CommParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the device communication channels. getInstance picks the channel implementation; the
 * static search helpers run a Bluetooth LE search on the shared BLE channel.
 */
public abstract class CommunicationManagerBase {

    public static final String LIB_VERSION = "landi-comm-ble-1.0";

    public enum DeviceCommunicationChannel {
        AUDIOJACK,
        BLUETOOTH_LOW_ENERGY,
        BLUETOOTH_LOW_ENERGY_RAW,
        BLUETOOTH_LOW_ENERGY_RELIABLE,
        BLUETOOTH_LOW_ENERGY_VENDOR,
        BLUETOOTH_LOW_ENERGY_VENDOR_RAW
    }

    /** DUPLEX: both sides may send at any time; MASTERSLAVE: one request, one reply. */
    public enum CommunicationMode {
        MODE_DUPLEX,
        MODE_MASTERSLAVE
    }

    public enum SearchMode {
        LEBLUETOOTH
    }

    public interface DeviceSearchListener {
        void discoverOneDevice(DeviceInfo deviceInfo);

        void discoverComplete();
    }

    /** Progress of a firmware download through a channel. */
    public interface DownloadCallback {
        void onDownloadProgress(int current, int total);

        void onDownloadComplete();

        void onDownloadError(int errorCode);
    }

    /** Debug output level of the communication library (0 = off). */
    public static class LogCtrl {
        private int debugLevel;

        public void setDebugLevel(int level) {
            debugLevel = level;
        }

        public int getDebugLevel() {
            return debugLevel;
        }
    }

    /**
     * There is one LogCtrl for the whole process, so every caller of getLogCtrl shares the same
     * debug level.
     */
    private static final LogCtrl logCtrl = new LogCtrl();

    public static LogCtrl getLogCtrl() {
        return logCtrl;
    }

    public static String getLibVersion() {
        return LIB_VERSION;
    }

    /**
     * The channel for the given kind. All Bluetooth LE kinds share the transparent UART channel of
     * BleCommunicationManager (service 49535343-fe7d-...); the audio jack is not supported.
     */
    public static CommunicationManagerBase getInstance(DeviceCommunicationChannel channel, Context context) {
        // A null channel or the audio jack returns null, so callers must check the result before
        // use.
        if (channel == null || channel == DeviceCommunicationChannel.AUDIOJACK) {
            return null;
        }
        // Every Bluetooth LE kind returns the same shared manager, so the kind passed here changes
        // nothing. Only the application context is handed on, so no Activity is held. A null
        // context is passed on as null.
        return BleCommunicationManager.getInstance(context == null ? null : context.getApplicationContext());
    }

    /** Starts a search; results go to listener until timeout (ms) ends it. */
    public static int searchDevices(DeviceSearchListener listener, SearchMode mode, Context context, long timeout) {
        // Searching needs the shared manager. The method returns -1 when it cannot be obtained.
        BleCommunicationManager manager = BleCommunicationManager.getInstance(context == null ? null : context.getApplicationContext());
        if (manager == null) {
            return -1;
        }
        return manager.searchDevices(listener, timeout, context);
    }

    /** Stops a search started by searchDevices. */
    public static void stopSearch() {
        // This uses the existing manager without a context. It does nothing when none is
        // available.
        BleCommunicationManager manager = BleCommunicationManager.getInstance();
        if (manager != null) {
            manager.stopSearchDevices();
        }
    }

    public abstract int openDevice(String identifier);

    public abstract int openDevice(String identifier, CommParameter parameter);

    public abstract int openDevice(String identifier, CommunicationCallBack callback);

    public abstract int openDevice(String identifier, CommunicationCallBack callback, CommunicationMode mode);

    public abstract int openDevice(String identifier, CommParameter parameter, CommunicationCallBack callback, CommunicationMode mode);

    public abstract int openDevice(String identifier, CommunicationCallBack callback, CommunicationMode mode, int timeout, int reconnectNum);

    public abstract int openDeviceWithSetpin(String identifier, String pin, CommunicationCallBack callback);

    public abstract int openDeviceWithSetpin(String identifier, String pin, CommunicationCallBack callback, CommunicationMode mode);

    public abstract void breakOpenProcess();

    public abstract void closeDevice();

    public abstract void closeResource();

    public abstract boolean isConnected();

    public abstract int exchangeData(List<Byte> data, long timeout, CommunicationCallBack callback);

    public abstract int exchangeData(List<Byte> data, long timeout);

    public abstract int cancelExchange();

    public abstract DeviceCommunicationChannel getDeviceCommunicationChannel();

    public abstract int getCommunicationMode();

    public abstract ArrayList<DeviceInfo> getBondedDevices();

    public abstract boolean calibrateCommParameter(String identifier, CalibrateParamCallback callback);

    public abstract void stopCalibrate();

    public abstract void downLoad(String filePath, DownloadCallback callback);

    public abstract void downLoad(String filePath, DownloadCallback callback, String extra);

    public abstract void newDownload(String filePath, DownloadCallback callback);

    public abstract void cancelDownload();
}
