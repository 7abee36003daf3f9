package cn.jalvovio.core.lib.bluetooth;

import static cn.jalvovio.core.lib.bluetooth.SimDevice.hex;
import static org.junit.Assert.*;

import cn.jalvovio.lib.model.SlimmingBean;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Scales that speak raw Bluetooth: the page gives the person (170 cm), the scale weighs 60 kg in its
 * own frames, and the page gets weight and BMI, the platform the upload.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(sdk = 35)
public class ScaleAdaptersTest {

    @After
    public void release() throws Exception {
        SimDevice.release();
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> devices() {
        // mode "notify" sends the frames after connecting. mode "read" puts the first frame into
        // the characteristic before connecting, for the handler to poll.
        return Arrays.asList(new Object[][]{
                // MiScaleInfo: Weight Measurement (0x2A9D), flags 22 = stable, weight/0.005 little-endian
                {"XIAOMI_WEIGHT", 1, "notify", "181d", "2a9d", new String[]{"22 E0 2E E2 07 0C 0E 0A 00 00"}},
                // WellaRixSlimmingInfo: CA at 6 = weighing done, tenths of kg at 2 and 4
                {"WELLARIX_SCALES_BT", 61, "notify", "ffb0", "ffb2", new String[]{"02 00 02 00 58 00 CA 00"}},
                // BodyMiniScaleInfo: the handler polls bca1; 02 at 2 = weight, kg at 6
                {"MYBODY", 3, "read", "bca0", "bca1", new String[]{"BC 01 02 00 00 00 3C 00"}},
                // OMLHBFInfo: 19-byte weight record (weight/0.005, BMI x10), then the 16-byte body
                // composition record that completes the reading
                {"OMRON_HBF_219T", 93, "notify", "5DF5E817-A945-4F81-89C0-3D4E9759C07C", "8FF2DDFB-4A52-4CE5-85A4-D2F97917792A",
                        new String[]{"00 00 00 00 00 E0 2E 00 00 00 00 00 00 00 00 D0 00 00 00",
                                "00 00 00 00 00 5A 00 E2 16 2C 01 00 00 00 00 00"}},
        });
    }

    final int type;
    final String mode, service, characteristic;
    final String[] frames;

    public ScaleAdaptersTest(String name, int type, String mode, String service, String characteristic, String[] frames) {
        this.type = type;
        this.mode = mode;
        this.service = service;
        this.characteristic = characteristic;
        this.frames = frames;
    }

    @Test
    public void weighingReachesPageAndPlatform() throws Exception {
        // the Omron scale also has its record access control point (2A52) in that service
        SimDevice d = SimDevice.of(type).person(1, 170, 30, 60).service(service, characteristic, "2a52");
        // A read value must be in place before connect(), which runs discovery and starts the
        // handler.
        if (mode.equals("read")) d.value(characteristic, hex(frames[0]));
        d.connect();
        if (mode.equals("notify")) for (String f : frames) d.notify(characteristic, hex(f));
        SlimmingBean bean = d.bean(SlimmingBean.class);
        // E0 2E little-endian is 12000, and 12000 × 0.005 gives 60.0 kg. MYBODY's 3C is 60 kg.
        assertEquals(60.0, bean.getWeight(), 0.001);
        // The BMI comes from the 170 cm given to person(): 60 / 1.70² = 20.76, within 0.05 of
        // 20.8.
        assertEquals(20.8f, bean.getBmi(), 0.05f);
        String up = SimDevice.upload("slimming");
        assertTrue(up, up.contains("weight=60.0"));
    }
}
