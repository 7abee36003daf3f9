package cn.jalvovio.core.lib.bluetooth.vendor.wear;

import static cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jalvovio.core.lib.bluetooth.SimDevice;

import cn.jalvovio.core.lib.bluetooth.device.xinyun.MeasureHelper;
import cn.jalvovio.lib.model.BloodPressureBean;
import cn.jalvovio.lib.model.TemperatureBean;

import com.dalravik.communicate.AbstractAudioController;
import com.dalravik.communicate.LocalAudioManager;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.BaseCommandChannel;
import com.sellarel.mcloud.background.abHelper.CommandChannel;
import com.sellarel.mcloud.background.abHelper.Reply;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The MCloud meters: blood pressure (connect type 79, MCloudPressureSdkInfo, service type 13
 * "mCloud-P") and thermometer (83, MCloudThermometerSdkInfo, type 8 "mCloud-T") over BLE, and the
 * ear thermometer (81, MCloudEarSdkInfo, type 3) in the audio jack. The adapter asks
 * MMeasureService to open the meter; the service's BLE driver finds it by name and connects it
 * (the audio driver opens it when the headset plugs in), and once the page hears of the link the
 * adapter asks for a measurement (command 2). The meter answers in the service's frames: A5 cmd
 * status len payload sum.
 */
@RunWith(RobolectricTestRunner.class)
public class MCloudMeterTest {
    static final String S = uuid16(0xFFF0), C = uuid16(0xFFF1);
    DeviceBench bench;
    BluetoothGatt gatt;

    /** This test's Application has its own measure service: the singletons bind to it afresh. */
    void bind(int connectType, DeviceType type) throws Exception {
        bench = DeviceBench.start(connectType);
        MeasureHelper helper = MeasureHelper.getInstance();
        field("mSeverMessenger").set(helper, null);
        ((List<?>) field("listeners").get(helper)).clear();
        BFactory.clearDriver(type);
        BFactory.clearDecoder(type);
        MeasureHelper.init(bench.app);
        bench.idle(200);
    }

    /** The page connects the meter; the service opens it and sends the measure command. */
    void measure(int connectType, String name) throws Exception {
        bind(connectType, connectType == 79 ? DeviceType.BLOOD_PRESSURE_ALL : DeviceType.BASE_TEMPERATURE);
        BluetoothDevice d = bench.device(MAC, name);
        bench.connect(user(1, 170, 30, 60));
        bench.advertise(d, hex("02 01 06"));
        gatt = bench.gatt(d);
        assertNotNull(bench.got.toString(), gatt);
        bench.open(gatt, service(S, C));
        bench.until(() -> bench.writesHex().contains("[A5020000A7]"), 5000);
    }

