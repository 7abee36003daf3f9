/*
 * Carries the results of a sleep analysis as public fields. These cover nightly averages, extremes
 * and counts for heart rate, breathing, bed exits and movement, stage percentages and totals, the
 * intermediate deduction values of the score calculation, the score itself, three version parts
 * and three per-interval arrays. Callers read and write the fields directly, and only the three
 * version parts also have getters and setters. toString lists every field and passes the arrays
 * through Arrays.toString, so a null array prints as null instead of throwing. Fields that are
 * never written keep the Java defaults: 0 for numbers and null for arrays.
 */
package com.renledex.xiangshui.jni.reston;

import java.util.Arrays;

public class RestonAlgorithmOut {
    public  short MdAverHeartRate;//平均心率
    public  short MdAverBreathRate;//平均呼吸率
    public  short MdFallasleepTime;//入睡 time
    public  short MdWakeUpTime;//醒来 time
    public  short MdLeaveBedCnt;//离床次数
    public  short MdTurnOverCnt;//翻身次数
    public  short MdBodyMoveCnt;//体动次数
    public  short MdHeartStopCnt;//心率为零次数
    public  short MdBreathStopCnt =0;//呼吸为零次数
    public  short MdDeepSleepPerc;//深睡比例
    public  short MdRemSleepPerc ;//REM比例
    public  short MdLightSleepPerc;//浅睡比例
    public  short MdWakeSleepPerc ;//清醒比例
    public  short MdWakeAllTime;//清醒总时间
    public  short MdLightAllTime;//浅睡总时间
    public  short MdRemAllTime;//REM总时间
    public  short MdDeepAllTime;//深睡总时间
    public  short MdWakeAllTimes ;//醒来总次数
    /**
     * These three totals are int while the other totals are short, so they can go past 32767. When
     * they are mixed with the short fields in arithmetic, the result is int anyway.
     */
    public  int MdBreathStopAllTime;//呼吸停止总时间
    public  int MdHeartStopAllTime;//心脏停止总时间
    public  int MdLeaveBedAllTime ;//离床总时间
    public  short MdHeartRateMax;//心率最大值
    public  short MdBreathRateMax;//呼吸率最大值
    public  short MdHeartRateMin ;//心率最小值
    public  short MdBreathRateMin;//呼吸率最小值
    public  short MdHeartRateHigthAllTime;//高心率总时间
    public  short MdHeartRateLowAllTime ;//低心率总时间
    public  short MdBreathRateHigthAllTime;//高呼吸率总时间
    public  short MdBreathRateLowAllTime;//低呼吸率总时间
    //以下字段为评分计算中间结果
    public short mdSleepAllTime;//睡眠总时间
    public short md_body_move_decrease_scale;//体动计算的评分扣分值
    public short md_leave_bed_decrease_scale;//离床计算的评分扣分值
    public short md_wake_cnt_decrease_scale;//醒来扣分值
    public short md_start_time_decrease_scale;//入睡时间扣分值
    public short md_fall_asleep_time_decrease_scale;//入睡时长扣分值
    public short md_perc_deep_decrease_scale;//深睡比重扣分值
    /**
     * Holds a 0 or 1 flag in a short; the 8-hour boundary is applied by whatever fills the field,
     * not by this class.
     */
    public short md_is_sleep_time_long;//睡眠时长标志位(0:小于8小时;1:大于8小时)
    public short md_sleep_time_decrease_scale;//睡眠时长扣分值
    public short md_breath_stop_decrease_scale;//呼吸停止扣分值
    public short md_heart_stop_decrease_scale;//心率停止扣分值
    public short md_heart_low_decrease_scale;//低心率扣分值
    public short md_heart_high_decrease_scale;//高心率扣分值
    public short md_breath_low_decrease_scale;//低呼吸率扣分值
    public short md_breath_high_decrease_scale;//高呼吸率扣分值
    public short md_perc_effective_sleep_decrease_scale;//有效睡眠扣分值

    /**
     * Stays 0 until written, so this field alone cannot tell an unfilled object from a real score
     * of zero.
     */
    public short sleepScore;//睡眠评分
    /**
     * major, minor and minor_2 are the only fields with accessors, and toString prints them as
     * three separate numbers.
     */
    public short major;
    public short minor;//算法版本号
    public short minor_2;
    /**
     * The codes 0 to 3 fit in a byte. Arrays.toString prints bytes as signed numbers, which match
     * these small codes exactly.
     */
    public byte[] SleepStages;//分期结果byte长度 以列表形式输出，0觉醒，1浅睡，2REM,3深睡
    public float[] SleepCycle_plot;//睡眠周期跳变序列,当睡眠周期跳变时，每周期的值为1.1（前半个周期长），1.2（后半个周期长）
    /**
     * Uses one short per entry even though each entry holds only 0 or 1.
     */
    public short[] SleepFlag_array;//睡眠状态标志列表short长度，每个short对应0或1 0代表醒 1代表睡

