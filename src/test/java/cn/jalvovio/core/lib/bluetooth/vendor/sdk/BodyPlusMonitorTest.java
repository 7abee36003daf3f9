/*
 * Binds the norvaria BleService in place, makes the page's connect call, advertises a vest with
 * the expected serial, and answers every command written to the command service until the serial
 * is bound and the versions are read. Each test then notifies a header frame and an item frame on
 * the data characteristic and checks whether a heart rate comes through. The per-test setup order
 * matters: the service binding comes before connect, the scan must be running before advertise,
 * and the responder is registered before the services are opened.
 */
package cn.jalvovio.core.lib.bluetooth.vendor.sdk;

import static cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Intent;

import cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench;
import cn.jalvovio.lib.model.HeartBean;

import cc.norvaria.sdk.ble.manger.BleService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Body Plus vest (connect type 63, BodayPlusSdkInfo over the norvaria SDK's BleService): the
 * service scans for vests advertising a serial number starting with 2 (manufacturer data of
 * company FFFF), bonds the one at the page's address (bind 0x30 with the serial, then the
 * version reads 0x40 / 0x42, each answered A1/B1 opcode status payload checksum); the
 * data channel then carries a header (D0 DF length) and the frame of items, whose heart rate
 * (item 2) reaches the page and the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class BodyPlusMonitorTest {
    /**
     * The command service with its WRITE and REPLY characteristics, and the data service FFE0 with
     * DATA (FFE1) and INDICATE (FFE2).
     */
    static final String CMD = "6e400001-b5a3-f393-e0a9-e50e24dcca9e", WRITE = "6e400002-b5a3-f393-e0a9-e50e24dcca9e",
            REPLY = "6e400003-b5a3-f393-e0a9-e50e24dcca9e", DATA_S = uuid16(0xffe0), DATA = uuid16(0xffe1),
            INDICATE = uuid16(0xffe2);
    /** Manufacturer data of company FFFF: the serial "2026000001". */
    static final String ADV = "02 01 06 0D FF FF FF 32 30 32 36 30 30 30 30 30 31";
    DeviceBench bench;
    BluetoothGatt gatt;

    @Before
    public void setUp() throws Exception {
        bench = DeviceBench.start(63);
        Intent intent = new Intent(bench.app, BleService.class);
        // Every bindService to the BleService component gets this binder, whatever the intent.
        shadowOf(bench.app).setComponentNameAndServiceForBindService(new ComponentName(bench.app, BleService.class),
                Robolectric.buildService(BleService.class, intent).create().get().onBind(intent));
        BluetoothDevice d = bench.device(MAC, "BodyP-01");
        // null: the page's call carries no user.
        bench.connect(null);
        // the adapter starts the service's scan 3 s after the page's call
        bench.until(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty(), 8000);
        bench.advertise(d, hex(ADV));
        // the scan reports after 3 s and the adapter bonds the vest
        bench.until(() -> bench.gatt(d) != null, 8000);
        gatt = bench.gatt(d);
        // the vest answers every command: A1 / B1, the opcode, status 0, for a read its payload
        // (version 1 and zeros), the checksum
        bench.respond(gatt, CMD, REPLY, (ch, w) -> {
            // Ignores writes shorter than 5 bytes and any write whose first byte is neither A0
            // (write) nor B0 (read).
            if (w.length < 5 || (w[0] != (byte) 0xA0 && w[0] != (byte) 0xB0)) return null;
            boolean read = w[0] == (byte) 0xB0;
            // A reply is 5 bytes, plus, for a read, the payload length the command asks for in
            // w[4]. r[3], the status byte, stays 0.
            byte[] r = new byte[5 + (read ? w[4] : 0)];
            r[0] = (byte) (read ? 0xB1 : 0xA1);
            r[1] = w[1];
            r[2] = w[2];
            // The first payload byte is 1 (the version); the rest stay 0.
            if (read && w[4] > 0) r[4] = 1;
            int sum = 0;
            for (int i = 0; i < r.length - 1; i++) sum += r[i] & 0xff;
            // The checksum is the low byte of the sum of every byte before it.
            r[r.length - 1] = (byte) sum;
            return new byte[][]{r};
        });
        bench.open(gatt, service(CMD, WRITE, REPLY), service(DATA_S, DATA, INDICATE));
        // bonded: the serial was bound (0x30) and the versions read
        bench.until(() -> bench.writesHex().contains("[A000300A32303236303030303031C5]")
                && bench.writesHex().contains("[B00042"), 5000);
        // Lets the bonding finish before the tests send data.
        bench.idle(1000);
    }

    @After
    public void tearDown() {
        bench.stop();
    }

    @Test
    public void heartRateReachesPageAndPlatform() {
        // The header announces a 5-byte frame; its checksum is D0+DF+05 = 0x1B4, low byte B4.
        bench.notify(gatt, DATA_S, DATA, hex("D0 DF 05 00 00 00 B4"));
        // Item 02 with value 0x48 = 72, checksum 02+48 = 0x4A.
        bench.notify(gatt, DATA_S, DATA, hex("02 00 00 48 4A"));
        assertEquals(72, bench.bean(HeartBean.class, 3000).getHeart_rate());
        String up = bench.uploaded("heart");
        assertTrue(up, up.contains("72"));
    }

    @Test
    public void heartRateAfterItem238ReachesPage() {
        // item 238 (one data byte) comes before the heart rate item
        bench.notify(gatt, DATA_S, DATA, hex("D0 DF 09 00 00 00 B8"));
        // A 9-byte frame, as announced in the header (D0+DF+09 = 0x1B8, checksum B8): EE 00 00 01,
        // then the heart item; checksum EE+01+02+48 = 0x139, low byte 39.
        bench.notify(gatt, DATA_S, DATA, hex("EE 00 00 01 02 00 00 48 39"));
        assertEquals(72, bench.bean(HeartBean.class, 3000).getHeart_rate());
    }

    @Test
    public void frameWithWrongChecksumIsDropped() {
        bench.notify(gatt, DATA_S, DATA, hex("D0 DF 05 00 00 00 B4"));
        // 4B is one more than the correct sum 4A.
        bench.notify(gatt, DATA_S, DATA, hex("02 00 00 48 4B"));
        bench.idle(500);
        // The bad frame must yield no HeartBean at all.
        assertFalse(bench.got.toString(), bench.got.stream().anyMatch(o -> o instanceof HeartBean));
    }
}
