package cn.jalvovio.core.lib.bluetooth.vendor.wear;

import static cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Intent;

import cn.jalvovio.lib.model.Spo2Bean;

import com.cysavia.band.ble.BluetoothLeService;
import com.cysavia.band.service.BandService;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The oximeter band (connect type 38, YwkSPO2HSdkInfo over the cysavia SDK, services 0x23xx): the
 * band advertises service 0x2311 and its serial; the SDK connects through its bound GATT service,
 * asks for the PIN, sends the last four digits of the serial, and once the band accepts starts
 * continuous measuring; the checkup values it notifies reach the page.
 */
@RunWith(RobolectricTestRunner.class)
public class YwkOximeterTest {
    static final String AUTH = uuid16(0x2311), PWD = uuid16(0x2312), RESULT = uuid16(0x2313),
            CHECKUP = uuid16(0x2340), PARAM = uuid16(0x2341), DATA = uuid16(0x2342);
    DeviceBench bench;
    BluetoothGatt gatt;

    @Before
    public void setUp() throws Exception {
        bench = DeviceBench.start(38);
        // the SDK's singleton keeps the Bluetooth adapter it first got (an earlier test's)
        Field adapter = BandService.class.getDeclaredField("mBluetoothAdapter");
        adapter.setAccessible(true);
        adapter.set(BandService.getInstance(), null);
        Intent intent = new Intent(bench.app, BluetoothLeService.class);
        shadowOf(bench.app).setComponentNameAndServiceForBindService(new ComponentName(bench.app, BluetoothLeService.class),
                Robolectric.buildService(BluetoothLeService.class, intent).create().get().onBind(intent));
        BluetoothDevice d = bench.device(MAC, "iCT-B1");
        bench.connect(user(1, 170, 30, 60));
        // flags; 16-bit service 0x2311; maker data = serial 123456
        bench.advertise(d, hex("02 01 06 03 03 11 23 05 FF 00 01 E2 40"));
        gatt = bench.gatt(d);
        assertNotNull(bench.got.toString(), gatt);
        bench.open(gatt, service(AUTH, PWD, RESULT), service(uuid16(0x2320), uuid16(0x2321), uuid16(0x2322), uuid16(0x2323)),
                service(CHECKUP, PARAM, DATA));
        // PIN request, then after 8 s the PIN: the serial's last four digits
        bench.until(() -> bench.writesHex().contains("[30303030]"), 2000);
        bench.until(() -> bench.writesHex().contains("[33343536]"), 12000);
    }

    @After
    public void tearDown() { bench.stop(); }

    @Test
    public void pinAcceptedThenMeasuresOxygenAndPulse() {
        bench.notify(gatt, AUTH, RESULT, hex("01"));
        // continuous measuring of heart rate, blood pressure and SpO2 (parameter bits 7, mode 0)
        bench.until(() -> bench.writesHex().contains("[000700]"), 3000);
        bench.notify(gatt, CHECKUP, DATA, checkup(3, "98"));
        bench.notify(gatt, CHECKUP, DATA, checkup(2, "72"));
        bench.until(() -> bench.got.stream().anyMatch(o -> o instanceof Spo2Bean && ((Spo2Bean) o).getHeart_rate() == 72), 3000);
        Spo2Bean last = null;
        for (Object o : bench.got) if (o instanceof Spo2Bean) last = (Spo2Bean) o;
        assertEquals(98, last.getBlood_oxygen());
    }

    @Test
    public void wrongPinEndsTheConnection() {
        bench.notify(gatt, AUTH, RESULT, hex("00"));
        bench.until(() -> bench.got.stream().anyMatch(o -> String.valueOf(o).startsWith("error")), 3000);
        assertFalse(bench.writesHex(), bench.writesHex().contains("[000700]"));
    }

    /** length (2), time 2026-12-14 08:30:00, parameter flag, spare, ASCII value, '#'. */
    static byte[] checkup(int flag, String value) {
        byte[] v = value.getBytes();
        int bodyLen = 9 + v.length + 1;
        byte[] f = new byte[2 + bodyLen];
        int msgLen = bodyLen + 1;
        f[0] = (byte) (msgLen >> 8); f[1] = (byte) msgLen;
        byte[] head = {20, 26, 12, 14, 8, 30, 0, (byte) flag, 0};
        System.arraycopy(head, 0, f, 2, 9);
        System.arraycopy(v, 0, f, 11, v.length);
        f[f.length - 1] = '#';
        return f;
    }
}
