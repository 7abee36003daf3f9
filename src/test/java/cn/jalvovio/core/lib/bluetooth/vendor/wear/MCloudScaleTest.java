/*
 * Drives the MCloud scale adapter end to end on the device bench. setUp rebinds the measure
 * service, puts a scale named "mCloud-W" in range, connects a user and waits for the GATT link.
 * Each test then answers service discovery with a different GATT layout. The shared UserProfile
 * singleton shows the result: its group is set to 1 before connecting, so a change to 2 means the
 * adapter reached its profile step, and an unchanged 1 means it stopped before it.
 */
package cn.jalvovio.core.lib.bluetooth.vendor.wear;

import static cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench.*;
import static org.junit.Assert.*;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import cn.jalvovio.core.lib.bluetooth.device.xinyun.MeasureHelper;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.bodyfat.UserProfile;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The MCloud body fat scale (connect type 82, MCloudBodyFatSdkInfo): the adapter asks the
 * background measure service (MMeasureService, through MeasureHelper's Messenger) to open the
 * scale; the service's BLE driver scans for "mCloud-W", connects it over GATT and reports the link
 * back through MeasureHelper, and the adapter then sets the scale's user profile and asks for the
 * data. (The scale's own protocol body is not in the sources, so no weight follows.)
 */
@RunWith(RobolectricTestRunner.class)
public class MCloudScaleTest {
    DeviceBench bench;
    BluetoothGatt gatt;

    @Before
    public void setUp() throws Exception {
        bench = DeviceBench.start(82);
        // One process holds one measure service; each test has its own Application and service, so
        // MeasureHelper, still bound to an earlier test's service, binds again and the SDK's driver
        // and decoder of the scale are made afresh.
        Field server = MeasureHelper.class.getDeclaredField("mSeverMessenger");
        server.setAccessible(true);
        server.set(MeasureHelper.getInstance(), null);
        // Dropping the cached body fat driver and decoder makes the factory build new ones for
        // this test's service instead of reusing those from a previous test.
        BFactory.clearDriver(DeviceType.BODAY_FAT);
        BFactory.clearDecoder(DeviceType.BODAY_FAT);
        MeasureHelper.init(bench.app);
        // Gives the fresh bind time to complete before the scale is set up and connected.
        bench.idle(200);
        UserProfile.getInstance().setGroup(1);
        BluetoothDevice d = bench.device(MAC, "mCloud-W");
        bench.connect(user(1, 170, 30, 60));
        bench.advertise(d, hex("02 01 06"));
        gatt = bench.gatt(d);
        // The bench log is the failure message, so a missing GATT shows what did come back.
        assertNotNull(bench.got.toString(), gatt);
    }

    @After
    public void tearDown() {
        bench.stop();
    }

    @Test
    public void serviceOpensTheScaleForThePage() {
        bench.open(gatt, service(uuid16(0xFFF0), uuid16(0xFFF1), uuid16(0xFFF2)));
        // "status 2" in the log marks the link reported back through MeasureHelper; the profile
        // values below are only checked after it appears.
        bench.until(() -> bench.got.contains("status 2"), 5000);
        assertEquals(2, UserProfile.getInstance().getGroup());
        assertEquals(25, UserProfile.getInstance().getAge());
        assertEquals(170, UserProfile.getInstance().getHeight());
    }

    @Test
    public void aDeviceWithoutTheDataLinkIsRefused() {
        // only a read characteristic: no notify/write pair to carry the scale's data
        android.bluetooth.BluetoothGattService s = new android.bluetooth.BluetoothGattService(
                java.util.UUID.fromString(uuid16(0x180A)), android.bluetooth.BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // 0x02 and 0x01 are the platform's read property and read permission, so the service
        // offers nothing to subscribe or write to.
        s.addCharacteristic(new android.bluetooth.BluetoothGattCharacteristic(java.util.UUID.fromString(uuid16(0x2A29)), 0x02, 0x01));
        bench.open(gatt, s);
        bench.until(() -> bench.got.stream().anyMatch(o -> String.valueOf(o).startsWith("error")), 20000);
        assertFalse(bench.got.toString(), bench.got.contains("status 2"));
        // Group still 1 shows the profile was never written for a device that failed the data link
        // check.
        assertEquals(1, UserProfile.getInstance().getGroup());
    }
}
