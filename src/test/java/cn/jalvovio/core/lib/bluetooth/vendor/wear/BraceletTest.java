package cn.jalvovio.core.lib.bluetooth.vendor.wear;

import static cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench.*;
import static org.junit.Assert.*;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BraceletTest {
    static final String S = "000001ff-3c17-d293-8e48-14fe2e4da212";
    DeviceBench bench;

    @After
    public void tearDown() {
        if (bench != null) bench.stop();
    }

    @Test
    public void probe() throws Exception {
        bench = DeviceBench.start(47);
        BluetoothDevice d = bench.device(MAC, "HCK11S-A1");
        bench.connect(user(1, 170, 30, 60));
        bench.idle(6500);
        bench.advertise(d, hex("02 01 06"));
        BluetoothGatt gatt = bench.gatt(d);
        assertNotNull(bench.got.toString(), gatt);
        bench.open(gatt, service(S, uuid16(0xFF02), uuid16(0xFF03), uuid16(0xFF04)));
        bench.idle(3000);
        fail(bench.got + " " + bench.writesHex());
    }
}
