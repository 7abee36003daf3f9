package cn.jalvovio.core.lib.bluetooth.vendor.wear;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import cn.jalvovio.core.lib.model.SleepBeanProImpl;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoConnectPortListener;
import cn.jalvovio.lib.model.DataBean;

import com.lanralix.qsleeplib.service.SleepService;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

/**
 * The phone as sleep monitor (connect type 90, QXSleppUtil over the lanralix SleepService):
 * startPortMeasure binds the service and starts monitoring 5 s later (microphone sampler,
 * proximity sensor); stopPortMeasure ends it and the report (stage shares of 100, wake count)
 * reaches the page and the platform's sleep_pro upload.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSleepMonitorTest {

    @Test
    public void measuresSleepWithThePhonesSensors() throws Exception {
        DeviceBench bench = DeviceBench.start(90);
        SleepService service = Robolectric.buildService(SleepService.class).create().get();
        shadowOf(bench.app).setComponentNameAndServiceForBindService(new ComponentName(bench.app, SleepService.class), service.onBind(null));
        SensorManager sm = (SensorManager) bench.app.getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sm).addSensor(proximity);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // the microphone: quiet and loud reads in turn
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInShortArray(short[] d, int off, int n, boolean blocking) {
                java.util.Arrays.fill(d, off, off + n, (short) (reads.incrementAndGet() % 2 == 0 ? 3000 : 300));
                return n;
            }
        });
        MiaoApplication.getMiaoHealthManager().startPortMeasure(bench.app, "90", DeviceBench.MAC, "SN90", new HashMap<>(), new MiaoConnectPortListener() {
            public <T extends DataBean> void onPortDataResponse(DataTypeEnum t, T bean) { bench.got.add(bean); }
            public void onPortDataErr() { bench.got.add("error"); }
        });
        bench.idle(5500);
        bench.until(() -> reads.get() > 3, 30000);
        // the service runs in the foreground with a notification the system accepts
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertNotNull(shown.getSmallIcon());
        assertNotNull(shown.getChannelId());
        // the phone lies face down: the proximity sensor is covered, the screen goes off
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0}).build());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        bench.idle(20000);
        MiaoApplication.getMiaoHealthManager().stopPortMeasure(90);
        SleepBeanProImpl r = bench.bean(SleepBeanProImpl.class, 3000);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // the three stage shares (awake, deep, light) of the SDK add up to the duration 100
        assertEquals(100, r.getDuration());
        assertEquals(100, r.getEffect_duration() + r.getAwake_duration());
        assertEquals(r.getAwake_duration(), r.getAwake_percent());
        assertEquals(0, r.getMovement_times());
        assertEquals(-1, r.getAvg_heart_rate());
        assertTrue(r.getStart_at(), Long.parseLong(r.getEnd_at()) >= Long.parseLong(r.getStart_at()));
        String up = bench.uploaded("sleep_pro");
        assertTrue(up, up.contains("duration=100") && up.contains("deep_duration=" + r.getDeep_duration()));
    }

    @Test
    public void stopBeforeTheDelayedStartKeepsMonitoringOff() throws Exception {
        DeviceBench bench = DeviceBench.start(90);
        SleepService service = Robolectric.buildService(SleepService.class).create().get();
        shadowOf(bench.app).setComponentNameAndServiceForBindService(new ComponentName(bench.app, SleepService.class), service.onBind(null));
        SensorManager sm = (SensorManager) bench.app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MiaoApplication.getMiaoHealthManager().startPortMeasure(bench.app, "90", DeviceBench.MAC, "SN90", new HashMap<>(), new MiaoConnectPortListener() {
            public <T extends DataBean> void onPortDataResponse(DataTypeEnum t, T bean) { bench.got.add(bean); }
            public void onPortDataErr() { bench.got.add("error"); }
        });
        bench.idle(1000);
        // the user stops within the 5 s before monitoring would start
        MiaoApplication.getMiaoHealthManager().stopPortMeasure(90);
        bench.idle(5500);
        assertNull(shadowOf(service).getLastForegroundNotification());
    }
}
