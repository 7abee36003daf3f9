package cn.jalvovio.core.lib.bluetooth;

import static cn.jalvovio.core.lib.bluetooth.SimDevice.hex;
import static org.junit.Assert.*;

import cn.jalvovio.lib.model.TemperatureBean;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Thermometers that speak raw Bluetooth: 36.5 °C in the thermometer's own form (a notified frame, the
 * value the handler reads, or the advertisement) reaches the page and the platform.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(sdk = 35)
public class TemperatureAdaptersTest {

    /**
     * SimDevice is used through static calls (release, upload), so it is released after each
     * parameter, before the next row builds its device.
     */
    @After
    public void release() throws Exception {
        SimDevice.release();
    }

    static final String COMPER_SERVICE = "DFDD3E89-D394-4023-9D8F-C453B2CFFC22";
    static final String COMPER_CHAR = "8a848ace-9082-474e-0090-4f1755c695af";

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> devices() {
        StringBuilder hiBaby = new StringBuilder();
        // 31 bytes with 0E 42 at 24-25: 0x0E42 = 3650 centidegrees = 36.5 °C.
        for (int i = 0; i < 31; i++) hiBaby.append(i == 24 ? "0E " : i == 25 ? "42 " : "00 ");
        StringBuilder kidoo = new StringBuilder();
        // 62 bytes with 0x24 = 36 at 29 and 0x32 = 50 hundredths at 30: 36.50 °C. trim() drops the
        // last separator.
        for (int i = 0; i < 62; i++) kidoo.append(i == 29 ? "24 " : i == 30 ? "32 " : "00 ");
        // Every row encodes 36.5 °C. Baolaite's 42 0E (little endian) and Comper's 0E 42 are both
        // 3650 centidegrees. Aigo's 01 6D is 365 tenths. Guangju's and HanYou's 8F BD, inverted,
        // is 70 42.
        return Arrays.asList(new Object[][]{
                // BaolaiteInfo: 11 at 2 = finished, centidegrees little-endian at 4-5
                {"BAOLAITE_TIWENJI", 8, "notify", "ffe0", "ffe1", "AA 06 11 00 42 0E"},
                // AgioThermometerInfo: FF 01 02, tenths big-endian
                {"AIGO_TEMP", 19, "notify", "00005500-d102-11e1-9b23-00025b00a5a5", "00005501-d102-11e1-9b23-00025b00a5a5", "FF 01 02 01 6D FE"},
                // ComperPregnancyInfo: A5 05 9D, centidegrees big-endian
                {"COMPER_TEMP_BT", 59, "notify", COMPER_SERVICE, COMPER_CHAR, "A5 05 9D 0E 42"},
                // GuangjuThermometerInfo, HanYouThermometerInfo: the handler reads two bytes, bits
                // inverted and mirrored (centidegrees)
                {"GJTX_BLUETOOTH", 17, "read", "fff0", "fff1", "8F BD"},
                {"HANYOU_BLUETOOTH", 18, "read", "fff0", "fff1", "8F BD"},
                // HiBabyThermometerInfo: centidegrees big-endian at 24-25 of the advertisement
                {"WELLARIX_TEMP_BT", 60, "advertise", null, null, hiBaby.toString().trim()},
                // KidooSdkInfo: degrees at 29 and hundredths at 30 of a 62-byte advertisement
                {"KIDOO_TEMPERATURE", 23, "advertise", null, null, kidoo.toString().trim()},
        });
    }

    final int type;
    final String mode, service, characteristic, bytes;

    /**
     * name only labels the parameter in the test name.
     */
    public TemperatureAdaptersTest(String name, int type, String mode, String service, String characteristic, String bytes) {
        this.type = type;
        this.mode = mode;
        this.service = service;
        this.characteristic = characteristic;
        this.bytes = bytes;
    }

    @Test
    public void readingReachesPageAndPlatform() throws Exception {
        SimDevice d = SimDevice.of(type).name("KIDOO-T1");
        if (service != null) d.service(service, characteristic);
        // A read value is stored before connect, so it is there when the handler reads.
        // Notifications and advertisements go out after the connection.
        if (mode.equals("read")) d.value(characteristic, hex(bytes));
        d.connect();
        if (mode.equals("notify")) d.notify(characteristic, hex(bytes));
        if (mode.equals("advertise")) d.advertise(hex(bytes));
        // Compared as floats within 0.001.
        assertEquals(36.5f, d.bean(TemperatureBean.class).getTemperature(), 0.001f);
        String up = SimDevice.upload("temperature");
        // The upload text is the failure message.
        assertTrue(up, up.contains("temperature=36.5"));
    }
}
