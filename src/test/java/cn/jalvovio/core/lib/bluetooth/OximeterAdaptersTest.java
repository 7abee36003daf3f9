/*
 * Checks that each pulse oximeter adapter puts a reading on the page at once but uploads it only
 * when the measurement ends, here when the simulated device disconnects.
 */
package cn.jalvovio.core.lib.bluetooth;

import static cn.jalvovio.core.lib.bluetooth.SimDevice.hex;
import static org.junit.Assert.*;

import cn.jalvovio.lib.model.Spo2Bean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Pulse oximeters: each reading (SpO2 98 %, pulse 72) reaches the page at once; the last one is
 * uploaded when the page ends the measurement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OximeterAdaptersTest {

    @After
    public void release() throws Exception {
        SimDevice.release();
    }

    private static void assertReadingAndUploadAtEnd(SimDevice d) {
        Spo2Bean spo2 = d.bean(Spo2Bean.class);
        assertEquals(98, spo2.getBlood_oxygen());
        assertEquals(72, spo2.getHeart_rate());
        // No spo2 upload yet, because the reading stays local until the measurement ends.
        assertFalse(SimDevice.uploads().containsKey("spo2"));
        // Disconnecting ends the measurement, and the last reading must then be uploaded with both
        // values.
        d.disconnect();
        String up = SimDevice.upload("spo2");
        assertTrue(up, up.contains("blood_oxygen=98") && up.contains("heart_rate=72"));
    }

    @Test
    public void baolaiteOximeterOverGatt() throws Exception {
        // BaolaiteSPO2HInfo: AA 4C 41 record of 21..40 bytes, SpO2 at 16, pulse at 17
        SimDevice d = SimDevice.of(32).service("ffe0", "ffe1").connect();
        d.notify("ffe1", hex("AA 4C 41 00 00 00 00 00 00 00 00 00 00 00 00 00 62 48 00 00 00 00 00 00"));
        assertReadingAndUploadAtEnd(d);
    }

    @Test
    public void kangtaiOximeterOverSerialLink() throws Exception {
        // KangTaiSPO2HSdkInfo + kangtaiSPO2H.MtBuf: Contec packet 7D 05 (time, SpO2, pulse records) 7E
        SimDevice d = SimDevice.of(37).connect();
        d.send(hex("7D 05 1A 0C 0E 0A 00 00 62 48 7E"));
        assertReadingAndUploadAtEnd(d);
    }

    @Test
    public void kangtaiSerialLinkThatEndsIsReported() throws Exception {
        SimDevice d = SimDevice.of(37).connect();
        d.send(hex("7D 05 1A 0C 0E 0A 00 00 62 48 7E"));
        // Confirms the reading first, so the error seen next comes from the link ending and not
        // from a failed start.
        d.bean(Spo2Bean.class);
        // After the serial link ends, the page must be told, which shows as an "error " entry in
        // the events log.
        d.endLink();
        SimDevice.waitFor(() -> d.events.toString().contains("error "));
    }
}
