package cn.jalvovio.core.lib.bluetooth.vendor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import app.device.session.RestonPacket;

import cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench;
import cn.jalvovio.core.lib.model.SleepBeanProImpl;
import cn.jalvovio.lib.MiaoApplication;

import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.manager.e.Packet;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
/**
 * The Pelrerex RestOn sleep belt (connect type 55, PELREREX_REST_ON): BleManager creates
 * PelrerexRestOnSdkInfo, which finds the belt by address (model in the advertisement's 0xFF
 * field) and logs in through RenreFenService / DeviceSession: the login request (message 0) with
 * the device id, user id 100 and time zone, then the product info (message 27). Frames are those
 * of app.device.session.RestonPacket: head 12 EF, length (2), 0, kind, serial, CRC-8; message
 * type and number (2) unless the kind is 0 (an acknowledgement); body; CRC32. The belt's replies
 * are encoded with RestonPacket itself, over a body of raw bytes.
 */
public class PelrerexRestOnTest {

    static final String SVC = DeviceBench.uuid16(0xFFE0);
    static final String CH = DeviceBench.uuid16(0xFFE1);

    static byte[] encode(int kind, byte serial, int type, short number, final byte[] body) {
        RestonPacket p = new RestonPacket();
        p.frame = new RestonPacket.MessageFrame((byte) type, number, new Packet.Body() {
            @Override
            public ByteBuffer write(ByteBuffer buffer) {
                return buffer.put(body);
            }
        });
        p.encode((byte) kind, serial);
        return Arrays.copyOf(p.buffer.array(), p.buffer.limit());
    }

