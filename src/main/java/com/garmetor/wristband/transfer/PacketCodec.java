package com.garmetor.wristband.transfer;

/**
 * Link-layer framing between the phone and the band. Every frame starts with an 8-byte header:
 * [0] MAGIC, [1] flags (ACK_FLAG marks a control frame, ERROR_FLAG a negative one),
 * [2-3] payload length, [4-5] CRC-16/CCITT of the payload, [6-7] sequence number, all big-endian.
 * A data frame may arrive split over several notifications; decode() takes the first piece and
 * decodeNext() the following ones.
 * decode/decodeNext results: 0 more data needed, 1 negative control frame, 2 positive control
 * frame (ack), 3 a complete data frame (getPayload), 256 bad header, 257 nothing to do (empty),
 * 258 CRC mismatch.
 */
class PacketCodec {
    static final int HEADER_LENGTH = 8;
    static final byte MAGIC = (byte) 0xAB;
    static final int ACK_FLAG = 0x10;
    static final int ERROR_FLAG = 0x20;

    static final int STATE_INCOMPLETE = 0;
    static final int STATE_NAK = 1;
    static final int STATE_ACK = 2;
    static final int STATE_COMPLETE = 3;
    static final int STATE_BAD_HEADER = 256;
    static final int STATE_IGNORED = 257;
    static final int STATE_BAD_CRC = 258;

    /**
     * Decoder state lives between decode() and decodeNext(), so one instance reassembles only one
     * frame at a time.
     */
    private int sequence;
    private int payloadLength;
    private int expectedCrc;
    private byte[] payload = new byte[0];
    private int received;

    static byte[] createDataPacket(byte[] data, int sequence) {
        // A null payload is sent as an empty one, whose CRC is the initial 0xFFFF.
        byte[] body = data == null ? new byte[0] : data;
        byte[] frame = new byte[HEADER_LENGTH + body.length];
        // Flags 0 marks a data frame.
        writeHeader(frame, 0, body.length, crc16(body, 0, body.length), sequence);
        System.arraycopy(body, 0, frame, HEADER_LENGTH, body.length);
        return frame;
    }

    static byte[] createControlPacket(boolean isError, int sequence) {
        byte[] frame = new byte[HEADER_LENGTH];
        // Control frames carry no payload, so their length and CRC are 0.
        writeHeader(frame, ACK_FLAG | (isError ? ERROR_FLAG : 0), 0, 0, sequence);
        return frame;
    }

    private static void writeHeader(byte[] frame, int flags, int length, int crc, int sequence) {
        frame[0] = MAGIC;
        frame[1] = (byte) flags;
        // Only the low 16 bits of length, CRC and sequence are written; sequence 65536 goes out as
        // 0.
        frame[2] = (byte) (length >> 8);
        frame[3] = (byte) length;
        frame[4] = (byte) (crc >> 8);
        frame[5] = (byte) crc;
        frame[6] = (byte) (sequence >> 8);
        frame[7] = (byte) sequence;
    }

    static int crc16(byte[] data, int offset, int length) {
        // CRC-16/CCITT-FALSE: init 0xFFFF, polynomial 0x1021, MSB first, no final XOR; "123456789"
        // gives 0x29B1.
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        // crc grows past 16 bits inside the loop, so only the low 16 bits count.
        return crc & 0xFFFF;
    }

    /** The first piece of a frame. */
    int decode(byte[] data) {
        if (data == null || data.length == 0) {
            return STATE_IGNORED;
        }
        if (data.length < HEADER_LENGTH || data[0] != MAGIC) {
            return STATE_BAD_HEADER;
        }
        int flags = data[1] & 0xFF;
        // The sequence is taken from every valid header, including control frames.
        sequence = ((data[6] & 0xFF) << 8) | (data[7] & 0xFF);
        // A control frame ends here and leaves the payload and counters of a data frame in
        // progress untouched.
        if ((flags & ACK_FLAG) != 0) {
            return (flags & ERROR_FLAG) != 0 ? STATE_NAK : STATE_ACK;
        }
        payloadLength = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
        expectedCrc = ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);
        // A length of 0 gives an empty payload, whose CRC must then be 0xFFFF.
        payload = new byte[payloadLength];
        received = 0;
        // Bytes after the header in the first piece already count toward the payload.
        return append(data, HEADER_LENGTH);
    }

    /** A following piece of the frame started by decode(). */
    int decodeNext(byte[] data) {
        if (data == null || data.length == 0) {
            return STATE_IGNORED;
        }
        // There is no header check here. Before any decode(), payloadLength and expectedCrc are 0,
        // so this returns STATE_BAD_CRC.
        return append(data, 0);
    }

    private int append(byte[] data, int offset) {
        // Bytes past the declared length are dropped and are not kept for a next frame.
        int n = Math.min(data.length - offset, payloadLength - received);
        if (n > 0) {
            System.arraycopy(data, offset, payload, received, n);
            received += n;
        }
        // Once the payload is full, further calls add nothing and repeat the CRC result.
        if (received < payloadLength) {
            return STATE_INCOMPLETE;
        }
        return crc16(payload, 0, payloadLength) == expectedCrc ? STATE_COMPLETE : STATE_BAD_CRC;
    }

    int getSequence() {
        return sequence;
    }

    int getPayloadLength() {
        return payloadLength;
    }

    /**
     * Each decode() makes a new array, so an array returned earlier is not overwritten.
     */
    byte[] getPayload() {
        return payload;
    }
}
