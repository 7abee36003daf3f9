/*
 * Drives each monitor adapter through a simulated device, using notifications on GATT
 * characteristics, bytes on a serial link, or broadcasts and calls into an SDK object. It then
 * checks the bean on the page, the upload to the platform and the commands the adapter wrote. Most
 * tests expect one bean and one upload per reading. Some check instead that no reading comes, or
 * that it comes as zero.
 */
package cn.jalvovio.core.lib.bluetooth;

import static cn.jalvovio.core.lib.bluetooth.SimDevice.hex;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import cn.jalvovio.core.lib.bluetooth.device.MyWearEcgInfo;
import cn.jalvovio.lib.model.BTBean;
import cn.jalvovio.lib.model.BloodGlucoseBean;
import cn.jalvovio.lib.model.BloodPressureBean;
import cn.jalvovio.lib.model.FetalHeartBean;

import com.iknet.iknetbluetoothlibrary.BluetoothManager;
import com.iknet.iknetbluetoothlibrary.MeasurementResult;
import com.mindray.ecgpatch.Calculation;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Monitors with a protocol of their own: fetal heart, blood fat, the Contec blood pressure monitor on
 * a serial link, the polled ShiXin and the commanded MuMu blood pressure monitors, the iKnet blood
 * pressure monitor through its SDK, the Carenovo glucose meter and the MyWear ECG patch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MonitorAdaptersTest {

    @After
    public void release() throws Exception {
        SimDevice.release();
    }

    /** The blood pressure monitor's 120/80 mmHg, pulse 72 reaches the page and the platform. */
    private static void reachesPageAndPlatform(SimDevice d) {
        BloodPressureBean bp = d.bean(BloodPressureBean.class);
        assertEquals(120, bp.getHigh_press());
        assertEquals(80, bp.getLow_press());
        assertEquals(72, bp.getHeart_rate());
        // Only systolic is checked in the upload text, while the bean is checked for all three
        // values.
        assertTrue(SimDevice.upload("blood_pressure").contains("high_press=120"));
    }

    @Test
    public void comperFetalHeartRate() throws Exception {
        // ComperFetusInfo: A6 len 96 rate
        SimDevice d = SimDevice.of(66).service(TemperatureAdaptersTest.COMPER_SERVICE, TemperatureAdaptersTest.COMPER_CHAR).connect();
        d.notify(TemperatureAdaptersTest.COMPER_CHAR, hex("A6 04 96 8C"));
        assertEquals(140, d.bean(FetalHeartBean.class).getHeart_rate());
        assertTrue(SimDevice.upload("fetal_hr").contains("heart_rate=140"));
    }

    @Test
    public void anotherDevicesDisconnectLeavesTheMonitorConnected() throws Exception {
        SimDevice d = SimDevice.of(66).service(TemperatureAdaptersTest.COMPER_SERVICE, TemperatureAdaptersTest.COMPER_CHAR).connect();
        // headphones paired with the phone are switched off during the measurement
        BluetoothDevice headphones = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // An ACL drop for another address, which the monitor's link must ignore; the reading that
        // follows proves it did.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, headphones));
        // Gives the main looper time to deliver the broadcast before the monitor's next frame.
        SimDevice.idle(300);
        d.notify(TemperatureAdaptersTest.COMPER_CHAR, hex("A6 04 96 8C"));
        assertEquals(140, d.bean(FetalHeartBean.class).getHeart_rate());
    }

    @Test
    public void cardioBloodFatReport() throws Exception {
        // CardioInfo: the analyser prints its report as text in 20-byte notifications
        SimDevice d = SimDevice.of(99).service("fff0", "fff4").connect();
        byte[] report = ("\"CHOL    :  4.50mmol/L\"\"HDL CHOL:  1.20mmol/L\"\"TRIG    :  1.50mmol/L\""
                + "\"CALC LDL:  2.60mmol/L\"\"TC/HDL 3.75\"").getBytes(StandardCharsets.US_ASCII);
        // Cuts the report into 20-byte notifications, with the last one shorter through Math.min,
        // so the adapter has to join text across packets.
        for (int i = 0; i < report.length; i += 20) {
            d.notify("fff4", Arrays.copyOfRange(report, i, Math.min(report.length, i + 20)));
        }
        BTBean bt = d.bean(BTBean.class);
        assertEquals(4.5f, bt.getTc(), 0.001f);
        assertEquals(1.2f, bt.getHdl_c(), 0.001f);
        assertEquals(1.5f, bt.getTg(), 0.001f);
        assertEquals(2.6f, bt.getLdl_c(), 0.001f);
        String up = SimDevice.upload("blood_fat");
        assertTrue(up, up.contains("tc=4.5") && up.contains("ldl_c=2.6"));
        // the analyser goes on printing after the report: one report, one reading, one upload
        d.notify("fff4", "\"END\"\r\n".getBytes(StandardCharsets.US_ASCII));
        assertEquals(1, d.beans().size());
        assertEquals(1, SimDevice.uploads().get("blood_fat").size());
    }

    @Test
    public void kangtaiBloodPressureOverSerialLink() throws Exception {
        // KangTaiSdkInfoNew + kangtaiBP.MtBuf: Contec packet 7D 46 (11-byte records: systolic 2 bytes,
        // diastolic, pulse, warning, time) 7E
        SimDevice d = SimDevice.of(29).connect();
        // There is no GATT service here, so the bytes go over the simulated serial link with send.
        d.send(hex("7D 46 00 78 50 48 00 1A 0C 0E 0A 00 00 7E"));
        reachesPageAndPlatform(d);
    }

    @Test
    public void shiXinMonitorIsPolledForTheResult() throws Exception {
        // ShiXinBPInfo: starts a measurement on 2A50, then polls 2A51; 40 at 2 = result, sys 6, dia 8, pulse 10
        SimDevice d = SimDevice.of(92).service("1810", "2a50", "2a51")
                .value("2a51", hex("FA 0B 40 00 00 00 78 00 50 00 48 00")).connect();
        // 2A51 was given a stored value, so the result comes from the adapter's poll with no
        // notification sent.
        reachesPageAndPlatform(d);
        // The write log holds entries as "characteristic:hex", so the start command is matched as
        // a whole string.
        assertTrue(d.writes.toString(), d.writes.contains("2a50:FA2000E6FA"));
    }

    @Test
    public void muMuMonitorIsCommandedOnly() throws Exception {
        // MuMuBPInfo asks the system and battery state, reads 2A51 and starts a measurement; it
        // switches on no notification, so the result frame it would parse (sys at 1-2, dia 3-4,
        // pulse 14-15, as text) brings nothing to the page
        SimDevice d = SimDevice.of(12).service("1810", "2a50", "2a51").connect();
        // All three commands must be in the write log; containsAll ignores their order and any
        // other writes.
        assertTrue(d.writes.toString(), d.writes.containsAll(Arrays.asList("2a50:FA0105FA", "2a50:FA0204FA", "2a50:FA20001AFA")));
        d.notify("2a50", hex("FA 00 78 00 50 00 5A 00 00 00 00 00 00 00 00 48"));
        assertTrue(d.events.toString(), d.beans().isEmpty());
    }

    @Test
    public void carenovoRecordIsAnsweredWithoutItsValue() throws Exception {
        // CarenovoGlucoseInfo answers a 20-byte record (30 at 2, 31 at 4) with its reply frame, and
        // never decodes the value: the page and the platform get 0.0
        SimDevice d = SimDevice.of(27).service("ffe0", "ffe1").connect();
        d.notify("ffe1", hex("7B 0A 30 39 31 30 00 5A 00 00 00 00 00 00 00 00 00 00 00 7D"));
        assertEquals(0f, d.bean(BloodGlucoseBean.class).getGlucose_value(), 0.001f);
        // The reply is matched by its exact hex in the write log, so any change to the reply frame
        // breaks this test.
        assertTrue(d.writes.toString(), d.writes.contains("ffe1:4141304131303043383030313244334334423541"));
        // The upload also carries 0.0, so the missing value is not filled in on the way to the
        // platform.
        assertTrue(SimDevice.upload("blood_glucose").contains("glucose_value=0.0"));
    }

    @Test
    public void maiBoBoMonitorThroughItsSdk() throws Exception {
        // MaiBoBoSdkInfo finds the monitor of the address by a classic discovery and starts the
        // iKnet SDK's session 3 s later; the SDK's link and result reach the page and the platform
        SimDevice d = SimDevice.of(28).connect();
        // The same remote device the simulator uses, given a name and then announced through an
        // ACTION_FOUND broadcast, as a classic discovery would report it.
        BluetoothDevice monitor = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SimDevice.MAC);
        shadowOf(monitor).setName("BP-01");
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, monitor));
        BluetoothManager sdk = BluetoothManager.getInstance(app);
        // The SDK session starts about 3 s after discovery, so onLinked is repeated with 100 ms of
        // simulated and 100 ms of real time per round, for up to 100 rounds (about 20 s), until
        // the events show status 1.
        for (int i = 0; i < 100 && !d.events.contains("status 1"); i++) {
            sdk.onLinked(monitor);
            SimDevice.idle(100);
            Thread.sleep(100);
        }
        // The SDK result carries 120/80 and pulse 72, the numbers reachesPageAndPlatform expects.
        sdk.onResult(new MeasurementResult(120, 80, 72));
        reachesPageAndPlatform(d);
    }

    @Test
    @Config(instrumentedPackages = "cn.jalvovio.core.lib.bluetooth.device.MyWearEcgInfo")
    public void myWearPatchFramesGoToItsSdk() throws Exception {
        // MyWearEcgInfo switches on FFF3 and hands each 20-byte frame to the Mindray SDK; the wave
        // and heart rate come from the SDK's native algorithm, which is not in the tree, so no
        // recording reaches the page (instrumented: its System.loadLibrary calls are no-ops)
        SimDevice d = SimDevice.of(95).service("fff0", "fff1", "fff3").connect();
        d.notify("fff3", hex("01 02 03 04 05 06 07 08 09 0A 0B 0C 0D 0E 0F 10 11 12 13 14"));
        // Reflection reaches the adapter's SDK object: the private deviceInfo of the BleManager
        // singleton holds the MyWearEcgInfo, whose calcInterface is cast to Calculation.
        Field calc = MyWearEcgInfo.class.getDeclaredField("calcInterface");
        calc.setAccessible(true);
        Field info = BleManager.class.getDeclaredField("deviceInfo");
        info.setAccessible(true);
        Calculation sdk = (Calculation) calc.get(info.get(BleManager.getInstance()));
        // the adapter's SDK thread runs the calculation every 500 ms
        for (int i = 0; i < 50 && sdk.getFramesSeen() == 0; i++) {
            // Each round lets 100 ms of simulated and 100 ms of real time pass, so over 50 rounds
            // the wait for the frame to be counted is at most about 10 s.
            SimDevice.idle(100);
            Thread.sleep(100);
        }
        // Exactly one frame seen, so the single notification was handed over once.
        assertEquals(1, sdk.getFramesSeen());
        assertTrue(d.events.toString(), d.beans().isEmpty());
    }
}
