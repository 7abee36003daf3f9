/*
 * Builds outgoing protocol frames: a 0xAE header byte, a checksum byte, a flag byte, the command
 * byte, a 16-bit payload length, then the payload. buildAddressFrame and buildSingleByteFrame go
 * through buildFrame into buildFrameFull, which writes through a ByteArrayWriter and patches the
 * checksum into index 1 once the later bytes are known. The checksum is the byte sum of index 2 to
 * the end, wrapped to 8 bits, which FrameParser recomputes on receipt.
 */
package app.ble.command;

import app.ble.bits.ByteArrayWriter;

public class FrameBuilder {
    private int count;

    public byte[] buildFrame(byte command, byte[] payload, boolean needAck) {
        return this.buildFrameFull(command, payload, needAck, false);
    }

    public byte[] buildFrameFull(byte cmd, byte[] payload, boolean needAck, boolean isResponse) {
        int i;
        byte[] frame;
        if (payload != null) {
            int payloadLen = payload.length;
            int totalLen = payloadLen + 6;
            frame = new byte[totalLen];
            ByteArrayWriter writer = new ByteArrayWriter(frame);
            writer.writeByte((byte) 0xae);
            writer.advance(1);//预留，crc
            writer.writeBits(isResponse ? (byte) 1 : (byte) 0, 7, false);
            writer.writeBits(needAck ? (byte) 1 : (byte) 0, 1, false);
            writer.writeBits((byte) 1, 3, false);//seq低位
            writer.writeBits((byte) 1, 4, false);
            writer.writeBits((byte) 1, 5, false);
            writer.writeBits((byte) 1, 6, true);//seq高位
            writer.writeByte(cmd);
            writer.writeShort((short) payloadLen);
            // The sum starts with the flag, command and both length bytes, and the loop adds each
            // payload byte, e.g. flag 0x10, cmd 0x20, length 1, payload 0x05 gives 0x36.
            byte crc = (byte)(frame[2] + frame[3] + frame[4] + frame[5]);
            for(i = 0; i < payload.length; ++i) {
                byte b = payload[i];
                crc += b;
                writer.writeByte(b);
            }
            //设置crc的值
            writer.setByte((byte) (crc & 0xff), 1);
        } else {
            // A null payload yields a bare 6-byte header with declared length 0, and its checksum
            // covers only those four bytes after the checksum slot.
            frame = new byte[6];
            ByteArrayWriter writer = new ByteArrayWriter(frame);
            writer.writeByte((byte) 0xae);
            writer.advance(1);//预留，crc
            writer.writeBits(isResponse ? (byte) 1 : (byte) 0, 7, false);
            writer.writeBits(needAck ? (byte) 1 : (byte) 0, 1, false);
            writer.writeBits((byte) 1, 3, false);//seq低位
            writer.writeBits((byte) 1, 4, false);
            writer.writeBits((byte) 1, 5, false);
            writer.writeBits((byte) 1, 6, true);//seq高位
            writer.writeByte(cmd);
            writer.writeShort((short) 0);
            byte sum = (byte) (frame[2] + frame[3] + frame[4] + frame[5]);
            writer.setByte((byte) (sum & 0xff), 1);
        }
        this.count++;
        return frame;
    }

    public byte[] buildAddressFrame(String devAddress, String address, boolean needAck) {
        byte[] payload = new byte[13];
        ByteArrayWriter writer = new ByteArrayWriter(payload);
        writer.advance(1);
        try {
            // A decimal devAddress fills payload bytes 1 to 6 with its low 48 bits, low byte
            // first; "258" (0x0102) gives 02 01 00 00 00 00, and index 0 stays zero.
            long value = Long.parseLong(devAddress);
            writer.writeByte((byte) (value & 0xff));
            writer.writeByte((byte)((value >> 8) & 0xff));
            writer.writeByte((byte)((value >> 16) & 0xff));
            writer.writeByte((byte)((value >> 24) & 0xff));
            writer.writeByte((byte)((value >> 32) & 0xff));
            writer.writeByte((byte)((value >> 40) & 0xff));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            String[] addressSplit = address.split(":");
            for (String addr : addressSplit
            ) {
                // Each colon-separated part is read as hex and truncated to a byte, so "FF"
                // becomes 0xFF.
                writer.writeByte(Integer.valueOf(addr, 16).byteValue());
            }
        }
        String[] addressSplit = address.split(":");
        for (String addr : addressSplit
        ) {
            writer.writeByte(Integer.valueOf(addr, 16).byteValue());
        }

        // With a six-part address the parsed case fills exactly the 13 bytes: one zero byte, six
        // device-address bytes, six address bytes.
        return buildFrame((byte) 0x60, payload, needAck);
    }

    public byte[] buildSingleByteFrame(int value, boolean needAck) {
        // Only the low 8 bits of value are sent; 300 becomes 0x2C.
        return buildFrame((byte) 0X20, new byte[]{(byte) value}, needAck);
    }

}
