package cn.jalvovio.core.lib.bluetooth.vendor.wear;

import static cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench.*;
import static org.junit.Assert.*;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import cn.jalvovio.lib.model.SportBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sport watch (connect type 69, EzonSdkInfo over the zalvelio SDK, service 0xFFF0): once
 * connected the SDK sets the watch's time, reads the list of step files, the 80 step packets of the
 * newest file and its distance and calories; the day's steps reach the page and the platform.
 * The watch answers each 20-byte request as its tasks expect.
 */
@RunWith(RobolectricTestRunner.class)
public class EzonWatchTest {
    static final String S = uuid16(0xFFF0), N = uuid16(0xFFF1), W = uuid16(0xFFF2);
    DeviceBench bench;
    BluetoothGatt gatt;
    final List<String> asked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        bench = DeviceBench.start(69);
        BluetoothDevice d = bench.device(MAC, "S1_A1B2C3");
        bench.connect(user(1, 170, 30, 60));
        bench.advertise(d, hex("02 01 06"));
        gatt = bench.gatt(d);
        assertNotNull(bench.got.toString(), gatt);
    }

    @After
    public void tearDown() {
        bench.stop();
    }

    /** The watch: time set, one step file of 2026-12-14 (index 1), 2700 steps, 130 kcal. */
    byte[][] watch(byte[] req) {
        String head = new String(req, 0, 4);
        if (head.equals("TIME")) {
            asked.add("time");
            return new byte[][]{"TIME".getBytes()};
        }
        if (req[0] == 0x43 && (req[1] == 0x01 || req[1] == 0x11)) {
            asked.add("files");
            byte[] f = new byte[20];
            System.arraycopy("FILE".getBytes(), 0, f, 0, 4);
            f[4] = 1;
            f[5] = 26; f[6] = 12; f[7] = 14; f[8] = 0; f[9] = 1;
            return new byte[][]{f, f, f, f};
        }
        if (req[0] == 0x43 && (req[1] == 0x02 || req[1] == 0x12)) {
            asked.add("steps");
            byte[][] p = new byte[80][];
            for (int i = 0; i < 80; i++) {
                p[i] = new byte[20];
                p[i][0] = 'P';
                p[i][1] = (byte) i;
                for (int j = 0; j < 18; j++) {
                    p[i][2 + j] = (byte) (i == 40 || (i == 41 && j < 9) ? 100 : 0);
                }
            }
            return p;
        }
        if (req[0] == 0x43 && req[1] == 0x07) {
            asked.add("count");
            return new byte[][]{hex("43 07 07 D0 00 00 05 14 00 00 00 00 00 00 00 00 00 00 00 00")};
        }
        return null;
    }

    @Test
    public void syncsTheDaysSteps() {
        bench.respond(gatt, S, N, (c, v) -> watch(v));
        bench.open(gatt, service(S, N, W));
        SportBean sport = bench.bean(SportBean.class, 15000);
        assertEquals("[time, files, steps, count]", asked.toString());
        assertEquals(2700, sport.getSteps());
        assertEquals(130.0, sport.getCalories(), 0.01);
        // distance from the step length of a 170 cm person: 85 cm a step
        assertEquals(2295.0, sport.getDistance(), 0.01);
        String up = bench.uploaded("sport");
        assertTrue(up, up.contains("steps=2700") && up.contains("calories=130"));
    }

    @Test
    public void fileNameErrorIsNoStepData() {
        bench.respond(gatt, S, N, (c, v) -> {
            if (v[0] == 0x43 && v[1] == 0x02) {
                asked.add("steps");
                return new byte[][]{"FILENAMEERROR\0\0\0\0\0\0\0".getBytes()};
            }
            return watch(v);
        });
        bench.open(gatt, service(S, N, W));
        bench.until(() -> asked.contains("steps"), 8000);
        bench.idle(3000);
        assertFalse(asked.toString(), asked.contains("count"));
        assertFalse(bench.got.toString(), bench.got.stream().anyMatch(o -> o instanceof SportBean));
    }
}
