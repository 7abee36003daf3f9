/*
 * Holds the fields of one received frame as FrameParser decodes them. The raw flag byte and the
 * two raw length bytes are kept beside the decoded values so the checksum can be recomputed once a
 * split frame's payload is complete.
 */
package app.ble.protocol;

public class ParsedFrame {
    private byte header;
    private byte crc;
    private byte flagByte;
    private byte packType;
    private byte ackFlag;
    private byte splitFlag;
    /**
     * Sequence number 0 to 15, built from four bits of the flag byte.
     */
    private int seq;
    private byte cmd;
    /**
     * Declared payload length from the two length bytes, low byte first; the parser compares the
     * collected payload length against it.
     */
    private short length;
    private byte[] payload;
    private byte lengthLow;
    private byte lengthHigh;

    public byte getHeader() {
        return header;
    }

    public void setHeader(byte header) {
        this.header = header;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setLength(short length) {
        this.length = length;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public byte getCrc() {
        return crc;
    }

    public void setCrc(byte crc) {
        this.crc = crc;
    }

    public byte getPackType() {
        return packType;
    }

    public void setPackType(byte packType) {
        this.packType = packType;
    }

    /**
     * Returns the ack flag, not the raw flag byte; CommandDispatcher passes this value to its
     * handlers.
     */
    public byte getFlag() {
        return ackFlag;
    }

    public void setSplitFlag(byte splitFlag) {
        this.splitFlag = splitFlag;
    }

    public int getSeq() {
        return seq;
    }

    public void setAckFlag(byte ackFlag) {
        this.ackFlag = ackFlag;
    }

    public byte getCmd() {
        return cmd;
    }

    public void setCmd(byte cmd) {
        this.cmd = cmd;
    }

    public short getLength() {
        return length;
    }

    public void setFlagByte(byte flagByte) {
        this.flagByte = flagByte;
    }


    public void setLengthLow(byte lengthLow) {
        this.lengthLow = lengthLow;
    }

    public byte[] getPayload() {
        return payload;
    }

    public byte getFlagByte() {
        return flagByte;
    }

    @Override
    public String toString() {
        // Prints each header byte and then each payload byte as unpadded lowercase hex separated
        // by spaces, e.g. 0x05 prints as "5"; payload must be set first, as its length is read
        // directly.
        StringBuffer sb = new StringBuffer();
        sb.append(Integer.toHexString(this.getHeader()&0xff));
        sb.append(" ");
        sb.append(Integer.toHexString(this.getCrc()&0xff));
        sb.append(" ");
        sb.append(Integer.toHexString(this.getFlagByte() & 0xff));
        sb.append(" ");
        sb.append(Integer.toHexString(this.getCmd()&0xff));
        sb.append(" ");
        sb.append(Integer.toHexString(this.getLengthLow()&0xff));
        sb.append(" ");
        sb.append(Integer.toHexString(this.getLengthHigh()&0xff));
        sb.append(" ");
        for (int i = 0; i < this.getPayload().length; i++) {
            sb.append(Integer.toHexString(this.getPayload()[i]&0xff));
            sb.append(" ");
        }
        return sb.toString();
    }

    public void setLengthHigh(byte lengthHigh) {
        this.lengthHigh = lengthHigh;
    }

    public byte getLengthLow() {
        return lengthLow;
    }

    public byte getLengthHigh() {
        return lengthHigh;
    }
}
