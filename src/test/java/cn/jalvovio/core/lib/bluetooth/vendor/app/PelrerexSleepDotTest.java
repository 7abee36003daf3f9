package cn.jalvovio.core.lib.bluetooth.vendor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;
import android.os.Looper;

import cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench;
import cn.jalvovio.core.lib.model.SleepBeanProImpl;
import cn.jalvovio.lib.MiaoApplication;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
/**
 * The Pelrerex sleep dot (connect type 52, PELREREX_DOT): BleManager creates PelrerexSdkInfo, which
 * finds the dot by its address in a scan (its id comes in the advertisement's 0xFF field) and logs
 * in through SleepClient / RenreFenDevice: user config (0x20) with the user id, time, device info
 * (0x11), then the sleep window (0x21). The dot answers in the frame format of app.renrefen.Packet:
 * header [0, type, version 1, 0, mode, device type (2)], code, body, CRC32 of all before it (big
 * endian), trailer 24 5F 40 2D; replies have header type 3. Then the stored nights: summaries
 * (0x50: start, step, record count, stop mode) and their records in packs of 100 (0x51: two motion
 * features and the sleep stage a minute), which the SDK's analyser turns into the sleep report.
 */
public class PelrerexSleepDotTest {

    static final String SVC = DeviceBench.uuid16(0xFFF0);
    static final String CH = DeviceBench.uuid16(0xFFF1);

    /** A reply frame of the dot for the command, with the body given. */
    static byte[] reply(int code, byte[] body, boolean goodCrc) {
        // 16 bytes beside the body: a 7-byte header, the code, the CRC32 (4) and the trailer (4).
        ByteBuffer b = ByteBuffer.allocate(16 + body.length);
        // Header: 0, type 3 (a reply), version 1, 0, mode 1, device type 10.
        b.put((byte) 0).put((byte) 3).put((byte) 1).put((byte) 0).put((byte) 1).putShort((short) 10).put((byte) code).put(body);
        CRC32 crc = new CRC32();
        crc.update(b.array(), 0, b.position());
        // CRC32 of header, code and body, big endian. Adding 1 makes it wrong when goodCrc is
        // false.
        b.putInt((int) crc.getValue() + (goodCrc ? 0 : 1));
        b.put(new byte[]{0x24, 0x5F, 0x40, 0x2D});
        return b.array();
    }

    /** The frames the app wrote, joined from the 20-byte writes. */
    static List<byte[]> frames(List<byte[]> writes) {
        List<byte[]> out = new ArrayList<>();
        // Writes are joined until one ends with the trailer. A frame still incomplete at the end
        // is not returned.
        ByteArrayOutputStream cur = new ByteArrayOutputStream();
        synchronized (writes) {
            for (byte[] w : writes) {
                cur.write(w, 0, w.length);
                byte[] f = cur.toByteArray();
                int n = f.length;
                // 12 is a floor: header and code (8) plus the trailer (4).
                if (n >= 12 && f[n - 4] == 0x24 && f[n - 3] == 0x5F && f[n - 2] == 0x40 && f[n - 1] == 0x2D) {
                    out.add(f);
                    cur.reset();
                }
            }
        }
        return out;
    }

    static List<byte[]> framesOf(List<byte[]> writes, int code) {
        List<byte[]> out = new ArrayList<>();
        // The code is byte 7.
        for (byte[] f : frames(writes)) if ((f[7] & 0xFF) == code) out.add(f);
        return out;
    }

