/*
 * Holds the five fields of the 8-byte packet header and renders them either as bytes or as hex
 * text. getBytes writes each 16-bit field low byte first, while getHexString writes it high byte
 * first. The two forms therefore match only where both bytes of a field are equal.
 */
package cn.jalvovio.core.lib.bluetooth.device.kongtangzhushouUtil.message;

public class MessageHead {
    /**
     * 魔术数字 1 Byte FE
     */
    private char bMagicNumber;
    /**
     * 版本 1 Byte 01
     */
    private char bVer;
    /**
     * 数据包头长度 + body长度 2 Byte
     */
    private short nLength;
    /**
     * cmd ID 2 Byte
     */
    private short nCmdId;
    /**
     * cmd 序列号 2 Byte
     */
    private short nSeq;

    /**
     * 传参构造器
     */
    public MessageHead(char bMagicNumber, char bVer, short nLength, short nCmdId, short nSeq) {
        this.bMagicNumber = bMagicNumber;
        this.bVer = bVer;
        this.nLength = nLength;
        this.nCmdId = nCmdId;
        this.nSeq = nSeq;
    }

    public MessageHead() {
    }

    public byte[] getBytes() {
        // Byte 0 is the magic number and byte 1 the version, followed by length, command id and
        // sequence in two bytes each.
        byte[] retBytes = new byte[8];

        retBytes[0] = (byte) getbMagicNumber();
        retBytes[1] = (byte) getbVer();
        int nLengthInt = (int) getnLength();
        // Each loop writes the low byte and then shifts right by 8, so length 12 becomes 0C at
        // index 2 and 00 at index 3. A negative short is sign-extended, but only its low 16 bits
        // are written.
        for (int i = 2; i <= 3; i++) {
            retBytes[i] = new Integer(nLengthInt & 0xFF).byteValue();
            nLengthInt = nLengthInt >> 8;
        }
        int nCmdIdInt = (int) getnCmdId();
        for (int i = 4; i <= 5; i++) {
            retBytes[i] = new Integer(nCmdIdInt & 0xFF).byteValue();
            nCmdIdInt = nCmdIdInt >> 8;
        }
        int nSeqInt = (int) getnSeq();
        for (int i = 6; i <= 7; i++) {
            retBytes[i] = new Integer(nSeqInt & 0xFF).byteValue();
            nSeqInt = nSeqInt >> 8;
        }
        return retBytes;
    }

    /**
     * Returns the header as 16 hex digits: magic and version, then length, command id and sequence,
     * each zero-padded and high byte first.
     */
    public String getHexString() {
        return String.format("%02x%02x%04x%04x%04x", getbMagicNumber() & 0xFF, getbVer() & 0xFF,
                getnLength() & 0xFFFF, getnCmdId() & 0xFFFF, getnSeq() & 0xFFFF);
    }

    public char getbMagicNumber() {
        return bMagicNumber;
    }

    public char getbVer() {
        return bVer;
    }

    public short getnCmdId() {
        return nCmdId;
    }

    public short getnLength() {
        return nLength;
    }

    public short getnSeq() {
        return nSeq;
    }

    public void setbMagicNumber(char bMagicNumber) {
        this.bMagicNumber = bMagicNumber;
    }

    public void setbVer(char bVer) {
        this.bVer = bVer;
    }

    public void setnCmdId(short nCmdId) {
        this.nCmdId = nCmdId;
    }

    public void setnLength(short nLength) {
        this.nLength = nLength;
    }

    public void setnSeq(short nSeq) {
        this.nSeq = nSeq;
    }


}
