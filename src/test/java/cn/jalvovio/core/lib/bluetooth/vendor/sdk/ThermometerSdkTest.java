/*
 * Drives each thermometer through a simulated device and checks the resulting TemperatureBean and
 * the "temperature" upload. A SimDevice is built with a connect type and a name, connected, and
 * then fed notifications or an advertisement. Most readings are 36.5, so one helper checks both
 * the page and the platform, while the LinkTop reading is 37.2. SimDevice keeps shared state, so
 * every test ends by releasing it. The LinkTop tests bind the SDK's scanning service before
 * connecting. The Proton test uses a DeviceBench instead and feeds a reading straight into the
 * connector for the bench's address.
 */
package cn.jalvovio.core.lib.bluetooth.vendor.sdk;

import static cn.jalvovio.core.lib.bluetooth.SimDevice.hex;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;

import cn.jalvovio.core.lib.bluetooth.SimDevice;
import cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench;
import cn.jalvovio.lib.model.TemperatureBean;

import com.proton.temp.connector.TempConnectorManager;
import com.zendatro.bleutil.BLeService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Thermometers read through their vendor parsers: the LeYu stream parser (LeYuClass/leyuSDK,
 * frames D5 cmd sub n payload 0D, centidegrees big-endian) for LeYuThermometerInfo and
 * LeYuThermometerInfo2, and the Briririo handler (TherHandleImpl: 02 tL tH time, answered with
 * 8200) for BriririoThermometerSdkInfo, the LinkTop scanner (LtThermometerApi: the reading in
 * the advertisement), and the Proton connector for ZhiZiKeJiThermometerSdkInfo. The reading reaches
 * the page and the platform.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ThermometerSdkTest {

    @After
    public void release() throws Exception {
        // Clears the simulator's shared state, so one test's device, beans and uploads do not show
        // up in the next.
        SimDevice.release();
    }

    /**
     * The Briririo thermometer's service and its two characteristics; readings arrive as
     * notifications on NUS_TX.
     */
    static final String NUS = "6e400001-b5a3-f393-e0a9-e50e24dcca9e", NUS_TX = "6e400003-b5a3-f393-e0a9-e50e24dcca9e",
            NUS_RX = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";

    /**
     * Checks both ends for 36.5: the bean handed to the page (within 0.001) and the text uploaded
     * under "temperature".
     */
    private static void reaches(SimDevice d) {
        assertEquals(36.5f, d.bean(TemperatureBean.class).getTemperature(), 0.001f);
        String up = SimDevice.upload("temperature");
        assertTrue(up, up.contains("temperature=36.5"));
    }

    @Test
    public void leYuLiveTemperature() throws Exception {
        SimDevice d = SimDevice.of(36).name("MN58").service("fff0", "fff1").connect();
        // the frame comes in two notifications; the parser joins them
        d.notify("fff1", hex("D5 01 01"), hex("02 0E 42 0D"));
        reaches(d);
    }

    @Test
    public void leYu2LoggedTemperature() throws Exception {
        SimDevice d = SimDevice.of(44).name("LEYU").service("fff0", "fff1").connect();
        // One notification holding the whole frame: cmd FC, sub E2, three payload bytes 01 0E 42,
        // whose last two are 0x0E42 = 3650 centidegrees, which gives 36.5.
        d.notify("fff1", hex("D5 FC E2 03 01 0E 42 0D"));
        reaches(d);
    }

    @Test
    public void leYuFrameWithBadEndIsDropped() throws Exception {
        SimDevice d = SimDevice.of(36).name("MN58").service("fff0", "fff1").connect();
        // The frame ends in 0E instead of 0D, so it is not taken; its payload 0x0E60 would have
        // read 36.8.
        d.notify("fff1", hex("D5 01 01 02 0E 60 0E"));
        SimDevice.idle(500);
        assertTrue(d.beans().toString(), d.beans().isEmpty());
        // the parser waits for the next start byte; the thermometer's next live readings count
        d.notify("fff1", hex("D5 01 01 02 0E 42 0D"), hex("D5 01 01 02 0E 42 0D"));
        reaches(d);
        // Every bean, not only the first, must be 36.5, so nothing from the dropped frame came
        // through later.
        for (Object b : d.beans()) assertEquals(36.5f, ((TemperatureBean) b).getTemperature(), 0.001f);
    }

    @Test
    public void briririoLiveTemperatureIsAcknowledged() throws Exception {
        SimDevice d = SimDevice.of(41).name("Briririo").service(NUS, NUS_TX, NUS_RX).connect();
        // Start byte 02, then tL tH = 42 0E, little-endian 0x0E42 = 3650, which gives 36.5; the
        // bytes after that are the time.
        d.notify(NUS_TX, hex("02 42 0E 1A 0C 0E 0A 00 00"));
        reaches(d);
        // The handler answers each reading with 8200, which must be among the recorded writes.
        assertTrue(d.writes.toString(), d.writes.contains("0002:8200"));
    }

    @Test
    public void linkTopTemperatureFromTheAdvertisement() throws Exception {
        SimDevice d = SimDevice.of(21).name("LinkTC");
        // the SDK's scanner runs in its bound service
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, BLeService.class);
        // Registers the binder of a created BLeService, so a bindService for that component gets
        // it; this is done before connect.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLeService.class),
                Robolectric.buildService(BLeService.class, intent).create().get().onBind(intent));
        d.connect();
        // complete name "LinkTC", then manufacturer data: battery, centidegrees little-endian (37.2)
        d.advertise(hex("07 09 4C 69 6E 6B 54 43 04 FF 50 88 0E"));
        assertEquals(37.2f, d.bean(TemperatureBean.class).getTemperature(), 0.001f);
        String up = SimDevice.upload("temperature");
        assertTrue(up, up.contains("temperature=37.2"));
    }

    @Test
    public void linkTopReadingSeenAsThePageEndsTheMeasurement() throws Exception {
        SimDevice d = SimDevice.of(21).name("LinkTC");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, BLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLeService.class),
                Robolectric.buildService(BLeService.class, intent).create().get().onBind(intent));
        d.connect();
        // the scan sees a reading; the page ends the measurement before the main thread hands it on
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Delivers the advertisement straight to every LE scan callback registered on the adapter,
        // then disconnects at once, before the main looper runs.
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(adapter).getLeScanCallbacks()) {
            cb.onLeScan(adapter.getRemoteDevice(SimDevice.MAC), -50, hex("07 09 4C 69 6E 6B 54 43 04 FF 50 88 0E"));
        }
        // No assertion follows: the test passes when handing on a reading after the measurement
        // has ended throws nothing.
        d.disconnect();
    }

    @Test
    public void zhiZiKeJiTemperatureThroughItsConnector() throws Exception {
        // the Proton connector links the thermometer of the address and hands on its readings
        DeviceBench bench = DeviceBench.start(73);
        BluetoothDevice t = bench.device(DeviceBench.MAC, "Proton");
        // Connects without a person, since a thermometer reading needs none.
        bench.connect(null);
        bench.open(bench.gatt(t));
        // Injects 36.5 through the connector registered under the same address the bench device
        // was created with.
        TempConnectorManager.getInstance(DeviceBench.MAC).deliverTemperature(36.5f);
        assertEquals(36.5f, bench.bean(TemperatureBean.class, 3000).getTemperature(), 0.001f);
        assertTrue(SimDevice.upload("temperature").contains("temperature=36.5"));
    }
}
