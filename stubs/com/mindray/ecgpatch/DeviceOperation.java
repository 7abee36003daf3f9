// Stand-in for com.mindray.ecgpatch.DeviceOperation (Mindray ECG patch algorithm, vendor native
// library, not served): the device side of the patch protocol. It takes the 20-byte frames the
// patch notifies and hands them to Calculation; it has no commands of its own to send.
package com.mindray.ecgpatch;

import java.util.ArrayDeque;

public class DeviceOperation {

    static final ArrayDeque<byte[]> FRAMES = new ArrayDeque<>();
    private boolean open;

    public DeviceOperation() {
    }

    public int OpenMRWearEcgPatch() {
        open = true;
        synchronized (FRAMES) {
            FRAMES.clear();
        }
        return 1;
    }

    public int SendDataIntoSDK(byte[] data, int length) {
        if (!open || data == null) {
            return 0;
        }
        byte[] frame = new byte[Math.min(length, data.length)];
        System.arraycopy(data, 0, frame, 0, frame.length);
        synchronized (FRAMES) {
            FRAMES.add(frame);
        }
        return frame.length;
    }

    /** Command bytes to write to the patch; the stand-in has none (0). */
    public int GetCommandDataFromSDK(byte[] out, int length) {
        return 0;
    }
}
