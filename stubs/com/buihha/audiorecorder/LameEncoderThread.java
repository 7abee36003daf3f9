// Stand-in for com.buihha.audiorecorder.LameEncoderThread (buihha audiorecorder library, not
// served). Without the native LAME encoder it drains the PCM queue on every record position
// update and writes the samples as 16-bit little-endian PCM; message 1 drains the rest and ends
// the thread.
package com.buihha.audiorecorder;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

public class LameEncoderThread extends Thread implements AudioRecord.OnRecordPositionUpdateListener {
    private final PcmQueue queue;
    private final OutputStream out;
    private final short[] buffer;
    private volatile Handler handler;
    private final CountDownLatch ready = new CountDownLatch(1);

    public LameEncoderThread(PcmQueue queue, OutputStream out, int bufferSizeInShort) {
        super("LameEncoderThread");
        this.queue = queue;
        this.out = out;
        this.buffer = new short[Math.max(1, bufferSizeInShort)];
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    drain();
                    Looper.myLooper().quit();
                }
            }
        };
        ready.countDown();
        Looper.loop();
    }

    public Handler getHandler() {
        try {
            ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    private void drain() {
        int n;
        while ((n = queue.read(buffer)) > 0) {
            byte[] bytes = new byte[n * 2];
            for (int i = 0; i < n; i++) {
                bytes[i * 2] = (byte) buffer[i];
                bytes[i * 2 + 1] = (byte) (buffer[i] >> 8);
            }
            try {
                if (out != null) out.write(bytes);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
        drain();
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        drain();
    }
}
