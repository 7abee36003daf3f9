package cn.jalvovio.core.lib.bluetooth.vendor.wear;

import static org.junit.Assert.*;

import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The wristband of BraceletTest, bound to the user by an earlier connection, connects again: the
 * SDK logs the user in (3/03) and keeps the binding. (Its own class: the SDK keeps the Application
 * of the first test in static fields.)
 */
@RunWith(RobolectricTestRunner.class)
public class BraceletReconnectTest {
    final BraceletTest band = new BraceletTest();

    @After
    public void tearDown() {
        band.tearDown();
    }

    @Test
    public void reconnectsABoundBandWithItsUser() throws Exception {
        // the band and the app both keep the binding (SimDevice registers the user "user47")
        band.bound = true;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("user47" + DeviceBench.MAC, true).commit();
        band.start();
        band.bench.until(() -> band.asked.contains("2/1"), 15000);
        assertTrue(band.asked.toString(), band.asked.toString().startsWith("[3/3, 2/10, 2/22, 2/1e, 2/1"));
    }
}
