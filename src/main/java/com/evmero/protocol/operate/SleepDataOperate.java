/*
 * Reads sleep records from the device one day at a time and reports each decoded sleep and the
 * read progress to a SleepDataListener. startRead writes a request for one day, and each 20-byte
 * reply goes through accumulatePackage; the packet whose index equals lastIndex ends the day. That
 * day's packets are then joined, cut into 192-character records, decoded into SleepData and
 * delivered. readNextDay then requests the next day with the stored client, mac and response, or
 * signals completion. The packet list and packet total are instance state cleared by reset, while
 * dayCount is static and shared by all instances.
 */
package com.evmero.protocol.operate;

import android.text.TextUtils;

import app.ble.BleOperation;
import app.ble.listener.SleepDataListener;
import app.ble.model.SingleSleepItem;
import app.ble.model.data.SleepData;
import app.ble.model.data.TimeData;
import app.watch.param.SleepRange;
import app.data.BleLogger;
import app.data.DateUtils;
import app.data.HexUtils2;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.j.k.BleWriteResponse;

import java.util.ArrayList;
import java.util.List;

public class SleepDataOperate extends BleOperation {
    /**
     * Index of the first packet of the current day, used as the day's packet count when computing
     * progress.
     */
    private int totalPackets;
    private float progress;
    SleepDataListener sleepListener;
    BluetoothClient client;
    String mac;
    /**
     * Because this field is static, startRead on any instance changes the day count used by every
     * instance.
     */
    private static int dayCount = 3;
    BleWriteResponse response;
    /**
     * Stays 0 in this class, so a packet whose index byte is 0 ends the day.
     */
    private byte lastIndex = 0;
    List<byte[]> packages = new ArrayList<>();
    boolean isLatestOnly = false;

    private void parseSleepPackets(List<byte[]> unParsePackages) {
        // Six packets supply the 192 hex characters of one record; fewer packets are dropped
        // without notice.
        if (unParsePackages.size() < 6) return;
        List<SingleSleepItem> SleepPackgeList = new ArrayList<>();
        SleepPackgeList.clear();
        for (int indexPackages = 0; indexPackages < unParsePackages.size(); indexPackages++) {
            byte[] unParsePackageData = unParsePackages.get(indexPackages);

            SingleSleepItem singleSleepItem = parsePackage(unParsePackageData);
            SleepPackgeList.add(singleSleepItem);
        }
        parseMultiSleep(SleepPackgeList);
    }

    private void onDayReadEnd(int dayNumberCurrently) {
        BleLogger.logDebug("读取" + dayNumberCurrently + "睡眠结束");
        // Parsing happens before the next request because requestDay resets the shared packet
        // list.
        parseSleepPackets(packages);

        //继续读取下一天的睡眠
        readNextDay(dayNumberCurrently + 1);
    }

    private void saveSleepData(SleepData sleepData) {
        if (TextUtils.isEmpty(sleepData.getDate())) {
            return;
        }
        String downDate = sleepData.getSleepDown().formatDateMinute();
        String upDate = sleepData.getSleepUp().formatDateMinute();
        if (!DateUtils.isValidDate(downDate)) {
            BleLogger.logInfo("睡眠日期不合法，睡下：" + downDate);
            return;
        }
        if (!DateUtils.isValidDate(upDate)) {
            BleLogger.logInfo("睡眠日期不合法，起床：" + upDate);
            return;
        }

        // A quality of 255 drops the record; other values outside 1–5 are only logged and are
        // still delivered.
        if (sleepData.getSleepQuality() == 255) {
            BleLogger.logInfo("睡眠质量等级是FF=" + sleepData.getSleepQuality());
            return;
        }
        if (sleepData.getSleepQuality() > 5 || sleepData.getSleepQuality() < 1) {
            BleLogger.logInfo("睡眠质量等级不是1-5=" + sleepData.getSleepQuality());
        }

        // The listener is notified before the overlap check, so that check only decides which
        // message is logged.
        sleepListener.onSleepDataChange(sleepData);
        boolean isConflictWithOther = hasConflict(sleepData);
        if (!isConflictWithOther) {
            BleLogger.logInfo("睡眠保存");
        } else {
            BleLogger.logInfo("睡眠跟当中睡眠有冲突，不保存");
        }

    }

    private void onReadComplete() {
        BleLogger.logInfo("睡眠读取完成");
        sleepListener.onSleepProgress(1.0f);
        sleepListener.onReadSleepComplete();
    }

