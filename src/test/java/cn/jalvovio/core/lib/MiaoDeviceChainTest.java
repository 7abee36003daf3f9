package cn.jalvovio.core.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoConnectBleListener;
import cn.jalvovio.lib.listeners.MiaoInitListener;
import cn.jalvovio.lib.listeners.MiaoRegisterListener;
import cn.jalvovio.lib.listeners.MiaoScanBleListener;
import cn.jalvovio.lib.listeners.MiaoUserDeviceListListener;
import cn.jalvovio.lib.model.BindDeviceBean;
import cn.jalvovio.lib.model.BindDeviceListBean;
import cn.jalvovio.lib.model.BloodPressureBean;
import cn.jalvovio.lib.model.DataBean;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
/**
 * The Miao device chain as the web page drives it: init of the SDK, user registration, the
 * user's device list from the platform, then a Bluetooth connection to the blood pressure
 * monitor of that list (simulated at the GATT boundary with Robolectric's Bluetooth shadows),
 * the reading the device notifies, the bean handed to the app's listener, and the upload of the
 * reading to the platform. The platform is a small in-test HTTP server on 127.0.0.1
 * (system property miao.baseUrl).
 */
public class MiaoDeviceChainTest {

    static final String MAC = "20:91:48:C2:08:06";
    final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private HttpServer server() throws Exception {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/miao/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[1024]; int n;
            while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
            String path = ex.getRequestURI().getPath();
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + bo);
            String data;
            if (path.endsWith("open/config")) data = "{\"open_key\":\"k1\"}";
            else if (path.endsWith("open/user/create")) data = "{\"open_id\":\"o1\",\"access_token\":\"t1\",\"expires_time\":0}";
            else if (path.endsWith("user/device/list")) data = "{\"page_no\":1,\"page_size\":20,\"total\":1,\"total_page\":1,\"data\":[{\"device_sn\":\"SN1\",\"device_no\":\"" + MAC + "\",\"connect_type\":9,\"link_type\":1,\"device_name\":\"BP\",\"function_info\":[{\"functional_id\":3,\"data_source\":1,\"functional_name\":\"bp\"}]}]}";
            else data = "{\"status\":1}";
            byte[] body = ("{\"status\":200,\"msg\":\"ok\",\"data\":" + data + "}").getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            OutputStream os = ex.getResponseBody(); os.write(body); os.close();
        });
        s.start();
        return s;
    }

    private void await(CountDownLatch latch) throws Exception {
        for (int i = 0; i < 100 && latch.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(0, latch.getCount());
    }

    @Test
    public void bindListConnectMeasureUpload() throws Exception {
        HttpServer s = server();
        try {
            run(s);
        } finally {
            s.stop(0);
            System.clearProperty("miao.baseUrl");
        }
    }

    private void run(HttpServer s) throws Exception {
        System.setProperty("miao.baseUrl", "http://127.0.0.1:" + s.getAddress().getPort() + "/miao/");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        final CountDownLatch init = new CountDownLatch(1);
        MiaoApplication.init(app, "appid1", "secret1", new MiaoInitListener() {
            public void onSuccess() { init.countDown(); }
            public void onError(int c, String m) { fail(m); }
        });
        await(init);
        final CountDownLatch reg = new CountDownLatch(1);
        MiaoApplication.getMiaoHealthManager().registerUserIdentity("user1", new MiaoRegisterListener() {
            public void onSuccess() { reg.countDown(); }
            public void onError(int c, String m) { fail(m); }
        });
        await(reg);
        final BindDeviceBean[] dev = new BindDeviceBean[1];
        final CountDownLatch list = new CountDownLatch(1);
        MiaoApplication.getMiaoHealthManager().fetchUserDeviceList(DataTypeEnum.DATA_BLOOD_PRESSURE, 1, new MiaoUserDeviceListListener() {
            public void onUserDeviceListResponse(BindDeviceListBean b) { dev[0] = b.getData().get(0); list.countDown(); }
            public void onError(int c, String m) { fail(m); }
        });
        await(list);
        assertEquals(MAC, dev[0].getDevice_no());

        // scan for monitors of that kind: the device advertises its name
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(device).setName("WBP-01");
        final List<ArrayList<HashMap<String, String>>> scans = new ArrayList<>();
        MiaoApplication.getMiaoHealthManager().scanBLEDevice(dev[0].getDevcieId(), dev[0].getDevice_sn(), 3000L, new MiaoScanBleListener() {
            public void onScanbleResponse(ArrayList<HashMap<String, String>> found) { scans.add(found); }
            public void onError(int c, String m) { fail(m); }
        });
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            cb.onLeScan(device, -50, new byte[0]);
        }
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, scans.size());
        assertEquals(MAC, scans.get(0).get(0).get("mac"));
        assertEquals("WBP-01", scans.get(0).get(0).get("name"));

        final List<Object> got = new ArrayList<>();
        final CountDownLatch data = new CountDownLatch(1);
        MiaoApplication.getMiaoHealthManager().fetchBLEConnect(dev[0].getDevcieId(), dev[0].getDevice_sn(), dev[0].getDevice_no(), null, 0, null, null, new MiaoConnectBleListener() {
            public <T extends DataBean> void onBleDataResponse(DataTypeEnum t, T bean) { got.add(bean); data.countDown(); }
            public void onBleDeviceMsg(int i, Object o) { }
            public void onBleStatusChange(int i, String st) { got.add("status " + i); }
            public void onError(int i, String m) { got.add("error " + i + " " + m); }
        });
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // the device advertises
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            cb.onLeScan(device, -50, new byte[0]);
        }
        BluetoothGatt gatt = MMBluetooth.getInstance(app).getBluetoothGatt();
        assertNotNull("gatt " + got, gatt);
        ShadowBluetoothGatt sg = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb"), 26, 17);
        c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 17));
        service.addCharacteristic(c);
        sg.addDiscoverableService(service);
        sg.allowCharacteristicNotification(c);
        sg.notifyConnection(MAC);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        c.setValue(new byte[]{(byte) 0xAA, 0x08, 0x29, 0x00, 0x00, 0x78, 0x50, 0x00, 0x48, 0x00});
        sg.getGattCallback().onCharacteristicChanged(gatt, c);
        await(data);
        BloodPressureBean bp = null;
        for (Object o : got) if (o instanceof BloodPressureBean) bp = (BloodPressureBean) o;
        assertNotNull(bp);
        assertEquals(120, bp.getHigh_press());
        assertEquals(80, bp.getLow_press());
        assertEquals(72, bp.getHeart_rate());
        for (int i = 0; i < 40; i++) {
            synchronized (requests) { if (requests.toString().contains("blood_pressure/upload")) break; }
            Thread.sleep(100);
        }
        assertTrue(requests.toString(), requests.toString().contains("high_press=120"));
    }
}
