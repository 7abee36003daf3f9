package cn.jalvovio.core.lib.bluetooth.vendor.sdk;

import static cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench.*;
import static org.junit.Assert.*;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench;
import cn.jalvovio.lib.model.HeartBean;

import com.renvolix.android.ble.sdk.MioDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Mio heart rate band (connect type 4, MIOSdkInfo over the renvolix SDK): the SDK's scanner
 * finds the band by its name, connects it, turns on the Heart Rate Measurement notifications
 * (0x2A37) and reads the battery; each heart rate reaches the page and the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class MioHeartRateTest {
    /**
     * These are the standard Heart Rate service and measurement, and the Battery service and
     * level.
     */
    static final String HRS = uuid16(0x180d), HRM = uuid16(0x2a37), BAS = uuid16(0x180f), LEVEL = uuid16(0x2a19);
    DeviceBench bench;
    BluetoothGatt gatt;

    @Before
    public void setUp() throws Exception {
        // the SDK's scanner and connections are a singleton bound to an earlier test's looper
        Fresh.reset(MioDeviceManager.class, "instance");
        // The reset above comes before start, so that the SDK's manager is rebuilt on this test's
        // looper.
        bench = DeviceBench.start(4);
        BluetoothDevice d = bench.device(MAC, "MIO LINK");
        bench.connect(null);
        // The empty advertisement suffices because the scanner matches the name "MIO LINK" given
        // to the device.
        bench.advertise(d, new byte[0]);
        gatt = bench.gatt(d);
        assertNotNull(bench.got.toString(), gatt);
        bench.open(gatt, service(HRS, HRM), service(BAS, LEVEL));
    }

    @After
    public void tearDown() {
        bench.stop();
    }

    @Test
    public void heartRateReachesPageAndPlatform() {
        // Flags 00 mean an 8-bit value: 0x48 = 72.
        bench.notify(gatt, HRS, HRM, hex("00 48"));
        assertEquals(72, bench.bean(HeartBean.class, 3000).getHeart_rate());
        String up = bench.uploaded("heart");
        assertTrue(up, up.contains("72"));
    }

    @Test
    public void shortMeasurementIsDropped() {
        // These are the flags alone, with no value byte.
        bench.notify(gatt, HRS, HRM, hex("00"));
        bench.idle(500);
        assertFalse(bench.got.toString(), bench.got.stream().anyMatch(o -> o instanceof HeartBean));
        // a 16-bit value (flag bit 0) still counts
        bench.notify(gatt, HRS, HRM, hex("01 48 00"));
        // 48 00 is little endian 0x0048, so the value is again 72.
        assertEquals(72, bench.bean(HeartBean.class, 3000).getHeart_rate());
    }
}
