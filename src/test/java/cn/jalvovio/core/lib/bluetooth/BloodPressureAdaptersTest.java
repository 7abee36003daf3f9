package cn.jalvovio.core.lib.bluetooth;

import static cn.jalvovio.core.lib.bluetooth.SimDevice.hex;
import static org.junit.Assert.*;

import cn.jalvovio.lib.model.BloodPressureBean;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Blood pressure monitors that speak raw Bluetooth: each connects through fetchBLEConnect, is given
 * a reading of 120/80 mmHg, pulse 72 in its own frame format, and the page gets the bean and the
 * platform the upload.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(sdk = 35)
public class BloodPressureAdaptersTest {

    @After
    public void release() throws Exception {
        // Drops the link, its timers and the Bluetooth singletons so that the next row does not
        // start on the previous row's handler.
        SimDevice.release();
    }

    // Blood Pressure Measurement (0x2A35): flags (time stamp, pulse, user, status), systolic,
    // diastolic, mean as SFLOAT, a 7-byte time stamp, then the pulse.
    static final String BPM_2A35 = "1E 78 00 50 00 5A 00 E2 07 0C 0E 0A 00 00 48 00 01 00 00";

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> devices() {
        // Each row holds a name (used only as the {0} label), the connect type, the service and
        // characteristic UUIDs, and the frames the device notifies, in order. Four-digit UUIDs
        // expand onto the Bluetooth base UUID.
        return Arrays.asList(new Object[][]{
                // YuWellBPInfo, OMLBPInfo, MuMuLSBPInfo, KangkangBPWInfo: the standard indication
                {"YUWELL_BP", 11, "1810", "2a35", new String[]{BPM_2A35}},
                {"OMRON_BP_BT", 57, "1810", "2a35", new String[]{BPM_2A35}},
                {"MUMU_BLOODPRESS_BT", 50, "1810", "2a35", new String[]{BPM_2A35}},
                {"KANGK_BPW1", 91, "1810", "2a35", new String[]{BPM_2A35}},
                // BaolaiteBPInfo: AA len 29 flags ... sys dia _ pulse
                {"BAOLAITE_BLOOD", 9, "fff0", "fff4", new String[]{"AA 08 29 00 00 78 50 00 48 00"}},
                // XiMengBPInfo: FF-led record of 25 bytes, values at bytes 10..12
                {"XIMENG_BLOODPRESS", 26, "fff0", "fff2", new String[]{"FF 0A 00 00 00 00 00 00 00 00 78 50 48 00 00 00 00 00 00 00 00 00 00 00 00"}},
                // BioLandBPInfoNew: result frame 55 0F 03 (sys LE at 8, dia 10, pulse 11), then end 55 06 04
                {"BIOLAND_BPM", 14, "1000", "1002", new String[]{"55 0F 03 00 00 00 00 00 78 00 50 48 00 00 00", "55 06 04 00 00 00"}},
                // BiolandA666GBPInfo: 55 0F 03, sys at 9+10, dia 11, pulse 12
                {"AIAOLE_A666B_BLUETOOTH", 43, "1000", "1002", new String[]{"55 0F 03 00 00 00 00 00 00 78 00 50 48 00"}},
                // YiAanlBPInfo: result marker CC at 3
                {"YIAN_BLUETOOTH_BLOODPRESS", 34, "fff0", "fff6", new String[]{"BE B0 04 CC 78 50 48 00"}},
                // XiEnBPInfo: 00 FF FF 49 then pulse, sys, dia
                // KKBPInfo: notified on fff1 after the start command 0A on fff2: pulse, sys, dia at 2..4
                {"KANGK_BLUETOOTH", 100, "fff0", "fff1", new String[]{"FD FC 48 78 50"}},
                {"XIEN_BG", 89, "01000000-0000-0000-0000-000000000080", "02000000-0000-0000-0000-000000000080", new String[]{"00 FF FF 49 00 48 78 50"}},
        });
    }

    final int type;
    final String service, characteristic;
    final String[] frames;

    public BloodPressureAdaptersTest(String name, int type, String service, String characteristic, String[] frames) {
        this.type = type;
        this.service = service;
        this.characteristic = characteristic;
        this.frames = frames;
    }

    @Test
    public void readingReachesPageAndPlatform() throws Exception {
        // service() has to come before connect(), because the services are offered when the link
        // comes up.
        SimDevice d = SimDevice.of(type).service(service, characteristic).connect();
        // Frames are notified one after another. Rows with more than one frame depend on this
        // order, as with BIOLAND_BPM's result frame followed by its end frame.
        for (String f : frames) d.notify(characteristic, hex(f));
        BloodPressureBean bp = d.bean(BloodPressureBean.class);
        // In the frames, 78 is 120, 50 is 80 and 48 is 72.
        assertEquals(120, bp.getHigh_press());
        assertEquals(80, bp.getLow_press());
        assertEquals(72, bp.getHeart_rate());
        String up = SimDevice.upload("blood_pressure");
        assertTrue(up, up.contains("high_press=120") && up.contains("low_press=80") && up.contains("heart_rate=72"));
        // device_no is the MAC given to fetchBLEConnect. device_sn is the "SN" + connect type that
        // SimDevice.of registered and bound.
        assertTrue(up, up.contains("device_no=" + SimDevice.MAC) && up.contains("device_sn=SN" + type));
    }
}
