package cn.jalvovio.core.lib.bluetooth;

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
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import cn.jalvovio.core.lib.MiaoBleManager;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoBindListener;
import cn.jalvovio.lib.listeners.MiaoConnectBleListener;
import cn.jalvovio.lib.listeners.MiaoInitListener;
import cn.jalvovio.lib.listeners.MiaoRegisterListener;
import cn.jalvovio.lib.model.DataBean;

import com.caldanor.stub.MiaoRoutes;
import com.caldanor.stub.StubServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

/**
 * A Bluetooth health device simulated at the GATT boundary (Robolectric's Bluetooth shadows), driven
 * the way the web page drives it: the Miao SDK is initialised against a platform server on 127.0.0.1,
 * fetchBLEConnect picks the device handler of the connect type in BleManager, the device advertises,
 * connects and offers its services (or opens its serial link); the test then gives the device's bytes
 * and reads the beans that reach the page's listener and the readings the platform stand-in
 * (StubServer + MiaoRoutes) stored. Every write of the handler is recorded.
 */
public class SimDevice {

    public static final String MAC = "20:91:48:C2:08:06";
    static final String CCC = "00002902-0000-1000-8000-00805f9b34fb";

    static final String APP_ID = "appid1";
    /** The platform user of the current test. */
    private static String userId;

