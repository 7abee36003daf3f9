/*
 * Reuses LakalaBandTest's Band with one reply broken and checks the SDK's reaction. The bad or
 * corrupt field names the request whose reply is spoiled before start() is called. Each test waits
 * for the heart rate, then for the steps request, and allows one more second before checking got
 * and asked. Each test may take at most 120 s.
 */
package cn.jalvovio.core.lib.bluetooth.vendor.wear;

import static org.junit.Assert.*;

import cn.jalvovio.lib.model.HeartBean;
import cn.jalvovio.lib.model.SportBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The band of LakalaBandTest answers the request for the day's steps with a frame that does not
 * start with 4C42, or with one whose LRC does not match: the SDK fails that command, no steps
 * reach the page and the step lengths are not asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class LakalaBandBadFrameTest {
    /**
     * A fresh band per test, since its bad and corrupt fields and its request record belong to one
     * run.
     */
    final LakalaBandTest.Band band = new LakalaBandTest.Band();

    @After
    public void tearDown() {
        band.stop();
    }

    @Test(timeout = 120000)
    public void badStepsReplyIsNoSport() throws Exception {
        band.bad = "DF20";
        band.start();
        // The heart rate arrives before the steps are asked for, so waiting for it up to 30 s lets
        // the sync reach the step request.
        band.bench.bean(HeartBean.class, 30000);
        // The step request "FF03 DF20" must go out within 5 s for the broken reply to be sent at
        // all.
        band.bench.until(() -> band.asked.contains("FF03 DF20"), 5000);
        band.bench.idle(1000);
        assertFalse(band.bench.got.toString(), band.bench.got.stream().anyMatch(o -> o instanceof SportBean));
        // DF23 holds the step lengths, asked only after good step data.
        assertFalse(band.asked.toString(), band.asked.contains("FF03 DF23"));
    }

    @Test(timeout = 120000)
    public void corruptStepsReplyIsNoSport() throws Exception {
        band.corrupt = "DF20";
        band.start();
        band.bench.bean(HeartBean.class, 30000);
        band.bench.until(() -> band.asked.contains("FF03 DF20"), 5000);
        band.bench.idle(1000);
        assertFalse(band.bench.got.toString(), band.bench.got.stream().anyMatch(o -> o instanceof SportBean));
    }
}
