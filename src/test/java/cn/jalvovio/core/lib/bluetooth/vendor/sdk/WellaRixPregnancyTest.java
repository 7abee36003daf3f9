/*
 * Each test starts from the same state: the thermometer is linked and the adapter is already
 * polling. Only then does the test notify one frame or drop the link, and check what reaches the
 * bench. setUp builds this state in order: start the bench, bind the SDK service, connect, open
 * the GATT service, and wait for the first poll.
 */
package cn.jalvovio.core.lib.bluetooth.vendor.sdk;

import static cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Intent;

import cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench;
import cn.jalvovio.lib.model.TemperatureBean;

import com.wellarix.ble.BluetoothLeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The pregnancy thermometer (connect type 65, WellaRixPregnancySdkInfo over the wellarix SDK's
 * BluetoothLeService): the service connects the thermometer, the adapter asks for the real-time
 * temperature every 2 s (09 01 0A) and the answer, cmd 09, length, centidegrees little endian, the
 * 5A A5 mark and the checksum of all before it, reaches the page and the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class WellaRixPregnancyTest {
    static final String S = uuid16(0x34e0), WRITE = uuid16(0x34e1), NOTIFY = uuid16(0x34e2);
    DeviceBench bench;
    BluetoothGatt gatt;

    @Before
    public void setUp() throws Exception {
        bench = DeviceBench.start(65);
        Intent intent = new Intent(bench.app, BluetoothLeService.class);
        // Robolectric hands the binder of a real BluetoothLeService to the adapter's bindService
        // call, so the SDK's own service code does the connecting.
        shadowOf(bench.app).setComponentNameAndServiceForBindService(new ComponentName(bench.app, BluetoothLeService.class),
                Robolectric.buildService(BluetoothLeService.class, intent).create().get().onBind(intent));
        BluetoothDevice d = bench.device(MAC, "wellarix");
        bench.connect(null);
        bench.advertise(d, new byte[0]);
        gatt = bench.gatt(d);
        assertNotNull(bench.got.toString(), gatt);
        bench.open(gatt, service(S, WRITE, NOTIFY));
        // Waits up to 5 s for the first poll command, so later notifications arrive while the
        // adapter is listening.
        bench.until(() -> bench.writesHex().contains("[09010A]"), 5000);
    }

    @After
    public void tearDown() {
        bench.stop();
    }

    @Test
    public void realTimeTemperatureReachesPageAndPlatform() {
        // 0E42 little endian is 3650 centidegrees, which is 36.5 °C; the checksum is
        // 09+03+42+0E+5A+A5 = 0x15B, keeping only the low byte 5B.
        bench.notify(gatt, S, NOTIFY, hex("09 03 42 0E 5A A5 5B"));
        assertEquals(36.5f, bench.bean(TemperatureBean.class, 3000).getTemperature(), 0.001f);
        String up = bench.uploaded("temperature");
        assertTrue(up, up.contains("temperature=36.5"));
    }

    @Test
    public void frameWithWrongChecksumGivesNoReading() {
        // Only the checksum differs from the valid frame (5C instead of 5B).
        bench.notify(gatt, S, NOTIFY, hex("09 03 42 0E 5A A5 5C"));
        bench.idle(500);
        assertFalse(bench.got.toString(), bench.got.stream().anyMatch(o -> o instanceof TemperatureBean));
    }

    @Test
    public void thermometerThatGoesAwayIsReported() {
        // Dropping the link must surface an "error " entry on the bench within 3 s.
        shadowOf(gatt).notifyDisconnection(MAC);
        bench.until(() -> bench.got.toString().contains("error "), 3000);
    }

    @Test
    public void realTimeTemperatureWithoutMarkReachesPage() {
        // Without the mark, 09+03+42+0E = 0x5C, so this checksum is still right and the frame is
        // accepted.
        bench.notify(gatt, S, NOTIFY, hex("09 03 42 0E 5C"));
        assertEquals(36.5f, bench.bean(TemperatureBean.class, 3000).getTemperature(), 0.001f);
    }
}