    /**
     * 看看是否跟其他数据冲突
     */
    private boolean hasConflict(SleepData sleepData) {
        String formateTime = SleepData.formatTime(sleepData.getSleepDown());

        List<SleepData> datas = new ArrayList<>();
        //判断是否有冲突
        String sleepDownTemp = sleepData.getSleepDown().formatDateMinute();
        String sleepUpTemp = sleepData.getSleepUp().formatDateMinute();
        for (SleepData data : datas) {
            String localDownTemp = data.getSleepDown().formatDateMinute();
            String localUpTemp = data.getSleepUp().formatDateMinute();

            // Two ranges overlap when each starts before the other ends, compared as formatted
            // strings.
            if (sleepDownTemp.compareTo(localUpTemp) < 0 && sleepUpTemp.compareTo(localDownTemp) > 0) {
                return true;
            } else {
                continue;
            }
        }
        return false;
    }

    /**
     * Example with dayCount 3 and not latest-only: day 1, packet 5 of 10 gives 1/3 + 1/3 × (1 −
     * 5/10) = 0.5. With latest-only, packet 4 of 10 gives 0.6. Packets count down, so progress
     * grows as the index falls, and a zero total yields the whole segment.
     */
    private float calculateProgress(int nowPackageNumber, float packageNumber, int allPackage) {
        float progressResult = 0;
        if (isLatestOnly) {
            progressResult = allPackage != 0 ? 1 - (packageNumber / allPackage) : 1f;
        } else {
            //用分段的方式，计算进度
            float perTypeProgress = 1f / dayCount;
            //每种睡眠数据在整个进度中占多少
            float temp = perTypeProgress * nowPackageNumber;
            //计算每个类型中的准进度是多少，最终进度就是：每个类型占比+类型中准进度
            progressResult = allPackage != 0 ? perTypeProgress * (1 - (packageNumber / allPackage)) + temp : temp + perTypeProgress;
        }
        BleLogger.logDebug("sleepPackageNumber=" + packageNumber + ",allPackage=" + allPackage + ",progress=" + progressResult);
        return progressResult;
    }

    private SleepData parseSleepData(String[] chars) {
        int[] ints = new int[chars.length];
        for (int i = 0; i < chars.length; i++) {
            String item = chars[i];
            // Each entry is read as a hex number, so ints mirrors chars position by position.
            int temp = Integer.valueOf(item, 16);
            ints[i] = temp;
        }
        // Java evaluates arguments left to right, so entries 1–4 build the sleep-down time and
        // entries 5–8 the wake time. They are followed by quality at 9, shallow length at 10 and
        // the calibration flag at 11.
        int indexTemp = 1;
        //入睡时间小的，起床时间大
        TimeData sleepDown = new TimeData(ints[indexTemp++], ints[indexTemp++], ints[indexTemp++], ints[indexTemp++]);
        TimeData sleepUp = new TimeData(ints[indexTemp++], ints[indexTemp++], ints[indexTemp++], ints[indexTemp++]);
        String sleepUpFormat = sleepUp.formatDateMinute();
        // If the sleep-down time is later than the wake time by string comparison, an empty
        // SleepData is returned.
        String sleepDownFormat = sleepDown.formatDateMinute();

        //入睡时间大于起床时间则放弃
        if (sleepDownFormat.compareTo(sleepUpFormat) > 0) {
            BleLogger.logInfo("入睡时间大于起床时间,入睡=" + sleepDownFormat + ",起床=" + sleepUpFormat);
            return new SleepData();
        }


        int quality = ints[indexTemp++];
        int shallowSleepLength = ints[indexTemp++];

        int caliFlag = ints[indexTemp++];
        String sleepWave = "";
        // Entries 12–42 are the 31 wave entries; the 248 cap below equals 31 two-digit entries
        // expanded to 8 bits each.
        for (int i = 12; i <= 42; i++) {
            sleepWave += chars[i];
        }
        int totalLength = ints[43];
        BleLogger.logDebug("1.16进制，总长31->" + sleepWave);
        sleepWave = hexToBinary(sleepWave);
        BleLogger.logDebug("2.16进制转8位，总共248->" + sleepWave);
        if (totalLength > 248) {
            BleLogger.logInfo("2.截取超过248");
            return new SleepData();
        } else {
            // Keeps the first totalLength bits, so a value of 100 keeps 100 characters of the
            // wave.
            sleepWave = sleepWave.substring(0, totalLength);
            BleLogger.logDebug("3.16进制转8位，总共248，截取" + totalLength + "位->" + sleepWave);
        }

        int wakeLength = ints[55];
        if (wakeLength > 6) {
            BleLogger.logInfo("苏醒时间大于6次");
        }
        // Start points are read from entry 45 onward and end points from 57, so this check caps
        // the wake count at 10 and keeps both runs inside ints.
        if (45 + wakeLength > 55 || 57 + wakeLength > ints.length) {
            BleLogger.logInfo("苏醒次数超出数据范围=" + wakeLength);
            return new SleepData();
        }

        String startPoints = "";
        String endPoints = "";
        for (int i = 44; i <= 54; i++) {
            startPoints += chars[i];
        }
        for (int i = 56; i <= 66; i++) {
            endPoints += chars[i];
        }

        //提取起始终止点信息
        int[] startWake = new int[wakeLength];
        int[] endWake = new int[wakeLength];
        for (int i = 0; i < wakeLength; i++) {
            BleLogger.logDebug("4.拿到睡眠起始点" + i + "," + ints[45 + i]);
            startWake[i] = ints[45 + i];
        }
        for (int i = 0; i < wakeLength; i++) {
            BleLogger.logDebug("5.拿到睡眠结束点" + i + "," + ints[57 + i]);
            endWake[i] = ints[57 + i];
        }
        // A zero quality skips masking; any exception while masking, such as a range past the
        // wave's end, yields an empty SleepData.
        if (quality != 0) {
            try {
                sleepWave = applyCurveReplace(wakeLength, startWake, endWake, sleepWave, shallowSleepLength);
            } catch (Exception e) {
                BleLogger.logInfo("睡眠插入出错");
                return new SleepData();
            }

        }
        BleLogger.logDebug("8.最终结果：" + sleepWave);
        // Shallow, deep and total lengths are each scaled by 5, and deep sleep comes from the
        // quality entry, so 12 becomes 60.
        int shallowSleep = shallowSleepLength * 5;
        int deepSleep = quality * 5;
        int sleepLength = totalLength * 5;
        return new SleepData(0, caliFlag, wakeLength, deepSleep, shallowSleep, sleepLength, sleepWave, sleepDown, sleepUp);
    }


