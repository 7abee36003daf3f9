/*
 * Streams a file to the connected watch as a series of BleManager writes on a background thread,
 * and reports to an optional listener on the main thread. start checks the busy flag, the file and
 * the connection, then reads the whole file into memory before sending the start packet. The
 * connection is checked again before each data packet. Every callback is posted through
 * mainHandler, so none runs on the worker thread. The mIsDoing flag blocks a second transfer and
 * is cleared on both success and failure.
 */
package com.solmeza.multi.util;

import android.os.Handler;
import android.os.Looper;

import com.solmeza.multi.ble.BleManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Sends an AGPS data file to the watch over the normal channel:
 * a start packet [0xDC, 0x01, size (4 bytes, little endian)], data packets
 * [0xDC, 0x02, index (2 bytes, little endian), up to 16 bytes of the file] and an end packet
 * [0xDC, 0x03, packet count (2 bytes, little endian)]. One transfer at a time.
 */
public class AGpsFileTranslateManager {

    public interface IAGpsTranslateStateListener {
        void onStart();

        void onProgress(int progress);

        void onSuccess();

        void onFailed(String reason);
    }

    private static final byte CMD = (byte) 0xDC;
    /**
     * Payload bytes per data packet. A 40-byte file gives count = (40 + 15) / 16 = 3 packets of
     * 16, 16 and 8 bytes.
     */
    private static final int DATA_SIZE = 16;

    private static AGpsFileTranslateManager manager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The flag is set before the worker starts. The worker clears it before posting the final
     * callback, so a new start can already be accepted from inside onSuccess or onFailed.
     */
    private boolean mIsDoing = false;

    private AGpsFileTranslateManager() {
    }

    public static synchronized AGpsFileTranslateManager getManager() {
        if (manager == null) {
            manager = new AGpsFileTranslateManager();
        }
        return manager;
    }

    public void start(final String path, final IAGpsTranslateStateListener listener) {
        // A busy call fails without touching the running transfer, and its reason still arrives
        // asynchronously through the main handler.
        if (mIsDoing) {
            fail(listener, "busy");
            return;
        }
        final File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            fail(listener, "file not found");
            return;
        }
        if (!BleManager.getInstance().isDeviceConnected()) {
            fail(listener, "device not connected");
            return;
        }
        mIsDoing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = readAll(file);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onStart();
                        }
                    });
                    int size = data.length;
                    // The size is sent low byte first, so 40 becomes 0x28, 0x00, 0x00, 0x00. An
                    // empty file sends size 0, no data packets and an end packet with count 0, and
                    // then succeeds.
                    BleManager.getInstance().write(new byte[]{CMD, 0x01, (byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24)});
                    int count = (size + DATA_SIZE - 1) / DATA_SIZE;
                    int lastProgress = -1;
                    for (int i = 0; i < count; i++) {
                        if (!BleManager.getInstance().isDeviceConnected()) {
                            throw new Exception("device disconnected");
                        }
                        int len = Math.min(DATA_SIZE, size - i * DATA_SIZE);
                        byte[] packet = new byte[4 + len];
                        packet[0] = CMD;
                        packet[1] = 0x02;
                        // Only the low 16 bits of i are sent, low byte first.
                        packet[2] = (byte) i;
                        packet[3] = (byte) (i >> 8);
                        System.arraycopy(data, i * DATA_SIZE, packet, 4, len);
                        BleManager.getInstance().write(packet);
                        // Integer percent of packets written so far. With 300 packets, i = 0 and i
                        // = 1 both give 0, so the check below posts each percent only once. The
                        // last packet always gives 100.
                        final int progress = (i + 1) * 100 / count;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) listener.onProgress(progress);
                                }
                            });
                        }
                    }
                    // The end packet carries the same count used by the loop, for example 3 for a
                    // 40-byte file.
                    BleManager.getInstance().write(new byte[]{CMD, 0x03, (byte) count, (byte) (count >> 8)});
                    mIsDoing = false;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onSuccess();
                        }
                    });
                } catch (Exception e) {
                    mIsDoing = false;
                    // Catches read errors, the disconnect check and any exception from write. A
                    // null message is passed on as the string "null".
                    fail(listener, String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    private static byte[] readAll(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) out.write(buf, 0, len);
            return out.toByteArray();
        } finally {
            // Closes the stream even when reading throws.
            in.close();
        }
    }

    private void fail(final IAGpsTranslateStateListener listener, final String reason) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onFailed(reason);
            }
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