    /** The request frames the app wrote, split by the length in their head. */
    static List<byte[]> requests(List<byte[]> writes) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        synchronized (writes) {
            for (byte[] w : writes) all.write(w, 0, w.length);
        }
        byte[] b = all.toByteArray();
        List<byte[]> out = new ArrayList<>();
        for (int i = 0; i + 8 <= b.length; ) {
            int len = ((b[i + 2] & 0xFF) << 8) | (b[i + 3] & 0xFF);
            if (len < 8 || i + len > b.length) break;
            out.add(Arrays.copyOfRange(b, i, i + len));
            i += len;
        }
        return out;
    }

    /** The belt: acknowledges each request, answers the product info; the first badLogins acks of the login carry a wrong CRC. */
    static DeviceBench.Responder belt(final DeviceBench b, final int badLogins) {
        final int[] answered = {0};
        final int[] bad = {badLogins};
        return (uuid, written) -> {
            List<byte[]> rs = requests(b.writes);
            List<byte[]> out = new ArrayList<>();
            while (answered[0] < rs.size()) {
                byte[] r = rs.get(answered[0]++);
                byte serial = r[6];
                int type = r[8];
                short number = ByteBuffer.wrap(r).getShort(9);
                byte[] reply;
                if (type == 27) {
                    ByteBuffer info = ByteBuffer.allocate(1 + 4 + 4 + 13);
                    info.put((byte) 0).put((byte) 'A').put((byte) 3).put((byte) 1).put((byte) 2).putInt(1700000000).put(pad("RO-SN-0042"));
                    reply = encode(3, serial, 27, number, info.array());
                } else if (type == 9) {      // the nights stored: one, of NIGHT.length minutes from START
                    ByteBuffer q = ByteBuffer.allocate(15).put((byte) 0).put((byte) 0).putShort((short) 1);
                    reply = encode(3, serial, 9, number, q.putInt(START).putShort((short) 0).putInt(NIGHT.length).put((byte) 0).array());
                } else if (type == 11) {     // its records: fields breath, heart, status, movement, a byte each
                    ByteBuffer l = ByteBuffer.allocate(20 + 4 * NIGHT.length).put((byte) 0).putInt(START).putInt(0).putShort((short) NIGHT.length).put((byte) 4);
                    for (int f = 0; f < 4; f++) l.put((byte) f).put((byte) 1);
                    for (int[] m : NIGHT) for (int v : m) l.put((byte) v);
                    reply = encode(3, serial, 11, number, l.array());
                } else {
                    reply = encode(0, serial, type, number, new byte[]{0});
                    if (type == 0 && bad[0]-- > 0) reply[reply.length - 1] ^= 1;
                }
                for (int i = 0; i < reply.length; i += 20) out.add(Arrays.copyOfRange(reply, i, Math.min(reply.length, i + 20)));
            }
            return out.isEmpty() ? null : out.toArray(new byte[0][]);
        };
    }

    /** The night stored in the belt, a row a minute: breath rate, heart rate, status, movement. */
    static final int[][] NIGHT = {{0, 0, 0, 0}, {0, 0, 0, 0}, {15, 50, 1, 0}, {15, 50, 1, 0}, {15, 50, 1, 0},
            {15, 50, 1, 0}, {15, 60, 1, 0}, {15, 60, 1, 0}, {15, 60, 1, 0}, {0, 80, 1, 0}};
    static final int START = (int) (System.currentTimeMillis() / 1000) - 8 * 3600;

    static byte[] pad(String s) {
        return Arrays.copyOf(s.getBytes(), 13);
    }

    static List<byte[]> requestsOf(List<byte[]> writes, int type) {
        List<byte[]> out = new ArrayList<>();
        for (byte[] r : requests(writes)) if (r[8] == type) out.add(r);
        return out;
    }

    static void connectBelt(DeviceBench b, int badLogins) {
        connectBelt(b, belt(b, badLogins));
    }

    static void connectBelt(DeviceBench b, DeviceBench.Responder belt) {
        BluetoothDevice d = b.device(DeviceBench.MAC, "RestOn");
        b.connect(DeviceBench.user(0, 170, 36, 65));
        b.advertise(d, DeviceBench.hex("02 01 06 06 FF 5A 34 2D 30 31"));
        BluetoothGatt g = b.gatt(d);
        assertNotNull("no GATT client " + b.got, g);
        b.respond(g, SVC, CH, belt);
        b.open(g, DeviceBench.service(SVC, CH));
        shadowOf(g).setGattCallback(new PelrerexSleepDotTest.LaterLinkChange(shadowOf(g).getGattCallback()));
        BluetoothGattCharacteristic c = g.getService(UUID.fromString(SVC)).getCharacteristic(UUID.fromString(CH));
        BluetoothGattDescriptor dsc = c.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        shadowOf(g).getGattCallback().onDescriptorWrite(g, dsc, BluetoothGatt.GATT_SUCCESS);
    }

    @Test
    public void beltLogsInWithDeviceIdAndUser() throws Exception {
        DeviceBench b = DeviceBench.start(55);
        try {
            connectBelt(b, 0);
            b.until(() -> b.got.contains("status 1"), 10000);
            byte[] login = requestsOf(b.writes, 0).get(0);
            assertEquals(0x12, login[0]);
            assertEquals((byte) 0xEF, login[1]);
            assertEquals(2, login[5]);                                       // a request
            assertTrue(new String(login).contains("Z4-01"));                 // the model advertised
            assertFalse(requestsOf(b.writes, 27).isEmpty());                 // then the product info
        } finally {
            MiaoApplication.getMiaoHealthManager().disConnectAll();
            b.stop();
        }
    }

    /**
     * After the login the belt is set to collect (message 30: breath on, 0x16, 0, 540 as a byte)
     * and its stored night is read (9 then 11) and analysed: 2 minutes out of bed, 4 deep (heart
     * rate below the night's average 57), 3 light, 1 REM with a breath pause.
     */
    @Test
    public void storedNightIsAnalysedAndReachesPageAndPlatform() throws Exception {
        DeviceBench b = DeviceBench.start(55);
        try {
            connectBelt(b, 0);
            SleepBeanProImpl s = b.bean(SleepBeanProImpl.class, 20000);
            assertArrayEquals(new byte[]{1, 0x16, 0, 0x1C}, Arrays.copyOfRange(requestsOf(b.writes, 30).get(0), 11, 15));
            assertEquals(4 * 60, s.getDeep_duration());
            assertEquals(3 * 60, s.getLight_duration());
            assertEquals(60, s.getModerate_duration());
            assertEquals(57, s.getAvg_heart_rate());
            assertEquals(15, s.getAvg_breath());
            assertEquals(1, s.getApnea_times());
            assertEquals(String.valueOf((START + 2 * 60) * 1000L), s.getStart_at());
            assertTrue(b.uploaded("sleep_pro"), b.uploaded("sleep_pro").contains("avg_heart_rate=57"));
        } finally {
            MiaoApplication.getMiaoHealthManager().disConnectAll();
            b.stop();
        }
    }

    @Test
    public void ackWithBadCrcIsDroppedAndTheLoginRepeated() throws Exception {
        DeviceBench b = DeviceBench.start(55);
        try {
            connectBelt(b, 1);
            b.until(() -> b.got.contains("status 1"), 15000);
            assertEquals(2, requestsOf(b.writes, 0).size());
        } finally {
            MiaoApplication.getMiaoHealthManager().disConnectAll();
            b.stop();
        }
    }

    /** Another look-up of the belt's type with material 3 leaves the belt's night read with its four fields. */
    @Test
    public void otherLookupOfTheBeltsTypeKeepsItsHistoryFields() throws Exception {
        DeviceBench b = DeviceBench.start(55);
        try {
            final DeviceBench.Responder belt = belt(b, 0);
            // while the belt is logged in, another caller looks up its type with material 3
            connectBelt(b, (uuid, written) -> {
                DeviceType.parse("9-3");
                return belt.reply(uuid, written);
            });
            b.bean(SleepBeanProImpl.class, 20000);
            StringBuilder read = new StringBuilder();
            for (byte x : requestsOf(b.writes, 11).get(0)) read.append(String.format("%02X", x));
            // field count 4: breath, heart, status and movement, a byte each
            assertTrue(read.toString(), read.toString().contains("040001010102010301"));
        } finally {
            MiaoApplication.getMiaoHealthManager().disConnectAll();
            b.stop();
        }
    }
}
