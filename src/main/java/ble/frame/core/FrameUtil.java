package ble.frame.core;

import app.collect.reboot.RebootLogCollector;
import app.collect.reboot.RebootLogData;

import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;

/**
 * Follows the data syncs of the watch. A restart reported in the device info is remembered (also
 * across app restarts) and written to the reboot log once the next sync has completed.
 */
public class FrameUtil {

    private static FrameUtil instance;

    private FrameUtil() {
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized FrameUtil getInstance() {
        if (instance == null) {
            instance = new FrameUtil();
        }
        return instance;
    }

    /**
     * Kept in BleSharedPreferences, so a pending reboot entry survives an app restart.
     */
    public void setReboot(boolean reboot) {
        BleSharedPreferences.getInstance().setIsNeedCollectRebootLog(reboot);
    }

    public boolean isReboot() {
        return BleSharedPreferences.getInstance().isNeedCollectRebootLog();
    }

    public void onSyncComplete() {
        if (!isReboot()) {
            return;
        }
        // Missing device info still writes an entry, with deviceId and firmwareVersion as 0.
        BasicInfos info = ProtocolUtils.getInstance().getDeviceByDb();
        RebootLogData data = new RebootLogData(System.currentTimeMillis(),
                BleSharedPreferences.getInstance().getBindDeviceAddr(),
                info != null ? info.getDeivceId() : 0,
                info != null ? info.getFirmwareVersion() : 0,
                BleSharedPreferences.getInstance().getDeviceName());
        // collect returns false only for null data, so the flag is cleared on the first completed
        // sync after the restart.
        if (RebootLogCollector.collect(data)) {
            setReboot(false);
        }
    }
}
