package cn.jalvovio.core.lib.bluetooth.vendor.wear;

import static cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;

import cn.jalvovio.lib.model.Spo2Bean;

import com.caldanor.stub.StubServer;
import com.caldanor.stub.VendorRoutes;
import com.cysavia.band.ble.BluetoothLeService;
import com.cysavia.band.service.BandService;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The oximeter band (connect type 38, YwkSPO2HSdkInfo over the cysavia SDK): starting the SDK asks
 * the vendor's licence service (setting band.sdk.authUrl, here the stand-in) about the SDK key.
 * The stand-in licence service refuses every key (its end time is past), so the SDK reports
 * validateResult(-1), tears itself down, and the band that advertises is never connected.
 */
@RunWith(RobolectricTestRunner.class)
public class YwkOximeterTest {

    @Test
    public void keyCheckRefusesAndTheBandIsNotConnected() throws Exception {
        DeviceBench bench = DeviceBench.start(38);
        // Points the SDK's licence check at the test server's band route.
        System.setProperty("band.sdk.authUrl", StubServer.baseUrl() + VendorRoutes.BAND_AUTH);
        // the SDK's singleton keeps the Bluetooth adapter it first got (an earlier test's)
        Field adapter = BandService.class.getDeclaredField("mBluetoothAdapter");
        adapter.setAccessible(true);
        // Cleared before the service is bound, so no adapter from an earlier test's environment
        // stays in the singleton.
        adapter.set(BandService.getInstance(), null);
        Intent intent = new Intent(bench.app, BluetoothLeService.class);
        // As in the other tests: binding is answered with the binder of a service built here.
        shadowOf(bench.app).setComponentNameAndServiceForBindService(new ComponentName(bench.app, BluetoothLeService.class),
                Robolectric.buildService(BluetoothLeService.class, intent).create().get().onBind(intent));
        // as on Android, unbinding a service calls no onServiceDisconnected
        shadowOf(bench.app).setUnbindServiceCallsOnServiceDisconnected(false);
        // There is no @After, so finally stops the bench even when a wait or assert fails.
        try {
            BluetoothDevice d = bench.device(MAC, "iCT-B1");
            bench.connect(user(1, 170, 30, 60));
            // validateResult(-1): the adapter logs the failed start
            bench.until(() -> ShadowLog.getLogsForTag("YwkSPO2HSdkInfo").stream().anyMatch(l -> l.msg.startsWith("初始化失败!")), 5000);
            // flags; 16-bit service 0x2311; maker data = serial 123456
            bench.advertise(d, hex("02 01 06 03 03 11 23 05 FF 00 01 E2 40"));
            // Two seconds give the SDK time to open a GATT connection if it were going to.
            bench.idle(2000);
            assertTrue(shadowOf(d).getBluetoothGatts().isEmpty());
            assertTrue(bench.got.toString(), bench.got.stream().noneMatch(o -> o instanceof Spo2Bean));
        } finally {
            bench.stop();
        }
    }
}
