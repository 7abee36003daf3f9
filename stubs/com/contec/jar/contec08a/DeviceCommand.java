// Stand-in for com.contec.jar.contec08a.DeviceCommand (Contec CONTEC08A blood pressure monitor
// jar, vendor, not served): the command frames kangtaiBP.MtBuf writes to the monitor. Each frame
// here is the command byte framed as 0x7D, command, 0x7E (as the CMS50D-J stand-in frames); the real
// jar's frame layout is not known.
package com.contec.jar.contec08a;

import static com.contec.cms50dj_jar.DeviceCommand.frame;
import static com.contec.cms50dj_jar.DeviceCommand.timeFrame;

public class DeviceCommand {

    public static final byte[] correct_time_notice = frame(0x31);

    public static byte[] Correct_Time() {
        return timeFrame(0x30);
    }

    public static byte[] REQUEST_HANDSHAKE() {
        return frame(0x40);
    }

    public static byte[] REQUEST_BLOOD_PRESSURE() {
        return frame(0x46);
    }

    public static byte[] REQUEST_OXYGEN() {
        return frame(0x47);
    }

    public static byte[] DELETE_BP() {
        return frame(0x56);
    }

    public static byte[] DELETE_OXYGEN() {
        return frame(0x57);
    }

    public static byte[] REPLAY_CONTEC08A() {
        return frame(0x48);
    }
}
