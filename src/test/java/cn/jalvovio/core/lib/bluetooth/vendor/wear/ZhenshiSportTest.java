package cn.jalvovio.core.lib.bluetooth.vendor.wear;

import static cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench.*;
import static org.junit.Assert.*;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

import cn.jalvovio.lib.model.HeartBean;
import cn.jalvovio.lib.model.SleepBean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.value.Value;
import org.msgpack.value.ValueFactory;
import org.robolectric.RobolectricTestRunner;

/**
 * The sport band (connect type 85, ZhenshiSportSdkInfo over the alvalin SDK): once connected the SDK
 * sets the band's time and reads its histories in msgpack frames ([cmd, page, start, end] written,
 * {cmd: [page, pages, ...]} read back from the same characteristic); the heart rate history and the
 * night's sleep reach the page and the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhenshiSportTest {
    static final String S = "e0262760-08c2-11e1-9073-0e8ac72e1980", W = "e0262760-08c2-11e1-9073-0e8ac72e1981",
            N = "e0262760-08c2-11e1-9073-0e8ac72e1982";
    DeviceBench bench;

    /**
     * The band: its reply to each command is put on the characteristic the SDK reads next. Heart rate
     * history 80, 0, 90 a minute; sleep 0, light, light, deep, deep, deep, 0; no sport records.
     */
    static class Band {
        final List<String> asked = new ArrayList<>();
        final long ts = System.currentTimeMillis() / 1000 - 8 * 3600;
        byte[] badPage;

        BluetoothGatt start(DeviceBench bench) {
            BluetoothDevice d = bench.device(MAC, "Alvalin-B1");
            bench.connect(user(1, 170, 30, 60));
            bench.advertise(d, hex("02 01 06"));
            BluetoothGatt gatt = bench.gatt(d);
            assertNotNull(bench.got.toString(), gatt);
            bench.respond(gatt, S, N, (c, v) -> {
                byte[] r = reply(v);
                if (r != null) gatt.getService(UUID.fromString(S)).getCharacteristic(UUID.fromString(W)).setValue(r);
                return null;
            });
            bench.open(gatt, service(S, W, N));
            return gatt;
        }

        byte[] reply(byte[] written) {
            try {
                Value v = MessagePack.newDefaultUnpacker(written).unpackValue();
                if (v.isMapValue()) {
                    asked.add("time");
                    return null;
                }
                List<Value> a = v.asArrayValue().list();
                int cmd = a.get(0).asIntegerValue().asInt();
                int page = a.size() > 1 ? a.get(1).asIntegerValue().asInt() : -1;
                asked.add(Integer.toHexString(cmd) + (page >= 0 ? "/" + page : ""));
                switch (cmd) {
                    case 0x34: return frame(cmd, ValueFactory.newInteger(2700), ValueFactory.newInteger(0));
                    case 0x35: return frame(cmd, null, ValueFactory.newInteger(3));
                    case 0x32:
                        if (page == 1 && badPage != null) return badPage;
                        return page == 0 ? header(cmd) : frame(cmd, ValueFactory.newInteger(1), ValueFactory.newBinary(new byte[]{80, 0, 90}));
                    case 0x31:
                        return page == 0 ? header(cmd) : frame(cmd, ValueFactory.newInteger(1), ValueFactory.newBinary(new byte[]{0, 1, 1, 2, 2, 2, 0}));
                    default:
                        // sport records and step history: one page only, no data
                        return frame(cmd, ValueFactory.newInteger(0), ValueFactory.newInteger(1));
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        /** Page 0 of two: the start time and one value a minute. */
        byte[] header(int cmd) throws Exception {
            return frame(cmd, ValueFactory.newInteger(0), ValueFactory.newInteger(2), ValueFactory.newInteger(ts), ValueFactory.newInteger(60));
        }

        /** {cmd: [values]} or {cmd: value} when the first is null. */
        static byte[] frame(int cmd, Value first, Value... more) throws Exception {
            Value body = first == null ? more[0] : ValueFactory.newArray(prepend(first, more));
            MessageBufferPacker p = MessagePack.newDefaultBufferPacker();
            p.packValue(ValueFactory.newMapBuilder().put(ValueFactory.newInteger(cmd), body).build());
            return p.toByteArray();
        }

        static Value[] prepend(Value first, Value[] more) {
            Value[] all = new Value[more.length + 1];
            all[0] = first;
            System.arraycopy(more, 0, all, 1, more.length);
            return all;
        }
    }

    @After
    public void tearDown() {
        if (bench != null) bench.stop();
    }

    @Test
    public void syncsHeartRateAndSleep() throws Exception {
        bench = DeviceBench.start(85);
        Band band = new Band();
        band.start(bench);
        HeartBean heart = bench.bean(HeartBean.class, 15000);
        // 68 -> (80+68)/2 = 74 -> (90+74)/2 = 82, the 0 skipped
        assertEquals(82, heart.getHeart_rate());
        SleepBean sleep = bench.bean(SleepBean.class, 15000);
        assertEquals(180, sleep.getDeep_time());
        assertEquals(120, sleep.getLight_time());
        assertEquals(240, sleep.getDuration());
        assertEquals(String.valueOf((band.ts + 60) * 1000), sleep.getStart_at());
        assertEquals("time", band.asked.get(0));
        assertTrue(band.asked.toString(), band.asked.contains("32/1") && band.asked.contains("31/1"));
        assertTrue(bench.uploaded("heart"), bench.uploaded("heart").contains("\"value\":82"));
        // time frame {1: [now, zone offset]}
        assertEquals("[8101", bench.writesHex().substring(0, 5));
    }

    @Test
    public void secondSyncAfterTheFirstEndedGivesEachReadingOnce() throws Exception {
        bench = DeviceBench.start(85);
        new Band().start(bench);
        bench.bean(SleepBean.class, 15000);
        // the page ends the first sync and connects the band again
        bench.stop();
        bench.got.clear();
        new Band().start(bench);
        bench.bean(SleepBean.class, 15000);
        bench.idle(2000);
        assertEquals(bench.got.toString(), 1, bench.got.stream().filter(o -> o instanceof HeartBean).count());
    }

    @Test
    public void bandOfTheSecondServiceHasNotificationsSwitchedOn() throws Exception {
        // the other UUID family: service ...cb7, written at ...cba, read and notified at ...cb8
        String s = "0783b03e-8535-b5a0-7140-a304d2495cb7", n = "0783b03e-8535-b5a0-7140-a304d2495cb8";
        bench = DeviceBench.start(85);
        BluetoothDevice d = bench.device(MAC, "Alvalin-B1");
        bench.connect(user(1, 170, 30, 60));
        bench.advertise(d, hex("02 01 06"));
        BluetoothGatt gatt = bench.gatt(d);
        assertNotNull(bench.got.toString(), gatt);
        bench.open(gatt, service(s, "0783b03e-8535-b5a0-7140-a304d2495cba", n));
        bench.idle(1000);
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, gatt.getService(UUID.fromString(s))
                .getCharacteristic(UUID.fromString(n)).getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")).getValue());
    }

    @Test
    public void badHeartRatePageIsNoHeartRate() throws Exception {
        bench = DeviceBench.start(85);
        Band band = new Band();
        band.badPage = hex("C1 00");
        band.start(bench);
        bench.bean(SleepBean.class, 15000);
        bench.idle(1000);
        assertTrue(band.asked.toString(), band.asked.contains("32/1"));
        assertFalse(bench.got.toString(), bench.got.stream().anyMatch(o -> o instanceof HeartBean));
    }
}