    /**
     * The dot: answers each new request frame; the first badReplies answers to the user config
     * carry a wrong CRC.
     */
    static DeviceBench.Responder dot(final DeviceBench b, final int badReplies) {
        // Kept across calls: every call re-joins all writes and answers only frames beyond this
        // count.
        final int[] answered = {0};
        final int[] bad = {badReplies};
        return (uuid, written) -> {
            List<byte[]> fs = frames(b.writes);
            List<byte[]> out = new ArrayList<>();
            while (answered[0] < fs.size()) {
                byte[] f = fs.get(answered[0]++);
                int code = f[7] & 0xFF;
                byte[] body;
                if (code == 0x20) body = new byte[]{0, 1};
                else if (code == 0x11) body = deviceInfo("PX-SN-0001");
                else if (code == 0x50) body = ByteBuffer.allocate(10).put((byte) 0).put((byte) 1).putInt(START).put((byte) 1).putShort((short) 180).put((byte) 0).array();
                else if (code == 0x51) body = detail(ByteBuffer.wrap(f).getShort(12), f[14] & 0xFF);
                else body = new byte[17];
                // Only answers to the user config use up badReplies.
                boolean good = !(code == 0x20 && bad[0]-- > 0);
                byte[] r = reply(code, body, good);
                // 20-byte chunks, the last one shorter.
                for (int i = 0; i < r.length; i += 20) {
                    byte[] chunk = new byte[Math.min(20, r.length - i)];
                    System.arraycopy(r, i, chunk, 0, chunk.length);
                    out.add(chunk);
                }
            }
            return out.isEmpty() ? null : out.toArray(new byte[0][]);
        };
    }

    /** The night stored in the dot: 180 minutes from START, 10 awake, 60 deep, 80 light, 30 medium. */
    static final int START = (int) (System.currentTimeMillis() / 1000) - 8 * 3600;

    /** The detail records from..from+n of the night: motion features (2 x 2 bytes) and stage. */
    static byte[] detail(int from, int n) {
        // 2 + 5n bytes: 0, n, then per minute 4 zero motion bytes and the stage. n is 100 or 80
        // here.
        ByteBuffer b = ByteBuffer.allocate(2 + 5 * n).put((byte) 0).put((byte) n);
        // Stage by minute: 0-9 give 0 (awake, 10), 10-69 give 3 (deep, 60), 70-149 give 1 (light,
        // 80) and 150-179 give 2 (medium, 30).
        for (int m = from; m < from + n; m++) b.putInt(0).put((byte) (m < 10 ? 0 : m < 70 ? 3 : m < 150 ? 1 : 2));
        return b.array();
    }

    static byte[] deviceInfo(String serial) {
        // 43 bytes: 0, two 14-byte strings, then 14 bytes of numbers.
        ByteBuffer b = ByteBuffer.allocate(1 + 14 + 14 + 14);
        b.put((byte) 0);
        b.put(pad("PX-DOT"));
        b.put(pad(serial));
        b.putShort((short) 2).putShort((short) 7).putShort((short) 1).putInt(4242).putShort((short) 0).putShort((short) 0);
        return b.array();
    }

    static byte[] pad(String s) {
        byte[] out = new byte[14];
        // s must be at most 14 single-byte characters, as the copy uses the character count.
        System.arraycopy(s.getBytes(), 0, out, 0, s.length());
        return out;
    }

    /** The page connects, the dot advertises its id and accepts the connection. */
    static void connectDot(DeviceBench b, int badReplies) {
        BluetoothDevice d = b.device(DeviceBench.MAC, "B5");
        b.connect(DeviceBench.user(0, 170, 36, 65));
        // The dot is found in a scan, its id in the 0xFF field, so it advertises before the GATT
        // client is fetched.
        b.advertise(d, DeviceBench.hex("02 01 06 06 FF 50 58 30 30 31"));
        BluetoothGatt g = b.gatt(d);
        assertNotNull("no GATT client " + b.got, g);
        b.respond(g, SVC, CH, dot(b, badReplies));
        b.open(g, DeviceBench.service(SVC, CH));
        // Wrapped after open, so later link changes reach the SDK posted.
        shadowOf(g).setGattCallback(new LaterLinkChange(shadowOf(g).getGattCallback()));
        BluetoothGattCharacteristic c = g.getService(UUID.fromString(SVC)).getCharacteristic(UUID.fromString(CH));
        BluetoothGattDescriptor dsc = c.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        // 0x2902 is the Client Characteristic Configuration descriptor; its write is reported as
        // succeeded.
        shadowOf(g).getGattCallback().onDescriptorWrite(g, dsc, BluetoothGatt.GATT_SUCCESS);
    }

