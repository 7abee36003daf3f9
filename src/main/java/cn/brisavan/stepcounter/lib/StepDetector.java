/*
 * Turns accelerometer readings into a step count for the current day and reports it to a
 * StepListener. Each sensor event is reduced to one magnitude. processMagnitude feeds it to
 * detectPeak and accepts a peak as a step when it comes at least minStepInterval ms after the last
 * accepted peak and its peak-to-valley swing reaches dynamicThreshold. updateThreshold then adapts
 * that threshold from recent swings. countStep adds to the stored count only once a streak of
 * quick steps is established. The date check runs in the constructor, before every change
 * notification and on each minute-tick broadcast, and it zeroes both the in-memory and the saved
 * count.
 */
package cn.brisavan.stepcounter.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;

class StepDetector implements SensorEventListener {
    private final String tag = "TodayStepDetector";
    // 存放三轴数据
    float[] accelValues = new float[3];
    // 加速度变化绝对值存放,缓存4个值
    final int historySize = 4;
    /**
     * Holds the last four swings that passed minPeakDelta; updateThreshold fills it in order and
     * then shifts it, and peakHistoryCount stops rising once it reaches historySize.
     */
    float[] peakHistory = new float[historySize];
    int peakHistoryCount = 0;

    // 是否处于上升状态
    boolean aboveThreshold = false;
    // 连续上升次数,用于过滤小波动
    int aboveCount = 0;
    // 上一次连续上升次数
    int lastAboveCount = 0;
    // 上一次是否处于上升状态
    boolean wasAboveThreshold = false;

    // 波峰
    float peakValue = 0;
    // 波谷
    float valleyValue = 0;
    // 有效动作时间
    long lastStepTime = 0;     // 上一次记录的有效动作时间
    long prevStepTime = 0;     // 上上次记录的有效动作时间
    long currentTime = 0L;     // 本次记录的有效动作时间
    // 加速度变化
    float magnitude = 0;       // 三轴加速度的合成值
    /**
     * Zero means no sample has been seen yet; processMagnitude only stores the first sample and
     * does not test it for a peak.
     */
    float prevMagnitude = 0;   // 上一次的加速度变化

    // 振幅变化计算
    final float minPeakDelta = 1.3f;
    // 动作阀值
    float dynamicThreshold = 2.0f;

    // 最小步频
    int minStepInterval = 400; // 最小步频400ms

    // 连续有效动作次数
    private int stepStreak = 0;
    // 当天步数
    private int stepCount = 0;
    // 前一步的时间
    private long prevTickTime = 0L;
    // 当前记录时间
    private long lastTickTime = 0L;
    // 当前日期
    private String today;

    private StepListener listener;

    private Context context;

    /**
     * 提供初始化操作，并保存Context
     * 获取今天已有的步数
     * 注册步数改变的TIME_TICK事件
     *
     * @param context
     * @param listener
     */
    public StepDetector(Context context, StepListener listener) {
        this.context = context;
        this.listener = listener;
        //申请wake lock
        WakeLockHelper.acquireWakeLock(context);
        // The saved count is loaded before resetIfNewDay, so a count saved on an earlier date is
        // cleared instead of being shown.
        stepCount = (int) TimeUtil.getTodayStepCount(context);
        // 用于控制清理步数
        today = TimeUtil.getLastDate(context);
        resetIfNewDay();
        // 注册并监听步数改变的message
        registerDateReceiver();
        // Sends the starting count to the listener at once, after any reset for a new day.
        notifyStepChanged();
    }


    /**
     * 计算对应的波峰阈值
     *
     * @param arr
     * @param arrLen
     * @return
     */
    private float computeThreshold(float[] arr, int arrLen) {
        float sum = 0;
        for (int i = 0; i < arrLen; i++) {
            sum += arr[i];
        }
        // The sum is divided by historySize and then placed into a band; for example, swings {5,
        // 6, 7, 6} give 24 / 4 = 6, which falls in the 4–7 band and returns 2.3.
        float avg = sum / historySize;
        if (avg >= 8)
            return 4.3f;
        if (avg >= 7 && avg < 8)
            return 3.3f;
        if (avg >= 4 && avg < 7)
            return 2.3f;
        if (avg >= 3 && avg < 4)
            return 2.0f;
        else {
            return 1.7f;
        }
    }

    /**
     * 认定为计一次有效移动
     */
    private void countStep() {
        // 记录当前的时间
        prevTickTime = lastTickTime;
        // 记录当前时间
        lastTickTime = System.currentTimeMillis();
        // A step within 3 s of the previous one extends the streak; the counted total grows only
        // from the tenth such step on.
        if ((lastTickTime - prevTickTime) <= 3000L) {
            // 小于三秒
            if (stepStreak < 9) {
                stepStreak++;
            } else if (stepStreak == 9) {
                stepStreak++;
                // On the tenth quick step the streak becomes 10 and all ten steps are credited at
                // once; each later quick step then adds one.
                stepCount = stepCount + stepStreak;
                TimeUtil.saveTodayStepCount(context, stepCount);
                // 通知改变了
                notifyStepChanged();
            } else {
                stepCount++;
                TimeUtil.saveTodayStepCount(context, stepCount);
                // 通知改变了
                notifyStepChanged();
            }
        } else {
            // After a gap of more than 3 s, including the first step after a reset (last tick 0),
            // the streak restarts at 1 and nothing is added.
            stepStreak = 1;
        }
    }

