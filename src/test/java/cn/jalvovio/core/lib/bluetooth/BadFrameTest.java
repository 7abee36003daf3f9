package cn.jalvovio.core.lib.bluetooth;

import static cn.jalvovio.core.lib.bluetooth.SimDevice.hex;
import static org.junit.Assert.*;

import cn.jalvovio.lib.model.BloodPressureBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A frame cut short in the air is dropped by the handler: nothing reaches the page or the platform,
 * and the next whole reading still does.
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
}
