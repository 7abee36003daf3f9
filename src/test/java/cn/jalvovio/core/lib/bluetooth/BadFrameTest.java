package cn.jalvovio.core.lib.bluetooth;

import static cn.jalvovio.core.lib.bluetooth.SimDevice.hex;
import static org.junit.Assert.*;

import cn.jalvovio.core.lib.bluetooth.device.DeviceInfo;
import cn.jalvovio.lib.model.BloodGlucoseBean;
import cn.jalvovio.lib.model.BloodPressureBean;
import cn.jalvovio.lib.model.TemperatureBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A frame cut short in the air, or a record that holds no reading, is dropped by the handler:
 * nothing reaches the page or the platform, and the next whole reading still does. An operation
 * on the device that fails is reported to the handler's callback as a failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BadFrameTest {

    @After
    public void release() throws Exception {
        SimDevice.release();
    }

    @Test
    public void shortFrameIsDroppedAndTheNextReadingCounts() throws Exception {
        SimDevice d = SimDevice.of(91).service("1810", "2a35").connect();
        d.notify("2a35", hex("1E 78 00 50"));
        SimDevice.idle(1000);
        assertTrue(d.beans().toString(), d.beans().isEmpty());
        assertTrue(SimDevice.uploads().toString(), SimDevice.uploads().isEmpty());
        d.notify("2a35", hex(BloodPressureAdaptersTest.BPM_2A35));
        assertEquals(120, d.bean(BloodPressureBean.class).getHigh_press());
        assertEquals(1, d.beans().size());
    }

    @Test
    public void shortThermometerFrameDoesNotStopTheNextReading() throws Exception {
        // BaolaiteInfo: a finished-measurement frame (11 at 2) cut before its value
        SimDevice d = SimDevice.of(8).service("ffe0", "ffe1").connect();
        d.notify("ffe1", hex("AA 06 11 00 42"), hex("AA 06 11 00 42 0E"));
        d.bean(TemperatureBean.class);
        List<Object> beans = d.beans();
        assertEquals(36.5f, ((TemperatureBean) beans.get(beans.size() - 1)).getTemperature(), 0.001f);
    }

    @Test
    public void glucoseRecordThatIsNoResultGivesNoReading() throws Exception {
        // SanNuoGlucoseInfo: a record of type 02 (at 5) holds no reading; the result (type 04) that follows does
        SimDevice d = SimDevice.of(15).service("ffe0", "ffe1").connect();
        d.notify("ffe1", hex("53 4E 06 00 02 02 00 08"));
        SimDevice.idle(1000);
        assertTrue(d.beans().toString(), d.beans().isEmpty());
        d.notify("ffe1", hex("53 4E 0A 00 02 04 12 0C 0E 0A 00 00 38"));
        assertEquals(5.6f, d.bean(BloodGlucoseBean.class).getGlucose_value(), 0.01f);
        assertEquals(1, d.beans().size());
        assertTrue(SimDevice.upload("blood_glucose").contains("glucose_value=5.6"));
        assertEquals(1, SimDevice.uploads().get("blood_glucose").size());
    }

    @Test
    public void bloodPressureEndWithoutResultGivesNoReading() throws Exception {
        // BioLandBPInfoNew: an end packet (55 06 04) after a failed measurement, then a whole one
        SimDevice d = SimDevice.of(14).service("1000", "1002").connect();
        d.notify("1002", hex("55 06 04 00 00 00"));
        SimDevice.idle(1000);
        assertTrue(d.beans().toString(), d.beans().isEmpty());
        d.notify("1002", hex("55 0F 03 00 00 00 00 00 78 00 50 48 00 00 00"), hex("55 06 04 00 00 00"));
        assertEquals(120, d.bean(BloodPressureBean.class).getHigh_press());
        assertEquals(1, d.beans().size());
    }

    @Test
    public void failedReadOfTheDeviceReachesTheCallbackAsFailure() throws Exception {
        SimDevice.of(91).service("1810", "2a35").connect();
        Field f = BleManager.class.getDeclaredField("deviceInfo");
        f.setAccessible(true);
        DeviceInfo handler = (DeviceInfo) f.get(BleManager.getInstance());
        final List<String> got = new ArrayList<>();
        // the monitor has no characteristic 2a36, so the read fails
        handler.readDataFromCharacteristic(new IDeviceCallback() {
            public void onParseCallback(int type, String json, boolean success) { got.add(type + " " + json + " " + success); }
            public void connectStateCallback(boolean connectState) { got.add("connected " + connectState); }
            public void bluetoothStateCallback(boolean isOpen) { }
            public void deviceMsgCallBack(int types, Object msglist) { }
        }, SimDevice.uuid("1810").toString(), SimDevice.uuid("2a36").toString());
        SimDevice.idle(1000);
        assertEquals("[1 null false]", got.toString());
    }
}
