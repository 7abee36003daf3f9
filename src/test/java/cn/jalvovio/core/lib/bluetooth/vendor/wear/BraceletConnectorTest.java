package cn.jalvovio.core.lib.bluetooth.vendor.wear;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import cn.lorrovel.bluetoothle.BluetoothLeApp;
import cn.lorrovel.bluetoothle.connector.AutoDeviceConnector;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The connector of the wristband's BLE library (the one BraceletTest's band is reached through):
 * once destroyed, nothing of the library keeps it. (Its own class: the library keeps the
 * Application of the first test in static fields.)
 */
@RunWith(RobolectricTestRunner.class)
public class BraceletConnectorTest {

    /** A connector made and destroyed, known only through a weak reference. */
    private static WeakReference<AutoDeviceConnector> destroyedConnector(Application app) {
        AutoDeviceConnector connector = new AutoDeviceConnector(app);
        connector.destory();
        return new WeakReference<>(connector);
    }

    @Test
    public void destroyedConnectorIsNotKeptByTheScanner() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a phone with Bluetooth LE (the library checks both)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:11:22:33:44:55");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothLeApp.init(app);
        assertNotNull(BluetoothLeApp.getDeviceScanner());
        WeakReference<AutoDeviceConnector> connector = destroyedConnector(app);
        for (int i = 0; i < 20 && connector.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(connector.get());
    }
}
