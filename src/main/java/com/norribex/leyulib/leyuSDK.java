package com.norribex.leyulib;

/**
 * Decodes the complete frames LeYuClass cuts from the byte stream and hands the result to the
 * registered callback. Frame: 0xD5, command, sub command, payload length n, n payload bytes, 0x0D.
 * The data-log request (LeYuClass.getDataLog) uses command 0xFC / sub command 0xE2, and the
 * thermometer answers with the same pair followed by the record number and the temperature;
 * any other frame carries the live temperature. Temperatures are big-endian hundredths of a
 * degree (0x0E44 = 36.52 °C).
 */
public class leyuSDK {
    private static final byte CMD_DATA_LOG = (byte) 0xFC;
    private static final byte SUB_DATA_LOG = (byte) 0xE2;

    private static LeYuDataCallback callback;

    public static void LeYuDataCallback(LeYuDataCallback cb) {
        callback = cb;
    }

    public static void LeYuData(byte[] frame) {
        if (frame == null || frame.length < 5) {
            return;
        }
        int n = frame[3] & 0xff;
        if (frame.length < n + 5) {
            return;
        }
        Object result = null;
        if (frame[1] == CMD_DATA_LOG && frame[2] == SUB_DATA_LOG) {
            if (n >= 3) {
                LeYuDataLog log = new LeYuDataLog();
                log.Index = frame[4] & 0xff;
                log.Temp = toTemp(frame[5], frame[6]);
                result = log;
            }
        } else if (n >= 2) {
            LeYuRealData real = new LeYuRealData();
            real.Temp = toTemp(frame[4], frame[5]);
            result = real;
        }
        if (result != null && callback != null) {
            callback.onData(result);
        }
    }

    private static double toTemp(byte high, byte low) {
        int raw = ((high & 0xff) << 8) | (low & 0xff);
        return Math.round(raw / 10.0) / 10.0;
    }
}
