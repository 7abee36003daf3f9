package cn.jalvovio.core.lib.bluetooth.vendor.wear;

import static cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench.*;
import static org.junit.Assert.*;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import cn.jalvovio.lib.model.Spo2Bean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The oximeter ring (connect type 62, ZhaoGuanSPO2HSdkInfo over the mega SDK, service 0xFF00):
 * bind without token, the token the ring gives is kept, device info read, time and user profile
 * set, live data switched on; the live sample reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhaoGuanRingTest {
    /**
     * IND carries the ring's command replies, NTF the live data, and READ the device info the
     * adapter reads.
     */
    static final String ROOT = uuid16(0xFF00), IND = uuid16(0xFF01), NTF = uuid16(0xFF02), READ = uuid16(0xFF03);
    DeviceBench bench;
    BluetoothGatt gatt;

    @Before
    public void setUp() throws Exception {
        // This app id shows up, as hex, right after B0 00 00 in the bind frame awaited at the end
        // of setUp. tearDown clears it.
        System.setProperty("nmg.megaAppId", "5837288dc59e0d00577c5f9a");
        bench = DeviceBench.start(62);
        // Clears any token a previous test kept, so every test starts with a bind without token.
        bench.app.getSharedPreferences("zhaoguan", Context.MODE_PRIVATE).edit().clear().commit();
        BluetoothDevice d = bench.device(MAC, "Mega Ring");
        bench.connect(user(1, 170, 30, 60));
        bench.advertise(d, new byte[0]);
        gatt = bench.gatt(d);
        assertNotNull(bench.got.toString(), gatt);
        android.bluetooth.BluetoothGattService root = service(ROOT, IND, NTF, READ, uuid16(0xFF04), uuid16(0xFF05));
        // device info: hw 1.2, fw 1.3.7, bl 1.0, no serial, status on
        root.getCharacteristic(java.util.UUID.fromString(READ)).setValue(hex("12 13 00 07 10 00 00 00 00 00 00 00 01"));
        bench.open(gatt, root, service(uuid16(0x1800)), service(uuid16(0x1801)), service(uuid16(0x180A)));
        // bind without token: B0 00 00 user id, encrypted mac
        bench.until(() -> bench.writesHex().contains("[B000005837288DC59E0D00577C5F9A"), 4000);
    }

    @After
    public void tearDown() {
        System.clearProperty("nmg.megaAppId");
        bench.stop();
    }

    @Test
    public void bindsSetsUpAndReadsLiveOxygen() {
        // Accepted bind: 00 00 after B0, then the token bytes 01..06, which are kept as
        // "1,2,3,4,5,6".
        bench.notify(gatt, ROOT, IND, hex("B0 00 00 00 01 02 03 04 05 06"));
        assertEquals("1,2,3,4,5,6", bench.app.getSharedPreferences("zhaoguan", Context.MODE_PRIVATE).getString("zhaoguan_token", ""));
        bench.until(() -> bench.writesHex().contains("[E00000"), 4000);
        bench.notify(gatt, ROOT, IND, hex("E0 00 00 00 00 00 00"));
        // user profile: id 25, sex, age 0xAA, height 60 as the adapter gives them
        bench.until(() -> bench.writesHex().contains("[E300001901AA3C00"), 4000);
        bench.notify(gatt, ROOT, IND, hex("E3 00 00"));
        bench.until(() -> bench.writesHex().contains("[ED000000") && bench.writesHex().contains("[D0000001"), 4000);
        // 0x62 = 98 is the oxygen and 0x48 = 72 the heart rate asserted below.
        bench.notify(gatt, ROOT, NTF, hex("ED 00 00 62 48 00"));
        Spo2Bean spo2 = bench.bean(Spo2Bean.class, 3000);
        assertEquals(98, spo2.getBlood_oxygen());
        assertEquals(72, spo2.getHeart_rate());
    }

    @Test
    public void refusedBindGoesNoFurther() {
        // Same reply with 00 A4 after B0. No token may be kept and no E0 frame written.
        bench.notify(gatt, ROOT, IND, hex("B0 00 A4 00 01 02 03 04 05 06"));
        bench.idle(1500);
        assertEquals("", bench.app.getSharedPreferences("zhaoguan", Context.MODE_PRIVATE).getString("zhaoguan_token", ""));
        assertFalse(bench.writesHex(), bench.writesHex().contains("[E0"));
    }
}
