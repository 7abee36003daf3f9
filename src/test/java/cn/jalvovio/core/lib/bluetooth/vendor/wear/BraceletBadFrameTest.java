package cn.jalvovio.core.lib.bluetooth.vendor.wear;

import static org.junit.Assert.*;

import cn.jalvovio.lib.model.HeartBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The wristband of BraceletTest, bound, sends its live summary with a wrong CRC: the SDK answers
 * with a negative ack and no heart rate reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
public class BraceletBadFrameTest {
    final BraceletTest band = new BraceletTest();

    @After
    public void tearDown() {
        band.tearDown();
    }

    @Test
    public void wrongCrcIsRefused() throws Exception {
        band.start();
        // List.contains matches "2/1" exactly, which is the time request that ends the bind
        // sequence.
        band.bench.until(() -> band.asked.contains("2/1"), 15000);
        band.bench.idle(1000);
        byte[] f = band.bandFrame(5, 0x15, new byte[]{0, 0, 0, 0, 0, 0, 76, 0, 0, 0, 0});
        // This flips bits of the CRC's low byte, so the header no longer matches the packet.
        f[5] ^= 0x55;
        band.send(f, 0);
        // The band waits for a write starting AB 30: flags with 0x20 set besides the ack bit 0x10,
        // the refusal.
        band.bench.until(() -> band.bench.writesHex().contains("[AB30"), 3000);
        band.bench.idle(1000);
        assertTrue(band.bench.got.toString(), band.bench.got.stream().noneMatch(o -> o instanceof HeartBean));
    }
}