    private byte[] buildDayRequest(int day) {
        // The request is a fixed command byte followed by the day's low byte, so day 2 gives a
        // second byte of 0x02.
        return new byte[]{(byte) 0xe0, HexUtils2.shortLowByte((short) day)};
    }

    private SingleSleepItem parsePackage(byte[] date) {
        int[] ints = HexUtils2.bytesToIntArray(date);
        String[] strings = HexUtils2.bytesToHexPairs(date);

        // Byte 1 is the packet index, byte 2 the type and byte 3 the day; bytes 4–19 become 32 hex
        // characters of content. The packet must therefore hold 20 bytes, which accumulatePackage
        // checks.
        int index = ints[1];
        int type = ints[2];
        int day = ints[3];
        String singleContent = "";
        for (int i = 4; i < 20; i++) {
            singleContent += strings[i];
        }
        SingleSleepItem sleepPackage = new SingleSleepItem(index, type, day, singleContent);
        return sleepPackage;
    }

    //分包，然后进行拼接
    private void parseMultiSleep(List<SingleSleepItem> singleItemList) {
        SleepData sleepData = null;
        StringBuffer contentBuffer = new StringBuffer();
        if (contentBuffer.length() != 0) {
            contentBuffer.setLength(0);
        }
        int sleepCount = 1;

        for (SingleSleepItem item : singleItemList) {
            BleLogger.logDebug(item.getContent());
            // The number of records comes from the last item in the list.
            sleepCount = item.getSleepCount();
            contentBuffer.append(item.getContent());
        }
        BleLogger.logWarn("mult,content=" + contentBuffer.toString());

        BleLogger.logWarn("mult,sleepCount=" + sleepCount);
        String[] singleContentArr = new String[sleepCount];
        for (int indexSleep = 0; indexSleep < sleepCount; indexSleep++) {
            try {
                // Each record is 192 characters long. When sleepCount asks for more than the
                // content holds, substring throws and the loop stops, keeping the records already
                // delivered; for example, a count of 2 with six packets delivers only the first
                // record.
                singleContentArr[indexSleep] = contentBuffer.substring(indexSleep * 192, (indexSleep + 1) * 192);
                BleLogger.logWarn("singleContentArr=" + singleContentArr[indexSleep]);
                sleepData = parseSleepData(HexUtils2.splitIntoChars(singleContentArr[indexSleep]));
                BleLogger.logWarn(" Save the Data,SleepData=" + sleepData.toString());
                saveSleepData(sleepData);

            } catch (StringIndexOutOfBoundsException se) {
                //解析出来的睡眠，可能有些根本不存在的
                BleLogger.logInfo("多断睡眠截取出错-StringIndexOutOfBoundsException");
                se.printStackTrace();
                break;
            }
        }
    }

