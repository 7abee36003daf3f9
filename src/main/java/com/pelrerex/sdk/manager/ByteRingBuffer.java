/*
 * A fixed-size circular byte queue. write stores at writePos and read takes from readPos, and each
 * index wraps modulo capacity. One slot always stays unused, so equal indexes mean empty, and a
 * buffer of capacity N holds at most N-1 bytes.
 */
package com.pelrerex.sdk.manager;

/**
 * 环形缓冲buffer
 */
public class ByteRingBuffer {

    /**
     * The buffer we are stuffing.
     */
    public  byte[] buffer;

    public  int readPos;

    public  int writePos;

    private int capacity;

    private byte[] marker;

    public ByteRingBuffer(int capacity) {
        this.capacity = capacity;
        buffer = new byte[capacity];
        marker = "$_@-".getBytes();
    }

    public void reset() {
        writePos = 0;
        readPos = 0;

        int capacity = getCapacity();
        for (int i = 0; i < capacity; i++) {
            buffer[i] = 0;
        }
    }

    public boolean isEmpty() {
        return writePos == readPos;
    }

    public boolean isFull() {
        // With capacity 4, readPos 0 and writePos 3, (3+1)%4 is 0, so the buffer counts as full
        // after three bytes.
        return (writePos + 1) % getCapacity() == readPos;
    }

    public byte peekAt(int i) {
        // Reads at an offset from readPos, wrapping past the end, without moving readPos.
        return buffer[(readPos + i) % getCapacity()];
    }

    public int read() {
        if (!isEmpty()) {
            byte b = buffer[readPos];
            readPos = (readPos + 1) % getCapacity();
            // Masking gives 0..255, so a stored byte can never equal the 0xffff empty result.
            return b & 0xff;
        } else {

            return 0xffff;
        }
    }


    public int getCapacity() {
        return buffer != null ? buffer.length : 0;
    }

    public void write(byte b) {
        // When full, the byte is dropped without notice.
        if(!isFull()) {
            buffer[writePos] = b;
            writePos = (writePos+1) % getCapacity();
        }
    }

}
