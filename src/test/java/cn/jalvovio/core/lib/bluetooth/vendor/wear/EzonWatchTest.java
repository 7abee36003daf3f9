/*
 * Plays the watch at the GATT boundary and checks what the SDK syncs from it. setUp clears the
 * SDK's static singletons and waits until its search worker has made its first pass. start() then
 * connects and advertises the device and hooks watch() in as the answer to every request. watch()
 * records each request kind in asked, so a test can check both the order and that the sync stopped
 * early. Because the main looper's clock stands still, the SDK's timeouts only fire when a test
 * advances the clock itself.
 */
package cn.jalvovio.core.lib.bluetooth.vendor.wear;

import static cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench.*;
import static org.junit.Assert.*;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import cn.jalvovio.lib.model.HeartBean;
import cn.jalvovio.lib.model.SportBean;

import com.zalvelio.sportwatch.ble.BleManager;
import com.zalvelio.sportwatch.ble.BleManager2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The sport watch (connect type 69, EzonSdkInfo over the zalvelio SDK, service 0xFFF0): once
 * connected the SDK sets the watch's time, reads the list of step files, the 80 step packets of the
 * newest file and its distance and calories, then the heart rate files and the 240 packets of the
 * newest. The watch answers each 20-byte request at once; the SDK parses on its worker threads and
 * its timers run on the main looper, whose clock stands still while the test waits for the answers.
 */
@RunWith(RobolectricTestRunner.class)
public class EzonWatchTest {
    static final String S = uuid16(0xFFF0), N = uuid16(0xFFF1), W = uuid16(0xFFF2);
    DeviceBench bench;
    BluetoothGatt gatt;
    /**
     * The kinds of request the watch was asked, in order; the tests compare its whole text.
     */
    final List<String> asked = Collections.synchronizedList(new ArrayList<>());
    /**
     * The last TIME request, kept so the test can read back the phone time it carried.
     */
    byte[] time;
    /** The watch has a heart rate file; its step file's name is unknown to it; it has no step file. */
    boolean heartFile, fileNameError, noStepFile;

    @Before
    public void setUp() throws Exception {
        bench = DeviceBench.start(69);
        // the SDK's singletons keep an earlier test's Application, search worker and link
        set(BleManager.class, "instance", null);
        set(BleManager2.class, "instance", null);
        set(BleManager2.class, "context", null);
        // its search worker, started with the first search, reports "nothing found" (and stops the
        // scan) when it first runs: let it do so before the page's search starts
        BleManager.init(bench.app);
        // getSearcher and searchThread are private, so reflection is the only way to reach the
        // worker thread.
        Method m = BleManager.class.getDeclaredMethod("getSearcher");
        m.setAccessible(true);
        Object searcher = m.invoke(BleManager.getInstance());
        Field f = searcher.getClass().getDeclaredField("searchThread");
        f.setAccessible(true);
        Thread worker = (Thread) f.get(searcher);
        // A stack inside waitForSignal means the worker has finished its first pass and now
        // blocks, so its "nothing found" cannot stop the page's search.
        await(() -> Arrays.toString(worker.getStackTrace()).contains("waitForSignal"));
    }

    void start() {
        BluetoothDevice d = bench.device(MAC, "S1_A1B2C3");
        // Connects with a person of 170 cm; the expected distance depends on that height.
        bench.connect(user(1, 170, 30, 60));
        bench.advertise(d, hex("02 01 06"));
        gatt = bench.gatt(d);
        assertNotNull(bench.got.toString(), gatt);
        // The answer is registered before the service opens, so requests sent as soon as it opens
        // are answered too.
        bench.respond(gatt, S, N, (c, v) -> watch(v));
        bench.open(gatt, service(S, N, W));
    }

    @After
    public void tearDown() {
        bench.stop();
    }

    /**
     * The watch (an S1: full file list, fast mode, new protocol): one step file of today
     * (index 1) with 2700 steps, 2000 m and 130.0 kcal; with heartFile a heart rate file of that day.
     */
    byte[][] watch(byte[] req) {
        // The first four bytes are read as text, so any request must be at least four bytes long.
        if (new String(req, 0, 4).equals("TIME")) {
            asked.add("time");
            time = req;
            // The watch echoes "TIME" as its only reply.
            return new byte[][]{"TIME".getBytes()};
        }
        // Only requests starting 0x43 are dispatched on their second byte; anything else maps to
        // -1 and gets no reply.
        switch (req[0] == 0x43 ? req[1] : -1) {
            case 0x01:
                asked.add("files");
                return files(!noStepFile);
            case 0x02:
                asked.add("steps");
                // The error text is padded with zeros to 20 bytes, the size of every packet.
                if (fileNameError) return new byte[][]{"FILENAMEERROR\0\0\0\0\0\0\0".getBytes()};
                // 100 steps a minute from packet 40 on for 27 minutes
                return packets(80, (i, j) -> i == 40 || (i == 41 && j < 9) ? 100 : 0);
            case 0x07:
                asked.add("count");
                // 07 D0 = 2000 m and 05 14 = 1300, which is 130.0 kcal in tenths.
                return new byte[][]{hex("43 07 07 D0 00 00 05 14 00 00 00 00 00 00 00 00 00 00 00 00")};
            case 0x21:
                asked.add("heart files");
                return files(heartFile);
            case 0x22:
                asked.add("heart");
                // Packet 3 carries 60, 0, 80 and all else is 0; the SDK's mean skips zeros, giving
                // 70.
                return packets(240, (i, j) -> i == 3 && j < 3 ? new int[]{60, 0, 80}[j] : 0);
            default:
                return null;
        }
    }

