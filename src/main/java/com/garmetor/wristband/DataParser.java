/*
 * Turns raw byte chunks from the band into timed samples, then into either per-sample health
 * records or one daily summary. parseSamples treats the chunks as one continuous stream of 8-byte
 * headers. Each header is followed by count items whose size depends on the feature id.
 * parseHeader decodes each header's start time, count and interval, and an item's time is the
 * start time plus its index times the interval. toRecords and toSummary both call parseSamples
 * first and return null when it yields nothing.
 */
package com.garmetor.wristband;

import com.garmetor.wristband.model.DailySummary;
import com.garmetor.wristband.model.HealthRecord;
import com.garmetor.wristband.model.SampleRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

class DataParser {

    public static List<HealthRecord> toRecords(int featureId, List<byte[]> datas) {
        List<Sample> samples = parseSamples(featureId, datas);
        // Both a null and an empty sample list end in null, never in an empty list.
        if (samples != null && samples.size() > 0) {
            // maps the feature id to the record type
            int realType;
            // Feature ids outside this switch return null even when samples were parsed. For
            // example, feature 5 gives record type 1 and feature 10 gives type 5.
            switch (featureId) {
                case 1:
                    realType = 0;
                    break;
                case 2:
                    realType = 2;
                    break;
                case 3:
                    realType = 3;
                    break;
                case 4:
                    realType = 4;
                    break;
                case 5:
                    realType = 1;
                    break;
                case 10:
                    realType = 5;
                    break;
                case 11:
                    realType = 6;
                    break;
                default:
                    return null;
            }
            List<HealthRecord> records = new ArrayList<>(samples.size());
            for (Sample sample : samples) {
                HealthRecord record = new HealthRecord();
                // Sample times are epoch milliseconds but records store whole seconds, so 90,500
                // ms becomes 90.
                record.setTime((int) (sample.time / 1000));
                record.setValueA(sample.valueA);
                record.setValueB(sample.valueB);
                record.setType(realType);
                records.add(record);
            }
            return records;
        }
        return null;
    }

    public static DailySummary toSummary(int featureId, List<byte[]> datas) {
        List<Sample> samples = parseSamples(featureId, datas);
        if (samples != null && samples.size() > 0) {
            DailySummary summary = new DailySummary();
            // The summary is stamped with the current time, not with any sample's time.
            summary.setTime(System.currentTimeMillis());

            // min and max start at the opposite extremes, so the first sample's valueB replaces
            // both; samples is non-empty here, so neither is left at its start value.
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;
            int mean = 0;
            List<SampleRecord> records = new ArrayList<>(samples.size());
            for (Sample sample : samples) {
                SampleRecord record = new SampleRecord();
                record.setTime(sample.time);
                // Each record keeps valueA, while the min, max and average below use valueB only.
                record.setValue(sample.valueA);
                records.add(record);

                if (min > sample.valueB) {
                    min = sample.valueB;
                }
                if (max < sample.valueB) {
                    max = sample.valueB;
                }
                mean += sample.valueB;
            }
            // Integer division truncates: valueB readings of 70, 71 and 73 sum to 214 and average
            // to 71.
            summary.setAverage(mean / samples.size());
            summary.setMax(max);
            summary.setMin(min);
            summary.setRecords(records);
            return summary;
        }
        return null;
    }

