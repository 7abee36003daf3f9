package cn.jalvovio.core.lib.bluetooth.vendor.wear;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;

import cn.jalvovio.lib.model.HeartBean;
import cn.jalvovio.lib.model.SportBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The watch (connect type 86, ZhenshiWatchesSdkInfo over the alvalin SDK): the same band protocol
 * (ZhenshiSportTest.Band); the watch's steps of the day (no sport records kept, so the step count
 * alone) and its heart rate history reach the page and the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhenshiWatchTest {
    DeviceBench bench;

    @After
    public void tearDown() {
        if (bench != null) bench.stop();
    }

    @Test
    public void syncsStepsAndHeartRate() throws Exception {
        bench = DeviceBench.start(86);
        ZhenshiSportTest.Band band = new ZhenshiSportTest.Band();
        band.start(bench);
        assertEquals(82, bench.bean(HeartBean.class, 15000).getHeart_rate());
        assertEquals(2700, bench.bean(SportBean.class, 15000).getSteps());
        String up = bench.uploaded("sport");
        assertTrue(up, up.contains("2700"));
    }

    @Test
    public void secondSyncAfterTheFirstEndedGivesTheStepsOnce() throws Exception {
        bench = DeviceBench.start(86);
        new ZhenshiSportTest.Band().start(bench);
        bench.bean(SportBean.class, 15000);
        // the page ends the first sync and connects the watch again
        bench.stop();
        bench.got.clear();
        new ZhenshiSportTest.Band().start(bench);
        bench.bean(SportBean.class, 15000);
        bench.idle(2000);
        assertEquals(bench.got.toString(), 1, bench.got.stream().filter(o -> o instanceof SportBean).count());
    }

    @Test
    public void reconnectAfterTheLinkDroppedGivesTheStepsOfTheDayOnce() throws Exception {
        bench = DeviceBench.start(86);
        BluetoothGatt gatt = new ZhenshiSportTest.Band().start(bench);
        bench.bean(SportBean.class, 15000);
        // the watch drops the link and the page connects it again
        shadowOf(gatt).notifyDisconnection(DeviceBench.MAC);
        bench.idle(500);
        bench.got.clear();
        new ZhenshiSportTest.Band().start(bench);
        assertEquals(2700, bench.bean(SportBean.class, 15000).getSteps());
    }
}