    /**
     * 将16进制字符串逐位扩展为4位二进制，如 2-》0010
     */
    public static String hexToBinary(String hex) {
        // Null or odd-length input returns null; otherwise each hex digit becomes four bits, so
        // "2A" gives "00101010".
        if (hex == null || hex.length() % 2 != 0) return null;
        String bString = "", tmp;
        for (int i = 0; i < hex.length(); i++) {
            tmp = "0000" + Integer.toBinaryString(Integer.parseInt(hex.substring(i, i + 1), 16));
            bString += tmp.substring(tmp.length() - 4);
        }
        return bString;
    }

    /**
     * 将曲线的一部分替换成2
     */
    private String applyCurveReplace(int times, int[] start, int[] end, String wave, int shallowSleep) {
        BleLogger.logDebug("6..----替换" + times + "次曲线");
        for (int i = 0; i < times; i++) {
            //覆盖数据
            int start_end = end[i] - start[i];
            // A range is masked only when its length does not exceed the shallow-sleep length; for
            // example, start 10, end 14 and shallow 6 turn characters 10–13 into '2'.
            if (shallowSleep >= start_end) {
                wave = SleepDataOperate.maskSegment(wave, start[i], (end[i] - start[i]));
            }
            BleLogger.logDebug("7.----替换" + i + "次曲线：" + wave);
        }
        return wave;
    }

    /**
     * 读取第几天的睡眠，如果是最后一天了，就不用读了
     */
    private void readNextDay(int day) {
        // Reading stops once day passes dayCount − 1, or after a single day in latest-only mode.
        if (day > (dayCount - 1) || isLatestOnly) {
            onReadComplete();
            return;
        }
        requestDay(day);
    }

    /**
     * 请求第几天
     */
    private void requestDay(int day) {
        // startRead resets again and reuses the client, mac and response stored by the earlier
        // call.
        reset();
        SleepRange sleepParam = new SleepRange(day, this.isLatestOnly, dayCount);
        startRead(client, mac, response, sleepParam);
    }

    public static String maskSegment(String hexStr, int startBitIndex, int bitLength) {
        BleLogger.logInfo("position=" + startBitIndex + ",length=" + bitLength);

        // 转换为字符数组，以便修改
        char[] hexChars = hexStr.toCharArray();

        // 将指定区间的字符替换为'2'
        for (int i = startBitIndex; i < startBitIndex + bitLength; i++) {
            // This replaces characters rather than hex digits, because the wave passed in is a bit
            // string; an index past its end throws.
            hexChars[i] = '2';
        }

        // 将字符数组转换回字符串并返回
        String resultHex = new String(hexChars);
        return resultHex;
    }

    public void reset() {
        totalPackets = 0;
        if (!packages.isEmpty()) packages.clear();
    }

    public void receiveWithListener(byte[] data, SleepDataListener listener) {
        this.sleepListener = listener;
        // The listener must be set here, because accumulatePackage notifies it without a null
        // check.
        accumulatePackage(data);
    }

    public void accumulatePackage(byte[] data) {
        if (data.length < 20) {
            BleLogger.logInfo("睡眠数据长度有误");
            return;
        }
        int[] ints = HexUtils2.bytesToIntArray(data);
        int index = ints[1];
        int day = ints[3];
        // The first packet after reset fixes the total, because packets count down toward the last
        // index.
        if (totalPackets == 0) totalPackets = index;
        this.progress = calculateProgress(day, index, totalPackets);
        sleepListener.onSleepProgressDetail(day + "", index);
        // A progress of exactly 1 is left to onReadComplete, which reports full progress itself.
        if (progress != 1) {
            sleepListener.onSleepProgress(progress);
        }
        packages.add(data);
        if (index == lastIndex) {
            onDayReadEnd(day);
        }
    }

    public void startRead(BluetoothClient client, String mac, BleWriteResponse response, SleepRange param) {
        reset();
        this.client = client;
        this.mac = mac;
        this.progress = 0f;
        this.response = response;
        this.isLatestOnly = param.isLatestOnly();
        this.dayCount = param.getDayCount();
        int day = param.getDay();
        BleLogger.logDebug("数据读取处理，读取" + day + "天数据");
        // Only the request is written here; the replies arrive through accumulatePackage.
        super.write(buildDayRequest(day), client, mac, response);
    }
}
