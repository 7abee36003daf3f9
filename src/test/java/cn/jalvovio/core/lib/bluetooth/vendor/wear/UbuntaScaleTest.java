package cn.jalvovio.core.lib.bluetooth.vendor.wear;

import static cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Intent;

import cn.jalvovio.lib.model.SlimmingBean;

import com.cyrevo.sdk.BluetoothManagerService;
import com.cyrevo.sdk.bt.scan.BluetoothScanService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The body fat scale (connect type 7, UbuntaSdkInfo over the cyrevo SDK): the SDK's service
 * connects the scale over LE, sends the visitor profile (0x15), reads the weight (0x20) and the
 * two body composition parts (0x21), acknowledging each; frames `A5 len 01 cmd payload sum`.
 */
@RunWith(RobolectricTestRunner.class)
public class UbuntaScaleTest {
    /**
     * The SDK's writes and the scale's frames both use service S; the frames in these tests arrive
     * as notifications on N.
     */
    static final String S = "0000fff0-0000-1000-8000-00805f9b34fb", N = "0000fff1-0000-1000-8000-00805f9b34fb",
            W = "0000fff2-0000-1000-8000-00805f9b34fb";
    DeviceBench bench;
    BluetoothGatt gatt;

    @Before
    public void setUp() throws Exception {
        bench = DeviceBench.start(7);
        Intent intent = new Intent(bench.app, BluetoothManagerService.class);
        // Robolectric starts no bound service by itself. Binding to BluetoothManagerService is
        // answered with the binder of a service built here, so the SDK's service connection gets a
        // working binder.
        shadowOf(bench.app).setComponentNameAndServiceForBindService(new ComponentName(bench.app, BluetoothManagerService.class),
                Robolectric.buildService(BluetoothManagerService.class, intent).create().get().onBind(intent));
        BluetoothDevice d = bench.device(MAC, "cyrevo hs 01");
        bench.connect(user(1, 170, 30, 0));
        bench.advertise(d, new byte[0]);
        gatt = bench.gatt(d);
        // On failure, the message lists everything the bench has received so far.
        assertNotNull(bench.got.toString(), gatt);
        bench.open(gatt, service(S, N, W));
    }

    @After
    public void tearDown() {
        // the page ends the measurement: the SDK's scan service stops
        BluetoothScanService.getInstance().stopScan();
        // the classic discovery the SDK's scan chain runs after the LE pass comes to its end
        bench.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        bench.stop();
    }

    @Test
    public void weighsAndUploadsBodyComposition() {
        // visitor profile: height 170, age 30, man
        bench.until(() -> bench.writesHex().contains("[A5090115AA1E0000E7]"), 3000);
        // The length byte counts the whole frame, A5 and checksum included (08 here). The checksum
        // is the low byte of the sum from the length byte through the payload: 08+01+20+01+02+BC =
        // 0xE8. The payload 02 BC is 700, which the test expects as weight 70.0.
        bench.notify(gatt, S, N, hex("A5 08 01 20 01 02 BC E8"));
        // The length byte 0F matches the 15 bytes of the frame. sum() is given every byte after
        // A5.
        bench.notify(gatt, S, N, hex("A5 0F 01 21 01 01 02 BC 00 C8 02 26 01 90 " + sum("0F 01 21 01 01 02 BC 00 C8 02 26 01 90")));
        bench.notify(gatt, S, N, hex("A5 0C 01 21 01 02 00 1E 05 06 04 " + sum("0C 01 21 01 02 00 1E 05 06 04")));
        bench.until(() -> bench.got.stream().anyMatch(o -> o instanceof SlimmingBean && ((SlimmingBean) o).getBone_mass() > 0), 3000);
        SlimmingBean first = bench.bean(SlimmingBean.class, 100);
        assertEquals(70.0, first.getWeight(), 0.01);
        // each frame was acknowledged: 0x20, 0x21 part 1, 0x21 part 2
        for (String ack : new String[]{"[A505012026]", "[A50601210129]", "[A5060121022A]"}) {
            assertTrue(bench.writesHex(), bench.writesHex().contains(ack));
        }
        String up = bench.uploaded("slimming");
        assertTrue(up, up.contains("weight=70.0") && up.contains("bone_mass=3.0") && up.contains("metabolism=1540.0"));
    }

    @Test
    public void frameWithWrongLengthIsDropped() {
        // Waits for the first write, the profile, so that before already counts it.
        bench.until(() -> !bench.writes.isEmpty(), 3000);
        int before = bench.writes.size();
        // This is the weight frame with length byte 09 for its 8 bytes. E8 is the checksum of the
        // 08 frame. No acknowledgement may be written for it.
        bench.notify(gatt, S, N, hex("A5 09 01 20 01 02 BC E8"));
        bench.idle(500);
        assertEquals(before, bench.writes.size());
        assertFalse(bench.got.toString(), bench.got.stream().anyMatch(o -> o instanceof SlimmingBean));
    }

    /**
     * Returns the checksum as two upper-case hex digits: the low byte of the byte sum. Pass the
     * bytes without A5, e.g. "05 01 20" gives 26, the checksum in the 0x20 acknowledgement.
     */
    static String sum(String bytes) {
        int s = 0;
        for (byte b : hex(bytes)) s += b & 0xFF;
        return String.format("%02X", s & 0xFF);
    }
}
