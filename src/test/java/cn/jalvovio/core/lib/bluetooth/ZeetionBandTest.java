/*
 * Runs one case per band type (54 and 53 speak one protocol): a simulated band with the write and
 * notify characteristics is connected, a notified sport frame and then a heart-rate frame are fed
 * in, and after each the parsed bean and the platform upload are checked.
 */
package cn.jalvovio.core.lib.bluetooth;

import static cn.jalvovio.core.lib.bluetooth.SimDevice.hex;
import static org.junit.Assert.*;

import cn.jalvovio.lib.model.HeartBean;
import cn.jalvovio.lib.model.SportBean;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Zeetion M91 and M95 bands (Zeetion91SportInfo, Zeetion95SportInfo, one protocol): the sport
 * record (48) and the heart rate (69 01 00) reach the page and the platform.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(sdk = 35)
public class ZeetionBandTest {

    @After
    public void release() throws Exception {
        SimDevice.release();
    }

    static final String SERVICE = "6E40FFF0-B5A3-F393-E0A9-E50E24DCCA9E";
    static final String WRITE = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E";
    static final String NOTIFY = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E";

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> devices() {
        // The names only label the runs; the constructor keeps just the type.
        return Arrays.asList(new Object[][]{{"XUNZHI_M91", 54}, {"XUNZHI_M95", 53}});
    }

    final int type;

    public ZeetionBandTest(String name, int type) {
        this.type = type;
    }

    @Test
    public void sportAndHeartRateReachPageAndPlatform() throws Exception {
        SimDevice d = SimDevice.of(type).service(SERVICE, WRITE, NOTIFY).connect();
        // steps, calories (cal) and distance as 24-bit big-endian values
        d.notify(NOTIFY, hex("48 00 04 D2 00 00 00 00 DA C0 00 03 84 00 00 00"));
        // Steps are bytes 1-3 (0x0004D2 = 1234), calories bytes 7-9 (0x00DAC0 = 56000 cal, read as
        // 56), distance bytes 10-12 (0x000384 = 900).
        SportBean sport = d.bean(SportBean.class);
        assertEquals(1234, sport.getSteps());
        assertEquals(900, sport.getDistance(), 0.001);
        assertEquals(56, sport.getCalories(), 0.001);
        assertTrue(SimDevice.upload("sport").contains("steps=1234"));
        // The heart rate follows the 69 01 00 prefix at byte 3: 0x48 = 72.
        d.notify(NOTIFY, hex("69 01 00 48 00 00 00 00 00 00 00 00 00 00 00 00"));
        assertEquals(72, d.bean(HeartBean.class).getHeart_rate());
        // The heart upload carries the rate as a JSON value, unlike the sport upload's key=value
        // form.
        assertTrue(SimDevice.upload("heart").contains("\"value\":72"));
    }
}
