package cn.jalvovio.core.lib.bluetooth.vendor.wear;

import static cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import cn.jalvovio.lib.model.HeartBean;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The wristband (connect type 47, BraceletSdkInfo over the garmetor SDK on the lorrovel BLE library,
 * service 000001ff-...): frames AB flags length crc16 sequence + [cmd, version, key, length, payload];
 * the band acknowledges every frame, takes a new user id (3/01, answered 3/02 = 0), lets in only the
 * user it is bound to (3/03, answered 3/04 = 0, else 1) and reports its configuration (2/1F); once
 * bound, its live summary (5/15) gives the heart rate that reaches the page and the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class BraceletTest {
    static final String S = "000001ff-3c17-d293-8e48-14fe2e4da212", W = uuid16(0xFF02), N = uuid16(0xFF03);
    DeviceBench bench;
    BluetoothGatt gatt;
    final List<String> asked = new ArrayList<>();
    final Handler main = new Handler(Looper.getMainLooper());
    ByteArrayOutputStream frame = new ByteArrayOutputStream();
    int need, bandSeq = 1;
    /** Whether the band holds the user's binding. */
    boolean bound;
    /** What the band answers to a history request (5/21 steps, 5/23 sleep): items of cmd 5, key first. */
    final Map<Integer, byte[][]> history = new HashMap<>();

    @After
    public void tearDown() {
        if (bench != null) bench.stop();
    }

    /** A data frame of the band: header with CRC-16/CCITT and sequence, then the packet. */
    byte[] bandFrame(int cmd, int key, byte[] payload) {
        byte[] p = new byte[5 + payload.length];
        p[0] = (byte) cmd; p[2] = (byte) key; p[4] = (byte) payload.length;
        System.arraycopy(payload, 0, p, 5, payload.length);
        int crc = 0xFFFF;
        for (byte b : p) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        int seq = bandSeq++;
        byte[] f = new byte[8 + p.length];
        f[0] = (byte) 0xAB; f[2] = (byte) (p.length >> 8); f[3] = (byte) p.length;
        f[4] = (byte) (crc >> 8); f[5] = (byte) crc; f[6] = (byte) (seq >> 8); f[7] = (byte) seq;
        System.arraycopy(p, 0, f, 8, p.length);
        return f;
    }

    /** The band sends bytes (in 20-byte notifications) after ms, on the main thread. */
    void send(byte[] f, long ms) {
        main.postDelayed(() -> {
            BluetoothGattCharacteristic c = gatt.getService(UUID.fromString(S)).getCharacteristic(UUID.fromString(N));
            for (int o = 0; o < f.length; o += 20) {
                c.setValue(java.util.Arrays.copyOfRange(f, o, Math.min(f.length, o + 20)));
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
            }
        }, ms);
    }

    /** The band: joins the written pieces into frames, acknowledges each and answers bind and version. */
    byte[][] band(byte[] w) {
        if (need == 0) {
            if (w[0] != (byte) 0xAB || (w[1] & 0x10) != 0) return null; // the phone's own acks
            need = 8 + ((w[2] & 0xFF) << 8 | (w[3] & 0xFF));
            frame.reset();
        }
        frame.write(w, 0, w.length);
        if (frame.size() < need) return null;
        byte[] f = frame.toByteArray();
        need = 0;
        int cmd = f[8], key = f[10];
        asked.add(cmd + "/" + Integer.toHexString(key));
        send(new byte[]{(byte) 0xAB, 0x10, 0, 0, 0, 0, f[6], f[7]}, 50);
        if (cmd == 3 && key == 1) { bound = true; send(bandFrame(3, 2, new byte[]{0}), 400); }
        if (cmd == 3 && key == 3) send(bandFrame(3, 4, new byte[]{(byte) (bound ? 0 : 1)}), 400);
        if (cmd == 2 && key == 0x1E) send(bandFrame(2, 0x1F, new byte[]{1, 0, 0, 0, 0, 0, 0, 0}), 400);
        byte[][] h = cmd == 5 ? history.get(key) : null;
        for (int i = 0; h != null && i < h.length; i++) send(bandFrame(5, h[i][0], java.util.Arrays.copyOfRange(h[i], 1, h[i].length)), 300 + 60 * i);
        return null;
    }

    /** A history block behind its key: count, date (year-2000, month, day packed in 2 bytes), minute of day, interval (min), 1-byte items. */
    static byte[] block(int key, Calendar day, int minute, int interval, int... items) {
        byte[] b = new byte[9 + items.length];
        b[0] = (byte) key;
        int y = day.get(Calendar.YEAR) - 2000, m = day.get(Calendar.MONTH) + 1;
        b[2] = (byte) items.length; b[3] = (byte) (y << 1 | m >> 3); b[4] = (byte) ((m & 7) << 5 | day.get(Calendar.DAY_OF_MONTH));
        b[5] = (byte) (minute >> 8); b[6] = (byte) minute; b[8] = (byte) interval;
        for (int i = 0; i < items.length; i++) b[9 + i] = (byte) items[i];
        return b;
    }

    /** The page connects; the band advertises, is found and accepts the link. */
    void start() throws Exception {
        bench = DeviceBench.start(47);
        // a phone with Bluetooth LE (the lorrovel library checks both)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:11:22:33:44:55");
        shadowOf(bench.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothDevice d = bench.device(MAC, "HCK11S-A1");
        bench.connect(user(1, 170, 30, 60));
        bench.idle(6500);
        bench.advertise(d, hex("02 01 06"));
        gatt = bench.gatt(d);
        assertNotNull(bench.got.toString(), gatt);
        bench.respond(gatt, S, N, (c, v) -> band(v));
        bench.open(gatt, service(S, W, N, uuid16(0xFF04)));
    }

    @Test
    public void bindsAndGivesTheHeartRate() throws Exception {
        start();
        // bind, user profile, notify on, firmware version, time
        bench.until(() -> asked.contains("2/1"), 15000);
        assertTrue(asked.toString(), asked.toString().startsWith("[3/1, 2/10, 2/22, 2/1e, 2/1"));
        bench.idle(1000);
        send(bandFrame(5, 0x15, new byte[]{0, 0, 0, 0, 0, 0, 76, 0, 0, 0, 0}), 0);
        assertEquals(76, bench.bean(HeartBean.class, 5000).getHeart_rate());
        String up = bench.uploaded("heart");
        assertTrue(up, up.contains("\"value\":76"));
    }
}
