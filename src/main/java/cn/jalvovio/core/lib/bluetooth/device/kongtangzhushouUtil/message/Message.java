/*
 * Holds a packet header and body and turns them into bytes in two ways. getBao joins the header's
 * getBytes output with the body, then reorders header bytes through hex text. getBao_ff joins the
 * hex text of header and body and decodes it with the static helpers.
 */
package cn.jalvovio.core.lib.bluetooth.device.kongtangzhushouUtil.message;

import cn.jalvovio.core.lib.bluetooth.utils.HexUtil;

public class Message {
    private MessageHead mMessageHead;
    private byte[] body;

    /**
     * Returns the digit's value 0-15 for 0-9 and upper-case A-F, and -1 for any other character,
     * including lower case.
     */
    public static byte HexUtilcharToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static byte[] HexUtilhexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // Each output byte takes two characters, so an odd-length string drops its last character.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (HexUtilcharToByte(hexChars[pos]) << 4 | HexUtilcharToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * 将16进制字符串转换为byte[]
     */
    public static byte[] hexStringToBytes(String hexString) {
        // Same steps as HexUtilhexStringToBytes, returning null for null or empty input.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (HexUtilcharToByte(hexChars[pos]) << 4 | HexUtilcharToByte(hexChars[pos + 1]));
        }
        return d;
    }

    public Message(MessageHead messageHead, byte[] bodyBuf) {
        this.mMessageHead = messageHead;
        this.body = bodyBuf;
    }

    public Message() {
    }

    public byte[] getBao() {

        // Needs both header and body set; the header bytes come first and the body bytes follow.
        int len = getMessageHead().getBytes().length + body.length;
        byte[] result = new byte[len];
        for (int i = 0; i < result.length; i++) {
            if (i < getMessageHead().getBytes().length) {
                result[i] = getMessageHead().getBytes()[i];
            } else {
                result[i] = body[i - getMessageHead().getBytes().length];
            }
        }

        String resultS = HexUtil.encodeHexStr(result);

        // The offsets assume two hex digits per byte: chars 4-8 are bytes 2-3 (length) and chars
        // 8-12 are bytes 4-5 (command id).
        String resultID = resultS.substring(4, 8);
        String l16to5 = resultID.substring(0, 2);
        String l4to1 = resultID.substring(2, 4);

        String resultID2 = resultS.substring(8, 12);
        String l16to52 = resultID2.substring(0, 2);
        String l4to12 = resultID2.substring(2, 4);

        // Removes those four bytes and reinserts each pair swapped, giving byte order
        // 0,1,3,2,5,4,6,7 and then the body. Length 12, which getBytes writes as 0C 00, leaves
        // here as 00 0C, while the sequence bytes keep their getBytes order.
        resultS = resultS.substring(0, 4) + resultS.substring(12);

        StringBuffer resultSB = new StringBuffer(resultS);
        resultSB.insert(4, l4to1);
        resultSB.insert(6, l16to5);
        resultSB.insert(8, l4to12);
        resultSB.insert(10, l16to52);
        return hexStringToBytes(resultSB.toString());
    }

    /**
     * 这里使用了HexUtil，如果想替换为其他方案，可以使用Message.hexStringToBytes()
     */
    public byte[] getBao_ff() {
        String r = getMessageHead().getHexString() + HexUtil.encodeHexStr(body);
        return HexUtilhexStringToBytes(r);
    }

    public byte[] getBody() {
        return body;
    }

    public MessageHead getMessageHead() {
        return mMessageHead;
    }


    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setMessageHead(MessageHead mMessageHead) {
        this.mMessageHead = mMessageHead;
    }

}
