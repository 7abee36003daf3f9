/*
 * Gathers the GATT UUIDs and fixed command frames for the watch link as shared static constants.
 * OperateCodeMapper extends this class and decodes only replies that arrive on notifyCharUuid,
 * readCharUuid or f002Char2Uuid, naming each reply by its first byte; the first byte of every
 * frame below is a key in its map.
 */
package app.watch.protocol;

import java.util.UUID;

public class BleConstants {
    /**
     * Both are standard Bluetooth descriptor UUIDs on the SIG base UUID; 0x2902 is the Client
     * Characteristic Configuration descriptor, which a client writes to enable notifications or
     * indications.
     */
    public static final UUID userDescriptionUuid = UUID.fromString("00002901-0000-1000-8000-00805f9b34fb");
    public static final UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * The write, notify and read characteristics share one base and differ only in 0001 to 0003 in
     * the first group; OperateCodeMapper accepts replies from notify and read but not from write.
     */
    public static final UUID writeCharUuid = UUID
            .fromString("F0080001-0451-4000-B000-000000000000");
    public static final UUID notifyCharUuid = UUID
            .fromString("F0080002-0451-4000-B000-000000000000");
    public static final UUID readCharUuid = UUID
            .fromString("F0080003-0451-4000-B000-000000000000");
    /**
     * The F002 group uses the same base; of its three characteristics, only f002Char2Uuid is
     * decoded by OperateCodeMapper.
     */
    public static final UUID f002Char1Uuid = UUID
            .fromString("F0020001-0451-4000-B000-000000000000");
    public static final UUID f002Char2Uuid = UUID
            .fromString("F0020002-0451-4000-B000-000000000000");
    public static final UUID f002Char3Uuid = UUID
            .fromString("F0020003-0451-4000-B000-000000000000");
    public static final UUID dfuUuid = UUID.fromString("00001530-1212-EFDE-1523-785FEABCD123");
    /**
     * Java bytes are signed, so an id above 0x7F is written as a negative decimal: -31 is 256 - 31
     * = 225, or 0xE1, which OperateCodeMapper names long_seat_oprate.
     */
    public static final byte[] longSeatCmd = new byte[]{-31, 0, 0, 0, 0, 0, 2};
    /**
     * Variants of one command share the leading id and differ only in later bytes, such as the
     * final 1 versus 6 here or the second byte in the night-turn frames.
     */
    public static final byte[] alarmCmdOne = new byte[]{-85, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1};
    public static final byte[] alarmCmdSix = new byte[]{-85, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6};
    public static final byte[] nightTurnOnCmd = new byte[]{-86, 1, 8, 0, 22, 0};
    public static final byte[] nightTurnOffCmd = new byte[]{-86, 0, 8, 0, 22, 0};
    public static final byte[] nightTurnQueryCmd = new byte[]{-86, 2, 0, 0, 1, 1};
    public static final byte[] batteryCmd = new byte[]{-96, 0};
    public static final byte[] bpModelSettingCmd = new byte[]{-111, 2, 0, 0};
    public static final byte[] pnoneMessageCmdOne = new byte[]{-63, 1, 1, 1};
    public static final byte[] pnoneMessageCmdTwo = new byte[]{-63, 1, 6, 0};
    public static final byte[] pnoneMessageCmdThree = new byte[]{-63, 0, 0, 0};
    public static final byte[] deviceMsgCmd = new byte[]{-83, 2};
    public static final byte[] oadCmd = new byte[]{-94, 0, 0, 1};
    public static final byte[] heartReadCmdOne = new byte[]{-48, 1};
    public static final byte[] heartReadCmdTwo = new byte[]{-48, 0};
    public static final byte[] sportReadCmd = new byte[]{-88, 0};
    public static final byte[] sportModelCmd = new byte[]{-40, 0};
    public static final byte[] bpCmdOne = new byte[]{-112, 1, 0};
    public static final byte[] bpCmdTwo = new byte[]{-112, 1, 1};
    public static final byte[] bpCmdThree = new byte[]{-112, 0, 0};
    public static final byte[] bpCmdFour = new byte[]{-112, 0, 1};
    public static final byte[] drinkCmd = new byte[]{-41};
    public static final byte[] findWatchCmdOne = new byte[]{-82, 2};
    public static final byte[] findWatchCmdTwo = new byte[]{-82, 1};
    public static final byte[] findWatchCmdThree = new byte[]{-82, 0};
    public static final byte[] disconnectCmd = new byte[]{-81, 0};
    public static final byte[] checkWearCmdOne = new byte[]{-30, 2};
    public static final byte[] checkWearCmdTwo = new byte[]{-30, 1};
    public static final byte[] checkWearCmdThree = new byte[]{-30, 0};
    public static final byte[] takePhotoCmdOne = new byte[]{-74, 1};
    public static final byte[] takePhotoCmdTwo = new byte[]{-74, 0};
    public static final byte[] customSettingCmd = new byte[]{-72, 2};
    public static final byte[] heartWaringCmd = new byte[]{-84, 0, 0, 2};
    public static final byte[] languageCmdOne = new byte[]{-12, 0, 0, 0, 0};
    public static final byte[] languageCmdTwo = new byte[]{-12, 0, 0, 0, 1};
    public static final byte[] spo2hReadCmdOne = new byte[]{-128, 1};
    public static final byte[] spo2hReadCmdTwo = new byte[]{-128, 2};
    public static final byte[] fatigueReadCmdOne = new byte[]{-127, 1};
    public static final byte[] fatigueReadCmdTwo = new byte[]{-127, 2};

}
