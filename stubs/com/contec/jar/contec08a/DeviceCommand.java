// Stand-in for com.contec.jar.contec08a.DeviceCommand (Contec CONTEC08A blood pressure monitor
// jar, vendor, not served): the command frames kangtaiBP.MtBuf writes to the monitor. Each frame
// here is the command byte framed as 0x7D, command, 0x7E; the real jar's frame layout is not
// known.
package com.contec.jar.contec08a;

import java.util.Calendar;

public class DeviceCommand {

    public static final byte[] correct_time_notice = frame(0x31);

    private static byte[] frame(int command, int... data) {
        byte[] out = new byte[data.length + 3];
        out[0] = 0x7D;
        out[1] = (byte) command;
        for (int i = 0; i < data.length; i++) {
            out[2 + i] = (byte) data[i];
        }
        out[out.length - 1] = 0x7E;
        return out;
    }

    public static byte[] Correct_Time() {
        Calendar c = Calendar.getInstance();
        return frame(0x30, c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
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
