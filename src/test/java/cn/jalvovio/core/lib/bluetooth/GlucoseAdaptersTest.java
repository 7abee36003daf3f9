package cn.jalvovio.core.lib.bluetooth;

import static cn.jalvovio.core.lib.bluetooth.SimDevice.hex;
import static org.junit.Assert.*;

import cn.jalvovio.lib.model.BloodGlucoseBean;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Blood glucose meters that speak raw Bluetooth: a reading in the meter's frame reaches the page as a
 * glucose bean (mmol/L) and the platform as an upload.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(sdk = 35)
public class GlucoseAdaptersTest {

    @After
    public void release() throws Exception {
        SimDevice.release();
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> devices() {
        // The last value is the expected mmol/L. SFLOAT rows give 56e-4 mol/L, which is 5.6
        // mmol/L. The mg/dL rows give 90 mg/dL, which is 5.0 mmol/L (90 / 18).
        return Arrays.asList(new Object[][]{
                // YuwellGlucoseInfo (two types): 13-byte record, concentration SFLOAT in mol/L at 10-11 (56e-4)
                {"YUWELL_BLOODGLUCOSE", 10, "1808", "2a18", "0B 01 00 E2 07 0C 0E 0A 00 00 38 C0 11", 5.6f},
                {"YUWELL_590", 94, "1808", "2a18", "0B 01 00 E2 07 0C 0E 0A 00 00 38 C0 11", 5.6f},
                // SanNuoGlucoseInfo: result type 04 at 5, value x10 big-endian at 11-12
                {"SANNUO_BLOODGLUCOSE", 15, "ffe0", "ffe1", "53 4E 0A 00 02 04 12 0C 0E 0A 00 00 38", 5.6f},
                // BJGlucoseInfo: record marker 40 at 4, mg/dL little-endian at 17-18 (90 mg/dL)
                {"BAIJIE_BLOODGLUCOSE", 31, "1000", "1002", "24 00 13 00 40 00 00 00 00 00 00 00 00 00 00 00 00 5A 00", 5.0f},
                // YiAanGlucoseInfo: command 06 at 3, value x10 big-endian at 11-12
                {"YIAN_BLUETOOTH_BLOODGLUCOSE", 35, "ffe0", "ffe1", "A5 1A 0A 06 00 12 0C 0E 0A 00 00 00 38", 5.6f},
                // BioLandBGInfo (BioLandBPInfo's glucose path): 55 len 03, mg/dL little-endian at 9-10
                {"BIOLAND_BGM", 13, "1000", "1002", "55 0E 03 00 00 00 00 00 00 5A 00 00 00 00", 5.0f},
                // BluetoothGlucoseInfo: Glucose Measurement with a concentration in kg/L (flags 02),
                // SFLOAT 90e-5 at 10-11 (90 mg/dL)
                {"YICHENG_BLOODGLUCOSE_BT", 51, "1808", "2a18", "02 01 00 E2 07 0C 0E 0A 00 00 5A B0 11", 5.0f},
        });
    }

    final int type;
    final String service, characteristic, frame;
    final float mmol;

    public GlucoseAdaptersTest(String name, int type, String service, String characteristic, String frame, float mmol) {
        this.type = type;
        this.service = service;
        this.characteristic = characteristic;
        this.frame = frame;
        this.mmol = mmol;
    }

    @Test
    public void readingReachesPageAndPlatform() throws Exception {
        SimDevice d = SimDevice.of(type).service(service, characteristic).connect();
        d.notify(characteristic, hex(frame));
        // The tolerance allows for float rounding in the unit conversion.
        assertEquals(mmol, d.bean(BloodGlucoseBean.class).getGlucose_value(), 0.01f);
        String up = SimDevice.upload("blood_glucose");
        // The text is Float.toString of the expected value, for example "glucose_value=5.6".
        // Because this is a contains check, a longer stored value with the same leading digits
        // also passes.
        assertTrue(up, up.contains("glucose_value=" + mmol));
    }
}
