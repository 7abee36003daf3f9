package cn.jalvovio.core.lib.bluetooth;

import static cn.jalvovio.core.lib.bluetooth.SimDevice.hex;
import static org.junit.Assert.*;

import cn.jalvovio.lib.model.BTBean;
import cn.jalvovio.lib.model.BloodPressureBean;
import cn.jalvovio.lib.model.FetalHeartBean;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Monitors with a protocol of their own: fetal heart, blood fat, the Contec blood pressure monitor on
 * a serial link, and the polled ShiXin blood pressure monitor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MonitorAdaptersTest {

    @After
    public void release() throws Exception {
        SimDevice.release();
    }

    @Test
    public void comperFetalHeartRate() throws Exception {
        // ComperFetusInfo: A6 len 96 rate
        SimDevice d = SimDevice.of(66).service(TemperatureAdaptersTest.COMPER_SERVICE, TemperatureAdaptersTest.COMPER_CHAR).connect();
        d.notify(TemperatureAdaptersTest.COMPER_CHAR, hex("A6 04 96 8C"));
        assertEquals(140, d.bean(FetalHeartBean.class).getHeart_rate());
        assertTrue(SimDevice.upload("fetal_hr").contains("heart_rate=140"));
    }

    @Test
    public void cardioBloodFatReport() throws Exception {
        // CardioInfo: the analyser prints its report as text in 20-byte notifications
        SimDevice d = SimDevice.of(99).service("fff0", "fff4").connect();
        byte[] report = ("\"CHOL    :  4.50mmol/L\"\"HDL CHOL:  1.20mmol/L\"\"TRIG    :  1.50mmol/L\""
                + "\"CALC LDL:  2.60mmol/L\"\"TC/HDL 3.75\"").getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < report.length; i += 20) {
            d.notify("fff4", Arrays.copyOfRange(report, i, Math.min(report.length, i + 20)));
        }
        BTBean bt = d.bean(BTBean.class);
        assertEquals(4.5f, bt.getTc(), 0.001f);
        assertEquals(1.2f, bt.getHdl_c(), 0.001f);
        assertEquals(1.5f, bt.getTg(), 0.001f);
        assertEquals(2.6f, bt.getLdl_c(), 0.001f);
        String up = SimDevice.upload("blood_fat");
        assertTrue(up, up.contains("tc=4.5") && up.contains("ldl_c=2.6"));
        // the analyser goes on printing after the report: one report, one reading, one upload
        d.notify("fff4", "\"END\"\r\n".getBytes(StandardCharsets.US_ASCII));
        assertEquals(1, d.beans().size());
        assertEquals(1, SimDevice.uploads().get("blood_fat").size());
    }

    @Test
    public void kangtaiBloodPressureOverSerialLink() throws Exception {
        // KangTaiSdkInfoNew + kangtaiBP.MtBuf: Contec packet 7D 46 (11-byte records: systolic 2 bytes,
        // diastolic, pulse, warning, time) 7E
        SimDevice d = SimDevice.of(29).connect();
        d.send(hex("7D 46 00 78 50 48 00 1A 0C 0E 0A 00 00 7E"));
        BloodPressureBean bp = d.bean(BloodPressureBean.class);
        assertEquals(120, bp.getHigh_press());
        assertEquals(80, bp.getLow_press());
        assertEquals(72, bp.getHeart_rate());
        assertTrue(SimDevice.upload("blood_pressure").contains("high_press=120"));
    }

    @Test
    public void shiXinMonitorIsPolledForTheResult() throws Exception {
        // ShiXinBPInfo: starts a measurement on 2A50, then polls 2A51; 40 at 2 = result, sys 6, dia 8, pulse 10
        SimDevice d = SimDevice.of(92).service("1810", "2a50", "2a51")
                .value("2a51", hex("FA 0B 40 00 00 00 78 00 50 00 48 00")).connect();
        BloodPressureBean bp = d.bean(BloodPressureBean.class);
        assertEquals(120, bp.getHigh_press());
        assertEquals(80, bp.getLow_press());
        assertEquals(72, bp.getHeart_rate());
        assertTrue(d.writes.toString(), d.writes.contains("2a50:FA2000E6FA"));
        assertTrue(SimDevice.upload("blood_pressure").contains("high_press=120"));
    }
}
