/*
 * Collects the packets of one stored sport session per day, decodes a summary head and a list of
 * item records, and hands them to a SportHistoryListener. onResponse keeps each packet and runs
 * onReceive, which reports progress. When a packet's number equals the total, onReceive calls
 * handleOneBlock. handleOneBlock builds the head from the first three packets and the items from
 * the rest, notifies the listener and calls readNextDay. readNextDay either clears the packet list
 * and writes the next day's 0xD4 command, or calls onSyncComplete after the last day.
 */
package com.evmero.protocol.operate;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.SportHistoryListener;
import app.ble.model.data.SportItemData;
import app.ble.model.data.SportModelOriginHeadData;
import app.ble.model.data.TimeData;
import app.data.BleLogger;
import app.data.DateUtils;
import app.data.HexUtils2;
import app.data.MathUtils;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.j.k.BleWriteResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SportModelReader extends BleOperation {

    BluetoothClient client;
    String macAddress;
    BleWriteResponse callback;

    /**
     * Holds the packets for the day being read, in arrival order; handleOneBlock relies on the
     * first three being the head.
     */
    private List<byte[]> packets = new ArrayList<>();
    SportHistoryListener dataCallback;
    /**
     * readNextDay advances currentDay before each command and stops once it reaches dayCount.
     */
    int currentDay = -1;
    int dayCount = -1;
    private float progress = 0;

    private void clearPackets() {
        if (!packets.isEmpty()) {
            packets.clear();
        }
    }

    /**
     * Parses the formatted text of the TimeData, so text that doesn't fit the pattern throws
     * ParseException.
     */
    private static Date parseTime(TimeData source) throws ParseException {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf1.parse(source.formatDateTime());
    }

    /**
     * Each day owns 1/dayCount of the total. With dayCount 2, currentDay 1 and packet 3 of 6, the
     * result is 0.5 + 0.25 = 0.75. A zero in either count gives the full slice for the current
     * day.
     */
    private float computeProgress(float originPackageNumber, int total) {
        float oneDay = 1f / dayCount;
        float progress = oneDay;

        if (total != 0 && originPackageNumber != 0) {
            progress = originPackageNumber / total * oneDay;
        }

        float totalProgress = oneDay * currentDay + progress;
        BleLogger.logDebug("originPackageNumber=" + originPackageNumber + ",allPackage=" + total + ",progress=" + totalProgress);
        return totalProgress;
    }


    /**
     * A parse failure leaves the difference at 0. The absolute value makes argument order
     * irrelevant, so 10:00:00 and 10:30:00 give 1800 either way.
     */
    private static int timeDiffSeconds(TimeData start, TimeData end) {
        long diff = 0;
        try {
            Date d1 = parseTime(start);
            Date d2 = parseTime(end);
            diff = (d1.getTime() - d2.getTime()) / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (int) Math.abs(diff);
    }

    private void handleOneBlock() {
        BleLogger.logDebug("origin sport model handler one block");

        // Fewer than three packets can't hold a head, so the day is skipped without notifying the
        // listener.
        if (packets.size() < 3) {
            readNextDay();
            return;
        }

        // The head is 42 bytes: 14 bytes from offset 6 of each of the first three packets, placed
        // end to end.
        byte[] headData = new byte[14 * 3];
        for (int i = 0; i < 3; i++) {
            System.arraycopy(packets.get(i), 6, headData, i * 14, 14);
        }

        SportModelOriginHeadData sportModelHead = parseHead(headData);
        BleLogger.logDebug("origin sport model head:" + sportModelHead.toString());

        // A day whose start or stop time isn't a valid date-time is skipped without notifying the
        // listener.
        if (!DateUtils.isValidDateTime(sportModelHead.getStartTime().formatDateTime())) {
            readNextDay();
            return;
        }

        if (!DateUtils.isValidDateTime(sportModelHead.getStopTime().formatDateTime())) {
            readNextDay();
            return;
        }

        List<SportItemData> sportItems = new ArrayList<>();

        int rateSum = 0;
        int heartRateCount = 0;
        int totalHeartRate = 0;

        // Packets from index 3 on are items, each timed against the head's start and paired with
        // the head's crc.
        for (int i = 3; i < packets.size(); i++) {

            SportItemData item = parseItem(packets.get(i), sportModelHead.getStartTime(), sportModelHead.getCrc(), 3);

            // Only rates from 30 to 180 enter the average, which uses integer division.
            if (item.getRate() >= 30 && item.getRate() <= 180) {
                heartRateCount++;
                rateSum += item.getRate();
            }

            // Counts items with a rate of at most 120, zero included; each one adds 60 to
            // setOxSportTimes below.
            if (item.getRate() <= 2 * 60) totalHeartRate++;
            sportItems.add(item);
            BleLogger.logDebug("origin sport model item:" + item.toString());
        }

        if (heartRateCount != 0) {
            sportModelHead.setAverageRate(rateSum / heartRateCount);
        }

        sportModelHead.setOxSportTimes(totalHeartRate * 60);

        dataCallback.onSportHeadDataChange(sportModelHead);
        dataCallback.onSportItemsDataChange(sportItems);
        sportItems.clear();
        readNextDay();

    }

    /**
     * Fields in the 42-byte head are little-endian. Bytes 1–2 give the start year and bytes 3–7
     * month to second; bytes 8–9 and 10–14 do the same for the end time. Then come steps at 15–18,
     * meters at 23–26, kcal at 27–30, average heart rate at 31–32, wear count at 34–35 and paused
     * time at 36–37.
     */
    private SportModelOriginHeadData parseHead(byte[] value) {
        BleLogger.logDebug("SportModelHead Bytes:" + HexUtils2.bytesToHex(value));

        String[] hexValues = HexUtils2.bytesToHexPairs(value);
        int[] decValues = HexUtils2.bytesToIntArray(value);

        String currentHeadNumHex = hexValues[2] + hexValues[1];

        String allPackageNumHex = hexValues[9] + hexValues[8];

        String stepsHex = hexValues[18] + hexValues[17] + hexValues[16] + hexValues[15];

        String durationSecondHex = hexValues[22] + hexValues[21] + hexValues[20] + hexValues[19];

        String kmHex = hexValues[26] + hexValues[25] + hexValues[24] + hexValues[23];

        String kcalHex = hexValues[30] + hexValues[29] + hexValues[28] + hexValues[27];

        String avgHearRateHex = hexValues[32] + hexValues[31];

        String wearTimesHex = hexValues[35] + hexValues[34];

        String wearDurationHex = hexValues[37] + hexValues[36];

        int yearCurrent = Integer.valueOf(currentHeadNumHex, 16);
        int month = decValues[3];
        int date = decValues[4];
        int hour = decValues[5];
        int minute = decValues[6];
        int second = decValues[7];

        int yearEnd = Integer.valueOf(allPackageNumHex, 16);
        int monthEnd = decValues[10];
        int dateEnd = decValues[11];
        int hourEnd = decValues[12];
        int minuteEnd = decValues[13];
        int secondEnd = decValues[14];

        int steps = Integer.valueOf(stepsHex, 16);
        int secondsTime = Integer.valueOf(durationSecondHex, 16);
        int meters = Integer.valueOf(kmHex, 16);
        int cal = Integer.valueOf(kcalHex, 16);
        int averageHearRate = Integer.valueOf(avgHearRateHex, 16);
        int wearTimes = Integer.valueOf(wearTimesHex, 16);
        int pausedTime = Integer.valueOf(wearDurationHex, 16);

        // The distance in meters is divided by 1000 and truncated to 2 decimals. For example,
        // 1234 becomes 1.23.
        double ckm = MathUtils.truncate((meters / 1000.0), 2);
        double ckmOther = MathUtils.truncate((meters / 1000.0), 1);

        TimeData start = new TimeData(yearCurrent, month, date, hour, minute, second);
        TimeData end = new TimeData(yearEnd, monthEnd, dateEnd, hourEnd, minuteEnd, secondEnd);

        // The session length comes from the two timestamps.
        int diff = timeDiffSeconds(end, start);

        int resultLower = decValues[33];

        // Seconds per kilometer: 1800 seconds over 1.23 km gives 1463 after the int cast, and zero
        // distance gives 0.
        int secondPerKmStep = computeRatio(diff, ckm);

        SportModelOriginHeadData headData = new SportModelOriginHeadData(
                start.formatDate(),
                start,
                end,
                steps,
                diff,
                cal,
                ckm,
                ckmOther,
                averageHearRate,
                resultLower,
                wearTimes,
                pausedTime,
                secondPerKmStep,
                0,
                0
        );
        return headData;
    }

    /**
     * Item fields are little-endian pairs. Start and end sit at bytes 1–2 and 3–4, each reduced by
     * offset, so 0A 00 with offset 3 gives 7. Bpm end, bpm start, average and steps follow in
     * pairs from byte 7, with single bytes 6 and 15 as check values.
     */
    private SportItemData parseItem(byte[] value, TimeData secondItem, int crc, int offset) {
        String[] hexValues = HexUtils2.bytesToHexPairs(value);
        int[] decValues = HexUtils2.bytesToIntArray(value);
        int checkBits = decValues[6];
        int crcItem = decValues[15];
        String startTimeHex = hexValues[2] + hexValues[1];
        String endTimeHex = hexValues[4] + hexValues[3];
        String bpmEndHex = hexValues[8] + hexValues[7];
        String bpmStartHex = hexValues[10] + hexValues[9];
        String avgBpmHex = hexValues[12] + hexValues[11];
        String stepsHex = hexValues[14] + hexValues[13];

        int relativeStart = Integer.valueOf(startTimeHex, 16) - offset;
        int relativeEnd = Integer.valueOf(endTimeHex, 16) - offset;
        int bpmEnd = Integer.valueOf(bpmEndHex, 16);
        int bpmStart = Integer.valueOf(bpmStartHex, 16);
        int avgBpm = Integer.valueOf(avgBpmHex, 16);
        int step = Integer.valueOf(stepsHex, 16);

        SportItemData itemData = new SportItemData(
                secondItem.formatDate(),
                secondItem,
                relativeStart,
                relativeEnd,
                checkBits,
                bpmStart,
                bpmEnd,
                step,
                avgBpm,
                crcItem,
                crc
        );

        return itemData;
    }

    /**
     * Packets are cleared only when another day is requested; after the last day they stay in the
     * list.
     */
    private void readNextDay() {
        BleLogger.logDebug("origin sport model read day=" + currentDay);
        currentDay = currentDay + 1;
        if (currentDay >= dayCount) {
            BleLogger.logDebug("origin sport model completeRead");
            dataCallback.onSyncComplete();
            return;
        }

        clearPackets();

        super.write(buildDayReadCmd(currentDay), client, macAddress, callback);
    }


    @Override
    public void onReceive(byte[] value) {
        super.onReceive(value);

        // The test below compares raw signed bytes, the packet number's low and high bytes against
        // the total's, so it fires when the packet number equals the total.
        int day = value[1];
        int seq = value[2];
        int total = value[3];
        int last = value[4];

        String[] hexValues = HexUtils2.bytesToHexPairs(value);
        String seqHex = hexValues[2] + hexValues[1];
        String formatHex = hexValues[4] + hexValues[3];

        int position = Integer.valueOf(seqHex, 16);
        int format = Integer.valueOf(formatHex, 16);

        float progress = computeProgress(position, format);

        this.progress = progress;
        if (progress != 1f) dataCallback.onSyncProgress(progress);


        if (day == total && seq == last) {
            handleOneBlock();
        }
    }

    @Override
    public void onResponse(byte[] value, BleEventListener eventListener) {
        dataCallback = (SportHistoryListener) eventListener;
        // Without a listener the packet is neither stored nor processed.
        if (dataCallback != null) {
            packets.add(value);
            onReceive(value);
        }
    }

    /**
     * Builds a 20-byte command: 0xD4, the day's low byte, and zeros.
     */
    public byte[] buildDayReadCmd(int day) {
        BleLogger.logDebug("getReadCmd=" + day);
        byte dayByte = HexUtils2.shortLowByte((short) day);
        byte[] cmd = new byte[20];
        cmd[0] = (byte) 0xD4;
        cmd[1] = dayByte;
        return cmd;
    }

    private int computeRatio(int timeSeconds, double distanceKm) {
        int ratio = 0;
        if (distanceKm != 0) {
            ratio = (int) (timeSeconds / distanceKm);
        } else {
            ratio = 0;
        }
        return ratio;
    }

}
