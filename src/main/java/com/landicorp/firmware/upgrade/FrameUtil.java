package com.landicorp.firmware.upgrade;

import android.content.Context;

import com.landicorp.comm.tlv.FirmwareTransfer;
import com.landicorp.comm.tlv.ProgressListener;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;

/**
 * Entry point of the firmware upgrade: one shared FirmwareTransfer that sends the image to the
 * device named by DeviceInfo and reports progress to the listener.
 */
public class FrameUtil extends FirmwareTransfer {
    /**
     * Once created, the instance is kept for the life of the process and shared by all callers.
     */
    private static FrameUtil instance;

    /**
     * Private, so the object from getInstance is the only one.
     */
    private FrameUtil() {
        super();
    }

    /**
     * Synchronized so that two threads calling first cannot each create an instance.
     */
    public static synchronized FrameUtil getInstance() {
        if (instance == null) {
            instance = new FrameUtil();
        }
        return instance;
    }

    /**
     * Starts the upgrade on a worker thread. The image is always checked (CRC frame first) and sent
     * in chunks; resume, verify and extra select nothing further in this transfer, and the mode is
     * the one the channel was opened with. Returns false when an upgrade is already running or the
     * image cannot be read.
     */
    public boolean startUpgrade(Context context, String filePath, DeviceInfo deviceInfo, ProgressListener listener,
                                boolean resume, boolean verify, Object extra, CommunicationManagerBase.CommunicationMode mode) {
        return start2(context, filePath, deviceInfo, listener);
    }
}
