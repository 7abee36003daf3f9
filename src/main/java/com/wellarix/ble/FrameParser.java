/*
 * Turns a received notification frame into a display or status string, and builds the outgoing
 * query and set frames. parseFrame checks the frame with PacketFrame.isValidFrame and dispatches
 * on its first byte, the command code. Most codes yield their payload as hex, while a few decode a
 * float, a battery percentage, a temperature or a time. Codes 69–72, 77 and 78 are
 * acknowledgements that parseIsarahStatus maps to one of three status strings, which
 * BluetoothLeService.handleParseResult acts on. A static counter of failed acknowledgements is
 * shared across all calls.
 */
package com.wellarix.ble;

import java.text.DecimalFormat;

/**
 * RTD 解析
 */
public class FrameParser {
    /**
     * Counts consecutive failed acknowledgements across every acknowledgement code; it is reset on
     * success and after a write error has been reported.
     */
    private static int retryCounter = 0;
    /**
     * 解析RTD
     */
    public static String parseFrame(byte[] data) {
        // An empty frame gives null; a valid frame with an unlisted code such as 10 or 12 gives
        // the invalid-data string, and a frame that fails the check gives the CRC string.
        if (data.length == 0) return null;
        String result;
        if (PacketFrame.isValidFrame(data)) {
            switch (data[0]) {
                case 0:
                    result = parseHexStatus(data) ;
                    break;
                case 1:
                    result = parseFloatValue(data);
                    break;
                case 2:
                    result = parseHexBody(data);
                    break;
                case 3:
                    result = parseHexData(data);
                    break;
                case 4:
                    result = parseHexPayload(data);
                    break;
                case 5:
                    result = parseTimestamp(data);
                    break;
                case 6:
                    result = parseHexValue(data);
                    break;
                case 7:
                    result = parseHexText(data);
                    break;
                case 8:
                    result = parseReversedHex(data);
                    break;
                case 9:
                    result = parseTemperature(data);
                    break;
                case 11:
                    result = parseBatteryPercent(data);
                    break;
                case 13:
                    result = parseHexInfo(data);
                    break;
                case 14:
                    result = parseHexResult(data);
                    break;
                case 69:
                    result = parseAckB(data);
                    break;
                case 70:
                    result = parseAckF(data);
                    break;
                case 71:
                    result = parseAckC(data);
                    break;
                case 72:
                    result = parseAckE(data);
                    break;
                case 77:
                    result = parseAckA(data);
                    break;
                case 78:
                    result = parseAckD(data);
                    break;
                default:
                    result = "Rcv Invalid data...";
            }


        } else {

        	result = "Rtd crc error.";

        }

        return result;

    }

    private static String parseIsarahStatus(byte[] frameData) {
        String result;
        // Failure means byte 1 equals 2 and byte 2 equals 0. The first three failures in a row
        // return SetFailed so the caller retries, the fourth returns WriteError and restarts the
        // count, and any other frame counts as success.
        if (frameData[1] == 2 && frameData[2] == 0) {
            retryCounter++;
            if (retryCounter < 4) {
                result = "isarahSetFailed";
            } else {
                retryCounter = 0;
                result = "isarahWriteError";
            }
        } else {
            retryCounter = 0;
            result = "isarahSetSucceed";
        }

        return result;
    }

    private static String parseHexPayload(byte[] data) {
        byte[] payload = PacketFrame.extractPayload(data);

        return ByteUtil2.toHexString(payload);
    }

    private static String parseFloatValue(byte[] data) {
        if (data.length < 2) {
            return "Rcv Invalid data...";
        }
        // Byte 1 holds the value length plus one; for example, data[1] = 5 copies the 4 bytes
        // data[2..5]. Lengths below zero or past the frame end are rejected.
        int valueLength = data[1] - 1;
        if (valueLength < 0 || valueLength > data.length - 2) {
            return "Rcv Invalid data...";
        }
        byte[] floatBytes = new byte[valueLength];

        for (int i = 0; i < valueLength; i++) {
            floatBytes[i] = data[i + 2];
        }
        return Float.toString(ByteUtil2.readFloat(floatBytes, 0));
    }

