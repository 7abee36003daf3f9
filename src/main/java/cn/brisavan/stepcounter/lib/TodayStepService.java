/*
 * A sticky started service picks one step source when it is created, saves every reported count
 * into today's JSON record, and serves reads and deletes through its binder. Sensor updates reach
 * it through the StepListener callbacks, which call saveToday. readRecords, saveToday and
 * deleteRecord are synchronized on the service, so a binder call and a sensor update never
 * interleave their read, rebuild and write of the stored array.
 */
package cn.brisavan.stepcounter.lib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts the phone's steps in the background (the step counter sensor, else the accelerometer
 * through StepDetector) and keeps one record per day in the shared preferences "step_records":
 * {"sportDate": start of the day in ms, "date_str": "yyyy-MM-dd", "stepNum", "distance" (m,
 * 0.6 m a step)}. Clients bind to it and use FrameUtil.
 */
public class TodayStepService extends Service implements StepListener {

    private static final String PREFS = "step_records";
    private static final String KEY_RECORDS = "records";
    private static final double STEP_LENGTH = 0.6;

    private SensorManager sensorManager;
    private StepCounter stepCounter;
    private StepDetector stepDetector;

    /**
     * Calls to this stub run the service's own synchronized helpers, so in-process clients share
     * the same stored array as the sensor callbacks.
     */
    private final FrameUtil.Stub binder = new FrameUtil.Stub() {
        @Override
        public String getStepData() {
            return readRecords().toString();
        }

        @Override
        public void deleteStepData(long sportDate) {
            deleteRecord(sportDate);
        }

        @Override
        public int getCurrentTimeSportStep() {
            return currentSteps();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor service neither source is set, and currentSteps falls back to the saved
        // count.
        if (sensorManager == null) {
            return;
        }
        // The hardware counter wins; the accelerometer is used only when no counter sensor exists,
        // so at most one listener is registered.
        Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter != null) {
            stepCounter = new StepCounter(this, this, true, false);
            sensorManager.registerListener(stepCounter, counter, SensorManager.SENSOR_DELAY_NORMAL);
            return;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            stepDetector = new StepDetector(this, this);
            sensorManager.registerListener(stepDetector, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            if (stepCounter != null) sensorManager.unregisterListener(stepCounter);
            if (stepDetector != null) sensorManager.unregisterListener(stepDetector);
        }
        super.onDestroy();
    }

    /**
     * Asks the live source first; with neither source it returns the count TimeUtil last stored,
     * cast to int.
     */
    private int currentSteps() {
        if (stepCounter != null) {
            return stepCounter.getCurrentStep();
        }
        if (stepDetector != null) {
            return stepDetector.getStepCount();
        }
        return (int) TimeUtil.getTodayStepCount(this);
    }

    @Override
    public void onStepCountChanged(int stepCount) {
        saveToday(stepCount);
    }

    @Override
    public void onStepCountReset() {
        // A reset is stored as a record of 0 steps for today.
        saveToday(0);
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A missing key gives an empty array, and unparsable stored text is also read as empty, so the
     * next save replaces it with today's record alone.
     */
    private synchronized JSONArray readRecords() {
        try {
            return new JSONArray(prefs().getString(KEY_RECORDS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * Replaces rather than appends: every record whose date_str equals today is dropped and one
     * fresh record is added at the end. Example: 10 steps stores stepNum 10 and distance "6.0",
     * the distance kept as a string.
     */
    private synchronized void saveToday(int steps) {
        String today = DateUtils.getCurrentDate();
        long dayStart = DateUtils.parseDate(today, "yyyy-MM-dd");
        JSONArray records = readRecords();
        JSONArray updated = new JSONArray();
        try {
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                if (!today.equals(record.optString("date_str"))) {
                    updated.put(record);
                }
            }
            JSONObject record = new JSONObject();
            record.put("sportDate", dayStart);
            record.put("date_str", today);
            record.put("stepNum", steps);
            record.put("distance", String.valueOf(steps * STEP_LENGTH));
            updated.put(record);
        } catch (JSONException e) {
            // An entry that is not an object makes getJSONObject throw; the whole save is then
            // skipped and the stored array stays as it was.
            return;
        }
        // apply updates the in-memory preferences at once, so the next readRecords sees this array
        // even before the disk write ends.
        prefs().edit().putString(KEY_RECORDS, updated.toString()).apply();
    }

    /**
     * Removes every record whose sportDate equals the argument, duplicates included; entries that
     * are not objects are dropped too, and the array is rewritten even when nothing matched.
     */
    private synchronized void deleteRecord(long sportDate) {
        JSONArray records = readRecords();
        JSONArray updated = new JSONArray();
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            if (record != null && record.optLong("sportDate") != sportDate) {
                updated.put(record);
            }
        }
        prefs().edit().putString(KEY_RECORDS, updated.toString()).apply();
    }
}