    public short getMajor() {
        return major;
    }

    public short getMinor() {
        return minor;
    }

    public short getMinor_2() {
        return minor_2;
    }

    public void setMajor(short major) {
        this.major = major;
    }

    public void setMinor(short minor) {
        this.minor = minor;
    }

    public void setMinor_2(short minor_2) {
        this.minor_2 = minor_2;
    }

    @Override
    public String toString() {
        // Builds the text by concatenating every field in declaration order. Scalars print as
        // plain numbers, and the byte, float and short arrays print element by element, so a long
        // night produces a long line.
        return "RestonAlgorithmOut{" +
                ", MdAverHeartRate=" + MdAverHeartRate +
                ", MdAverBreathRate=" + MdAverBreathRate +
                ", MdFallasleepTime=" + MdFallasleepTime +
                ", MdWakeUpTime=" + MdWakeUpTime +
                ", MdLeaveBedCnt=" + MdLeaveBedCnt +
                ", MdTurnOverCnt=" + MdTurnOverCnt +
                ", MdBodyMoveCnt=" + MdBodyMoveCnt +
                ", MdHeartStopCnt=" + MdHeartStopCnt +
                ", MdBreathStopCnt=" + MdBreathStopCnt +
                ", MdDeepSleepPerc=" + MdDeepSleepPerc +
                ", MdRemSleepPerc=" + MdRemSleepPerc +
                ", MdLightSleepPerc=" + MdLightSleepPerc +
                ", MdWakeSleepPerc=" + MdWakeSleepPerc +
                ", MdWakeAllTime=" + MdWakeAllTime +
                ", MdLightAllTime=" + MdLightAllTime +
                ", MdRemAllTime=" + MdRemAllTime +
                ", MdDeepAllTime=" + MdDeepAllTime +
                ", MdWakeAllTimes=" + MdWakeAllTimes +
                ", MdBreathStopAllTime=" + MdBreathStopAllTime +
                ", MdHeartStopAllTime=" + MdHeartStopAllTime +
                ", MdLeaveBedAllTime=" + MdLeaveBedAllTime +
                ", MdHeartRateMax=" + MdHeartRateMax +
                ", MdBreathRateMax=" + MdBreathRateMax +
                ", MdHeartRateMin=" + MdHeartRateMin +
                ", MdBreathRateMin=" + MdBreathRateMin +
                ", MdHeartRateHigthAllTime=" + MdHeartRateHigthAllTime +
                ", MdHeartRateLowAllTime=" + MdHeartRateLowAllTime +
                ", MdBreathRateHigthAllTime=" + MdBreathRateHigthAllTime +
                ", MdBreathRateLowAllTime=" + MdBreathRateLowAllTime +
                ", mdSleepAllTime=" + mdSleepAllTime +
                ", md_body_move_decrease_scale=" + md_body_move_decrease_scale +
                ", md_leave_bed_decrease_scale=" + md_leave_bed_decrease_scale +
                ", md_wake_cnt_decrease_scale=" + md_wake_cnt_decrease_scale +
                ", md_start_time_decrease_scale=" + md_start_time_decrease_scale +
                ", md_fall_asleep_time_decrease_scale=" + md_fall_asleep_time_decrease_scale +
                ", md_perc_deep_decrease_scale=" + md_perc_deep_decrease_scale +
                ", md_is_sleep_time_long=" + md_is_sleep_time_long +
                ", md_sleep_time_decrease_scale=" + md_sleep_time_decrease_scale +
                ", md_breath_stop_decrease_scale=" + md_breath_stop_decrease_scale +
                ", md_heart_stop_decrease_scale=" + md_heart_stop_decrease_scale +
                ", md_heart_low_decrease_scale=" + md_heart_low_decrease_scale +
                ", md_heart_high_decrease_scale=" + md_heart_high_decrease_scale +
                ", md_breath_low_decrease_scale=" + md_breath_low_decrease_scale +
                ", md_breath_high_decrease_scale=" + md_breath_high_decrease_scale +
                ", md_perc_effective_sleep_decrease_scale=" + md_perc_effective_sleep_decrease_scale +
                ", sleepScore=" + sleepScore +
                ", major=" + major +
                ", minor=" + minor +
                ", minor_2=" + minor_2 +
                ", SleepStages=" + Arrays.toString(SleepStages) +
                ", SleepCycle_plot=" + Arrays.toString(SleepCycle_plot) +
                ", SleepFlag_array=" + Arrays.toString(SleepFlag_array) +
                '}';
    }
}
