package com.caldanor.nmg.web;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.caldanor.nmg.AppRunner;
import com.caldanor.nmg.MyApplication;
import com.caldanor.nmg.R;
import com.caldanor.nmg.ui.activity.WebBrowserActivity;
import com.caldanor.stub.MiaoRoutes;
import com.caldanor.stub.StubServer;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.listeners.MiaoRegisterListener;

/** Shared set-up of the web container tests: server, Miao platform settings, page calls. */
final class WebTestSupport {
    static final String MIAO_APP_ID = "nmg-test-app";
    static final String MIAO_SECRET = "nmg-test-secret";

    private WebTestSupport() {
    }

    /** Stand-in server with the Miao platform under miao/, and the app's Miao id/secret (before the app starts). */
    static void startServers() {
        AppRunner.startServer();
        // These properties are read when the application starts, so they must be set before
        // Robolectric creates it.
        System.setProperty("miao.baseUrl", StubServer.baseUrl() + MiaoRoutes.PREFIX);
        System.setProperty(MyApplication.MIAO_APP_ID_PROPERTY, MIAO_APP_ID);
        System.setProperty(MyApplication.MIAO_SECRET_PROPERTY, MIAO_SECRET);
        // Without this registration the platform would not accept the app's id and secret.
        MiaoRoutes.registerApp(MIAO_APP_ID, MIAO_SECRET);
    }

    /** Registers the app's user with the device platform, as the host does before device pages. */
    static MiaoRoutes.MiaoUser registerMiaoUser(String userId) throws InterruptedException {
        // A one-slot array, so the anonymous listener can hand back its result. null means no
        // answer yet.
        final String[] result = new String[1];
        MiaoApplication.getMiaoHealthManager().registerUserIdentity(userId, new MiaoRegisterListener() {
            @Override
            public void onSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onError(int code, String msg) {
                result[0] = "error " + code + " " + msg;
            }
        });
        AppRunner.waitFor(() -> result[0] != null, 10000);
        // The platform's error code and message become the failure text.
        if (!"ok".equals(result[0])) {
            throw new AssertionError(result[0]);
        }
        return MiaoRoutes.user(MIAO_APP_ID, userId);
    }

    /** Opens the web container on a page, as the home screen's links do. */
    static WebBrowserActivity open(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isShowTopTitle", "1");
        return Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
    }

    static BridgeWebView bridge(WebBrowserActivity activity) {
        return activity.findViewById(R.id.bw_bridgewebview);
    }

    /** A page's bridge call; the answers it receives are collected in the returned list. */
    static List<String> call(WebBrowserActivity activity, String handler, String data) {
        // Answers may arrive on another thread while the test polls isEmpty, so the list must
        // tolerate concurrent access.
        List<String> answers = new CopyOnWriteArrayList<>();
        bridge(activity).dispatchFromPage(handler, data, answers::add);
        return answers;
    }

    /**
     * Bluetooth on, LE present, location granted; the simulated device advertises with this name.
     * The core keeps the adapter (and context) of the process's first application, as it would on a
     * phone, so the set-up goes to that adapter and to both applications of the test process.
     */
    static BluetoothDevice bluetoothDevice(String mac, String name) {
        Application app = RuntimeEnvironment.getApplication();
        MMBluetooth core = MMBluetooth.getInstance(app);
        // The core's context is skipped if it is not an Application.
        for (Object ctx : new Object[]{app, core.getContext()}) {
            if (ctx instanceof Application) {
                shadowOf((Application) ctx).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                shadowOf(((Application) ctx).getPackageManager())
                        .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
            }
        }
        // Both adapters are enabled, since the core's adapter may not be the default one.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(core.getBluetoothAdapter()).setEnabled(true);
        BluetoothDevice device = core.getBluetoothAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        return device;
    }

    /** The LE scans running on the core's adapter. */
    static java.util.Set<BluetoothAdapter.LeScanCallback> scans() {
        return shadowOf(MMBluetooth.getInstance(RuntimeEnvironment.getApplication()).getBluetoothAdapter())
                .getLeScanCallbacks();
    }

    /** The device advertises: every running LE scan sees it. */
    static void advertise(BluetoothDevice device) {
        // Iterates over a copy, because a callback may stop its scan and remove itself from the
        // set.
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(scans())) {
            // RSSI -50 and an empty scan record, so only the device's name and address identify
            // it.
            cb.onLeScan(device, -50, new byte[0]);
        }
    }
}
