package cn.jalvovio.core.lib.bluetooth.vendor.wear;

import static cn.jalvovio.core.lib.bluetooth.vendor.wear.BraceletTest.block;
import static org.junit.Assert.*;

import cn.jalvovio.lib.model.SleepBean;
import cn.jalvovio.lib.model.SportBean;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The wristband of BraceletTest, bound, gives its history when the SDK syncs (5/21 steps answered
 * with 5/22 blocks, 5/23 sleep with 5/24, each ended by an empty packet; the 5/15 day summary):
 * today's steps and last night's sleep reach the page and the platform. (Its own class: the SDK
 * keeps the Application of the first test in static fields.)
 */
@RunWith(RobolectricTestRunner.class)
public class BraceletSyncTest {
    final BraceletTest band = new BraceletTest();

    @After
    public void tearDown() {
        band.tearDown();
    }

    @Test
    public void syncsTheStepAndSleepHistory() throws Exception {
        // Blocks carry the calendar date, so they are built from the real today and yesterday.
        Calendar today = Calendar.getInstance(), yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // steps: today from 00:00 (100 + 50 + 25) and one block of yesterday; the day summary
        // (5/15) gives distance 12 and calories 34; sleep of last night from 20:00 every 30 min:
        // light, deep, deep, light = 60 min deep, 30 min light
        band.history.put(0x21, new byte[][]{block(0x22, today, 0, 0, 100, 50, 25), block(0x22, yesterday, 600, 5, 200),
                {0x15, 0, 0, 0, 0, 0, 0, 0, 12, 34, 0, 0}, {0x22}});
        // Key 0x23 (sleep) is answered by one 0x24 block (minute 1200 = 20:00, every 30 min, four
        // items), then the empty 0x24 that ends it.
        band.history.put(0x23, new byte[][]{block(0x24, yesterday, 1200, 30, 2, 1, 1, 2), {0x24}});
        band.start();
        // The wait is 20 s because the history comes only after bind, configuration and both sync
        // rounds.
        SportBean sport = band.bench.bean(SportBean.class, 20000);
        // 100 + 50 + 25 = 175; yesterday's 200 is not counted.
        assertEquals(175, sport.getSteps());
        assertEquals(12, sport.getDistance(), 0);
        assertEquals(34, sport.getCalories(), 0);
        SleepBean sleep = band.bench.bean(SleepBean.class, 1000);
        assertEquals(3600, sleep.getDeep_time());
        assertEquals(1800, sleep.getLight_time());
        // 3600 s deep + 1800 s light = 5400 s.
        assertEquals(5400, sleep.getDuration());
        assertTrue(band.asked.toString(), band.asked.contains("5/21") && band.asked.contains("5/23"));
        assertTrue(band.bench.uploaded("sport"), band.bench.uploaded("sport").contains("steps=175"));
        assertTrue(band.bench.uploaded("sleep"), band.bench.uploaded("sleep").contains("duration=5400"));
    }
}