    static Field field(String name) throws Exception {
        Field f = MeasureHelper.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The frame with its checksum appended. */
    static byte[] frame(String body) {
        byte[] b = hex(body), f = java.util.Arrays.copyOf(b, b.length + 1);
        for (byte x : b) f[b.length] += x;
        return f;
    }

    @After
    public void tearDown() {
        bench.stop();
    }

    @Test
    public void bloodPressureReachesPageAndPlatform() throws Exception {
        measure(79, "mCloud-P");
        // cuff pressure 150 while measuring, then 120/80 mmHg, pulse 72
        bench.notify(gatt, S, C, frame("A5 02 01 02 00 96"));
        bench.notify(gatt, S, C, frame("A5 02 00 06 00 78 00 50 00 48"));
        BloodPressureBean bp = bench.bean(BloodPressureBean.class, 3000);
        assertEquals(120, bp.getHigh_press());
        assertEquals(80, bp.getLow_press());
        assertEquals(72, bp.getHeart_rate());
        String up = bench.uploaded("blood_pressure");
        assertTrue(up, up.contains("high_press=120") && up.contains("low_press=80") && up.contains("heart_rate=72"));
    }

    @Test
    public void thermometerReachesPageAndPlatform() throws Exception {
        measure(83, "mCloud-T");
        // 36.5 degrees, ambient 25.0, mode 1, battery 80 %
        bench.notify(gatt, S, C, frame("A5 02 00 06 01 6D 00 FA 01 50"));
        assertEquals(36.5f, bench.bean(TemperatureBean.class, 3000).getTemperature(), 0.001f);
        String up = bench.uploaded("temperature");
        assertTrue(up, up.contains("temperature=36.5"));
    }

    @Test
    public void earThermometerReachesPageAndPlatform() throws Exception {
        // the ear thermometer in the audio jack answers the open command (1), then the measure
        // command (2) with 36.8 degrees
        List<String> sent = new ArrayList<>();
        AbstractAudioController.port = (f, line) -> {
            sent.add(SimDevice.toHex(f));
            line.onReceive(f[1] == 1 ? frame("A5 01 00 00") : frame("A5 02 00 02 01 70"));
        };
        bind(81, DeviceType.TEMPERATURE);
        bench.connect(null);
        bench.app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertEquals(36.8f, bench.bean(TemperatureBean.class, 8000).getTemperature(), 0.001f);
        assertEquals("[A5010000A6, A5020000A7]", sent.toString());
        String up = bench.uploaded("temperature");
        assertTrue(up, up.contains("temperature=36.8"));
    }

    @Test
    public void frameWithWrongChecksumIsDropped() throws Exception {
        measure(79, "mCloud-P");
        byte[] bad = frame("A5 02 00 06 00 A0 00 60 00 50");
        bad[bad.length - 1]++;
        bench.notify(gatt, S, C, bad);
        bench.idle(1000);
        assertFalse(bench.got.toString(), bench.got.stream().anyMatch(o -> o instanceof BloodPressureBean));
        // the meter's next frame still counts
        bench.notify(gatt, S, C, frame("A5 02 00 06 00 78 00 50 00 48"));
        assertEquals(120, bench.bean(BloodPressureBean.class, 3000).getHigh_press());
    }

    /**
     * A context and handler given to the factory as MMeasureService gives its own (after the
     * application's service has started); the handler keeps what it gets.
     */
    List<Message> serviceHandler(int connectType) throws Exception {
        bench = DeviceBench.start(connectType);
        bench.idle(200);
        List<Message> got = new ArrayList<>();
        BFactory.init(bench.app, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                got.add(Message.obtain(m));
            }
        });
        return got;
    }

    @Test
    public void oximeterAndHolterRepliesReachTheServiceHandler() throws Exception {
        List<Message> got = serviceHandler(79);
        DeviceType[] types = {DeviceType.BLOOD_OXYGEN, DeviceType.BLOOD_OXYGEN_TWO, DeviceType.HOLTER};
        for (DeviceType type : types) {
            BFactory.clearDriver(type);
            BFactory.clearDecoder(type);
            CommandChannel decoder = BFactory.getOrCreateDecoder(type);
            assertNotNull(type.name(), decoder);
            ((BaseCommandChannel) decoder).parseReply(new Reply(2, "98".getBytes()));
        }
        bench.idle(300);
        assertEquals(types.length, got.size());
        for (int i = 0; i < types.length; i++) {
            assertEquals(200, got.get(i).what);
            assertEquals(BFactory.getDeviceCode(types[i]), got.get(i).arg1 >> 16);
            assertEquals(2, got.get(i).arg2);
        }
    }

    @Test
    public void fetalHeartAndBloodSugarChannelsOpenOnTheServiceContext() throws Exception {
        List<Message> got = serviceHandler(81);
        BFactory.clearDecoder(DeviceType.FETAL_HEART);
        BFactory.clearDecoder(DeviceType.BLOOD_SUGURE);
        CommandChannel fetal = BFactory.getOrCreateDecoder(DeviceType.FETAL_HEART);
        assertNotNull(fetal);
        assertEquals(0, fetal.init(null, 0));
        bench.idle(300);
        assertEquals(1, got.size());
        assertEquals(1012, got.get(0).what);
        assertEquals(5 << 16 | 5, got.get(0).arg1);

        // the blood sugar meter's line opens and listens for the plug
        CommandChannel sugar = BFactory.getOrCreateDecoder(DeviceType.BLOOD_SUGURE);
        assertNotNull(sugar);
        assertEquals(0, sugar.init(null, 0));
        assertTrue(shadowOf(bench.app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.broadcastReceiver instanceof LocalAudioManager));
        assertFalse(((AudioManager) bench.app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        sugar.uninit();
        fetal.uninit();
    }
}
