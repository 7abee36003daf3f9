// Stand-in for com.contec.cms50dj_jar.DeviceCommand (Contec CMS50D-J oximeter jar, vendor, not
// served): the command frames kangtaiSPO2H.MtBuf writes to the oximeter, framed here as 0x7D,
// command, data..., 0x7E (the real jar's layout is not known). The CONTEC08A stand-in frames the same way.
package com.contec.cms50dj_jar;

import java.util.Calendar;

public class DeviceCommand {

    public static byte[] frame(int command, int... data) {
        byte[] out = new byte[data.length + 3];
        out[0] = 0x7D;
        out[1] = (byte) command;
        for (int i = 0; i < data.length; i++) {
            out[2 + i] = (byte) data[i];
        }
        out[out.length - 1] = 0x7E;
        return out;
    }

    public static byte[] correctionDateTime() {
        return timeFrame(0x01);
    }

    /** A frame with the phone's time: year - 2000, month, day, hour, minute, second. */
    public static byte[] timeFrame(int command) {
        Calendar c = Calendar.getInstance();
        return frame(command, c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    public static byte[] setPedometerInfo(String height, String weight, int sex, int hours, int targetSteps, int unit, int sensitivity) {
        int h = parse(height);
        int w = parse(weight);
        return frame(0x02, h, w, sex, hours, (targetSteps >> 8) & 0xFF, targetSteps & 0xFF, unit, sensitivity);
    }

    private static int parse(String value) {
        try {
            return (int) Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    public static byte[] getDataFromDevice() {
        return frame(0x05);
    }

    public static byte[] dataUploadSuccessCommand() {
        return frame(0x06);
    }

    public static byte[] dayPedometerDataCommand() {
        return frame(0x07);
    }

    public static byte[] dayPedometerDataSuccessCommand() {
        return frame(0x08);
    }

    public static byte[] minPedometerDataCommand() {
        return frame(0x09);
    }

    public static byte[] minPedometerDataSuccessCommand() {
        return frame(0x0A);
    }
}
