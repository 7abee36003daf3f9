package cn.jalvovio.core.lib.bluetooth.vendor.sdk;

import static cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench.*;
import static org.junit.Assert.*;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench;
import cn.jalvovio.lib.model.HeartBean;

import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The BLT fetal Doppler WF100 (connect type 64, BaolaiteFetusSdkInfo over the bluetoothlibrary
 * connection BluetoothLeClass and its WF100 decoder): the adapter finds the Doppler by its
 * address, connects it and turns on its data characteristic (FFF4); the fetal heart rate frame
 * AA 01 bpm reaches the page and the platform as a heart rate.
 */
@RunWith(RobolectricTestRunner.class)
public class BaolaiteFetalDopplerTest {
    /**
     * FFE0 is the service and FFF4 the data characteristic that the adapter turns on. The test
     * opens only these two.
     */
    static final String S = uuid16(0xffe0), DATA = uuid16(0xfff4);
    DeviceBench bench;
    BluetoothGatt gatt;

    @Before
    public void setUp() throws Exception {
        bench = DeviceBench.start(64);
        BluetoothDevice d = bench.device(MAC, "BLT_WF1");
        bench.connect(null);
        // An empty advertisement is enough, because the adapter picks the Doppler by its address
        // and not by what it advertises.
        bench.advertise(d, new byte[0]);
        gatt = bench.gatt(d);
        assertNotNull(bench.got.toString(), gatt);
        BluetoothGattService s = service(S, DATA);
        // the adapter writes the data characteristic as it stands once it has turned it on
        s.getCharacteristic(UUID.fromString(DATA)).setValue(new byte[0]);
        bench.open(gatt, s);
    }

    @After
    public void tearDown() {
        bench.stop();
    }

    @Test
    public void fetalHeartRateReachesPageAndPlatform() {
        // AA 01 is the header of the fetal heart rate frame and 8C is the bpm: 0x8C = 140.
        bench.notify(gatt, S, DATA, hex("AA 01 8C"));
        assertEquals(140, bench.bean(HeartBean.class, 3000).getHeart_rate());
        String up = bench.uploaded("heart");
        assertTrue(up, up.contains("140"));
    }

    @Test
    public void frameWithoutItsHeaderIsIgnored() {
        // Only the first byte differs from the good frame (AB for AA), so this checks the header
        // alone.
        bench.notify(gatt, S, DATA, hex("AB 01 8C"));
        bench.idle(500);
        assertFalse(bench.got.toString(), bench.got.stream().anyMatch(o -> o instanceof HeartBean));
    }
}