    private static String parseHexBody(byte[] data) {
        byte[] payload = PacketFrame.extractPayload(data);

        return ByteUtil2.toHexString(payload);
    }

    private static String parseHexData(byte[] data) {
        byte[] payload = PacketFrame.extractPayload(data);

        return ByteUtil2.toHexString(payload);
    }

    private static String parseBatteryPercent(byte[] data) {
        byte[] payload = PacketFrame.extractPayload(data);

        String powerHex = ByteUtil2.toHexString(payload);
        // The payload is read as one hexadecimal number; for example, payload 0x5A gives "5A",
        // then 90 and "90%".
        int battery = Integer.parseInt(powerHex, 16);

        return String.valueOf(battery) + "%";
    }

    private static String parseHexText(byte[] data) {
        byte[] payload = PacketFrame.extractPayload(data);

        return ByteUtil2.toHexString(payload);
    }

    private static String parseTimestamp(byte[] data) {
        if (data.length < 6) {
            return "Rcv Invalid data...";
        }
        byte[] messageBytes = new byte[4];

        // Bytes 2 to 5 are copied in reverse order before being read as seconds, and multiplying
        // by 1000L in long arithmetic avoids int overflow.
        messageBytes[0] = data[5];
        messageBytes[1] = data[4];
        messageBytes[2] = data[3];
        messageBytes[3] = data[2];

        int timeInSeconds = ByteUtil2.readInt(messageBytes);
        long timeInMillis = timeInSeconds * 1000L;

        return TimeUtil.formatTime(timeInMillis);
    }

    private static String parseTemperature(byte[] data) {
        byte[] payload = PacketFrame.extractPayload(data);

        String value = ByteUtil2.toHexString(payload);
        // The payload holds hundredths of a degree; for example, 0x0E74 is 3700, which becomes
        // 37.00 and is formatted as "37.00℃".
        int tempValue = Integer.parseInt(value, 16);
        double temp = tempValue / 100.00;

        DecimalFormat df = new DecimalFormat("######0.00");

        return df.format(temp) + "℃";
    }

    private static String parseHexInfo(byte[] data) {
        byte[] payload = PacketFrame.extractPayload(data);

        return ByteUtil2.toHexString(payload);
    }

    private static String parseReversedHex(byte[] data) {
        if (data.length < 6) {
            return "Rcv Invalid data...";
        }
        // Swaps the bytes within each pair: frame bytes 2, 3, 4 and 5 come out in the order 3, 2,
        // 5, 4.
        byte[] payload = new byte[]{data[3], data[2], data[5], data[4]};
        return ByteUtil2.toHexString(payload);
    }

    private static String parseHexResult(byte[] data) {
        byte[] payload = PacketFrame.extractPayload(data);

        return ByteUtil2.toHexString(payload);
    }

    private static String parseHexValue(byte[] data) {
        byte[] payload = PacketFrame.extractPayload(data);

        return ByteUtil2.toHexString(payload);
    }

    private static String parseHexStatus(byte[] data) {
        byte[] payload = PacketFrame.extractPayload(data);

        return ByteUtil2.toHexString(payload);
    }

    private static String parseAckA(byte[] data) {
        return parseIsarahStatus(data);
    }

    private static String parseAckB(byte[] data) {
        return parseIsarahStatus(data);
    }

    private static String parseAckC(byte[] data) {
        return parseIsarahStatus(data);
    }

    private static String parseAckD(byte[] data) {
        return parseIsarahStatus(data);
    }

    private static String parseAckE(byte[] data) {
        return parseIsarahStatus(data);
    }

    private static String parseAckF(byte[] data) {
        return parseIsarahStatus(data);
    }

    public static byte[] buildQueryFrame() {
        // Command code 0x09 with the body that PacketFrame supplies by default.
        byte cmd = (byte) 0x09;
        return PacketFrame.buildDefaultFrame(cmd);
    }



    public static byte[] buildSetFrame(byte[] payload) {
        // Command code 0x45 (decimal 69); replies carrying that code are decoded by parseFrame as
        // acknowledgements. BluetoothLeService passes the current time in seconds as the payload.
        byte cmd = (byte) 0x45;
        return PacketFrame.buildFrame(cmd, payload);
    }
}
