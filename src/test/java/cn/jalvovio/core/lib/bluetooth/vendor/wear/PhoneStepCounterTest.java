/*
 * Checks how the phone's step counter turns the sensor's running total into today's steps. Each
 * test clears the "step_counter" preferences and nulls the manager's stepCounter field, so
 * initStepManager builds a new counter with no stored baseline and registers exactly one listener.
 * Readings are pushed through the shadow sensor manager and read back through getCurrentSteps.
 */
package cn.jalvovio.core.lib.bluetooth.vendor.wear;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.listeners.MiaoLocalDataListener;
import cn.jalvovio.lib.model.SportBean;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The phone's own step count (cn.brisavan StepCounter, started by the SDK's initStepManager): the
 * hardware step counter's running total is turned into today's steps, also across a restart of
 * the sensor, and getCurrentSteps hands them to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStepCounterTest {

    @Test
    public void countsTodaysStepsAcrossASensorRestart() throws Exception {
        DeviceBench bench = DeviceBench.start(85);
        // commit rather than apply, so the clear has finished before initStepManager runs.
        bench.app.getSharedPreferences("step_counter", Context.MODE_PRIVATE).edit().clear().commit();
        Object health = MiaoApplication.getMiaoHealthManager();
        Field f = health.getClass().getDeclaredField("stepCounter");
        f.setAccessible(true);
        // The manager comes from a static accessor and lives across tests; nulling the field makes
        // initStepManager create a fresh counter.
        f.set(health, null);
        SensorManager sm = (SensorManager) bench.app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sm).addSensor(counter);

        MiaoApplication.getMiaoHealthManager().initStepManager(bench.app);
        assertEquals(1, shadowOf(sm).getListeners().size());
        // the sensor counts since its boot: 5000 at the first reading today, then 5420
        for (float total : new float[]{5000, 5420, /* the sensor restarted */ 30, 60}) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{total}).build());
        }
        final SportBean[] got = new SportBean[1];
        MiaoApplication.getMiaoHealthManager().getCurrentSteps(new MiaoLocalDataListener() {
            public void onLocalDataResponse(SportBean b) { got[0] = b; }
            public void onError(int c, String m) { fail(m); }
        });
        assertEquals(450, got[0].getSteps());
        // 270 for 450 steps is 0.6 per step.
        assertEquals(270.0, got[0].getDistance(), 0.01);
        assertTrue(bench.app.getSharedPreferences("step", Context.MODE_PRIVATE).getBoolean("step_flag", false));
    }

    @Test
    public void stepsBeforeASensorRestartSurviveAnAppRestart() throws Exception {
        DeviceBench bench = DeviceBench.start(85);
        bench.app.getSharedPreferences("step_counter", Context.MODE_PRIVATE).edit().clear().commit();
        Object health = MiaoApplication.getMiaoHealthManager();
        Field f = health.getClass().getDeclaredField("stepCounter");
        f.setAccessible(true);
        f.set(health, null);
        SensorManager sm = (SensorManager) bench.app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sm).addSensor(counter);
        MiaoApplication.getMiaoHealthManager().initStepManager(bench.app);
        // Stops on 30, the first reading after the sensor restart, so 420 steps are counted and 30
        // is the new baseline.
        for (float total : new float[]{5000, 5420, /* the sensor restarted */ 30}) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{total}).build());
        }
        // the app is restarted later that day
        sm.unregisterListener((SensorEventListener) f.get(health));
        f.set(health, null);
        MiaoApplication.getMiaoHealthManager().initStepManager(bench.app);
        // 90 − 30 = 60 more on top of the kept 420 gives 480, so both the earlier steps and the
        // post-restart baseline outlived the app restart.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{90}).build());
        final SportBean[] got = new SportBean[1];
        MiaoApplication.getMiaoHealthManager().getCurrentSteps(new MiaoLocalDataListener() {
            public void onLocalDataResponse(SportBean b) { got[0] = b; }
            public void onError(int c, String m) { fail(m); }
        });
        assertEquals(480, got[0].getSteps());
    }
}