    /** The four list packets: "FILE", count, three 5-byte entries (yy MM dd, index). */
    static byte[][] files(boolean one) {
        byte[] f = new byte[20];
        System.arraycopy("FILE".getBytes(), 0, f, 0, 4);
        if (one) {
            // One entry for today: the count is 1, then year since 2000, 1-based month, day, and
            // index 0 1. Without it the count is 0 and the rest stays zero.
            f[4] = 1;
            Calendar c = Calendar.getInstance();
            System.arraycopy(new byte[]{(byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                    (byte) c.get(Calendar.DAY_OF_MONTH), 0, 1}, 0, f, 5, 5);
        }
        // The same 20-byte array is returned as all four packets, so it must not be changed after
        // this.
        return new byte[][]{f, f, f, f};
    }

    interface Value { int at(int packet, int minute); }

    /** n packets: 'P', number, 18 values. */
    static byte[][] packets(int n, Value v) {
        byte[][] p = new byte[n][20];
        for (int i = 0; i < n; i++) {
            p[i][0] = 'P';
            p[i][1] = (byte) i;
            // Values are cast to a byte, so each must fit in 0..255; larger ones wrap.
            for (int j = 0; j < 18; j++) p[i][2 + j] = (byte) v.at(i, j);
        }
        return p;
    }

    @Test
    public void setsTheTimeAndSyncsTheDaysSteps() {
        start();
        SportBean sport = awaitBean(SportBean.class);
        assertEquals(2700, sport.getSteps());
        assertEquals(130.0, sport.getCalories(), 0.01);
        // distance from the step length of a 170 cm person: 85 cm a step
        assertEquals(2295.0, sport.getDistance(), 0.01);
        await(() -> asked.contains("heart files"));
        // No heart file exists here, so the sync stops after the heart file list.
        assertEquals("[time, files, steps, count, heart files]", asked.toString());
        String up = bench.uploaded("sport");
        assertTrue(up, up.contains("steps=2700") && up.contains("calories=130"));
        // "TIME", the phone's time (year as 2 bytes), mark 1, zone, 'E', h m s, Celsius
        Calendar c = Calendar.getInstance();
        // Rebuilds the phone time from the request: year from bytes 4-5, month 1-based at 6 (hence
        // -1), then day, hour, minute and second.
        c.set((time[4] & 0xFF) << 8 | time[5] & 0xFF, time[6] - 1, time[7], time[8], time[9], time[10]);
        // The time sent may differ from now by at most 60 s.
        assertEquals(System.currentTimeMillis(), c.getTimeInMillis(), 60000);
        assertEquals(1, time[11]);
        assertEquals('C', time[18]);
    }

    @Test
    public void syncsTheHeartRateFileThenCloses() {
        heartFile = true;
        start();
        // the mean of 60 and 80, the 0 skipped
        assertEquals(70, awaitBean(HeartBean.class).getHeart_rate());
        assertEquals("[time, files, steps, count, heart files, heart]", asked.toString());
        assertTrue(bench.uploaded("heart"), bench.uploaded("heart").contains("\"value\":70"));
        // After the heart rate file the SDK closes the link, so isConnected must turn false.
        await(() -> !BleManager.getInstance().isConnected());
    }

    @Test
    public void emptyStepFileListStillSyncsTheHeartRate() {
        heartFile = true;
        noStepFile = true;
        start();
        assertEquals(70, awaitBean(HeartBean.class).getHeart_rate());
        // With no step file, neither steps nor count is asked; the sync goes straight to the heart
        // rate files.
        assertEquals("[time, files, heart files, heart]", asked.toString());
    }

    @Test
    public void fileNameErrorIsNoStepData() {
        fileNameError = true;
        start();
        await(() -> asked.contains("steps"));
        // the step task takes no error reply as data: it fails when no packet came in 10 s
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        // The failed step task ends the sync: no count or heart file request follows.
        assertEquals("[time, files, steps]", asked.toString());
        assertFalse(bench.got.toString(), bench.got.stream().anyMatch(o -> o instanceof SportBean));
    }

    <T> T awaitBean(Class<T> type) {
        await(() -> bench.got.stream().anyMatch(type::isInstance));
        // Returns the first bean of that type that got received, so an earlier bean wins over
        // later ones.
        return type.cast(bench.got.stream().filter(type::isInstance).findFirst().get());
    }

    /** Runs the main looper's due tasks, its clock standing still, until c holds (10 s at most). */
    void await(Cond c) {
        // At most 1000 rounds of 10 ms, about 10 s of real time; the looper runs due tasks without
        // moving its clock.
        for (int i = 0; i < 1000 && !c.holds(); i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException e) { break; }
        }
        // On failure the message shows the requests, the beans and the writes seen so far.
        assertTrue("not reached; asked " + asked + ", got " + bench.got + ", writes " + bench.writesHex(), c.holds());
    }

    static void set(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        // The target is null, so only static fields can be set this way.
        f.set(null, value);
    }
}
