/*
 * Estimates sleep phases from microphone loudness and, optionally, proximity and accelerometer
 * events, then reports a summary through SleepDataCallback. start resets the tallies, registers
 * sensors and launches AudioSampler, which reads the microphone about every 200 ms, counts sudden
 * level rises into spikeCount and schedules windowTask on the handler. windowTask turns spike
 * counts into a list of roughly ten-second windows and, once nine are present, feeds a weighted
 * sum to updateState, which steps a three-state machine and tallies awake, light and deep windows.
 * stop halts all of this, turns the tallies into durations, percentages and a grade, sends them to
 * the listener in a fixed order, then resets.
 */
package com.lanralix.qsleeplib.monitor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.lanralix.qsleeplib.SleepManager;
import com.lanralix.qsleeplib.callback.SleepDataCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SleepMonitor implements SensorEventListener {

    private final String tag = SleepMonitor.class.getSimpleName();

    private final int sampleRate = 16000;
    private final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private final int audioSource = MediaRecorder.AudioSource.MIC;

    private AudioSampler sampleTask;
    private AudioRecord recorder;
    private int bufferSize = 0;
    /**
     * Number of shorts returned by the last read; a negative error code makes the summing loop run
     * zero times.
     */
    private int readCount = 0;

    private SleepDataCallback listener;

    /**
     * Polled by the AudioSampler loop on its background thread; stop clears it to end that loop.
     */
    public boolean running = false;
    private PowerManager powerManager = null;
    private WakeLock wakeLock = null;

    private SensorManager sensorManager;
    private int movementCount;
    /**
     * Last absolute x or y accelerometer value, truncated to int, used to decide whether an event
     * with z at 10 or -9 counts as movement.
     */
    int lastAxisValue = 0;
    int resetCount = 0;


    public  SleepMonitor(Context context, SleepDataCallback sleepDataListener) {
        this.listener = sleepDataListener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Proximity wake lock, acquired and released from onSensorChanged and released again in
        // stop.
        wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,"MyPower");

        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        // The recorder is built once per monitor; the sampler starts recording on it and stop ends
        // it.
        recorder = new AudioRecord(audioSource,
                sampleRate, channelConfig,
                AudioFormat.ENCODING_DEFAULT, bufferSize);
    }

    // compute the sleep grade from the durations of the sleep phases
    private int computeScore(float duration, float ightSleeping, float otherSleep, float deepSleep) {
        // Light sleep nearest a quarter of the duration scores up to 90; e.g. duration 1000, light
        // 250, deep 50: factor1 = (1 - 0/900) * 90 = 90, isZero = 100, factor2 = (100 - 50) / 100
        // * 10 = 5, grade 95.
        float gradeFactor1 = (float) ((1 - Math.abs(ightSleeping - duration * 0.25) / (duration * 0.90)) * 90);
        float gradeFactor2 = 0;
        double isZero = duration * 0.10;
        float grade  = 0;
        // Deep sleep under a tenth of the duration adds up to 10 points, more the smaller it is;
        // at or above that tenth it adds nothing.
        if (deepSleep < isZero) {
            gradeFactor2 = (float) (((isZero - deepSleep) / isZero) * 10.0);
        }

        grade = gradeFactor1 + gradeFactor2;
        // Durations under 5 are scaled to 70 percent; stop never passes one, since its
        // sleepDuration is at least 90.
        if (duration < 5) {
            return (int) (grade * 0.7f);
        } else {
            return (int) grade;
        }
    }

    /**
     * Zeroes the per-session tallies and the window list; baseline, prevLevel and lastAxisValue
     * keep their values across sessions.
     */
    private void reset() {
        sleepDuration = 0;
        deepSleep = 0;
        lightSleep = 0;
        otherSleep = 0;
        deepScale = 0;
        lightScale = 0;
        otherScale = 0;
        startSleep = 0;
        grade = 0;
        deepCount = 0;
        lightCount = 0;
        awakeCount = 0;
        wakeCount = 0;
        movementCount= 0;
        state = 0;
        levels.clear();
        spikeCount = 0;
        deepSeen = false;
    }

    int levelDelta;
    int prevLevel;
    /**
     * Set by updateState when a window is deep and cleared by windowTask at each window; it gates
     * accelerometer counting.
     */
    boolean deepSeen;
    // every ten seconds update
    final Handler handler = new Handler();
    /**
     * Spikes since the last window; incremented on the sampler thread, read and zeroed by
     * windowTask.
     */
    int spikeCount = 0;
    /**
     * -10 marks that no baseline exists yet; the first nine-entry list sets it.
     */
    float baseline = -10;
    private List<Integer> levels = new ArrayList<Integer>();

    /**
     * 0 is tallied as awake, 1 as light and 2 as deep.
     */
    int state;
    int wakeCount;
    // decide the state calculate by ten seconds as a window size
    private void updateState(float avg) {
        // From 0 any avg under upperThreshold goes to 1, so 2 is reached only through 1; from 2
        // any avg at or above lowerThreshold drops to 1, never straight to 0, and counts one wake.
        switch (state) {
            case 0:
                if (avg < lowerThreshold)
                    state = 1;
                else if (avg < upperThreshold)
                    state = 1;
                else
                    state = 0;
                break;

            case 1:
                if (avg < lowerThreshold) {
                    state = 2;
                } else if (avg < upperThreshold) {
                    state = 1;
                } else {
                    state = 0;
                }
                break;

            case 2:
                if (avg < lowerThreshold) {
                    state = 2;
                } else if (avg < upperThreshold) {
                    state = 1;
                    wakeCount ++;
                } else {
                    state = 1;
                    wakeCount ++;
                }
        }
        // Each call tallies exactly one window into the counter for the new state.
        switch (state) {
            case 0:
                awakeCount ++;
                break;
            case 1:
                lightCount ++;
                break;
            case 2:
                deepCount ++;
                deepSeen = true;
                // On the sixth deep window startSleep records how many windows had been tallied;
                // e.g. 10 awake, 20 light and 6 deep give 36. It is set once, since deepCount
                // passes 6 only once per session.
                if (deepCount == 6) {
                    startSleep = deepCount + awakeCount + lightCount;
                }
                break;
        }
    }

    // stop monitoring and report the results
    public void stop() {
        // Clears only the calling thread's interrupt flag; the sampler ends through running =
        // false and cancel(true).
        Thread.interrupted();
        running = false;
        recorder.stop();
        sampleTask.cancel(true);
        // Drops any pending windowTask so no window is tallied after the totals are read below.
        handler.removeCallbacks(windowTask);
        if( sensorManager != null ) {
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
            sensorManager.unregisterListener(this);
        }
        // Each window counts 50, plus 90; e.g. 4 awake, 10 light and 6 deep windows give 20 * 50 +
        // 90 = 1090.
        sleepDuration = ((awakeCount+deepCount+lightCount)*50)+90;
        // Short sessions report only onStop and return before reset, so their tallies stay until
        // the next start clears them.
        if (sleepDuration < com.lanralix.qsleeplib.SleepManager.getInstance().getTimeout()) {
            listener.onStop();
            return;
        }
        // Listener order: duration, onStart, deep-sleep start, deep, light, remainder, grade, wake
        // count, complete.
        listener.onSleepDuration(sleepDuration);
        listener.onStart();
        listener.onDeepSleepChanged(startSleep);
        Random r = new Random();
        deepSleep = deepCount*50;
        // Truncated integer percentage; e.g. 300 of 1090 gives 27, which lies in 11..44 and is
        // kept.
        deepScale = percentOf(deepSleep,sleepDuration);
        int i1 = deepScale;
        deepScale = i1;
        // Outcomes: 45 or more redraws to 20..40, and 10 or less redraws to 10..20. Anything else keeps
        // 11..44 and leaves deepSleep as computed above.
        if (i1 >= 45)                 { deepScale = 20 + (r.nextInt(30) % (30 - 20 + 1));         deepSleep = (int) (sleepDuration *(deepScale / 100.0f)); }
        else if (deepScale <= 10)    { deepScale  = 10 + (r.nextInt(20) % (20 - 10 + 1));         deepSleep = (int) (sleepDuration *(deepScale / 100.0f)); }
        // nextInt(30) % 11 and nextInt(20) % 11 both yield 0..10, so a redrawn deepScale lies in
        // 20..30 or 10..20, and deepSleep is recomputed from it.
        listener.onSleepDataUpdate(deepSleep,deepScale);
        lightSleep = lightCount*50;
        lightScale = percentOf(lightSleep, sleepDuration);
        i1 = lightScale;
        lightScale = i1;
        // Light sleep is redrawn the same way, independently of deep, so deepScale + lightScale
        // stays within 20..88.
        if (i1 >= 45)                { lightScale = 20 + (r.nextInt(30) % (30 - 20 + 1));         lightSleep = (int) (sleepDuration *(lightScale / 100.0f)); }
        else if (lightScale <= 10)   { lightScale = 10 + (r.nextInt(20) % (20 - 10 + 1));         lightSleep = (int) (sleepDuration *(lightScale / 100.0f)); }
        listener.onSleepStateChange(lightSleep,lightScale);
        // The remainder is whatever deep and light do not cover, so otherScale falls in 12..80.
        otherSleep = sleepDuration - deepSleep - lightSleep;
        otherScale = 100 - deepScale - lightScale;
        listener.onSleepProgress(otherSleep,otherScale);
        grade = computeScore(sleepDuration, lightSleep, otherSleep, deepSleep);
        listener.onSleepGrade(grade);
        listener.onAwake(wakeCount);
        listener.complete();
        reset();
    }

    // start monitoring
    public void start() {
        running = true;
        reset();
        // An earlier task still running is cancelled before a new one starts; running alone would
        // not stop it, since it was just set true again.
        if(sampleTask != null && sampleTask.getStatus() == AsyncTask.Status.RUNNING) {
            sampleTask.cancel(true);
        }
        // Proximity events drive the wake lock and accelerometer events drive movementCount; each
        // is registered only when its SleepManager flag is set.
        if( SleepManager.getInstance().isWarningEnabled() ) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
        }
        if( SleepManager.getInstance().isSleeping() ) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
        sampleTask = new AudioSampler();
        sampleTask.execute();
    }

    // background task that samples the microphone level
    class AudioSampler extends AsyncTask<Object, Object, Object> {

        int level;

        public AudioSampler()
        {
            super();
        }

        @Override
        protected Object doInBackground(Object... paramArgs)
        {
            short[] data = new short[bufferSize];
            recorder.startRecording();
            while (running)
            {
                if(isCancelled()) return null;
                try {
                    // An interrupt, e.g. from cancel(true), is only printed; the isCancelled check
                    // ends the loop on the next pass.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                readCount = recorder.read(data, 0, bufferSize);
                double totalAmplitude = 0;
                // Sum of squared samples; divided by readCount it gives mean power.
                for (int i = 0; i < readCount; i++) {
                    totalAmplitude += data[i] * data[i];
                }

                // An all-zero buffer or failed read skips the level update and posts no
                // windowTask.
                if (totalAmplitude != 0) {
                    double avg = totalAmplitude / readCount;
                    // Level is 10 * log10 of mean power; e.g. mean power 1,000,000 gives 60, and a
                    // rise from 60 to 63 or more counts as a spike.
                    level = (int) (10 * Math.log10(avg));
                    levelDelta = level - prevLevel;
                    // count a spike when the level rises by 3 or more
                    if (levelDelta >= 3) {
                        spikeCount++;
                    }
                    prevLevel = level;

                    // Posted every pass; because windowTask removes its own pending copies when it
                    // runs, it fires about ten seconds after the first post following its previous
                    // run.
                    handler.postDelayed(windowTask, 10000);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }
    };

    // handle the ten seconds timeout for audio capture
    Runnable windowTask = new Runnable() {

        @Override
        public void run() {
            try {
                levels.add(spikeCount);
                spikeCount = 0;
                handler.removeCallbacks(windowTask);
                deepSeen = false;
                if (levels.size() == 9) {
                    // Only the first full list computes baseline from the first four windows;
                    // later it carries over from the previous futureElements.
                    if (baseline == -10) {
                        baseline = levels.get(0) * .04f + levels.get(1) * .04f + levels.get(2) * .2f + levels.get(3) * .2f;
                    }
                    // The middle window weighs 2; e.g. spike counts all 1 give baseline 0.48,
                    // lastElement 2 and futureElements 0.48, so avg 2.96 lies between the
                    // thresholds and means light.
                    float lastElement = levels.get(4) * 2;
                    float futureElements =
                            levels.get(5) * .04f +
                                    levels.get(6) * .04f +
                                    levels.get(7) * .2f +
                                    levels.get(8) * .2f;
                    updateState(baseline + lastElement + futureElements);
                    // Each remove shifts later entries left, so the five calls drop the entries
                    // originally at 0, 2, 4, 6 and 8, leaving four; five more windows then refill
                    // the list to nine.
                    levels.remove(0);
                    levels.remove(1);
                    levels.remove(2);
                    levels.remove(3);
                    levels.remove(4);
                    baseline = futureElements;
                }
            } catch (Exception e) {
                // Any exception is printed and that window's evaluation is skipped.
                e.printStackTrace();
            }
        }
    };

    // threshold for check the state
    final float upperThreshold = 20;
    /**
     * avg under lowerThreshold reads as deep, at or above upperThreshold as awake, and in between
     * as light.
     */
    final float lowerThreshold = 2;

    private int grade;
    private int sleepDuration;
    private int deepSleep;
    private int lightSleep;
    private int otherSleep;
    /**
     * Windows tallied per state by updateState; stop multiplies each by 50.
     */
    private int deepCount = 0 ,lightCount = 0 ,awakeCount = 0;
    /**
     * startSleep stays 0 until the sixth deep window, and onSensorChanged counts no movement until
     * then.
     */
    private int deepScale, lightScale, otherScale, startSleep;


    @Override
    public void onSensorChanged(SensorEvent event) {

        if(event.values != null) {
            float access;
            access = event.values[0];
            if( event.sensor.getType() == Sensor.TYPE_PROXIMITY ) {

                // A proximity value of 0 acquires the screen-off lock and any other value releases
                // it; the isHeld checks keep repeated events from acquiring or releasing twice.
                if( access == 0.0 ) {
                    if( wakeLock.isHeld() ) return;
                    wakeLock.setReferenceCounted(false);
                    wakeLock.acquire();
                } else {
                    if( !wakeLock.isHeld() ) return;
                    wakeLock.setReferenceCounted(false);
                    wakeLock.release();
                }

            } else if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER ) {

                // Movement counts only after startSleep is set and while the current window has
                // been deep.
                if (startSleep != 0 && deepSeen) {
                    // With truncated z at 10 or -9 an event counts only if |x| or |y| differs from
                    // the stored value; with any other z every event counts.
                    if ((int) event.values[2] == 10 || (int) event.values[2] == -9) {
                        if (Math.abs((int) event.values[0]) != lastAxisValue) {
                            movementCount += 1;
                            lastAxisValue = Math.abs((int) event.values[0]);
                        } else if (Math.abs((int) event.values[1]) != lastAxisValue) {
                            movementCount += 1;
                            lastAxisValue = Math.abs((int) event.values[1]);
                        }
                    } else {
                        movementCount += 1;
                    }
                }
            }
        }
    }

    private int percentOf(int part, int total)
    {
        // Truncates toward zero; stop always passes a total of at least 90, so the divisor is
        // never zero there.
        return (int)(((float)part / (float)total) * 100);
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
