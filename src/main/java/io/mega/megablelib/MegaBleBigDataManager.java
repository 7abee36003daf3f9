/*
 * Reassembles a large data transfer from the device, split into sub-blocks of numbered bags.
 * Control indicate packets of type 0x00 announce the total and sub-block lengths and reset the bag
 * store. Notify packets each carry one bag, which is stored by sequence number and marked in a
 * 128-bit mask. An indicate of type 0x01 ends a sub-block and gets a report back. If bags are
 * missing, the mask goes back to the device. Otherwise the trailing CRC is checked, the data is
 * appended and progress is reported, and when totalLen is reached the version bytes from
 * handleTransmitPermited are prefixed and the data goes to the callback.
 */
package io.mega.megablelib;

import android.annotation.SuppressLint;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

class MegaBleBigDataManager {
    private final static String TAG = MegaBleBigDataManager.class.getSimpleName();
    /**
     * Payload bytes per bag, used to work out how many bags a sub-block of subLen data bytes plus
     * CRC_LEN CRC bytes needs.
     */
    private final static int PAYLOAD_LEN = 19;
    private final static int CRC_LEN = 2;

    /**
     * Four bytes set by handleTransmitPermited and put in front of the finished data, so that call
     * must come before completion.
     */
    private byte[] bleParseVer;
    /**
     * Accumulates the data of every sub-block that passed its CRC check, without CRC bytes.
     */
    private byte[] totalBytes = new byte[0];
    /**
     * subLen is the data length of one sub-block without CRC, and totalLen is the whole transfer
     * length; both are set by an indicate of type 0x00.
     */
    private int subLen, totalLen;

    // ctrl pipe data
    private HashMap<Integer, byte[]> subSnMap;
    /**
     * A 20-byte reply rebuilt on each type 0x01 indicate. Bytes 0 and 1 echo the indicate, and
     * byte 2 is 1 on success and 0 on failure. Byte 3 holds the missing-bag count, or 0xFF on a
     * length or CRC error, and bytes 4 to 19 hold the received-bag mask.
     */
    private byte[] reportPack;

    /**
     * About this reportPackMisspart variable:
     * Indicate the 16 bytes report pack format:
     * <p>
     * Key Sn       0        1       2       3       4       5       ...
     * Bit Sn    00~07   08~15   16~23   24~31   32~39   40~47   ...
     * Value +-----------------------------------------------------
     * ble_id   |   xx      xx      xx      xx      xx      xx     ...
     * <p>
     * ble_id can only be 0 or 1 or has no other value.
     * Bit Sn 0 means first place of lowest byte, 40 means first place of the sixth byte.
     * For example, 0x01 means Sn 0 is 1, other is all 0; 0x0001 means Sn 8 is 1, other is all 0.
     */
    private byte[] reportPackMissPart;

    private IBigDataCallback mBigDataCallback;
    private String stopReason;

    MegaBleBigDataManager(IBigDataCallback bigDataCallback) {
        this.mBigDataCallback = bigDataCallback;
    }

    /**
     * Sends the mask of bags received so far. Example: with subLen 36 the block needs ceil(38/19)
     * = 2 bags, and if only bag 0 came the count is 1 and mask byte 0 is 0x01.
     */
    private void handleMiss(int missBagCount) {
        reportPack[2] = 0;
        reportPack[3] = (byte) missBagCount;
        // The 16 mask bytes fill reportPack exactly, from index 4 to 19.
        System.arraycopy(reportPackMissPart, 0, reportPack, 4, reportPackMissPart.length);

        mBigDataCallback.writeReportPack(reportPack);
    }

