package cn.jalvovio.core.lib.bluetooth.vendor.sdk;

import static cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Intent;

import cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench;
import cn.jalvovio.lib.model.SlimmingBean;

import com.landatia.sdk.ble.BleService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Tongfang body fat scale (connect type 39, MyBodydkInfo over the landatia SDK's BleService):
 * the service connects the scale and turns on its result characteristic; a 17-byte result
 * (weight, fat, water, bone, muscle in tenths big endian, visceral fat, kcal) goes through the
 * SDK's body composition and reaches the page and the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBodyScaleTest {
    static final String S = "f433bd80-75b8-11e2-97d9-0002a5d5c51b", USER = "29f11080-75b9-11e2-8bf6-0002a5d5c51b",
            RESULT = "1a2ea400-75b9-11e2-be05-0002a5d5c51b";
    DeviceBench bench;

    /** The scale connects and, once the person stands still, notifies this result. */
    private void weigh(String result) throws Exception {
        bench = DeviceBench.start(39);
        Intent intent = new Intent(bench.app, BleService.class);
        shadowOf(bench.app).setComponentNameAndServiceForBindService(new ComponentName(bench.app, BleService.class),
                Robolectric.buildService(BleService.class, intent).create().get().onBind(intent));
        BluetoothDevice d = bench.device(MAC, "VScale");
        bench.connect(null);
        // the adapter asks the service to connect 2 s after the page's call
        bench.idle(2500);
        BluetoothGatt gatt = bench.gatt(d);
        assertNotNull(bench.got.toString(), gatt);
        bench.open(gatt, service(S, USER, RESULT));
        bench.notify(gatt, S, RESULT, hex(result));
    }

    @After
    public void tearDown() {
        if (bench != null) bench.stop();
    }

    @Test
    public void bodyCompositionReachesPageAndPlatform() throws Exception {
        weigh("20 01 01 00 02 58 00 C8 02 26 00 1E 01 90 05 05 DC");
        SlimmingBean bean = bench.bean(SlimmingBean.class, 3000);
        assertEquals(60.0, bean.getWeight(), 0.001);
        // the SDK takes its own person, 175 cm
        assertEquals(19.6f, bean.getBmi(), 0.05f);
        // the fat ratio is the fat the SDK works out from the result (the adapter's inFat)
        assertEquals(15.29f, bean.getFat_ratio(), 0.01f);
        String up = bench.uploaded("slimming");
        assertTrue(up, up.contains("weight=60.0") && up.contains("fat_ratio=15.29"));
    }

    @Test
    public void secondWeighingAfterTheFirstEndedGivesOneReading() throws Exception {
        String result = "20 01 01 00 02 58 00 C8 02 26 00 1E 01 90 05 05 DC";
        weigh(result);
        bench.bean(SlimmingBean.class, 3000);
        // the page ends the first measurement and connects the scale again
        bench.stop();
        bench.got.clear();
        bench.connect(null);
        bench.idle(2500);
        BluetoothGatt gatt = bench.gatt(bench.device(MAC, "VScale"));
        bench.open(gatt, service(S, USER, RESULT));
        bench.notify(gatt, S, RESULT, hex(result));
        bench.bean(SlimmingBean.class, 3000);
        bench.idle(1000);
        assertEquals(bench.got.toString(), 1, bench.got.stream().filter(o -> o instanceof SlimmingBean).count());
    }

    @Test
    public void resultWithoutBodyCompositionGivesNoReading() throws Exception {
        weigh("20 01 01 00 02 58 FF FF 02 26 00 1E 01 90 05 05 DC");
        bench.idle(1000);
        assertFalse(bench.got.toString(), bench.got.stream().anyMatch(o -> o instanceof SlimmingBean));
    }
}
