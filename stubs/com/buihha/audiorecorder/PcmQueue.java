// Stand-in for com.buihha.audiorecorder.PcmQueue (buihha audiorecorder library, not served):
// a bounded FIFO of 16-bit PCM samples between the capture loop and the encoder thread.
package com.buihha.audiorecorder;

public class PcmQueue {
    private final short[] ring;
    private int head;
    private int size;

    public PcmQueue(int capacity) {
        ring = new short[Math.max(1, capacity)];
    }

    /** Appends count samples; when full, the oldest samples are dropped. */
    public synchronized void write(short[] data, int count) {
        for (int i = 0; i < count && i < data.length; i++) {
            int tail = (head + size) % ring.length;
            ring[tail] = data[i];
            if (size < ring.length) {
                size++;
            } else {
                head = (head + 1) % ring.length;
            }
        }
        notifyAll();
    }

    /** Moves up to out.length samples into out and returns how many were moved. */
    public synchronized int read(short[] out) {
        int n = Math.min(out.length, size);
        for (int i = 0; i < n; i++) {
            out[i] = ring[head];
            head = (head + 1) % ring.length;
        }
        size -= n;
        return n;
    }
}
