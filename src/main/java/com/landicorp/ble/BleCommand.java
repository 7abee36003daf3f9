/*
 * Frames one reader command and checks its reply. toBytes joins a fixed header, a length field, a
 * marker, the command code, two parameter bytes, the TLV parameters and an end byte as hex, then
 * appends an XOR checksum. onResponse checks a reply's length, markers and checksum and the echoed
 * command, then reads the status word. One value stores the body and calls onMoreData, another
 * stores it and calls onSuccess, and any other goes to callback.onFailure with text from
 * getErrorMessage.
 */
package com.landicorp.ble;

import android.annotation.SuppressLint;

import com.landicorp.robert.comm.util.StringUtil;
import com.landicorp.util.BERTLV;
import com.landicorp.util.TlvUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public abstract class BleCommand {
    protected Byte paramHigh;
    protected Byte paramLow;
    protected int timeout = 30 * 1000;
    protected String command;
    /**
     * Set by BleClient before queuing; onResponse calls it on every failure path, so it must be
     * non-null when a reply is handled.
     */
    public CommandCallback callback = null;
    protected byte[] responseData;
    protected String charset = "GBK";
    protected HashMap<String, String> params;
    protected Hashtable<String, BERTLV> tlvs;

    public BleCommand(String command) {
        this.command = command;
        params = new HashMap<>();

    }

    private byte checksum(byte[] bytes) {
        byte lrc = 0;
        for (int i = 0; i < bytes.length; i++) {
            lrc ^= bytes[i];
        }
        return lrc;
    }

    /**
     * Builds the parameter hex as tag, BER-style length and value for each entry, in HashMap
     * order. Lengths count bytes, which is half the hex length: 5 bytes gives 05, 200 gives 81C8,
     * 300 gives 82012C.
     */
    private String buildParams() {
        String data = "";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String tag = entry.getKey();
            String value = entry.getValue();
            // A RAW_SEND_DATA entry replaces whatever was built so far and ends the loop, so its
            // value becomes the whole parameter field.
            if (tag.equalsIgnoreCase("RAW_SEND_DATA")) {
                data = value;
                break;
            }
            data = data + tag;
            if (value.length() / 2 < 0x80) {
                data = data + String.format("%02X", value.length() / 2);
            } else if (value.length() / 2 < 0xFF) {
                data = data + "81" + String.format("%02X", value.length() / 2);
            } else if (value.length() / 2 < 0xFFFF) {
                data = data + "82" + String.format("%02X%02X", value.length() / 2 / 256 % 256, value.length() / 2 % 256);
            }
            data = data + value;
        }
        return data;
    }


    @SuppressLint("DefaultLocale")
    public byte[] toBytes() {
        // 参数部分置入16进制
        String data = buildParams();
        // The length field is parameter bytes plus 6, written as four decimal digits that
        // hexStr2Bytes turns into two bytes: 12 parameter bytes give 0018, that is 00 18.
        // paramHigh and paramLow must be set first.
        String writeString = "4C42" + String.format("%04d", data.length() / 2 + 6) + "2F00" + command + String.format("%02x%02x", paramHigh, paramLow) + data + "03";
        byte[] lrc = {checksum(StringUtil.hexStr2Bytes(writeString))};
        return StringUtil.hexStr2Bytes(writeString + StringUtil.byte2HexStr(lrc));
    }

    protected abstract void onSuccess();

    protected void onMoreData() {
    }

    ;

    protected void onMessage(String message) {
    }

    ;

    protected Hashtable<String, BERTLV> parseTlvs() {
        tlvs = TlvUtils.parseTLV(responseData);
        return tlvs;
    }

    public void setParamLow(Byte paramLow) {
        this.paramLow = paramLow;
    }

    public void setParamHigh(Byte paramHigh) {
        this.paramHigh = paramHigh;
    }

    protected void onResponse(byte[] responseBytes) {
        // 12 bytes is the smallest frame: header, length, two marker bytes, command, status word,
        // end byte and checksum around an empty body.
        if (responseBytes.length < 12) {
            callback.onFailure(65521, getErrorMessage(65521));
            return;
        }

        // The length bytes are printed as hex and parsed as decimal, undoing the encoding in
        // toBytes; a length byte holding hex digits A to F makes parseInt throw
        // NumberFormatException.
        int len = Integer.parseInt(String.format("%02X%02X", responseBytes[2] & 0xFF, responseBytes[3] & 0xFF));
        if (len + 6 != responseBytes.length) {
            callback.onFailure(65522, getErrorMessage(65522));
            return;
        }

        if (responseBytes[0] != (byte) 0x4C || responseBytes[1] != (byte) 0x42) {
            callback.onFailure(65522, getErrorMessage(65522));
            return;
        }

        if (responseBytes[4] != 0x4F) {
            callback.onFailure(65522, getErrorMessage(65522));
            return;
        }

        if (responseBytes[responseBytes.length - 2] != 0x03) {
            callback.onFailure(65522, getErrorMessage(65522));
            return;
        }

        // XORing the received checksum back out leaves the XOR of all the other bytes, which the
        // last byte must equal: if they XOR to 0x5A, the last byte must be 0x5A.
        byte calLrc = (byte) (checksum(responseBytes) ^ responseBytes[responseBytes.length - 1]);

        if (responseBytes[responseBytes.length - 1] != calLrc) {
            System.out.println("Lrc Check Err Rev[" + (int) responseBytes[responseBytes.length - 1] + "] != Cal[ " + calLrc + "]");
            callback.onFailure(65523, getErrorMessage(65523));
            return;
        }

        // Hex characters 12 to 15 are frame bytes 6 and 7, where the reply echoes the command
        // code.
        String sResponseCmd = StringUtil.byte2HexStr(responseBytes).substring(12, 16);

        if (!sResponseCmd.equalsIgnoreCase(command)) {
            callback.onFailure(65524, getErrorMessage(65524));
            return;
        }

        // 状态字：0x9001 还有后续数据，0x9000 成功
        int state = ((responseBytes[8] & 0xFF) * 256) + (responseBytes[9] & 0xFF);
        if (state == 36865) {
            byte[] desData = new byte[responseBytes.length - 12];
            // The body runs from offset 10 up to the end byte and checksum, so its size is the
            // frame length minus 12.
            System.arraycopy(responseBytes, 10, desData, 0, responseBytes.length - 12);
            responseData = desData;
            onMoreData();
        } else if (state == 36864) {
            byte[] desData = new byte[responseBytes.length - 12];
            System.arraycopy(responseBytes, 10, desData, 0, responseBytes.length - 12);
            responseData = desData;
            onSuccess();
        } else {
            callback.onFailure(state, getErrorMessage(state));
        }
    }

    /**
     * Codes 65521 to 65524 come from the frame checks in onResponse, and the rest are device
     * status words. Any unlisted code gets the generic reader error text.
     */
    String getErrorMessage(int err) {
        switch (err) {
            case 36353:
                return "帧格式错";
            case 36354:
                return "LRC校验错";
            case 36355:
                return "CMD指令错";
            case 36356:
                return "参数错";
            case 36357:
                return "数据域错";
            case 36358:
                return "LE错";
            case 36368:
                return "用户操作超时";
            case 36369:
                return "用户取消";
            case 36370:
                return "上位机取消";
            case 36384:
                return "文件系统出错";
            case 36386:
                return "文件不存在";
            case 36387:
                return "文件读取完毕";
            case 36432:
                return "卡片不在位";
            case 36433:
                return "上电失败";
            case 36435:
                return "未上电";
            case 36448:
                return "更新固件断点位置错";
            case 36449:
                return "更新固件初写入固件失败";
            case 36450:
                return "更新固件初始化失败";
            case 65521:
                return "帧长度错";
            case 65522:
                return "帧格式错";
            case 65523:
                return "帧LRC校验错";
            case 65524:
                return "帧CMD错";

        }
        return "读卡器错误";
    }

}
