package cn.jalvovio.core.lib.bluetooth.vendor.p10;

import static cn.jalvovio.core.lib.bluetooth.SimDevice.hex;
import static org.junit.Assert.*;

import android.app.Application;

import cn.jalvovio.core.lib.bluetooth.SimDevice;
import cn.jalvovio.lib.model.SlimmingBean;

import com.zalsarel.android.api.MoSDK;
import com.zalsarel.android.api.net.ClientTokenManager;
import com.zalsarel.android.api.net.dto.ClientInfo;
import com.zalsarel.android.api.utils.PrefAccessor;
import com.zalsarel.lib.core.BleScannerJB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The MO scale (connect type 16, MOSdkInfo over the zalsarel MoSDK): once the scale is connected the
 * SDK, holding the client token of an earlier session (the token service is on the vendor's
 * cloud), watches the scale's advertisements: name "M1", manufacturer data with the display
 * byte, the scale byte (bit 3 someone on the scale, bit 6 weight locked), the weight in hundredths
 * of a kg little endian, impedance, battery, charge state, a reserved byte and the scale's address.
 * The live weight reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
public class MoScaleTest {

    @Before
    public void token() throws Exception {
        Fresh.reset(MoSDK.class, "sInstance");
        Fresh.reset(PrefAccessor.class, "sInstance");
        Fresh.reset(BleScannerJB.class, "sInstance");
        MoSDK.getInstance((Application) RuntimeEnvironment.getApplication());
        ClientInfo token = new ClientInfo();
        token.accessToken = "token-1";
        token.expiration = System.currentTimeMillis() + 3600_000L;
        PrefAccessor.getInstance().saveObject(ClientTokenManager.SESSION_KEY_CLIENT_INFO, token);
    }

    @After
    public void release() throws Exception {
        SimDevice.release();
    }

    static String advert(String scaleByte, String weight) {
        return "13 FF 00 00 00 " + scaleByte + " " + weight + " 00 00 00 00 00 00 20 91 48 C2 08 06";
    }

    @Test
    public void liveWeightReachesThePage() throws Exception {
        SimDevice d = SimDevice.of(16).name("M1").service("fff0", "fff1").connect();
        d.advertise(hex(advert("08", "70 17")));
        SlimmingBean live = d.bean(SlimmingBean.class);
        assertEquals(60.0, live.getWeight(), 0.001);
        // a live weight (operation 0) is shown, not stored: the stored reading is the locked one
        // with the body composition, which the SDK gets from the vendor's cloud
        assertEquals(0, live.getOperationType());
        assertTrue(SimDevice.uploads().toString(), SimDevice.uploads().isEmpty());
    }

    @Test
    public void idleAdvertisementGivesNoReading() throws Exception {
        SimDevice d = SimDevice.of(16).name("M1").service("fff0", "fff1").connect();
        d.advertise(hex(advert("00", "70 17")));
        SimDevice.idle(500);
        assertTrue(d.beans().toString(), d.beans().isEmpty());
    }
}