    /**
     * 判断中间间是否为新日期
     */
    private synchronized void resetIfNewDay() {
        // Compares today's "yyyy-MM-dd" string with the stored date. It is synchronized because
        // the broadcast receiver and notifyStepChanged both enter it.
        if (!getTodayDate().equals(today)) {
            WakeLockHelper.acquireWakeLock(context);
            stepCount = 0;
            // 计数清零
            TimeUtil.saveTodayStepCount(context, 0);
            // 设置最近日期记录
            today = getTodayDate();
            TimeUtil.saveLastDate(context, today);
            // 重置步数
            resetCounts(stepCount);
            // 判断监听
            if (listener != null) {
                listener.onStepCountReset();
            }
        }
    }

    /**
     * 检测波峰,并根据时间间隔和振幅判断是否计步
     *
     * @param newVal
     */
    private void processMagnitude(float newVal) {
        // The first sample only seeds prevMagnitude.
        if (prevMagnitude == 0) {
            prevMagnitude = newVal;
        } else {
            if (detectPeak(newVal, prevMagnitude)) {
                prevStepTime = lastStepTime;
                currentTime = System.currentTimeMillis();
                // Both tests use the interval measured from the previously accepted peak. Because
                // dynamicThreshold starts at 2.0 and computeThreshold never returns less than 1.7,
                // a counted peak also passes the 1.3 test below and updates the threshold.
                if ((currentTime - prevStepTime) >= minStepInterval && (peakValue - valleyValue) >= dynamicThreshold) {
                    // 在已经满足阈值和峰度且峰度大于波谷的情况下再记录
                    lastStepTime = currentTime;
                    countStep();
                }
                // A swing between 1.3 and the current threshold is not counted, but it still moves
                // lastStepTime and so restarts the 400 ms window.
                if ((currentTime - prevStepTime) >= minStepInterval && (peakValue - valleyValue) >= minPeakDelta) {
                    lastStepTime = currentTime;
                    // 动态计算阈值
                    dynamicThreshold = updateThreshold(peakValue - valleyValue);
                }
            }
        }
        prevMagnitude = newVal;
    }

    /**
     * 检测波峰
     *
     * @param newVal
     * @param prevVal
     * @return
     */
    private boolean detectPeak(float newVal, float prevVal) {
        wasAboveThreshold = aboveThreshold;
        if (newVal >= prevVal) {
            aboveThreshold = true;
            aboveCount++;
        } else {
            lastAboveCount = aboveCount;
            aboveCount = 0;
            aboveThreshold = false;
        }
        // A peak is the sample just before the signal turns downward, accepted only if the rise
        // lasted at least two samples or that sample is at least 20; for example, 9, 10, 11, 12,
        // 11 gives three rises and a peak of 12.
        if (!aboveThreshold && wasAboveThreshold && (lastAboveCount >= 2 || prevVal >= 20)) {
            // 记录上一次的峰度
            peakValue = prevVal;
            return true;
        } else if (!wasAboveThreshold && aboveThreshold) {
            // The sample just before the signal turns upward becomes the valley that the next
            // peak's swing is measured from.
            valleyValue = prevVal;
            return false;
        }
        return false;
    }

    /**
     * 获取当前日期
     *
     * @return
     */
    private String getTodayDate() {
        long date = System.currentTimeMillis();
        // Uses the default locale and time zone, so the day boundary follows the device clock.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(date));
    }

    /**
     * 注册日期,并关联广播
     */
    private void registerDateReceiver() {
        IntentFilter filter = new IntentFilter();
        // 每一分钟发一次广播
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        /**
         * 具体广播事件的监听
         */
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each minute tick re-runs the date check, so the count resets close to midnight
                // even when no steps arrive.
                if (Intent.ACTION_TIME_TICK.equals(intent.getAction()) || Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
                    DebugLogger.log(tag, "ACTION_TIME_TICK");
                    resetIfNewDay();
                }
            }
        };
        context.registerReceiver(receiver, filter);
    }

    /**
     * 动态更新阈值
     *
     * @param d
     * @return
     */
    private float updateThreshold(float d) {
        float threshold = dynamicThreshold;
        // While fewer than four swings are stored, the current threshold is returned unchanged.
        // After that the threshold comes from the four stored swings before the new swing replaces
        // the oldest one, so it lags one swing behind.
        if (peakHistoryCount < historySize) {
            peakHistory[peakHistoryCount++] = d;
        } else {
            threshold = computeThreshold(peakHistory, historySize);
            for (int i = 1; i < historySize; i++) {
                peakHistory[i - 1] = peakHistory[i];
            }
            peakHistory[historySize - 1] = d;
        }
        return threshold;
    }

    /**
     * 重置计步器
     *
     * @param count
     */
    private void resetCounts(int count) {
        stepCount = count;
        stepStreak = 0;
        prevTickTime = 0L;
        lastTickTime = 0L;
    }

    /**
     * 提供对外返回stepcount方法
     *
     * @return
     */
    public int getStepCount() {
        return stepCount;
    }

    /**
     * 当有步数改变的事件触发后发现跨天了先去进行resetIfNewDay
     */
    private void notifyStepChanged() {
        resetIfNewDay();
        if (listener != null) {
            listener.onStepCountChanged(stepCount);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        for (int i = 0; i < 3; i++) {
            accelValues[i] = event.values[i];
        }
        // 得出振幅
        magnitude = (float) Math.sqrt(accelValues[0] * accelValues[0] + accelValues[1] * accelValues[1] + accelValues[2] * accelValues[2]);
        processMagnitude(magnitude);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