    /**
     * Runs when every expected bag is present. It verifies the sub-block, acknowledges it, appends
     * it and, once totalLen bytes are gathered, hands the complete data to the callback.
     */
    private void handleNoMiss(int[] ctrlBle) {
        // The joined payloads must hold at least subLen data bytes followed by the 2 CRC bytes;
        // any extra bytes past those are ignored.
        byte[] all = UtilsData.concat(subSnMap);
        if (all == null || all.length < subLen + CRC_LEN) {
            MLog.e(TAG, "data length wrong!");
            reportPack[2] = 0;
            reportPack[3] = (byte) 0xFF;
            mBigDataCallback.writeReportPack(reportPack);
            return;
        }
        byte[] pureData = UtilsData.subBytes(all, 0, subLen);
        byte[] crc = UtilsData.subBytes(all, subLen, CRC_LEN);
        // The CRC arrives big-endian: bytes 0x12, 0x34 give 0x1234, which is compared with the
        // XModem CRC-16 of the data part.
        int bleCrc = ((crc[0] & 0xFF) << 8) | (crc[1] & 0xFF);

        int myCrc = UtilsCrc16.CRC_XModem(pureData);
        MLog.d(TAG, String.format("blecrc: %d, mycrc: %d", bleCrc, myCrc));

        if (myCrc == bleCrc) {
            // The success reply leaves byte 3 and the mask bytes at zero, since reportPack is
            // freshly allocated for this indicate.
            reportPack[2] = 1;
            mBigDataCallback.writeReportPack(reportPack);

            totalBytes = UtilsData.concat(totalBytes, pureData);

            // A non-positive totalLen skips progress and completion, which also avoids dividing by
            // zero below.
            if (totalLen <= 0) return;
            // Percentage of the transfer received; for example 500 of 2000 bytes gives 25.
            int progress = totalBytes.length * 100 / totalLen;
            mBigDataCallback.onProgress(progress);
            MLog.d(TAG, "receiving data, progress " + progress);

            // The transfer counts as finished only when the accumulated length equals totalLen
            // exactly.
            if (totalLen > 0 && totalLen == totalBytes.length) {
                // end of receiving data
                byte[] completeData = UtilsData.concat(bleParseVer, totalBytes);
                if (MLog.isDebugEnabled()) {
                    UtilsFile.savaFileToSD(completeData);
                }
                // ctrlBle[0] is the first byte of the closing indicate: 0xEF selects monitor data
                // and 0xF1 daily data. Only monitor completion starts another monitor sync, one
                // second later on a Timer thread.
                if (ctrlBle[0] == 0xEF) {
                    mBigDataCallback.onMonitorDataComplete(completeData);
                    // wait a second before the next sync
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mBigDataCallback.syncMonitorData();
                        }
                    }, 1000);
                } else if (ctrlBle[0] == 0xF1) {
                    mBigDataCallback.onDailyDataComplete(completeData);
                }
            }
        } else {
            // A CRC mismatch is reported the same way as a length error, with byte 2 at 0 and byte
            // 3 at 0xFF.
            MLog.e(TAG, "crc wrong!");
            reportPack[2] = 0;
            reportPack[3] = (byte) 0xFF;
            mBigDataCallback.writeReportPack(reportPack);
        }
    }

    public byte[] getBleParseVer() {
        return bleParseVer;
    }

    public String getStopReason() {
        return stopReason;
    }

    public byte[] getTotalBytes() {
        return totalBytes;
    }

    /**
     * br holds the indicate bytes as ints, and br[2] gives the packet type. Type 0x00 must arrive
     * before type 0x01, because the missing-bag count reads subSnMap.
     */
    @SuppressLint({"DefaultLocale", "UseSparseArrays"})
    void handleCtrlIndicate(int[] br) {
        switch (br[2]) {
            case 0x00:
                // Big-endian lengths: br[3..6] form totalLen, and br[7..8] form subLen, so 0x01
                // 0x00 gives 256.
                totalLen = (br[3] << 24) | (br[4] << 16) | (br[5] << 8) | br[6];
                subLen = br[7] << 8 | br[8];
                MLog.d(TAG, String.format("Total length: %d, sub length: %d", totalLen, subLen));

                subSnMap = new HashMap<>();
                // A fresh mask means bags from a previous sub-block are not counted again.
                reportPackMissPart = new byte[16];
                break;
            case 0x01:
                // Expected bags minus distinct bags received; for example, subLen 256 needs
                // ceil(258/19) = 14 bags.
                int missBagCount = (int) Math.ceil((double) (subLen + CRC_LEN) / (double) PAYLOAD_LEN) - subSnMap.size();

                reportPack = new byte[20];
                reportPack[0] = (byte) br[0];
                reportPack[1] = (byte) br[1];
                if (missBagCount == 0) {
                    handleNoMiss(br);
                } else {
                    handleMiss(missBagCount);
                }
                break;
        }
    }

    /**
     * Stores one bag, whose first byte is its sequence number and whose rest is the payload. Bags
     * are dropped when they come before any type 0x00 indicate or are empty.
     */
    void handleNotify(byte[] br) {
        if (reportPackMissPart == null) {
            MLog.w(TAG, "Big data receive warning: Notify comes ahead of indicate, app_report_pack_misspart has not been initiated");
            return;
        }
        if (br == null || br.length < 1) {
            MLog.w(TAG, "Big data receive warning: empty notify packet");
            return;
        }
        int bagSn = br[0] & 0xFF;
        // The 16-byte mask has room for 128 bags, so sequence numbers 128 to 255 are dropped.
        if (bagSn / 8 >= reportPackMissPart.length) {
            MLog.w(TAG, "Big data receive warning: bag sn out of range: " + bagSn);
            return;
        }
        // For a repeated sequence number the first copy is kept. A new bag sets its mask bit; for
        // example, bag 10 sets bit 2 (0x04) of mask byte 1.
        if (!subSnMap.containsKey(bagSn)) {
            subSnMap.put(bagSn, Arrays.copyOfRange(br, 1, br.length));
            reportPackMissPart[bagSn / 8] |= 1 << (bagSn % 8);
        }
    }

    /**
     * Takes the parse version from br[3] and the stop-reason text from br[4], both used by callers
     * once data is complete.
     */
    void handleTransmitPermited(int[] br) {
        bleParseVer = UtilsData.intToByte4(br[3]);
        stopReason = UtilsMega.getMonitorStopReason(br[4]);
    }

    /**
     * Callbacks run on the caller's thread, except syncMonitorData, which comes from a Timer
     * thread one second after monitor completion.
     */
    interface IBigDataCallback {
        void writeReportPack(byte[] dat);

        void onProgress(int progress);

        void onMonitorDataComplete(byte[] monitorDatas);

        void onDailyDataComplete(byte[] dailyDatas);

        void syncMonitorData();
    }
}
