package cn.jalvovio.core.lib.bluetooth.vendor.wear;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;

import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoConnectBleListener;
import cn.jalvovio.lib.listeners.MiaoInitListener;
import cn.jalvovio.lib.listeners.MiaoRegisterListener;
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
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

/**
 * The bench the vendor device tests share: a device platform on 127.0.0.1 (answers from the
 * request, every request kept), the Miao SDK initialised and a user registered on it, the page's
 * connect call (fetchBLEConnect with the connect type as device id), a remote device that
 * advertises, and its GATT server through Robolectric's Bluetooth shadows: the services it offers,
 * every byte string the app writes, and the notifications it sends.
 */
public class DeviceBench {

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final List<Object> got = Collections.synchronizedList(new ArrayList<Object>());
    public final List<byte[]> writes = Collections.synchronizedList(new ArrayList<byte[]>());
    public final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    public static DeviceBench start() throws Exception {
        DeviceBench b = new DeviceBench();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        b.server.createContext("/miao/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[1024]; int n;
            while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
            String path = ex.getRequestURI().getPath();
            b.requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + bo);
            String data;
            if (path.endsWith("open/config")) data = "{\"open_key\":\"k-" + ex.getRequestHeaders().getFirst("open_appid") + "\"}";
            else if (path.endsWith("open/user/create")) data = "{\"open_id\":\"o-" + bo + "\",\"access_token\":\"t1\",\"expires_time\":0}";
            else data = "{\"status\":1}";
            byte[] body = ("{\"status\":200,\"msg\":\"ok\",\"data\":" + data + "}").getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            OutputStream os = ex.getResponseBody(); os.write(body); os.close();
        });
        b.server.start();
        System.setProperty("miao.baseUrl", "http://127.0.0.1:" + b.server.getAddress().getPort() + "/miao/");
        shadowOf(b.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(b.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        final boolean[] ok = new boolean[2];
        MiaoApplication.init(b.app, "appid1", "secret1", new MiaoInitListener() {
            public void onSuccess() { ok[0] = true; }
            public void onError(int c, String m) { fail(m); }
        });
        b.until(() -> ok[0], 5000);
        MiaoApplication.getMiaoHealthManager().registerUserIdentity("user1", new MiaoRegisterListener() {
            public void onSuccess() { ok[1] = true; }
            public void onError(int c, String m) { fail(m); }
        });
        b.until(() -> ok[1], 5000);
        return b;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("miao.baseUrl");
    }

    /** The page's connect call for a device of this connect type; user is the measured person. */
    public void connect(int connectType, String mac, HashMap<String, Object> user) {
        MiaoApplication.getMiaoHealthManager().fetchBLEConnect(String.valueOf(connectType), "SN" + connectType, mac, user, 0, null, null, new MiaoConnectBleListener() {
            public <T extends DataBean> void onBleDataResponse(DataTypeEnum t, T bean) { got.add(bean); }
            public void onBleDeviceMsg(int i, Object o) { got.add("msg " + i + " " + o); }
            public void onBleStatusChange(int i, String st) { got.add("status " + i); }
            public void onError(int i, String m) { got.add("error " + i + " " + m); }
        });
        idle(200);
    }

    public static HashMap<String, Object> user(int sex, int height, int age, int weight) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("sex", sex); m.put("height", height); m.put("age", age); m.put("weight", weight);
        m.put("birthday", (2026 - age) + "-01-01");
        return m;
    }

    public BluetoothDevice device(String mac, String name) {
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(d).setName(name);
        return d;
    }

    /** The device advertises to every scan running (old and new scanner API). */
    public void advertise(BluetoothDevice d, byte[] record) {
        BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(a).getLeScanCallbacks())) {
            cb.onLeScan(d, -50, record);
        }
        if (a.getBluetoothLeScanner() != null) {
            for (ScanCallback cb : new ArrayList<>(shadowOf(a.getBluetoothLeScanner()).getScanCallbacks())) {
                cb.onScanResult(1, new ScanResult(d, null, -50, 0));
            }
        }
        idle(200);
    }

    public BluetoothGatt gatt(BluetoothDevice d) {
        List<BluetoothGatt> g = shadowOf(d).getBluetoothGatts();
        return g.isEmpty() ? null : g.get(g.size() - 1);
    }

    /** A primary service with notify/write characteristics, each with its config descriptor. */
    public static BluetoothGattService service(String uuid, String... chars) {
        BluetoothGattService s = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String c : chars) {
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.fromString(c), 0x3E, 0x11);
            ch.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0x11));
            s.addCharacteristic(ch);
        }
        return s;
    }

    public static String uuid16(int id) {
        return String.format("0000%04x-0000-1000-8000-00805f9b34fb", id);
    }

    /** The device accepts the connection of gatt and offers the services; writes are kept. */
    public void open(BluetoothGatt gatt, BluetoothGattService... services) {
        ShadowBluetoothGatt sg = shadowOf(gatt);
        for (BluetoothGattService s : services) {
            sg.addDiscoverableService(s);
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) sg.allowCharacteristicNotification(c);
        }
        sg.setGattCallback(new Recorder(sg.getGattCallback()));
        sg.notifyConnection(gatt.getDevice().getAddress());
        idle(1500);
    }

    /** The device notifies bytes on a characteristic of the connection. */
    public void notify(BluetoothGatt gatt, String service, String ch, byte[] value) {
        BluetoothGattCharacteristic c = gatt.getService(UUID.fromString(service)).getCharacteristic(UUID.fromString(ch));
        c.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
        idle(300);
    }

    public void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
    }

    public interface Cond { boolean holds(); }

    public void until(Cond c, long ms) {
        for (long t = 0; t < ms && !c.holds(); t += 100) idle(100);
        assertTrue("not reached; got " + got + " requests " + requests, c.holds());
    }

    @SuppressWarnings("unchecked")
    public <T> T bean(Class<T> type, long ms) {
        until(() -> first(type) != null, ms);
        return first(type);
    }

    @SuppressWarnings("unchecked")
    private <T> T first(Class<T> type) {
        synchronized (got) { for (Object o : got) if (type.isInstance(o)) return (T) o; }
        return null;
    }

    public void uploaded(String part, long ms) {
        for (long t = 0; t < ms; t += 100) {
            synchronized (requests) { if (requests.toString().contains(part)) return; }
            idle(100);
        }
        fail("no upload with " + part + " in " + requests);
    }

    public String writesHex() {
        StringBuilder sb = new StringBuilder();
        synchronized (writes) {
            for (byte[] w : writes) { sb.append('['); for (byte x : w) sb.append(String.format("%02X", x)); sb.append(']'); }
        }
        return sb.toString();
    }

    public static byte[] hex(String s) {
        s = s.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /** Forwards the GATT events to the app's callback, keeping what the app wrote. */
    private class Recorder extends BluetoothGattCallback {
        final BluetoothGattCallback to;
        Recorder(BluetoothGattCallback to) { this.to = to; }
        public void onConnectionStateChange(BluetoothGatt g, int s, int n) { to.onConnectionStateChange(g, s, n); }
        public void onServicesDiscovered(BluetoothGatt g, int s) { to.onServicesDiscovered(g, s); }
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int s) { to.onCharacteristicRead(g, c, s); }
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int s) {
            writes.add(c.getValue().clone());
            to.onCharacteristicWrite(g, c, s);
        }
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) { to.onCharacteristicChanged(g, c); }
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int s) { to.onDescriptorRead(g, d, s); }
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int s) { to.onDescriptorWrite(g, d, s); }
        public void onMtuChanged(BluetoothGatt g, int m, int s) { to.onMtuChanged(g, m, s); }
        public void onReadRemoteRssi(BluetoothGatt g, int r, int s) { to.onReadRemoteRssi(g, r, s); }
    }
}
