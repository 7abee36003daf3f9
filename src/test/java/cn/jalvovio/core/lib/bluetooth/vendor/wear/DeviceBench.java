package cn.jalvovio.core.lib.bluetooth.vendor.wear;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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
import android.os.Handler;
import android.os.Looper;

import cn.jalvovio.core.lib.bluetooth.SimDevice;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoConnectBleListener;
import cn.jalvovio.lib.model.DataBean;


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
 * The bench of the vendor SDK device tests: SimDevice's platform set-up (StubServer with
 * MiaoRoutes, SDK init, user, bound device), the page's connect call (fetchBLEConnect with the
 * connect type as device id), a remote device that advertises, and the GATT server of the
 * connection the vendor SDK opens itself (Robolectric's Bluetooth shadows): the services it offers,
 * every byte string the SDK writes, the notifications it sends and, where the device answers
 * requests, a responder.
 */
public class DeviceBench {

    /**
     * These lists are filled from the SDK's threads and the main thread. Readers iterate them
     * under their lock (first, writesHex).
     */
    public final List<Object> got = Collections.synchronizedList(new ArrayList<Object>());
    public final List<byte[]> writes = Collections.synchronizedList(new ArrayList<byte[]>());
    public final Application app = RuntimeEnvironment.getApplication();
    /** The device's address (bound to the user by SimDevice). */
    public static final String MAC = SimDevice.MAC;
    private int connectType;
    private Responder responder;

    /** Answers what the app writes, like a device: returns the notifications to send, or null. */
    public interface Responder {
        byte[][] reply(UUID characteristic, byte[] written);
    }

    /**
     * The platform (StubServer with MiaoRoutes), the SDK initialised, a user registered and the
     * device of this connect type (with these functions) bound to the user, as SimDevice sets them up.
     */
    public static DeviceBench start(int connectType, int... functions) throws Exception {
        // SimDevice.of sets up the platform and the binding; the bench keeps only the connect
        // type.
        SimDevice.of(connectType, functions);
        DeviceBench b = new DeviceBench();
        b.connectType = connectType;
        return b;
    }

    /** The page ends the measurement: the core disconnects the device handler. */
    public void stop() {
        // The 500 ms lets the disconnect's callbacks run before the next test starts.
        MiaoApplication.getMiaoHealthManager().disConnectAll();
        idle(500);
    }

    /** The page's connect call for a device of this connect type; user is the measured person. */
    public void connect(HashMap<String, Object> user) {
        // The connect type doubles as device id, with serial "SN" + type. Every callback lands in
        // got: beans as they are, everything else as strings.
        MiaoApplication.getMiaoHealthManager().fetchBLEConnect(String.valueOf(connectType), "SN" + connectType, MAC, user, 0, null, null, new MiaoConnectBleListener() {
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
        // The birthday is 1 January of the current year minus age, so age 30 gives a birth year 30
        // years back.
        m.put("birthday", (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - age) + "-01-01");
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
        // The callback lists are copied because a callback may stop the scan and change the list
        // while it is being walked.
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(a).getLeScanCallbacks())) {
            cb.onLeScan(d, -50, record);
        }
        if (a.getBluetoothLeScanner() != null) {
            for (ScanCallback cb : new ArrayList<>(shadowOf(a.getBluetoothLeScanner()).getScanCallbacks())) {
                // The new scanner API gets no scan record here; only the legacy callbacks see
                // record.
                cb.onScanResult(1, new ScanResult(d, null, -50, 0));
            }
        }
        idle(200);
    }

    /** The GATT connection the SDK opened to the device (waits up to 5 s for it). */
    public BluetoothGatt gatt(BluetoothDevice d) {
        // This tries up to 50 rounds of 100 ms, about 5 s. It returns the newest connection, or
        // null if none was opened.
        for (int i = 0; i < 50 && shadowOf(d).getBluetoothGatts().isEmpty(); i++) idle(100);
        List<BluetoothGatt> g = shadowOf(d).getBluetoothGatts();
        return g.isEmpty() ? null : g.get(g.size() - 1);
    }

    /** A primary service with notify/write characteristics, each with its config descriptor. */
    public static BluetoothGattService service(String uuid, String... chars) {
        BluetoothGattService s = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String c : chars) {
            // Properties 0x3E are read, write without response, write, notify and indicate.
            // Permissions 0x11 are read and write.
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.fromString(c), 0x3E, 0x11);
            // 2902 is the Client Characteristic Configuration descriptor, written when
            // notifications are switched on.
            ch.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0x11));
            s.addCharacteristic(ch);
        }
        return s;
    }

    public static String uuid16(int id) {
        // This uses the Bluetooth base UUID, so 0xFF02 gives 0000ff02-0000-1000-8000-00805f9b34fb.
        return String.format("0000%04x-0000-1000-8000-00805f9b34fb", id);
    }

    /** The device accepts the connection of gatt and offers the services; writes are kept. */
    public void open(BluetoothGatt gatt, BluetoothGattService... services) {
        ShadowBluetoothGatt sg = shadowOf(gatt);
        for (BluetoothGattService s : services) {
            // Services go in before the connection event, so the SDK's discovery finds them.
            sg.addDiscoverableService(s);
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) sg.allowCharacteristicNotification(c);
        }
        // The recorder wraps the callback before notifyConnection, so the connection event already
        // goes through it.
        sg.setGattCallback(new Recorder(sg.getGattCallback()));
        sg.notifyConnection(gatt.getDevice().getAddress());
        // The 1.5 s leaves time for discovery and the SDK's set-up writes.
        idle(1500);
    }

    /** The device notifies bytes on a characteristic of the connection. */
    public void notify(BluetoothGatt gatt, String service, String ch, byte[] value) {
        BluetoothGattCharacteristic c = gatt.getService(UUID.fromString(service)).getCharacteristic(UUID.fromString(ch));
        c.setValue(value);
        // The callback is called on the test thread, not posted. The 300 ms then lets the SDK
        // handle the value.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
        idle(300);
    }

    public void idle(long ms) {
        // The looper clock advances 100 ms per step, with 20 ms of real sleep so the SDK's own
        // threads move on. ms is rounded up to a multiple of 100, and 0 or less does nothing.
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
    }

    public interface Cond { boolean holds(); }

    public void until(Cond c, long ms) {
        // The condition is checked once more after the loop, so a failure lists got and writes.
        for (long t = 0; t < ms && !c.holds(); t += 100) idle(100);
        assertTrue("not reached; got " + got + " writes " + writesHex(), c.holds());
    }

    @SuppressWarnings("unchecked")
    public <T> T bean(Class<T> type, long ms) {
        until(() -> first(type) != null, ms);
        return first(type);
    }

    @SuppressWarnings("unchecked")
    private <T> T first(Class<T> type) {
        // Iterating a synchronized list needs its lock. The first bean of the type in arrival
        // order is returned.
        synchronized (got) { for (Object o : got) if (type.isInstance(o)) return (T) o; }
        return null;
    }

    /** The first reading of this kind the platform stored for the user, as "{field=value, ...}". */
    public String uploaded(String kind) {
        return SimDevice.upload(kind);
    }

    /** From now on the device answers writes on gatt: replies go out on the notify characteristic. */
    public void respond(BluetoothGatt gatt, String service, String notifyChar, Responder r) {
        // Replies always go out on the notify characteristic of this gatt, whichever
        // characteristic was written.
        responder = r;
        replyService = UUID.fromString(service);
        replyChar = UUID.fromString(notifyChar);
        replyGatt = gatt;
    }

    private UUID replyService, replyChar;
    private BluetoothGatt replyGatt;

    public String writesHex() {
        StringBuilder sb = new StringBuilder();
        synchronized (writes) {
            // Each write is shown as [HEX], so contains("[09010A]") matches one whole write.
            for (byte[] w : writes) { sb.append('['); for (byte x : w) sb.append(String.format("%02X", x)); sb.append(']'); }
        }
        return sb.toString();
    }

    public static byte[] hex(String s) {
        s = s.replace(" ", "");
        // Spaces are removed and every two hex digits make a byte; an odd trailing digit is
        // dropped.
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /** Forwards the GATT events to the app's callback, keeping what the app wrote. */
    private class Recorder extends BluetoothGattCallback {
        final BluetoothGattCallback to;
        final Handler main = new Handler(Looper.getMainLooper());
        Recorder(BluetoothGattCallback to) { this.to = to; }
        // a device reports a change of its link later, not inside the connect/disconnect call
        // (Robolectric's shadow calls back at once)
        public void onConnectionStateChange(BluetoothGatt g, int s, int n) { main.post(() -> to.onConnectionStateChange(g, s, n)); }
        public void onServicesDiscovered(BluetoothGatt g, int s) { to.onServicesDiscovered(g, s); }
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int s) { to.onCharacteristicRead(g, c, s); }
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int s) {
            // The value is copied because the characteristic's array may be replaced or changed by
            // a later write.
            byte[] v = c.getValue().clone();
            writes.add(v);
            to.onCharacteristicWrite(g, c, s);
            // The app sees its write complete first. The replies then arrive synchronously inside
            // this same callback.
            byte[][] replies = responder == null ? null : responder.reply(c.getUuid(), v);
            if (replies != null) {
                BluetoothGattCharacteristic replyTo = replyGatt.getService(replyService).getCharacteristic(replyChar);
                for (byte[] r : replies) {
                    replyTo.setValue(r);
                    to.onCharacteristicChanged(replyGatt, replyTo);
                }
            }
        }
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) { to.onCharacteristicChanged(g, c); }
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int s) { to.onDescriptorRead(g, d, s); }
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int s) { to.onDescriptorWrite(g, d, s); }
        public void onMtuChanged(BluetoothGatt g, int m, int s) { to.onMtuChanged(g, m, s); }
        public void onReadRemoteRssi(BluetoothGatt g, int r, int s) { to.onReadRemoteRssi(g, r, s); }
    }
}
