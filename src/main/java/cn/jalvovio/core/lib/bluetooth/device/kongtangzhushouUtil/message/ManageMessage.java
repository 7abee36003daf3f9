/*
 * Converts between raw bytes and Message objects for a packet made of an 8-byte header followed by
 * a body. getMessage reads each header field high byte first and copies out the body. setMessage
 * builds an outgoing message with fixed magic and version values, a computed length and sequence
 * 0.
 */
package cn.jalvovio.core.lib.bluetooth.device.kongtangzhushouUtil.message;

public class ManageMessage {
    /**
     * Bytes转Message
     *
     * @param in in
     * @return out
     */
    public static Message getMessage(byte[] in) {
        Message returnMessage = null;

        // Anything under 8 bytes cannot hold the header, so it is rejected before any copying.
        if (in == null || in.length < 8) {
            throw new IllegalArgumentException("message shorter than header");
        }
        MessageHead messageHead = new MessageHead();
        returnMessage = new Message(messageHead, in);
        byte[] messageHeadBuf = new byte[8];
        System.arraycopy(in, 0, messageHeadBuf, 0, 8);
        messageHead.setbMagicNumber((char) messageHeadBuf[0]);
        messageHead.setbVer((char) messageHeadBuf[1]);
        int nLength = ((messageHeadBuf[2] & 0xFF) << 8) + (messageHeadBuf[3] & 0xFF);
        messageHead.setnLength((short) nLength);
        int nCmdId = ((messageHeadBuf[4] & 0xFF) << 8) + (messageHeadBuf[5] & 0xFF);
        messageHead.setnCmdId((short) nCmdId);
        int nSeq = ((messageHeadBuf[6] & 0xFF) << 8) + (messageHeadBuf[7] & 0xFF);
        messageHead.setnSeq((short) nSeq);

        returnMessage.setMessageHead(messageHead);

        // nLength counts the header too, so a length field of 12 leaves a 4-byte body. The short
        // cast turns field values above 32767 negative, so they are rejected. Bytes past nLength
        // are ignored.
        int bodyLen = (short) nLength - 8;
        if (bodyLen < 0 || bodyLen > in.length - 8) {
            throw new IllegalArgumentException("invalid message length: " + nLength);
        }
        byte[] bodyBuf = new byte[bodyLen];
        System.arraycopy(in, 8, bodyBuf, 0, bodyLen);
        returnMessage.setBody(bodyBuf);

        return returnMessage;
    }

    /**
     * 创建Message
     *
     * @param cmdId   cmdId
     * @param bodyBuf bodyBuf
     * @return out
     */
    public static Message setMessage(int cmdId, byte[] bodyBuf) {
        Message returnMessage = null;
        MessageHead messageHead = new MessageHead();
        returnMessage = new Message(messageHead, bodyBuf);
        messageHead.setbMagicNumber((char) 0xFE);
        messageHead.setbVer((char) 0x01);
        // Length covers header plus body, so a 4-byte body gives 12; a null body fails here with a
        // NullPointerException.
        messageHead.setnLength((short) (8 + bodyBuf.length));
        messageHead.setnCmdId((short) cmdId);
        messageHead.setnSeq((short) (0));
        returnMessage.setMessageHead(messageHead);
        returnMessage.setBody(bodyBuf);
        return returnMessage;
    }

}
