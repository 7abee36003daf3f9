package com.renvolix.android.ble.sdk;

/**
 * Data types of the Mio devices' settings and records, as the device callbacks deliver them.
 */
public class MioUserSetting {

    /* 记录类型 */
    public enum RType {
        /**
         * Tells a delete callback which record store it refers to.
         */
        TYPE_ADL, TYPE_WORKOUT, TYPE_ALPHA2, TYPE_VELO, TYPE_SLEEP
    }

    /* 删除操作 */
    public enum DelOPType {
        /**
         * The requested operation (all or one) and its outcome share this one enum.
         */
        DEL_ALL, DEL_ONE, DEL_SUCCESS, DEL_FAILED
    }

    /* Velo 内存状态 */
    public enum VeloMemoryState {
        MEMORY_NORMAL, MEMORY_FULL
    }

    /* 今日活动 */
    public static class ADLTodayData {
        public int step;
        /* 卡路里 (cal) */
        public int calorie;
        /* 基础代谢 (cal) */
        public int rmr;
        /* 距离 */
        public int dist;

        @Override
        public String toString() {
            return "ADLTodayData{step=" + step + ", calorie=" + calorie + ", rmr=" + rmr + ", dist=" + dist + "}";
        }
    }

    /* 某一天的活动记录 */
    public static class ADLDailyData {
        /**
         * Month and day print without zero padding, so month=3 prints as 3, not 03.
         */
        public int year;
        public int month;
        public int day;
        public int step;
        public int calorie;
        public int dist;

        @Override
        public String toString() {
            return "ADLDailyData{" + year + "-" + month + "-" + day + ", step=" + step + ", calorie=" + calorie
                    + ", dist=" + dist + "}";
        }
    }

    /* 运动或单圈的汇总 */
    public static class ExerciseOrLapSummary {
        public int averageHR;
        public int maxHR;
        public int minHR;
        public int duration;
        public int calorie;
    }

    /**
     * Alpha 2 exercise record, delivered by deliverAlpha2Record after GetAlpha2Record_MIO.
     */
    public static class ExerciseRecord {
        public ExerciseOrLapSummary exerciseSummary;
    }

    public static class WorkoutRecordSummary {
        /* 平均心率 */
        public int aHR;
        public int maxHR;
        public int duration;
        public int calorie;
    }

    /**
     * Fuse workout record, delivered by deliverWorkoutRecord after GetWorkoutRecord_MIO.
     */
    public static class WorkoutRecord {
        public WorkoutRecordSummary workoutRecordSummary;
    }

    public static class OneHourSleepTracking {
        public int hour;
        public int[] sleepLevels;
    }

    /**
     * Carried by OnSyscDeviceSensorData_MIO and onSyscTimerSenserData_MIO.
     */
    public static class ExerciseTimerSyncData {
        public int hr;
        public int time;
    }

    public static class MIOMisc1Data {
        public byte[] data;
    }

    public static class GoalSetting {
        public int step;
        public int calorie;
        public int dist;
    }

    public static class FuseDeviceStatus {
        public byte status;
    }

    public static class VeloDeviceStatus {
        public byte status;
    }

    public static class FuseDisplay {
        public byte display;
    }

    public static class ExerciseSetting {
        public byte setting;
    }

    public static class RTCSetting {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int minute;
        public int second;
    }

    /**
     * Walking and running stride, read by onGetStrideCali.
     */
    public static class StridCaliData {
        public int walkStride;
        public int runStride;
    }

    public static class UserInfo {
        public int age;
        public int height;
        public int weight;
        public int gender;
    }

    public static class UserScreenData {
        public byte[] screens;
    }

    public static class VeloRecordData {
        public byte[] data;
    }
}
