package cn.jalvovio.core.lib.bluetooth.vendor.jni;

import static cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench;
import cn.jalvovio.lib.model.SlimmingBean;

import cn.galvilio.icdevicemanager.ICDeviceManagerCore;
import cn.galvilio.icdevicemanager.event.EventBus;
import cn.galvilio.icdevicemanager.logic.setting.SettingManager;
import cn.galvilio.icdevicemanager.manager.ble.BleHandler;
import cn.galvilio.icdevicemanager.manager.worker.ICWorkerManager;
import cn.galvilio.icdevicemanager.util.AppContext;
import cn.galvilio.icdevicemanager.util.PreferenceCache;
import cn.galvilio.icdevicemanager.util.WorkThreads;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The WoLai scale (connect type 96, WoLaiInfo over the galvilio ICDeviceManager SDK) from the
 * page's connect call: the SDK starts on its work thread (its logger's JNI bridge instrumented, so
 * ICLogger's System.loadLibrary and native log calls are no-ops instead of killing the thread),
 * adds the scale, scans, recognises it by its advertisement (service FFB0, manufacturer data 0xAC
 * with the header byte 0x21: connectable fat scale), connects over GATT, and its ScaleWorker2 turns
 * the scale's records into weights; the stable weight with BMI reaches the page and the platform.
 * The scale speaks the plain frame layout of the ICBleProtocol stand-in: package type, then for
 * 0x05 the decimal points (source, st, lb, kg) and for 0x07 the state (1 live, 2 locked) and the
 * weight, big endian; the SDK's commands are one byte, the command type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = {"com.galvilio.logger"})
public class WoLaiScaleTest {
    static final String SVC = "0000ffb0-0000-1000-8000-00805f9b34fb";
    static final String WRITE = "0000ffb1-0000-1000-8000-00805f9b34fb";
    static final String NOTIFY = "0000ffb2-0000-1000-8000-00805f9b34fb";

    DeviceBench bench;

    @Before
    public void freshSdk() throws Exception {
        // the SDK's singletons hold the Application, adapter and listeners of an earlier test
        Field threads = WorkThreads.class.getDeclaredField("instance");
        threads.setAccessible(true);
        if (threads.get(null) != null) ((WorkThreads) threads.get(null)).workThread.quitSafely();
        for (Class<?> c : new Class<?>[]{ICDeviceManagerCore.class, WorkThreads.class, PreferenceCache.class, AppContext.class,
                ICWorkerManager.class, BleHandler.class, SettingManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field listeners = EventBus.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((Map<?, ?>) listeners.get(null)).clear();
    }

    @After
    public void tearDown() {
        if (bench != null) bench.stop();
    }

    /** The scale connected as the page does it; returns the GATT the SDK opened. */
    BluetoothGatt connectedScale() throws Exception {
        // the scale advertises: flags, service FFB0, manufacturer data AC 21
        return connectedScale("020106 0303B0FF 03FFAC21");
    }

    BluetoothGatt connectedScale(String advertisement) throws Exception {
        bench = DeviceBench.start(96);
        BluetoothDevice d = bench.device(MAC, "SWAN");
        bench.connect(user(1, 175, 30, 70));
        bench.idle(1000);
        Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
        parse.setAccessible(true);
        ScanRecord record = (ScanRecord) parse.invoke(null, (Object) hex(advertisement));
        BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
        for (int i = 0; i < 20 && bench.gatt(d) == null; i++) {
            for (ScanCallback cb : new ArrayList<>(shadowOf(a.getBluetoothLeScanner()).getScanCallbacks())) {
                cb.onScanResult(1, new ScanResult(d, record, -50, 0));
            }
            bench.idle(300);
        }
        BluetoothGatt gatt = bench.gatt(d);
        assertNotNull("no GATT " + bench.got, gatt);
        // FFB1 takes writes without response only: the worker reports the scale connected at once
        BluetoothGattService s = new BluetoothGattService(UUID.fromString(SVC), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic w = new BluetoothGattCharacteristic(UUID.fromString(WRITE), 0x04, 0x10);
        BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(UUID.fromString(NOTIFY), 0x10, 0x01);
        n.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0x11));
        s.addCharacteristic(w);
        s.addCharacteristic(n);
        bench.open(gatt, s);
        // the page hears "connected" and "services discovered, measure"
        bench.until(() -> bench.got.contains("status 2"), 5000);
        return gatt;
    }

    void send(BluetoothGatt gatt, String frame) {
        bench.notify(gatt, SVC, NOTIFY, hex(frame));
    }

    @Test
    public void stableWeightReachesPageAndPlatform() throws Exception {
        BluetoothGatt gatt = connectedScale();
        // decimal points: 2 in the raw weight, 1 for kg
        send(gatt, "05 02 01 01 01");
        // 70.50 kg, locked
        send(gatt, "07 02 1B 8A");
        // the worker posts the stable result 4 s (timer, wall clock) after the lock when no body data follows
        Thread.sleep(4500);
        SlimmingBean bean = bench.bean(SlimmingBean.class, 3000);
        assertEquals(70.5, bean.getWeight(), 0.001);
        // BMI 70.5 / 1.75^2 to one place (the SDK), then rounded to two places (the adapter)
        assertEquals(23.0, bean.getBmi(), 0.001);
        String up = bench.uploaded("slimming");
        assertTrue(up, up.contains("70.5"));
    }

    @Test
    public void stableBmiIsNotRaisedByRounding() throws Exception {
        BluetoothGatt gatt = connectedScale();
        send(gatt, "05 02 01 01 01");
        // 70.80 kg, locked: BMI 70.8 / 1.75^2 = 23.1 to one place
        send(gatt, "07 02 1B A8");
        Thread.sleep(4500);
        assertEquals(23.1, bench.bean(SlimmingBean.class, 3000).getBmi(), 0.001);
    }

    @Test
    public void notificationsAreSwitchedOnAtTheScale() throws Exception {
        BluetoothGatt gatt = connectedScale();
        BluetoothGattDescriptor config = gatt.getService(UUID.fromString(SVC)).getCharacteristic(UUID.fromString(NOTIFY))
                .getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, config.getValue());
    }

    @Test
    public void scaleAdvertisingTransmitPowerIsRecognised() throws Exception {
        // flags, service FFB0, transmit power 0 dBm, manufacturer data AC 21
        connectedScale("020106 0303B0FF 020A00 03FFAC21");
        assertTrue(bench.got.toString(), bench.got.contains("status 2"));
    }

    @Test
    public void weightBeforeDecimalPointsIsDroppedAndPointsAsked() throws Exception {
        BluetoothGatt gatt = connectedScale();
        send(gatt, "07 02 1B 8A");
        Thread.sleep(4500);
        bench.idle(1000);
        assertTrue(bench.got.toString(), bench.got.stream().noneMatch(o -> o instanceof SlimmingBean));
        // the worker asks the scale for its decimal points (command type 5)
        assertTrue(bench.writesHex(), bench.writesHex().contains("[05]"));
        send(gatt, "05 02 01 01 01");
        send(gatt, "07 02 1B 8A");
        Thread.sleep(4500);
        assertEquals(70.5, bench.bean(SlimmingBean.class, 3000).getWeight(), 0.001);
    }
}