    /**
     * A device reports a change of its link later, not inside the app's disconnect call as
     * Robolectric's shadow does (the SDK closes the link again on the report).
     */
    static class LaterLinkChange extends BluetoothGattCallback {
        final BluetoothGattCallback to;
        final Handler main = new Handler(Looper.getMainLooper());
        LaterLinkChange(BluetoothGattCallback to) { this.to = to; }
        /**
         * Posted, so the report reaches the SDK only after its disconnect call has returned.
         */
        public void onConnectionStateChange(BluetoothGatt g, int s, int n) { main.post(() -> to.onConnectionStateChange(g, s, n)); }
        /**
         * The rest are passed on at once. Callbacks not overridden here reach the base class's
         * empty methods and go no further.
         */
        public void onServicesDiscovered(BluetoothGatt g, int s) { to.onServicesDiscovered(g, s); }
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int s) { to.onCharacteristicWrite(g, c, s); }
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) { to.onCharacteristicChanged(g, c); }
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int s) { to.onDescriptorWrite(g, d, s); }
    }

    @Test
    public void dotLogsInWithTheUserAndSetsTheSleepWindow() throws Exception {
        DeviceBench b = DeviceBench.start(52);
        try {
            connectDot(b, 0);
            b.until(() -> b.got.contains("status 1"), 10000);
            byte[] config = framesOf(b.writes, 0x20).get(0);
            // Type 2 in the header marks a request.
            assertEquals(2, config[1]);                                   // a request
            assertEquals(100, ByteBuffer.wrap(config).getInt(9));         // user id of the login
            // Window bytes 8-13: 0x14 0x1E = 20:30 (22:00 less 90 minutes), 02 76 = 630 = 540 + 90
            // minutes, 7F the flags.
            b.until(() -> !framesOf(b.writes, 0x21).isEmpty(), 5000);     // then the sleep window:
            // 22:00 for 540 minutes, opened 90 minutes early (20:30, 630 minutes), all flags
            assertArrayEquals(DeviceBench.hex("01 14 1E 02 76 7F"), Arrays.copyOfRange(framesOf(b.writes, 0x21).get(0), 8, 14));
            assertTrue(b.got.toString(), b.got.stream().noneMatch(o -> String.valueOf(o).startsWith("error")));
        } finally {
            MiaoApplication.getMiaoHealthManager().disConnectAll();
            b.stop();
        }
    }

    @Test
    public void storedNightIsAnalysedAndReachesPageAndPlatform() throws Exception {
        DeviceBench b = DeviceBench.start(52);
        try {
            connectDot(b, 0);
            SleepBeanProImpl s = b.bean(SleepBeanProImpl.class, 20000);
            // 180 records in packs of 100 make two 0x51 requests.
            assertEquals(2, framesOf(b.writes, 0x51).size());                 // records 0-99, 100-179
            assertEquals(60 * 60, s.getDeep_duration());
            assertEquals(80 * 60, s.getLight_duration());
            assertEquals(30 * 60, s.getModerate_duration());
            assertEquals(String.valueOf((START + 10 * 60) * 1000L), s.getStart_at());   // asleep after 10 minutes
            assertEquals(String.valueOf((START + 180 * 60) * 1000L), s.getEnd_at());
            assertTrue(b.uploaded("sleep_pro"), b.uploaded("sleep_pro").contains("deep_duration=3600"));
        } finally {
            MiaoApplication.getMiaoHealthManager().disConnectAll();
            b.stop();
        }
    }

    @Test
    public void replyWithBadCrcIsDroppedAndTheRequestRepeated() throws Exception {
        DeviceBench b = DeviceBench.start(52);
        try {
            connectDot(b, 1);
            b.until(() -> b.got.contains("status 1"), 15000);
            // One bad reply, so the user config goes out twice.
            assertEquals(2, framesOf(b.writes, 0x20).size());
        } finally {
            MiaoApplication.getMiaoHealthManager().disConnectAll();
            b.stop();
        }
    }
}
