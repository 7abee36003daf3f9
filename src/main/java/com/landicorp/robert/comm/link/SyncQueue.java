package com.landicorp.robert.comm.link;

import java.util.LinkedList;

/**
 * Blocking FIFO between the Bluetooth callback threads and the link threads.
 */
public class SyncQueue<T> {
    private final LinkedList<T> items = new LinkedList<>();

    public synchronized void increase(T item) {
        items.addLast(item);
        notifyAll();
    }

    /** Waits until an item is available; returns null if the waiting thread is interrupted. */
    public synchronized T decrease() {
        while (items.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {
                return null;
            }
        }
        return items.removeFirst();
    }

    /** Waits at most timeout ms; null when nothing arrived. */
    public synchronized T decrease(long timeout) {
        long end = System.currentTimeMillis() + timeout;
        while (items.isEmpty()) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return items.removeFirst();
    }

    public synchronized void clear() {
        items.clear();
    }

    public synchronized int size() {
        return items.size();
    }
}
