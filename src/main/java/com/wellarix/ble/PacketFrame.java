package com.wellarix.ble;

/**
 * Frame layout is command byte, length byte (payload size plus one), payload, then one checksum
 * byte over everything before it.
 */
public class PacketFrame {


    public static boolean isValidFrame(byte[] data) {

        if (data == null || data.length == 0) {
            return false;
        }
        String s = ByteUtil2.toHexString(data);
        int positionInString = s.indexOf("5AA5");
        // The hex string has two characters per byte, so the index divided by 2 is the byte offset
        // of the marker, and adding 2 covers both marker bytes. The checksum byte must follow at
        // index len. A frame without the marker has its checksum in its last byte.
        int len = positionInString < 0 ? data.length - 1 : positionInString / 2 + 2; //帧数据（包括标志位）长度，校验和紧随其后
        // The checksum byte sits at data[len], so len must be a valid index.
        if (len >= data.length) {
            return false;
        }

        byte[] realData = new byte[len];
        for (int i = 0; i < len; i++) {
            realData[i] = data[i];
        }

        byte y = ChecksumUtil.checksum(realData, 0, len);
        return y == data[len];
    }


    /**
     * 构建只含命令ID的数据包：命令ID + 长度(1) + 校验码
     */
    public static byte[] buildDefaultFrame(byte cmd) {
        byte[] packet = new byte[3];
        packet[0] = cmd;
        packet[1] = (byte) 1;
        packet[2] = ChecksumUtil.checksum(packet, 0, 2);
        return packet;
    }


    /**
     * 构建数据包
     * <p>
     * 命令ID + 长度(数据长度+1) + 数据 + 校验码
     */
    public static byte[] buildFrame(byte cmd, byte[] data) {
        byte[] frame = new byte[data.length + 3];
        frame[0] = cmd;
        int i;
        // Length counts payload plus one. For example, 4 payload bytes give 5. Payloads over 254
        // bytes wrap within the single byte.
        frame[1] = (byte) (((data.length + 1) & 0xFF));
        for (i = 0; i < data.length; i++) {
            frame[2 + i] = data[i];
        }
        // The checksum covers the command, length and payload bytes, and fills the last slot.
        frame[frame.length - 1] = ChecksumUtil.checksum(frame, 0, frame.length - 1);
        return frame;
    }


    public static byte[] extractPayload(byte[] frame) {
        if (frame.length < 2) {
            return new byte[0];
        }
        // The length byte counts payload plus one, so a byte of 5 means 4 payload bytes at indexes
        // 2 to 5. The byte is read signed, so values of 0x80 and above come out negative and are
        // rejected below.
        int dataLen = frame[1] - 1;//cmd + len + data + checksum
        if (dataLen < 0 || dataLen + 2 > frame.length) {
            return new byte[0];
        }
        byte[] packet = new byte[dataLen];
        // payload bytes are copied in reverse order
        for (int i = 0; i < dataLen; i++) {
            packet[i] = frame[dataLen + 1 - i];
        }

        return packet;
    }


    public static boolean isFrameChecksumValid(byte[] frame) {

        if (frame == null || frame.length < 2) {
            return false;
        }
        // The checksum sits at index frame[1] + 1. For example, a length of 3 puts it at index 4,
        // after the command, length and 2 payload bytes.
        int dataLen = frame[1] + 1;
        if (dataLen < 0 || dataLen >= frame.length) {
            return false;
        }

        byte y = ChecksumUtil.checksum(frame, 0, dataLen);

        if (y != frame[dataLen]) {
            return false;
        }

        // A frame counts as valid only when the high bit of the command byte is clear.
        return (frame[0] & 0x80) == 0;
    }

}
