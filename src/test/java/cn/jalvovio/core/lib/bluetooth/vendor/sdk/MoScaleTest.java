package cn.jalvovio.core.lib.bluetooth.vendor.sdk;

import static cn.jalvovio.core.lib.bluetooth.SimDevice.hex;
import static org.junit.Assert.*;

import android.app.Application;

import cn.jalvovio.core.lib.bluetooth.SimDevice;
import cn.jalvovio.lib.model.SlimmingBean;

import com.caldanor.stub.StubServer;
import com.caldanor.stub.VendorRoutes;
import com.zalsarel.android.api.MoSDK;
import com.zalsarel.android.api.net.ClientTokenManager;
import com.zalsarel.android.api.net.RestApi;
import com.zalsarel.android.api.utils.PrefAccessor;
import com.zalsarel.lib.core.BleScannerJB;
import com.zalsarel.lib.core.IntentServiceCompat;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The MO scale (connect type 16, MOSdkInfo over the zalsarel MoSDK): on connecting, the SDK asks the
 * MO cloud (setting mo.baseUrl, here the stand-in) for a client token with the client id and
 * secret that the app is given (settings nmg.moClientId / nmg.moClientSecret). Once the token has
 * come back (at once when one is saved) the connection watches the scale's advertisements: name
 * "M1", manufacturer data with the display byte, the scale byte (bit 3 someone on the scale, bit 6
 * weight locked), the weight in hundredths of a kg little endian, impedance, battery, charge
 * state, a reserved byte and the scale's address. The live weight reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
public class MoScaleTest {

    @Before
    public void sdk() throws Exception {
        Fresh.reset(MoSDK.class, "sInstance");
        Fresh.reset(PrefAccessor.class, "sInstance");
        Fresh.reset(BleScannerJB.class, "sInstance");
        Fresh.reset(RestApi.class, "instance");
        MoSDK.getInstance((Application) RuntimeEnvironment.getApplication());
        System.setProperty("mo.baseUrl", StubServer.start() + VendorRoutes.MO_PREFIX);
        System.setProperty("nmg.moClientId", "client-7");
        VendorRoutes.addMoClient("client-7", "secret-7");
    }

    /** The page connects the scale; the SDK asks for its client token on the way. */
    private static SimDevice connect() throws Exception {
        return SimDevice.of(16).name("M1").service("fff0", "fff1").connect();
    }

    /** The client token the SDK kept, once the cloud's answer has come back (null if none in 5 s). */
    private static String savedToken() throws InterruptedException {
        for (int i = 0; i < 100 && ClientTokenManager.getClientToken() == null; i++) {
            SimDevice.idle(100);
            Thread.sleep(50);
        }
        return ClientTokenManager.getClientToken();
    }

    /** The first connection gets the client token from the cloud; the page connects again with it. */
    private static SimDevice connectWithToken() throws Exception {
        System.setProperty("nmg.moClientSecret", "secret-7");
        connect();
        String token = savedToken();
        assertNotNull(token);
        assertEquals(VendorRoutes.moToken("client-7"), token);
        SimDevice.release();
        return connect();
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
        SimDevice d = connectWithToken();
        d.advertise(hex(advert("08", "70 17")));
        SlimmingBean live = d.bean(SlimmingBean.class);
        assertEquals(60.0, live.getWeight(), 0.001);
        // a live weight (operation 0) is shown, not stored: the stored reading is the locked one
        // with the body composition, which the SDK gets from the vendor's cloud
        assertEquals(0, live.getOperationType());
        assertTrue(SimDevice.uploads().toString(), SimDevice.uploads().isEmpty());
    }

    @Test
    public void firstConnectionWeighsOnceTheTokenComes() throws Exception {
        System.setProperty("nmg.moClientSecret", "secret-7");
        SimDevice d = connect();
        assertNotNull(savedToken());
        d.advertise(hex(advert("08", "70 17")));
        assertEquals(60.0, d.bean(SlimmingBean.class).getWeight(), 0.001);
    }

    @Test
    public void wrongClientSecretIsRefused() throws Exception {
        System.setProperty("nmg.moClientSecret", "secret-8");
        SimDevice d = connect();
        assertNull(savedToken());
        assertNull(VendorRoutes.moToken("client-7"));
        d.advertise(hex(advert("08", "70 17")));
        SimDevice.idle(500);
        assertTrue(d.beans().toString(), d.beans().isEmpty());
    }

    @Test
    public void idleAdvertisementGivesNoReading() throws Exception {
        SimDevice d = connectWithToken();
        d.advertise(hex(advert("00", "70 17")));
        SimDevice.idle(500);
        assertTrue(d.beans().toString(), d.beans().isEmpty());
    }

    @Test
    public void lockedWeightReportsTheBodyCompositionOfTheCloud() throws Exception {
        // the cloud's analysis of the locked weight: fat 21.5 %, basal metabolism 1450 kcal, BMI 19.6
        StubServer.route("POST", VendorRoutes.MO_PREFIX + "/sdk/measurement", req -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("weight", 60000);
            m.put("bfp", 21.5);
            m.put("basalMetabolism", 1450);
            m.put("bmi", 19.6);
            m.put("scaleMode", "NORMAL");
            m.put("scaleImpFlag", true);
            return m;
        });
        SimDevice d = connectWithToken();
        d.advertise(hex(advert("48", "70 17")));
        String up = SimDevice.upload("slimming");
        assertTrue(up, up.contains("weight=60.0") && up.contains("fat_ratio=21.5") && up.contains("metabolism=1450.0")
                && up.contains("bmi=19.6"));
    }

    @Test
    public void zeroingStartedWhileTheLastServiceStopsKeepsItsCallback() {
        ServiceController<IntentServiceCompat> last = Robolectric.buildService(IntentServiceCompat.class).create();
        MoSDK.getInstance(null).initializeDevice("20:91:48:C2:08:06", null);
        last.destroy();
        // the new request's service reports through this callback as soon as it handles the request
        assertNotNull(IntentServiceCompat.mCallback);
    }

    @Test
    public void lockedWeightThatTheCloudCannotAnalyseGivesNoStoredReading() throws Exception {
        StubServer.route("POST", VendorRoutes.MO_PREFIX + "/sdk/measurement", req -> new StubServer.Status(500, null));
        SimDevice d = connectWithToken();
        d.advertise(hex(advert("48", "70 17")));
        SimDevice.idle(1000);
        Thread.sleep(500);
        SimDevice.idle(500);
        assertFalse(SimDevice.uploads().toString(), SimDevice.uploads().containsKey("slimming"));
    }
}