    public final int connectType;
    public final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());
    public final List<String> writes = Collections.synchronizedList(new ArrayList<String>());
    private final Map<UUID, BluetoothGattCharacteristic> chars = new LinkedHashMap<>();
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final Map<String, String[]> answers = new HashMap<>();
    private String name = "DEV";
    private HashMap<String, Object> person;
    public BluetoothGatt gatt;
    public BluetoothGattCallback callback;

    private SimDevice(int connectType) {
        this.connectType = connectType;
    }

    /**
     * A device of this Miao connect type (DeviceType table) with these functions (DataTypeEnum
     * codes), the SDK initialised and a user registered.
     */
    public static SimDevice of(int connectType, int... functions) throws Exception {
        resetSingletons();
        StubServer.start();
        MiaoRoutes.reset();
        MiaoRoutes.registerApp(APP_ID, "secret1");
        MiaoRoutes.addDevice("SN" + connectType, "device " + connectType, 1, connectType, 1, functions);
        System.setProperty("miao.baseUrl", StubServer.baseUrl() + MiaoRoutes.PREFIX);
        userId = "user" + connectType;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        final boolean[] ok = new boolean[3];
        MiaoApplication.init(app, APP_ID, "secret1", new MiaoInitListener() {
            public void onSuccess() { ok[0] = true; }
            public void onError(int c, String m) { fail("init " + m); }
        });
        waitFor(() -> ok[0]);
        MiaoApplication.getMiaoHealthManager().registerUserIdentity(userId, new MiaoRegisterListener() {
            public void onSuccess() { ok[1] = true; }
            public void onError(int c, String m) { fail("register " + m); }
        });
        waitFor(() -> ok[1]);
        // the page binds the device to the user before measuring (the platform keeps only readings of bound devices)
        MiaoApplication.getMiaoHealthManager().bindDevice("SN" + connectType, MAC, new MiaoBindListener() {
            public void onBindDeviceSuccess(String deviceNo) { ok[2] = true; }
            public void onError(int c, String m) { fail("bind " + m); }
        });
        waitFor(() -> ok[2]);
        // the core sends one temperature a 10 s (wall clock) at most: start each device afresh
        ((Map<?, ?>) get(MiaoApplication.getMiaoHealthManager(), "cacheTimeMap")).clear();
        return new SimDevice(connectType);
    }

    /** After a test: the link is closed (with the handler's timers) and the Bluetooth layer forgotten. */
    public static void release() throws Exception {
        BleManager.getInstance().disConnected();
        idle(100);
        resetSingletons();
    }

    /** Singletons of the Bluetooth layer hold the Application and adapter of an earlier test. */
    private static void resetSingletons() throws Exception {
        set(MMBluetooth.class, "instance", null);
        set(BleManager.class, "bleManager", null);
        set(MiaoBleManager.class, "instance", null);
    }

    private static void set(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The advertised name (some handlers check it). */
    public SimDevice name(String name) {
        this.name = name;
        return this;
    }

    /** The person measured (scales): sex, height, age, weight. */
    public SimDevice person(int sex, int height, int age, int weight) {
        person = new HashMap<>();
        person.put("sex", sex);
        person.put("height", height);
        person.put("age", age);
        person.put("weight", weight);
        person.put("birthday", "1990-01-01");
        return this;
    }

    /** A primary service with characteristics that can be read, written and notified. */
    public SimDevice service(String uuid, String... characteristics) {
        BluetoothGattService s = new BluetoothGattService(uuid(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String c : characteristics) {
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(uuid(c), 0x3E, 0x11);
            ch.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(CCC), 0x11));
            s.addCharacteristic(ch);
            chars.put(ch.getUuid(), ch);
        }
        services.add(s);
        return this;
    }

    /**
     * The device answers a write that starts with these bytes (hex) at once with a notification on
     * the characteristic, sent only while the handler has notifications switched on there.
     */
    public SimDevice answer(String written, String characteristic, String reply) {
        answers.put(written.replace(" ", ""), new String[]{characteristic, reply});
        return this;
    }

    /** The value a characteristic holds when the handler reads it. */
    public SimDevice value(String characteristic, byte[] value) {
        BluetoothGattCharacteristic c = chars.get(uuid(characteristic));
        assertNotNull(characteristic, c);
        c.setValue(value);
        return this;
    }

    static UUID uuid(String s) {
        if (s.length() == 4) {
            s = "0000" + s + "-0000-1000-8000-00805f9b34fb";
        }
        return UUID.fromString(s);
    }

    /** fetchBLEConnect as the page calls it, then the device advertises, connects and offers its services. */
    public SimDevice connect() throws Exception {
        MiaoApplication.getMiaoHealthManager().fetchBLEConnect(String.valueOf(connectType), "SN" + connectType, MAC, person, 0, null, null, new MiaoConnectBleListener() {
            public <T extends DataBean> void onBleDataResponse(DataTypeEnum t, T bean) { events.add(bean); }
            public void onBleDeviceMsg(int i, Object o) { events.add("msg " + i + " " + o); }
            public void onBleStatusChange(int i, String st) { events.add("status " + i); }
            public void onError(int i, String m) { events.add("error " + i + " " + m); }
        });
        idle(100);
        advertise(hex("02 01 06"));
        if (services.isEmpty()) {
            return this;
        }
        gatt = MMBluetooth.getInstance(RuntimeEnvironment.getApplication()).getBluetoothGatt();
        assertNotNull("gatt " + events, gatt);
        ShadowBluetoothGatt sg = shadowOf(gatt);
        final BluetoothGattCallback inner = sg.getGattCallback();
        callback = new Forwarding(inner);
        sg.setGattCallback(callback);
        for (BluetoothGattService s : services) {
            sg.addDiscoverableService(s);
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) sg.allowCharacteristicNotification(c);
        }
        sg.notifyConnection(MAC);
        idle(3000);
        return this;
    }

    /** The device advertises (a scan record, which some thermometers carry their reading in). */
    public SimDevice advertise(byte[] record) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(device).setName(name);
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            cb.onLeScan(device, -50, record);
        }
        idle(300);
        return this;
    }

    /** The serial (SPP) link the handler opened: the device sends these bytes on it. */
    public SimDevice send(byte[] bytes) throws Exception {
        BluetoothSocket socket = null;
        for (int i = 0; i < 50 && socket == null; i++) {
            Object info = get(BleManager.getInstance(), "deviceInfo");
            socket = info == null ? null : (BluetoothSocket) get(info, "socket");
            idle(100);
            Thread.sleep(20);
        }
        assertNotNull("no serial link " + events, socket);
        shadowOf(socket).getInputStreamFeeder().write(bytes);
        shadowOf(socket).getInputStreamFeeder().flush();
        return this;
    }

    /** The device is turned off: its end of the serial link closes. */
    public void endLink() throws Exception {
        Object info = get(BleManager.getInstance(), "deviceInfo");
        shadowOf((BluetoothSocket) get(info, "socket")).getInputStreamFeeder().close();
    }

    private static Object get(Object o, String field) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(field);
    }

    /** The page ends the measurement (the Miao core then sends the last SpO2 reading for upload). */
    public void disconnect() {
        MiaoApplication.getMiaoHealthManager().disConnectAll();
        idle(200);
    }

    /** The device notifies these frames on the characteristic, one after the other. */
    public SimDevice notify(String characteristic, byte[]... frames) {
        BluetoothGattCharacteristic c = chars.get(uuid(characteristic));
        assertNotNull(characteristic, c);
        for (byte[] f : frames) {
            c.setValue(f);
            callback.onCharacteristicChanged(gatt, c);
            idle(200);
        }
        idle(500);
        return this;
    }

    /** The first bean of this class given to the page's listener (waits a little for it). */
    public <T> T bean(Class<T> type) {
        for (int i = 0; i < 120; i++) {
            synchronized (events) {
                for (Object o : events) if (type.isInstance(o)) return type.cast(o);
            }
            idle(100);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("no " + type.getSimpleName() + " in " + events + " writes " + writes);
        return null;
    }

    public List<Object> beans() {
        List<Object> out = new ArrayList<>();
        synchronized (events) {
            for (Object o : events) if (o instanceof DataBean) out.add(o);
        }
        return out;
    }

    /** The first reading of this kind (data/{kind}/upload) the platform stored for the user, as "{field=value, ...}". */
    public static String upload(String kind) {
        for (int i = 0; i < 50; i++) {
            List<Map<String, Object>> records = uploads().get(kind);
            if (records != null && !records.isEmpty()) return records.get(0).toString();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        fail("no upload of " + kind + " in " + uploads());
        return null;
    }

    /** Every reading the platform stored for the user, by kind. */
    public static Map<String, List<Map<String, Object>>> uploads() {
        MiaoRoutes.MiaoUser u = MiaoRoutes.user(APP_ID, userId);
        assertNotNull("user " + userId, u);
        return u.uploads;
    }

    public static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    public static byte[] hex(String hex) {
        String h = hex.replace(" ", "");
        byte[] b = new byte[h.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    public static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    interface Check {
        boolean ok();
    }

    static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 100 && !check.ok(); i++) {
            idle(100);
            Thread.sleep(30);
        }
        assertTrue(check.ok());
    }

    /** The app's GATT callback, with the handler's writes recorded. */
    private class Forwarding extends BluetoothGattCallback {
        final BluetoothGattCallback inner;
        final Handler main = new Handler(Looper.getMainLooper());

        Forwarding(BluetoothGattCallback inner) {
            this.inner = inner;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            // a device reports a change of its link later, not inside the connect/disconnect call
            // (Robolectric's shadow calls back at once)
            main.post(() -> inner.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) { inner.onServicesDiscovered(g, status); }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) { inner.onCharacteristicRead(g, c, status); }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, final BluetoothGattCharacteristic c, int status) {
            final byte[] v = c.getValue() == null ? new byte[0] : c.getValue().clone();
            writes.add(c.getUuid().toString().substring(4, 8) + ":" + toHex(v));
            inner.onCharacteristicWrite(g, c, status);
            for (Map.Entry<String, String[]> a : answers.entrySet()) {
                BluetoothGattCharacteristic n = chars.get(uuid(a.getValue()[0]));
                byte[] ccc = n.getDescriptor(UUID.fromString(CCC)).getValue();
                if (toHex(v).startsWith(a.getKey()) && ccc != null && ccc[0] != 0) {
                    n.setValue(hex(a.getValue()[1]));
                    inner.onCharacteristicChanged(g, n);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) { inner.onCharacteristicChanged(g, c); }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) { inner.onDescriptorRead(g, d, status); }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) { inner.onDescriptorWrite(g, d, status); }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt g, int status) { inner.onReliableWriteCompleted(g, status); }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) { inner.onReadRemoteRssi(g, rssi, status); }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) { inner.onMtuChanged(g, mtu, status); }
    }

    public static String toHex(byte[] v) {
        StringBuilder sb = new StringBuilder();
        for (byte b : v) sb.append(String.format("%02X", b));
        return sb.toString();
    }
}
