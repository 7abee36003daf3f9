// Stand-in for com.renledex.xiangshui.jni.AlgorithmUtils, the JNI bridge to the vendor's native
// sleep algorithm (a .so that is not available here). renrefen() stages each monitored minute
// from the stage flag the device recorded for it (0 awake, 1 light, 2 medium, 3 or more deep),
// takes the two motion features as the minute's motion, and derives the totals, percentages,
// latency and score from that staging. reston() stages each minute of a heart-and-breath night
// from bed presence (heart or breath seen), movement amplitude and heart rate against the night's
// average, and fills the statistics from that. filterInit/filterParse/filterEnd split the raw
// sensor signal into a slow (breath) and a fast (heart) component with a moving average.
package com.renledex.xiangshui.jni;

import com.renledex.xiangshui.jni.renrefen.RenreFenAlgorithmOut;
import com.renledex.xiangshui.jni.reston.RestonAlgorithmOut;

public class AlgorithmUtils {
    public static final String VERSION = "local-1.0";
    /** Set in flaginvalid when the night holds no sleep at all. */
    public static final short FLAG_NO_SLEEP = 0x200;

    public static RenreFenAlgorithmOut renrefen(int startTime, char[] feature1, char[] feature2,
                                                char[] statusFlag, int nMason, int timeZone) {
        if (statusFlag == null || feature1 == null || feature2 == null) {
            return null;
        }
        int n = Math.min(statusFlag.length, Math.min(feature1.length, feature2.length));
        if (n == 0) {
            return null;
        }
        short[] stage = new short[n];
        short[] motion = new short[n];
        short[] event = new short[n];
        float[] curve = new float[n];
        for (int i = 0; i < n; i++) {
            int s = statusFlag[i];
            stage[i] = (short) (s <= 0 ? 0 : Math.min(s, 3));
            motion[i] = (short) Math.min(Short.MAX_VALUE, feature1[i] + feature2[i]);
            event[i] = (short) s;
            // depth of sleep on a 0 (awake) to 1 (deep) scale
            curve[i] = stage[i] / 3f;
        }
        int first = -1;
        int last = -1;
        for (int i = 0; i < n; i++) {
            if (stage[i] > 0) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        RenreFenAlgorithmOut out = new RenreFenAlgorithmOut();
        out.setAnalysVer(VERSION);
        out.setSleep_stage(stage);
        out.setMotion_intensity(motion);
        out.setMotion_density(motion);
        out.setSleep_event(event);
        out.setSleep_curve(curve);
        out.setOffsetMS((short) 0);
        out.setOffsetME((short) 0);
        out.setMonitormins((short) n);
        if (first < 0) {
            out.setFlaginvalid(FLAG_NO_SLEEP);
            out.setLatencymins((short) n);
            out.setWakemins((short) n);
            return out;
        }
        int light = 0, trans = 0, deep = 0, wakeInside = 0, wakeTimes = 0, moves = 0;
        for (int i = first; i <= last; i++) {
            switch (stage[i]) {
                case 0:
                    wakeInside++;
                    if (stage[i - 1] > 0) {
                        wakeTimes++;
                    }
                    break;
                case 1:
                    light++;
                    break;
                case 2:
                    trans++;
                    break;
                default:
                    deep++;
                    break;
            }
            if (motion[i] > 0) {
                moves++;
            }
        }
        int sleep = light + trans + deep;
        int latency = first;
        int getupWake = n - 1 - last;
        out.setFlaginvalid((short) 0);
        out.setLatencymins((short) latency);
        out.setGetupwakemins((short) getupWake);
        out.setWakemins((short) wakeInside);
        out.setWakeminsdurs((short) wakeInside);
        out.setWaketimesdurs((short) wakeTimes);
        out.setLightmins((short) light);
        out.setTransmins((short) trans);
        out.setDeepmins((short) deep);
        out.setSleepmins((short) sleep);
        int efficiency = Math.round(sleep * 100f / n);
        out.setSleepefficient((short) efficiency);
        int inBed = sleep + wakeInside;
        out.setWakepercent((short) Math.round(wakeInside * 100f / inBed));
        out.setLightpercent((short) Math.round(light * 100f / inBed));
        out.setTranspercent((short) Math.round(trans * 100f / inBed));
        out.setDeeppercent((short) Math.round(deep * 100f / inBed));
        // motion frequency level 1..5 from the share of restless minutes
        out.setMotionfreq((short) Math.min(5, 1 + moves * 5 / Math.max(1, inBed)));
        // score: sleep efficiency minus penalties for a short night, long latency and waking
        short timePenalty = (short) (sleep < 360 ? -Math.min(30, (360 - sleep) / 6) : 0);
        short latencyPenalty = (short) Math.min(15, Math.max(0, latency - 30) / 4);
        short wakePenalty = (short) Math.min(15, wakeTimes * 2);
        short efficiencyPenalty = (short) Math.max(0, (85 - efficiency) / 2);
        out.setMarkitem01(timePenalty);
        out.setMarkitem02(latencyPenalty);
        out.setMarkitem03(wakePenalty);
        out.setMarkitem04(efficiencyPenalty);
        out.setMarkitem05((short) 0);
        out.setMarkitem06((short) 0);
        out.setMarkitem07((short) 0);
        int score = 100 + timePenalty - latencyPenalty - wakePenalty - efficiencyPenalty;
        out.setSleepscore((short) Math.max(0, Math.min(100, score)));
        out.setExceptioncode((short) 0);
        return out;
    }

    private static final int FILTER_WINDOW = 25;
    private static int[] filterWindow;
    private static int filterCount;
    private static long filterSum;

    public static synchronized void filterInit() {
        filterWindow = new int[FILTER_WINDOW];
        filterCount = 0;
        filterSum = 0;
    }

    /** Four floats per raw sample: breath (slow part), heart (fast part), the raw value, 0. */
    public static synchronized float[] filterParse(int[] raw, int channel) {
        if (raw == null) {
            return null;
        }
        if (filterWindow == null) {
            filterInit();
        }
        float[] out = new float[raw.length * 4];
        for (int i = 0; i < raw.length; i++) {
            int slot = filterCount % FILTER_WINDOW;
            if (filterCount >= FILTER_WINDOW) {
                filterSum -= filterWindow[slot];
            }
            filterWindow[slot] = raw[i];
            filterSum += raw[i];
            filterCount++;
            float slow = filterSum / (float) Math.min(filterCount, FILTER_WINDOW);
            out[i * 4] = slow;
            out[i * 4 + 1] = raw[i] - slow;
            out[i * 4 + 2] = raw[i];
            out[i * 4 + 3] = 0f;
        }
        return out;
    }

    public static synchronized void filterEnd() {
        filterWindow = null;
        filterCount = 0;
        filterSum = 0;
    }

    public static RestonAlgorithmOut reston(int startTime, int timezoneSeconds, int birthdayTime, int interval,
                                            int recordCount, byte[] feature2, byte[] feature1,
                                            byte[] heartRate, byte[] breathRate, byte deviceType) {
        RestonAlgorithmOut out = new RestonAlgorithmOut();
        out.major = 1;
        out.minor = 0;
        out.minor_2 = 0;
        int n = recordCount;
        for (byte[] a : new byte[][]{feature1, feature2, heartRate, breathRate}) {
            n = Math.min(n, a == null ? 0 : a.length);
        }
        n = Math.max(n, 0);
        byte[] stages = new byte[n];
        short[] flags = new short[n];
        float[] cycle = new float[n];
        out.SleepStages = stages;
        out.SleepFlag_array = flags;
        out.SleepCycle_plot = cycle;
        if (n == 0) {
            return out;
        }
        boolean[] inBed = new boolean[n];
        long hrSum = 0, brSum = 0;
        int hrCount = 0, brCount = 0;
        int hrMax = 0, brMax = 0, hrMin = Integer.MAX_VALUE, brMin = Integer.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            int hr = heartRate[i] & 0xFF;
            int br = breathRate[i] & 0xFF;
            inBed[i] = hr > 0 || br > 0;
            if (hr > 0) {
                hrSum += hr;
                hrCount++;
                hrMax = Math.max(hrMax, hr);
                hrMin = Math.min(hrMin, hr);
            }
            if (br > 0) {
                brSum += br;
                brCount++;
                brMax = Math.max(brMax, br);
                brMin = Math.min(brMin, br);
            }
        }
        int avgHr = hrCount == 0 ? 0 : (int) (hrSum / hrCount);
        int avgBr = brCount == 0 ? 0 : (int) (brSum / brCount);
        out.MdAverHeartRate = (short) avgHr;
        out.MdAverBreathRate = (short) avgBr;
        out.MdHeartRateMax = (short) hrMax;
        out.MdBreathRateMax = (short) brMax;
        out.MdHeartRateMin = (short) (hrCount == 0 ? 0 : hrMin);
        out.MdBreathRateMin = (short) (brCount == 0 ? 0 : brMin);
        int deep = 0, light = 0, rem = 0, wake = 0;
        int leaveCnt = 0, leaveTime = 0, turnOver = 0, bodyMove = 0;
        int heartStopCnt = 0, heartStopTime = 0, breathStopCnt = 0, breathStopTime = 0;
        int hrHigh = 0, hrLow = 0, brHigh = 0, brLow = 0;
        int first = -1, last = -1;
        for (int i = 0; i < n; i++) {
            int hr = heartRate[i] & 0xFF;
            int br = breathRate[i] & 0xFF;
            int move = feature2[i] & 0xFF;
            byte stage;
            if (!inBed[i]) {
                stage = 0;
                leaveTime++;
                if (i > 0 && inBed[i - 1]) {
                    leaveCnt++;
                }
            } else if (move > 20) {
                stage = 0;
                if (i == 0 || (feature2[i - 1] & 0xFF) <= 20) {
                    turnOver++;
                }
            } else if (move > 5) {
                stage = 1;
            } else if (hr > 0 && hr < avgHr - 3) {
                stage = 3;
            } else if (hr > avgHr + 3) {
                stage = 2;
            } else {
                stage = 1;
            }
            if (inBed[i]) {
                if (move > 5) {
                    bodyMove++;
                }
                if (hr == 0) {
                    heartStopTime++;
                    if (i == 0 || (heartRate[i - 1] & 0xFF) != 0) {
                        heartStopCnt++;
                    }
                }
                if (br == 0) {
                    breathStopTime++;
                    if (i == 0 || (breathRate[i - 1] & 0xFF) != 0) {
                        breathStopCnt++;
                    }
                }
                if (hr > 100) hrHigh++;
                if (hr > 0 && hr < 50) hrLow++;
                if (br > 25) brHigh++;
                if (br > 0 && br < 8) brLow++;
            }
            stages[i] = stage;
            flags[i] = (short) (stage > 0 ? 1 : 0);
            cycle[i] = stage / 3f;
            if (stage > 0) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        int wakeTimes = 0;
        if (first >= 0) {
            for (int i = first; i <= last; i++) {
                switch (stages[i]) {
                    case 0:
                        wake++;
                        if (stages[i - 1] > 0) {
                            wakeTimes++;
                        }
                        break;
                    case 1:
                        light++;
                        break;
                    case 2:
                        rem++;
                        break;
                    default:
                        deep++;
                        break;
                }
            }
        }
        int sleep = deep + light + rem;
        out.MdDeepAllTime = (short) deep;
        out.MdLightAllTime = (short) light;
        out.MdRemAllTime = (short) rem;
        out.MdWakeAllTime = (short) wake;
        out.MdWakeAllTimes = (short) wakeTimes;
        out.mdSleepAllTime = (short) sleep;
        out.MdFallasleepTime = (short) (first < 0 ? n : first);
        out.MdWakeUpTime = (short) (last < 0 ? n : last + 1);
        out.MdLeaveBedCnt = (short) leaveCnt;
        out.MdLeaveBedAllTime = leaveTime;
        out.MdTurnOverCnt = (short) turnOver;
        out.MdBodyMoveCnt = (short) bodyMove;
        out.MdHeartStopCnt = (short) heartStopCnt;
        out.MdHeartStopAllTime = heartStopTime;
        out.MdBreathStopCnt = (short) breathStopCnt;
        out.MdBreathStopAllTime = breathStopTime;
        out.MdHeartRateHigthAllTime = (short) hrHigh;
        out.MdHeartRateLowAllTime = (short) hrLow;
        out.MdBreathRateHigthAllTime = (short) brHigh;
        out.MdBreathRateLowAllTime = (short) brLow;
        int inBedSleep = Math.max(1, sleep + wake);
        out.MdDeepSleepPerc = (short) Math.round(deep * 100f / inBedSleep);
        out.MdLightSleepPerc = (short) Math.round(light * 100f / inBedSleep);
        out.MdRemSleepPerc = (short) Math.round(rem * 100f / inBedSleep);
        out.MdWakeSleepPerc = (short) Math.round(wake * 100f / inBedSleep);
        // deductions from 100: too short or too long a night, a long way to fall asleep, waking,
        // leaving the bed, restlessness, breath and heart pauses, little deep sleep
        out.md_is_sleep_time_long = (short) (sleep > 480 ? 1 : 0);
        out.md_sleep_time_decrease_scale = (short) (sleep > 480 ? Math.min(10, (sleep - 480) / 30)
                : Math.min(30, Math.max(0, 420 - sleep) / 10));
        out.md_fall_asleep_time_decrease_scale = (short) Math.min(10, Math.max(0, out.MdFallasleepTime - 30) / 5);
        out.md_wake_cnt_decrease_scale = (short) Math.min(10, wakeTimes * 2);
        out.md_leave_bed_decrease_scale = (short) Math.min(10, leaveCnt * 2);
        out.md_body_move_decrease_scale = (short) Math.min(10, bodyMove / 30);
        out.md_breath_stop_decrease_scale = (short) Math.min(10, breathStopCnt);
        out.md_heart_stop_decrease_scale = (short) Math.min(10, heartStopCnt);
        out.md_perc_deep_decrease_scale = (short) (out.MdDeepSleepPerc < 15 ? 5 : 0);
        int score = 100 - out.md_sleep_time_decrease_scale - out.md_fall_asleep_time_decrease_scale
                - out.md_wake_cnt_decrease_scale - out.md_leave_bed_decrease_scale
                - out.md_body_move_decrease_scale - out.md_breath_stop_decrease_scale
                - out.md_heart_stop_decrease_scale - out.md_perc_deep_decrease_scale;
        out.sleepScore = (short) Math.max(0, Math.min(100, sleep == 0 ? 0 : score));
        return out;
    }
}