    private static List<Sample> parseSamples(int featureId, List<byte[]> datas) {
        if (datas == null || datas.size() <= 0) {
            return null;
        }

        // size in bytes of one data item following a header
        int itemSize;
        // Items are 2 bytes for features 1 and 10, 4 bytes for 12, 13 and 15, and 1 byte for every
        // other id.
        if (featureId == 1 || featureId == 10) {
            itemSize = 2;
        } else if (featureId == 12 || featureId == 13 || featureId == 15) {
            itemSize = 4;
        } else {
            itemSize = 1;
        }
        // readSize is how many bytes must be collected before they are decoded: 8 while a header
        // is expected, itemSize while items are read.
        int readSize = 8;

        // buffer and len persist across chunks, so a header or item split between two byte arrays
        // is still assembled whole.
        byte[] buffer = new byte[8];
        int len = 0;
        RecordHeader header = null;
        boolean awaitHeader = true;

        List<Sample> samples;
        if (featureId == 12 || featureId == 13 || featureId == 15) {
            // Only the initial capacity differs; the list grows as needed.
            samples = new ArrayList<>(10000);
        } else {
            samples = new ArrayList<>(1000);
        }

        // Samples whose computed time is not before this moment are dropped.
        long endTimeMillis = System.currentTimeMillis();

        // All bounds are exclusive. Feature ids matched by none of the branches keep both bounds
        // at 0, so no value passes and the result is an empty list.
        int[] validateRangeA = new int[2];
        int[] validateRangeB = new int[2];
        if (featureId == 2
                || featureId == 3
                || featureId == 4
                || featureId == 11
                || featureId == 5) {
            validateRangeA[0] = 0;
            validateRangeA[1] = Integer.MAX_VALUE;
            validateRangeB[0] = Integer.MIN_VALUE;
            validateRangeB[1] = Integer.MAX_VALUE;
        } else if (featureId == 10
                || featureId == 12
                || featureId == 13
                || featureId == 15) {
            validateRangeA[0] = 0;
            validateRangeA[1] = Integer.MAX_VALUE;
            validateRangeB[0] = 0;
            validateRangeB[1] = Integer.MAX_VALUE;
        } else if (featureId == 1) {
            // For feature 1, valueA must lie between 1 and 3000 inclusive.
            validateRangeA[0] = 0;
            validateRangeA[1] = 3001;
            validateRangeB[0] = Integer.MIN_VALUE;
            validateRangeB[1] = Integer.MAX_VALUE;
        }

        for (byte[] data : datas) {
            if (data == null || data.length == 0) {
                continue;
            }
            int length = data.length;
            for (int idx = 0; idx < length; idx++) {
                buffer[len++] = data[idx];
                // Collect until a full header or item is buffered; len then resets to 0 so the
                // next unit starts at buffer[0].
                if (len != readSize) {
                    continue;
                }
                len = 0;
                if (awaitHeader) {
                    header = parseHeader(buffer, featureId);
                    // A header with count 0 has no items, so readSize stays 8 and the next 8 bytes
                    // are read as another header.
                    if (header.count != 0) {
                        readSize = itemSize;
                        awaitHeader = false;
                    }
                } else if (header != null) {

                    int valueA;
                    int valueB;
                    if (itemSize == 1) {
                        valueA = buffer[0] & 0xFF;
                        valueB = 0;
                    } else if (itemSize == 2) {
                        if (featureId == 1) {
                            // Feature 1 reads one big-endian 16-bit value: bytes 0x01, 0x2C give
                            // 300.
                            valueA = ((buffer[0] & 0xFF) << 8) | (buffer[1] & 0xFF);
                            valueB = 0;
                        } else {
                            // Feature 10 reads two separate unsigned bytes, one per value.
                            valueA = buffer[0] & 0xFF;
                            valueB = buffer[1] & 0xFF;
                        }
                    } else if (itemSize == 4) {
                        // A 4-byte item holds two 2-byte fields at offsets 0 and 2, each decoded
                        // by ByteUtils2.
                        valueA = ByteUtils2.bytesToIntAt(buffer, 0, 2, true);
                        valueB = ByteUtils2.bytesToIntAt(buffer, 2, 2, true);
                    } else {
                        valueA = 0;
                        valueB = 0;
                    }

                    // The time depends on the header's current index, which is advanced after
                    // every item.
                    long time = header.getTime();
                    if (time < endTimeMillis) {
                        boolean vA = valueA > validateRangeA[0] && valueA < validateRangeA[1];
                        boolean vB = valueB > validateRangeB[0] && valueB < validateRangeB[1];
                        if (vA && vB) {
                            Sample sample = new Sample();
                            sample.time = time;
                            sample.valueA = valueA;
                            sample.valueB = valueB;
                            samples.add(sample);
                        }
                    }

                    // The index advances even for rejected items, so later items keep their own
                    // time slots.
                    header.index += 1;
                    if (header.index == header.count) {
                        // Features 12, 13 and 15 stop after the first non-empty header's items,
                        // and any bytes after them are ignored. Other features go back to
                        // expecting an 8-byte header.
                        if (featureId == 12
                                || featureId == 13
                                || featureId == 15) {
                            return samples;
                        } else {
                            readSize = 8;
                            awaitHeader = true;
                        }
                    }
                }
            }
        }
        // Reached when the chunks run out; bytes of a partly filled header or item are discarded.
        return samples;
    }

    private static RecordHeader parseHeader(byte[] data, int featureId) {
        RecordHeader header = new RecordHeader();

        // Bytes 0 and 1 are a big-endian item count.
        header.count = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);

        // year (offset from 2000), month and day are bit-packed in bytes 2-3, bytes 4-5 hold the minute of the day
        int year = (data[2] & 0x7E) >> 1;
        // Bits 1 to 6 of byte 2 are the year. Bit 0 of byte 2 is the month's high bit, and the top
        // three bits of byte 3 are its low bits. The low five bits of byte 3 are the day.
        int month = ((data[2] & 0x01) << 3) | ((data[3] >> 5) & 0x07);
        int day = data[3] & 0x1F;
        // Bytes 0x01, 0xE0 give minute 480, which becomes 08:00 below.
        int time = ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);
        // The calendar uses the default time zone. Calendar months are zero-based, hence month -
        // 1, and since GregorianCalendar is lenient by default, out-of-range fields roll over
        // instead of failing.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.set(Calendar.YEAR, 2000 + year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, time / 60);
        calendar.set(Calendar.MINUTE, time % 60);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        header.startTime = calendar.getTimeInMillis();

        int interval = ((data[6] & 0xFF) << 8) | (data[7] & 0xFF);

        // For most features the interval is in minutes and becomes milliseconds here, so 5 gives
        // 300,000. For 12, 13 and 15 it is kept as read.
        if (featureId != 12
                && featureId != 13
                && featureId != 15) {
            header.interval = interval * 60 * 1000;
        } else {
            header.interval = interval;
        }

        header.index = 0;
        return header;
    }

    /**
     * One accepted reading: epoch-millisecond time plus up to two values.
     */
    private static class Sample {
        private long time;
        private int valueA;
        private int valueB;
    }

    /**
     * A decoded header plus the running index of the next item it covers.
     */
    private static class RecordHeader {
        int count;
        long startTime;
        long interval;
        int index;

        /**
         * With startTime at 08:00 and an interval of 300,000 ms, index 3 gives 08:15.
         */
        public long getTime() {
            return startTime + index * interval;
        }
    }
}
