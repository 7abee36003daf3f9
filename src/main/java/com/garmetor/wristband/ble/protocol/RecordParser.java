/*
 * Decodes a batch of 5-byte records, each packing a timestamp, a finish flag and a 7-bit value,
 * into Record objects.
 */
package com.garmetor.wristband.ble.protocol;

import com.garmetor.wristband.model.Record;

import java.util.ArrayList;
import java.util.List;

public class RecordParser {

    public static List<Record> parseRecords(byte[] data) {
        // Input must be a non-empty multiple of five bytes, or the method returns null; null input
        // throws NullPointerException.
        if (data.length < 5 || data.length % 5 != 0) {
            return null;
        }

        List<Record> records = new ArrayList<>();
        byte[] recordData = new byte[5];
        for (int i = 0; i < data.length / 5; i++) {
            System.arraycopy(data, i * 5, recordData, 0, recordData.length);

            Record record = parseRecord(recordData);
            if (record != null) {
                records.add(record);
            }
        }
        return records;
    }

    private static Record parseRecord(byte[] data) {
        // Bits: year(6) month(4) day(5) hour(5) minute(6) second(3) unused(3) finish(1) value(7)
        int year = (data[0] >> 2) & 0x3F;
        // The masks after each shift strip byte sign extension. For example, data[0] 0x61 and
        // data[1] 0x80 give year 24 and month 4 | 2 = 6.
        int month = ((data[0] << 2) & 0xF) | ((data[1] >> 6) & 0x3);
        int day = (data[1] >> 1) & 0x1F;
        int hour = ((data[1] << 4) & 0x10) | ((data[2] >> 4) & 0xF);
        int minute = ((data[2] << 2) & 0x3F) | ((data[3] >> 6) & 0x3);
        int second = (data[3] >> 3) & 0x07;
        boolean finish = ((data[4] >> 7) & 0x1) == 1;
        int value = (data[4]) & 0x7F;

        Record record = new Record();
        record.setSecond(second);
        record.setValue(value);
        record.setFinish(finish);

        record.setYear(year + 2000);
        // The year is stored plus 2000 and the month minus 1, so month 6 becomes 5.
        record.setMonth(month - 1);
        record.setDay(day);
        record.setHour(hour);
        record.setMinute(minute);
        return record;
    }
}
