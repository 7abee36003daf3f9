/*
 * Reassembles chunked device transfers for two streams, T1 and sleep, into 450-byte packages, then
 * expands those packages into timestamped records for export. handleFrame is the single entry
 * point. A start frame fills a PackageBuffer header with a start time, a per-record step and an
 * expected record count, and it picks which parser gets the 0xFF sub-frames that follow. Each
 * sub-frame is copied into partData at its sequence slot until a package completes. All state is
 * static and shared, including one sequence counter for both streams, so only one transfer can be
 * in progress at a time. After the end results, parseT1Data and parseSleepData must run before
 * saveToFile, because saveToFile calls reset.
 */
package com.wellarix.ble;

import data.model.SleepSample;
import io.export.ExcelExporter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BleBigDataUtil {

    /**
     * One decoded T1 reading: the value formatted with two decimals and the formatted time of the
     * sample.
     */
    public static class TemperatureRecord {

        public String temperature;
        public String time;
    }

    /**
     * sleepType is 1 when both top bits of the 16-bit word are set and 0 otherwise; value holds
     * the remaining 14 bits.
     */
    public static class SleepRecord {

        public int sleepType; // 0, 1
        public int value;
        public String time;
    }

    /**
     * Receive state for one stream. sum counts accepted records while receiving and is later
     * reused as the insert index during expansion. startTime is advanced one step per expanded
     * record, partData collects the package in progress, and packages holds completed packages in
     * order.
     */
    public static class PackageBuffer {

        public SleepSample header = new SleepSample();
        int sum = 0;
        long startTime = 0;
        ArrayList<byte[]> packages = new ArrayList<byte[]>();
        byte[] partData;
    }

    private static List<?> pendingFrames = new ArrayList<Object>();
    private static List<TemperatureRecord> temperatureRecords = new ArrayList<TemperatureRecord>();
    private static List<SleepRecord> sleepRecords = new ArrayList<SleepRecord>();

    public static PackageBuffer t1Buffer = new PackageBuffer();
    public static PackageBuffer sleepBuffer = new PackageBuffer();

    private enum mDataType {
        TypeT1, TypeSleep, TypeNull
    };

    /**
     * Chooses which parser gets non-start frames. It starts as TypeT1 and is switched only by a
     * start frame with a nonzero count.
     */
    private static mDataType dataType = mDataType.TypeT1;

    /**
     * Sequence number of the last accepted sub-frame, shared by both streams. It is incremented
     * before each check, so the first sub-frame of a package must carry 1.
     */
    private static int partFrameSn = 0;

    /**
     * Clears both buffers and both record lists but leaves partFrameSn and dataType unchanged.
     */
    public static void reset() {
        t1Buffer.sum = 0;
        t1Buffer.startTime = 0;
        t1Buffer.packages.clear();
        t1Buffer.partData = null;
        t1Buffer.header.setState(0);
        t1Buffer.header.setMoves(0);
        t1Buffer.header.setLevel(0);
        t1Buffer.header.setTimestamp(0);

        sleepBuffer.sum = 0;
        sleepBuffer.startTime = 0;
        sleepBuffer.packages.clear();
        sleepBuffer.partData = null;
        sleepBuffer.header.setState(0);
        sleepBuffer.header.setMoves(0);
        sleepBuffer.header.setLevel(0);
        sleepBuffer.header.setTimestamp(0);

        temperatureRecords.clear();
        sleepRecords.clear();

        pendingFrames.clear();

    }

    /**
     * Returns a status string describing what the frame did; an empty array yields null.
     */
    public static String handleFrame(byte[] data) {
        if (data.length == 0) {
            return null;
        }
        String result = null;

        if (data[0] == 0x30)
        {
            // The checksum is checked before parsing, and a header that is too short or lacks 0x0B
            // in byte 1 also reports an error.
            if (PacketFrame.isFrameChecksumValid(data)) {
                SleepSample header = parseStartFrame(data);
                if (header != null) {
                    t1Buffer.header = header;
                    // A record count of zero is treated as the end marker for this stream; a
                    // nonzero count opens a transfer with a fresh partData.
                    if (t1Buffer.header.getMoves() != 0) {
                        t1Buffer.startTime = t1Buffer.header.getTimestamp();
                        dataType = mDataType.TypeT1;
                        t1Buffer.partData = new byte[450];
                        result = "start_t1_frame";
                    } else {
                        result = "end_t1_frame";
                    }
                } else {
                    result = "error_t1_frame";
                }
            } else {
                result = "error_t1_frame";
            }

        } else if (data[0] == 0x33)
        {

            if (PacketFrame.isFrameChecksumValid(data)) {
                SleepSample header = parseStartFrame(data);
                if (header != null) {
                    sleepBuffer.header = header;
                    if (sleepBuffer.header.getMoves() != 0) {
                        sleepBuffer.startTime = sleepBuffer.header.getTimestamp();
                        dataType = mDataType.TypeSleep;
                        sleepBuffer.partData = new byte[450];
                        result = "start_sleep_frame";
                    } else {
                        result = "end_sleep_frame";
                    }

                } else {
                    result = "error_sleep_frame";
                }
            } else {
                result = "error_t1_frame";
            }

        } else {
            // Any other first byte is a sub-frame, routed to the stream chosen by the last opening
            // start frame.
            if (dataType == mDataType.TypeT1) {

                result = parseT1Frame(data, t1Buffer);
            } else if (dataType == mDataType.TypeSleep) {
                result = parseSleepFrame(data, sleepBuffer);
            }
        }
        return result;
    }

    /**
     * Ceiling of sumNum / 223, never below 1: 223 gives 1, 224 gives 2, 446 gives 2, and 0 gives
     * 1.
     */
    private static int calcPackageCount(int sumNum) {
        int pkgNum = sumNum / 223;
        if (pkgNum == 0) {
            pkgNum = 1;
        } else {
            if (sumNum % 223 != 0) {
                pkgNum++;
            }
        }
        return pkgNum;
    }

    /**
     * True only when both streams announced a nonzero count; the headers keep those counts until
     * reset.
     */
    public static boolean hasData() {
        return t1Buffer.header.getMoves() != 0 && sleepBuffer.header.getMoves() != 0;
    }

    private static String parseSleepFrame(byte[] data, PackageBuffer sleepBuffer2) {
        String _data = ByteUtil2.toHexString(data);
        partFrameSn++;
        String result = "error_sleep_frame";
        // A sub-frame is accepted only if byte 0 is 0xFF and byte 1 equals the expected sequence
        // number. Otherwise sum loses the 9 records counted for each earlier sub-frame of this
        // package, and the package restarts.
        if (data.length > 1 && partFrameSn == data[1] && data[0] == -1) {
            // Without the tail marker, the whole 18-byte payload holds 9 two-byte records.
            if (!_data.contains("5AA5")) {
                copyPartData(sleepBuffer2, data);
                sleepBuffer2.sum += 9;
                result = "part_sleep_frame";
            } else {// 包尾
                // Turns the marker's hex-string position into a record count. With two hex
                // characters per byte, a marker at byte 10 sits at index 20; 20/4 gives 5 words,
                // and subtracting the 2-byte header word leaves 4 records in bytes 2 to 9.
                int __sn = _data.indexOf("5AA5") / 4 - 1;
                sleepBuffer2.sum += __sn;
                // Still short of the announced count: only sub-frame 25, which fills 25 × 18 = 450
                // bytes, closes a non-final package.
                if (sleepBuffer2.sum < sleepBuffer2.header.getMoves()) {
                    if (partFrameSn == 25) {
                        copyPartData(sleepBuffer2, data);
                        if (PacketFrame.isValidFrame(sleepBuffer2.partData)) {
                            // An indexed ArrayList.add needs the index not to exceed the current
                            // size, so packages must complete in order. With 7 tail records, sum
                            // after the first package is 24 × 9 + 7 = 223, giving index 0; the
                            // second package gives index 1.
                            sleepBuffer2.packages.add(calcPackageCount(sleepBuffer2.sum) - 1,
                                    sleepBuffer2.partData);
                            sleepBuffer.partData = new byte[450];
                            resetPartSn(sleepBuffer2);
                            System.out.println("--- Sleep part over ---");
                            result = "process_sleep_frame";
                        } else {
                            // Rolls sum back to the start of this package: with partFrameSn 25 and
                            // 7 tail records, that is 7 + 24 × 9 = 223.
                            sleepBuffer2.sum -= __sn + (partFrameSn - 1) * 9;
                            resetPartSn(sleepBuffer2);
                            System.out.println("--- Sleep part crc error --- ");
                            result = "error_part_sleep";
                        }
                    } else if (calcPackageCount(sleepBuffer2.sum) == sleepBuffer2.header.getLevel()) {
                        clearBuffer(sleepBuffer2);
                        System.out.println("--- Sleep data lost ---");
                    }
                    else {
                        sleepBuffer2.sum -= __sn + (partFrameSn - 1) * 9;
                        resetPartSn(sleepBuffer2);
                        System.out.println("--- Sleep part lost --- ");
                        result = "error_part_sleep";
                    }
                } else if (sleepBuffer2.sum == sleepBuffer2.header.getMoves()) {
                    copyPartData(sleepBuffer2, data);
                    if (PacketFrame.isValidFrame(sleepBuffer2.partData)) {
                        sleepBuffer2.packages.add(calcPackageCount(sleepBuffer2.sum) - 1,
                                sleepBuffer2.partData);
                        sleepBuffer2.sum = 0;
                        resetPartSn(sleepBuffer2);
                        System.out.println("--- Sleep end ---");

                        result = "end_sleep_frame";

                    } else {
                        sleepBuffer2.sum -= __sn + (partFrameSn - 1) * 9;
                        resetPartSn(sleepBuffer2);
                        System.out.println("--- Sleep last part crc error --- ");
                        result = "error_part_sleep";
                    }

                } else {
                    clearBuffer(sleepBuffer2);
                    System.out.println("--- Sleep data more ---");
                }

            }

        }
        else {
            sleepBuffer2.sum -= (partFrameSn - 1) * 9;
            resetPartSn(sleepBuffer2);
            System.out.println("--- Sleep sn error --- ");
            result = "error_part_sleep";
        }
        System.out.println("--- Sleep mPartPkgFrameSn = " + partFrameSn + " - sum = "
                + sleepBuffer2.sum + " ---");
        return result;
    }

    private static String parseT1Frame(byte[] data, PackageBuffer t1Buffer2) {
        String _data = ByteUtil2.toHexString(data);
        partFrameSn++;
        String result = "error_t1_frame";
        // Same acceptance, counting and rollback rules as parseSleepFrame, applied to the T1
        // buffer.
        if (data.length > 1 && partFrameSn == data[1] && data[0] == -1) {
            if (!_data.contains("5AA5")) {
                copyPartData(t1Buffer2, data);
                t1Buffer2.sum += 9;
                result = "part_t1_frame";
            } else {// 包尾
                int __sn = _data.indexOf("5AA5") / 4 - 1;
                t1Buffer2.sum += __sn;
                if (t1Buffer2.sum < t1Buffer2.header.getMoves()) {
                    if (partFrameSn == 25) {
                        copyPartData(t1Buffer2, data);
                        if (PacketFrame.isValidFrame(t1Buffer2.partData)) {
                            t1Buffer2.packages.add(calcPackageCount(t1Buffer2.sum) - 1,
                                    t1Buffer2.partData);
                            t1Buffer.partData = new byte[450];
                            System.out.println("--- T1 part over ---");
                            result = "process_t1_frame";
                        } else {
                            t1Buffer2.sum -= __sn + (partFrameSn - 1) * 9;
                            System.out.println("--- T1  part crc error --- ");
                            result = "error_part_t1";
                        }
                        // Here the sequence is reset once after both outcomes.
                        resetPartSn(t1Buffer2);
                    } else if (calcPackageCount(t1Buffer2.sum) == t1Buffer2.header.getLevel()) {
                        clearBuffer(t1Buffer2);
                        System.out.println("--- T1 data lost ---");
                    }
                    else {
                        t1Buffer2.sum -= __sn + (partFrameSn - 1) * 9;
                        resetPartSn(t1Buffer2);
                        System.out.println("--- T1 part lost --- ");
                        result = "error_part_t1";
                    }
                } else if (t1Buffer2.sum == t1Buffer2.header.getMoves()) {
                    copyPartData(t1Buffer2, data);
                    if (PacketFrame.isValidFrame(t1Buffer2.partData)) {
                        t1Buffer2.packages.add(calcPackageCount(t1Buffer2.sum) - 1,
                                t1Buffer2.partData);
                        t1Buffer2.sum = 0;
                        System.out.println("--- T1 end ---");
                        result = "end_t1_frame";
                    } else {
                        t1Buffer2.sum -= __sn + (partFrameSn - 1) * 9;
                        System.out.println("--- T1 last part crc error --- ");
                        result = "error_part_t1";
                    }
                    resetPartSn(t1Buffer2);
                } else {
                    clearBuffer(t1Buffer2);
                    System.out.println("--- T1 data more ---");
                }
            }
        }
        else {
            t1Buffer2.sum -= (partFrameSn - 1) * 9;
            resetPartSn(t1Buffer2);
            System.out.println("--- T1 sn error --- ");
            result = "error_part_t1";
        }
        System.out.println("--- T1 mPartPkgFrameSn = " + partFrameSn + " - sum = " + t1Buffer2.sum
                + " ---");
        return result;
    }

    /**
     * Times the expansion of the sleep packages and prints the elapsed milliseconds.
     */
    public static void parseSleepData() {
        long t1 = System.currentTimeMillis();
        fillSleepRecords(sleepBuffer, sleepRecords);
        long t2 = System.currentTimeMillis();
        System.out.println("解析Sleep时间：" + (t2 - t1));
    }

    private static void fillSleepRecords(PackageBuffer buffer, List<SleepRecord> list) {
        if (buffer == null || buffer.header.getMoves() == 0) {
            return;
        }

        byte[] viewBytes = new byte[2];
        // The header's step is in seconds and is multiplied by 1000, because startTime is in
        // milliseconds.
        int time = buffer.header.getState();
        // 遍历包，一包450字节
        for (int i = 0; i < buffer.packages.size(); i++) {
            // 拆分每包数据，一行两个字节
            for (int k = 0; k < buffer.packages.get(i).length; k += 2) {
                // Swapping the bytes puts the little-endian 16-bit word high byte first; the inner
                // loop stops at the 5A A5 tail inside the package.
                viewBytes[0] = buffer.packages.get(i)[k + 1];
                viewBytes[1] = buffer.packages.get(i)[k];
                // 遇到帧尾标记结束
                if (viewBytes[0] == (byte)0xA5 && viewBytes[1] == (byte)0x5A) {
                    break;
                }
                SleepRecord record = new SleepRecord();

                // Masking with 0x3F after the type test leaves a 14-bit value, so bytes 02 C1 give
                // type 1 and value 0x0102 = 258.
                if ((viewBytes[0] & (byte)0xC0) == (byte)0xC0) {
                    record.sleepType = 1;
                } else {
                    record.sleepType = 0;
                }
                viewBytes[0] = (byte)(viewBytes[0] & (byte)0x3F);
                viewBytes[0] = (byte)(viewBytes[0] & (byte)0x3F);
                byte[] __bytes = new byte[4];
                __bytes[0] = 0;
                __bytes[1] = 0;
                __bytes[2] = viewBytes[0];
                __bytes[3] = viewBytes[1];
                record.value = ByteUtil2.readInt(__bytes);
                // The step is added before formatting, so the first record is stamped one step
                // after the start time.
                buffer.startTime = buffer.startTime + time * 1000;
                record.time = TimeFormatter.format(buffer.startTime);
                // Inserts at buffer.sum, which must not exceed the list size. This relies on sum
                // having been zeroed at the end of the transfer and the list starting empty.
                list.add(buffer.sum, record);
                buffer.sum++;
            }
        }
    }

    /**
     * Returns null unless the frame has at least 12 bytes and byte 1 is 0x0B. Otherwise it reads
     * little-endian fields: bytes 2-5 hold the start time in seconds, scaled to milliseconds,
     * bytes 6-7 the per-record step, and bytes 8-11 the record count. Level is set to the package
     * count for that record count.
     */
    private static SleepSample parseStartFrame(byte[] data) {

        System.out.println("parseStartFrame, data=" + ByteUtil2.toHexString(data));

        long startTime = 0;
        int state = 0;
        int moves = 0;

        SleepSample result = new SleepSample();
        if (data.length >= 12 && data[1] == 0x0B) {

            startTime = ByteUtil2.readInt(new byte[] {
                    data[5], data[4], data[3], data[2]
            });
            startTime *= 1000;

            String hexState = ByteUtil2.toHexString(new byte[] {
                    data[7], data[6]
            });
            // Bytes 7 and 6 read as an unsigned 16-bit value, so 3C 00 in bytes 6-7 gives 60.
            state = Integer.parseInt(hexState, 16);

            int __data = ByteUtil2.readInt(new byte[] {
                    data[11], data[10], data[9], data[8]
            });
            moves = __data;

            result.setTimestamp(startTime);
            result.setState(state);
            result.setMoves(moves);

            if (moves != 0) {
                result.setLevel(calcPackageCount(moves));
            }

            System.out.println("startTime = " + TimeFormatter.format(result.getTimestamp()) + "interval = "
                    + result.getState() + "sumNum = " + result.getMoves() + "pkgNum = " + result.getLevel());
            return result;

        } else {
            return null;
        }


    }

    public static void parseT1Data() {
        fillTemperatureRecords(t1Buffer, temperatureRecords);
    }

    private static void fillTemperatureRecords(PackageBuffer buffer, List<TemperatureRecord> list) {
        if (buffer == null || buffer.header.getMoves() == 0) {
            return;
        }

        byte[] viewBytes = new byte[2];
        int time = buffer.header.getState();
        DecimalFormat df = new DecimalFormat("######0.00");
        for (int i = 0; i < buffer.packages.size(); i++) {
            for (int k = 0; k < buffer.packages.get(i).length; k += 2) {
                viewBytes[0] = buffer.packages.get(i)[k + 1];
                viewBytes[1] = buffer.packages.get(i)[k];
                if (viewBytes[0] == (byte)0xA5 && viewBytes[1] == (byte)0x5A) {
                    break;
                }
                // The swapped word is read as unsigned hex and divided by 100: bytes 2C 0E give
                // 0x0E2C = 3628, formatted as 36.28.
                double temp = Integer.parseInt(ByteUtil2.toHexString(viewBytes), 16) / 100.0;

                TemperatureRecord record = new TemperatureRecord();
                record.temperature = df.format(temp);
                buffer.startTime = buffer.startTime + time * 1000;
                record.time = TimeFormatter.format(buffer.startTime);
                list.add(buffer.sum, record);
                buffer.sum++;
            }
        }
    }

    /**
     * Each builder passes one command byte to PacketFrame.buildDefaultFrame; the negative
     * arguments are the byte forms of 147 and 144.
     */
    public static byte[] buildCommand16() {
        return PacketFrame.buildDefaultFrame((byte) 16);
    }

    public static byte[] buildCommand19() {
        return PacketFrame.buildDefaultFrame((byte) 19);
    }

    public static byte[] buildCommand51() {
        return PacketFrame.buildDefaultFrame((byte) 51);
    }

    public static byte[] buildCommandNeg109() {
        return PacketFrame.buildDefaultFrame((byte) -109);
    }

    public static byte[] buildCommandNeg112() {
        return PacketFrame.buildDefaultFrame((byte) -112);
    }

    /**
     * Drops the stream's counted records and completed packages but keeps its header and partData.
     */
    private static void clearBuffer(PackageBuffer buffer) {
        buffer.sum = 0;
        buffer.packages.clear();
        resetPartSn(buffer);
    }

    /**
     * Ignores its argument and resets the shared counter, which affects both streams.
     */
    private static void resetPartSn(PackageBuffer buffer) {
        partFrameSn = 0;
    }

    /**
     * Each sub-frame's payload, from byte 2 on, goes to offset (partFrameSn - 1) × 18, so
     * sub-frame 3 writes from byte 36. Bytes past 450 are dropped, and nothing is written unless a
     * start frame allocated partData.
     */
    private static void copyPartData(PackageBuffer buffer, byte[] data) {
        if (buffer.partData == null || partFrameSn < 1) {
            return;
        }
        int base = (partFrameSn - 1) * 18;
        int j = 0;
        for (int i = 2; i < data.length; i++) {
            int index = base + j;
            if (index >= buffer.partData.length) {
                break;
            }
            buffer.partData[index] = data[i];
            j++;
        }
    }

    /**
     * Both file names use the T1 start timestamp. The lists are exported as they stand, then reset
     * clears all state.
     */
    public static void saveToFile(String userId) {
        long t1 = System.currentTimeMillis();
        ExcelExporter.exportT1Data(temperatureRecords,
                "T" + userId + TimeFormatter.format(t1Buffer.header.getTimestamp()));
        ExcelExporter.exportSleepData(sleepRecords,
                "S" + userId + TimeFormatter.format(t1Buffer.header.getTimestamp()));
        reset();
        long t2 = System.currentTimeMillis();
        System.out.println("写入文件时间：" + (t2 - t1));
    }
}
