package cn.jalvovio.core.lib.bluetooth.device.kangtaiBP;

/**
 * One blood pressure record of the Contec (Kangtai) monitor, decoded from the 11 bytes the
 * device sends per record: systolic (bytes 0-1), diastolic (2), pulse (3), warning (4), and the
 * time year-2000, month, day, hour, minute, second (5-10). A null or short record gives an empty
 * one.
 */
public class DeviceData {

    private int systolic;
    private int diastolic;
    private int pulse;
    private int warning;
    private String time;

    public DeviceData(byte[] record) {
        // A null or short record leaves every number at 0 and time at null.
        if (record == null || record.length < 11) {
            return;
        }
        // Systolic is big-endian over two bytes, and masking with 0xFF keeps each byte unsigned.
        // For example, bytes 0x01 and 0x2C give 300.
        systolic = ((record[0] & 0xFF) << 8) | (record[1] & 0xFF);
        diastolic = record[2] & 0xFF;
        pulse = record[3] & 0xFF;
        warning = record[4];
        // The year byte is an offset from 2000. Every field is zero-padded, so month 3 prints as
        // 03 and minute 5 as 05.
        time = String.format("%04d-%02d-%02d %02d:%02d:%02d", (record[5] & 0xFF) + 2000, record[6] & 0xFF,
                record[7] & 0xFF, record[8] & 0xFF, record[9] & 0xFF, record[10] & 0xFF);
    }

    public int getSystolic() {
        return systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public int getPulse() {
        return pulse;
    }

    public int getWarning() {
        return warning;
    }

    public String getTime() {
        return time;
    }
}
