package cn.jalvovio.core.lib.bluetooth;

import static cn.jalvovio.core.lib.bluetooth.SimDevice.hex;
import static org.junit.Assert.*;

import cn.jalvovio.lib.model.SleepBean;
import cn.jalvovio.lib.model.SportBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Sport bands that speak raw Bluetooth: the day's steps, distance and calories (and where the band
 * keeps it, the night's sleep) reach the page and the platform.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BandAdaptersTest {

    @After
    public void release() throws Exception {
        SimDevice.release();
    }

    private static void assertSport(SimDevice d, int steps, int distance, int calories) {
        SportBean sport = d.bean(SportBean.class);
        assertEquals(steps, sport.getSteps());
        assertEquals(distance, sport.getDistance(), 0.001);
        assertEquals(calories, sport.getCalories(), 0.001);
        String up = SimDevice.upload("sport");
        assertTrue(up, up.contains("steps=" + steps) && up.contains("device_no=" + SimDevice.MAC));
    }

    @Test
    public void aigoBandSummaryGivesSportAndSleep() throws Exception {
        // AgioSportInfo: summary 03, steps / distance / calories little-endian 32-bit from 5, minutes 24-bit at 17
        SimDevice d = SimDevice.of(2).person(1, 170, 30, 60).service("56ff", "33f3", "33f4").connect();
        d.notify("33f4", hex("03 00 00 00 00 D2 04 00 00 84 03 00 00 38 00 00 00 A4 01 00"));
        assertSport(d, 1234, 900, 56);
        assertEquals(420, d.bean(SleepBean.class).getDuration());
        assertTrue(SimDevice.upload("sleep").contains("duration=420"));
    }

    @Test
    public void aigoBandAnsweringTheSummaryRequestAtOnceGivesSport() throws Exception {
        // the band sends its summary as soon as the request 03 is written
        SimDevice d = SimDevice.of(2).person(1, 170, 30, 60).service("56ff", "33f3", "33f4")
                .answer("03", "33f4", "03 00 00 00 00 D2 04 00 00 84 03 00 00 38 00 00 00 A4 01 00").connect();
        assertSport(d, 1234, 900, 56);
    }

    @Test
    public void hekeBandDayRecordGivesSport() throws Exception {
        // HeKeSportInfo: day record (04 at 18), each value two bytes of two decimal digits, high byte second
        SimDevice d = SimDevice.of(20).person(1, 170, 30, 60).service("fff0", "fff1", "fff2").connect();
        d.notify("fff1", hex("AA 22 0C 0A 09 38 00 00 00 00 00 00 00 00 00 00 00 00 04 00"));
        assertSport(d, 1234, 910, 56);
    }

    @Test
    public void filo2BandIsReadForSportThenSleep() throws Exception {
        // Filo2SportInfo: the handler reads 2A53 twice: steps, distance, calories, then deep and light minutes
        SimDevice d = SimDevice.of(77).service("1814", "1524", "1532", "2a53")
                .value("2a53", hex("00 00 D2 04 84 03 38 00 00 00 78 00 F0 00 00 00 00 00")).connect();
        assertSport(d, 1234, 900, 56);
        SleepBean sleep = d.bean(SleepBean.class);
        assertEquals((120 + 240) * 60, sleep.getDuration());
        assertEquals(120 * 60, sleep.getDeep_time());
        assertTrue(SimDevice.upload("sleep").contains("duration=21600"));
    }
}
