package com.garmetor.wristband.ble.protocol;

/**
 * <pre>
 * Byte 1 (8 bit): YYYYYYMM
 *      6 bit Year (offset from 2000)
 *      High 2 bit of Month
 * Byte 2 (8 bit): MMDDDDDH
 *      Low 2 bit of Month
 *      5 bit Day
 *      1 bit High bit of Hour
 * Byte 3 (8 bit): HHHHMMMM
 *      Low 4 bit of Hour
 *      High 4 bit of Minute
 * Byte 4 (8 bit): MMSSSSSS
 *      Low 2 bit of Minute
 *      6 bit Second
 * </pre>
 */
public class DateTimeEncoder {

    private int yearOffset;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;

    /**
     * The year must be 2000 to 2063 to fit 6 bits, and the month must be one-based.
     */
    public DateTimeEncoder(int year, int month, int day, int hour, int minute, int second) {
        this.yearOffset = year - 2000;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public byte[] toBytes() {
        byte[] result = new byte[4];

        // Field values are not masked, so an out-of-range field spills into neighbouring bits.
        result[0] = (byte) ((yearOffset << 2) | (month >> 2));
        result[1] = (byte) ((month << 6) | (day << 1) | (hour >> 4));
        result[2] = (byte) ((hour << 4) | (minute >> 2));
        // The second is only masked at the decoder. RecordParser reads just 3 bits of this layout
        // as the second.
        result[3] = (byte) ((minute << 6) | second);

        return result;
    }
}
