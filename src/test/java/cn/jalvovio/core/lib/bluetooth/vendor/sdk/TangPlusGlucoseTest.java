/*
 * Makes the page's connect call, advertises a meter with the SDK's 128-bit service UUID, opens the
 * meter's service, and waits until the SDK writes the read-records command. Tests then notify the
 * count and record frames on DATA and check whether a reading reaches the page and the platform.
 * setUp's long final wait covers the SDK's serial-number read, which comes before the command.
 */
package cn.jalvovio.core.lib.bluetooth.vendor.sdk;

import static cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

import cn.jalvovio.core.lib.bluetooth.SimDevice;
import cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench;
import cn.jalvovio.lib.model.BloodGlucoseBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/**
 * The TangPlus glucose meter (connect type 30, DiebetesPlusSdkInfo over the telnovan SDK): the SDK
 * scans for the meter's service, connects, asks for the stored records (0x05) and takes the count
 * (05 nL nH) and the records (06 iL iH vL vH YY MM DD hh mm ss, 0.01 mmol/L), newest first; the
 * newest reaches the page and the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class TangPlusGlucoseTest {
    /**
     * The meter's service and its three characteristics: DATA carries the notified frames, WRITE
     * takes commands, and SN holds the serial number.
     */
    static final String S = "6ed025d2-622e-4b18-a14c-12999af2e0a0", DATA = "82d669f4-3b55-4b00-9241-7cb2c33b13b6",
            WRITE = "b22e4c83-3fe0-4ba4-be15-cafeb00fda79", SN = "186bb418-5351-48b5-bf6d-2167639bc867";
    /** Flags, then the service UUID (128 bit, little endian). */
    static final String ADV = "02 01 06 11 07 A0 E0 F2 9A 99 12 4C A1 18 4B 2E 62 D2 25 D0 6E";
    DeviceBench bench;
    BluetoothGatt gatt;

    @Before
    public void setUp() throws Exception {
        bench = DeviceBench.start(30);
        BluetoothDevice d = bench.device(MAC, "TangPlus");
        // null: the page's call carries no user.
        bench.connect(null);
        // The advertisement is only useful once the SDK has a scan callback registered.
        bench.until(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty(), 3000);
        bench.advertise(d, hex(ADV));
        bench.until(() -> bench.gatt(d) != null, 3000);
        gatt = bench.gatt(d);
        bench.open(gatt, service(S, DATA, WRITE, SN));
        // the meter's serial number is read first (the SDK waits up to 5 s), then the read command
        bench.until(() -> bench.writesHex().contains("[05]"), 40000);
    }

    @After
    public void tearDown() {
        bench.stop();
    }

    @Test
    public void newestRecordReachesPageAndPlatform() {
        // Count frame: 02 00 is 2 records, low byte first.
        bench.notify(gatt, S, DATA, hex("05 02 00"));
        // Record index 2, value 0x02BC = 700, which is 7.00 mmol/L.
        bench.notify(gatt, S, DATA, hex("06 02 00 BC 02 1A 0C 0E 08 1E 00"));
        // Record index 1, value 0x0258 = 600 (6.00 mmol/L), which is older and must not be the
        // reported reading.
        bench.notify(gatt, S, DATA, hex("06 01 00 58 02 1A 0C 0D 08 1E 00"));
        // the newest record, 7.00 mmol/L
        assertEquals(7.0f, bench.bean(BloodGlucoseBean.class, 3000).getGlucose_value(), 0.001f);
        // The platform's glucose upload must carry 7.0.
        String up = bench.uploaded("blood_glucose");
        assertTrue(up, up.contains("7.0"));
    }

    @Test
    public void meterIsAskedToNotifyItsRecords() {
        // the meter sends its records only once the client configuration of DATA is written
        BluetoothGattDescriptor cccd = gatt.getService(UUID.fromString(S)).getCharacteristic(UUID.fromString(DATA))
                .getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        // The descriptor holds the enable value only if the SDK wrote it.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, cccd.getValue());
    }

    @Test
    public void unknownFrameEndsTheReadWithoutAReading() {
        // One record is announced, but the next frame's type 07 is neither a count nor a record.
        bench.notify(gatt, S, DATA, hex("05 01 00"));
        bench.notify(gatt, S, DATA, hex("07 01 00"));
        // Lets any reading that would come, come.
        bench.idle(1500);
        assertFalse(bench.got.toString(), bench.got.stream().anyMatch(o -> o instanceof BloodGlucoseBean));
        // Besides the missing bean, nothing at all was uploaded.
        assertTrue(SimDevice.uploads().toString(), SimDevice.uploads().isEmpty());
    }
}
