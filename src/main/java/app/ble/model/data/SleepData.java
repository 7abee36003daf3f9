/*
 * One night's sleep summary: quality, wake count, deep, light and total durations, a sleep line
 * string and the fall-asleep and wake TimeData. The full constructor derives the date key from the
 * fall-asleep time through formatTime, and compareTo orders records by that same time.
 */
package app.ble.model.data;

import app.data.DateUtils;

public class SleepData implements Comparable<Object> {

    /**
     * Day the record is filed under, derived from sleepDown rather than taken as an argument.
     */
    String date;
    int caliFlag;//是否校准
    int sleepQuality;
    int wakeCount;//醒的次数
    int deepSleepTime;//深睡
    int lowSleepTime;//浅睡
    int allSleepTime;//总睡眠时长
    String sleepLine;
    TimeData sleepDown;//睡觉的时间
    TimeData sleepUp;//醒来的时间

    /**
     * Shifts early-morning starts back one day: a sleepDown at 02:30 on day D yields D minus one,
     * while 23:10 on day D yields D. The argument must not be null.
     */
    public static String formatTime(TimeData sleepDown) {
        String date = sleepDown.formatDate();
        if (sleepDown.getHour() < 8) {//考虑小于8点的
            date = DateUtils.addDays(date, -1);
        }
        return date;
    }

    public int getAllSleepTime() {
        return allSleepTime;
    }

    public String getDate() {
        return date;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    /**
     * @param o
     * @return 根据上床的时间去比较
     */
    @Override
    public int compareTo(Object o) {
        // Reads this.sleepDown first, so an instance from the no-arg constructor throws
        // NullPointerException here even when o is not a SleepData.
        String timeOne = sleepDown.formatDateMinute();
        if (o instanceof SleepData) {
            SleepData two = (SleepData) o;
            String timeTwo = two.getSleepDown().formatDateMinute();
            // Compares the strings from formatDateMinute; a non-SleepData argument counts as
            // equal.
            return timeOne.compareTo(timeTwo);
        } else {
            return 0;
        }
    }

    public int getLowSleepTime() {
        return lowSleepTime;
    }

    public TimeData getSleepDown() {
        return sleepDown;
    }

    public int getSleepQuality() {
        return sleepQuality;
    }

    public TimeData getSleepUp() {
        return sleepUp;
    }

    @Override
    public String toString() {
        return "SleepData{" +
                ", date='" + date + '\'' +
                ", cali_flag=" + caliFlag +
                ", sleepQulity=" + sleepQuality +
                ", wakeCount=" + wakeCount +
                ", deepSleepTime=" + deepSleepTime +
                ", lowSleepTime=" + lowSleepTime +
                ", allSleepTime=" + allSleepTime +
                ", sleepLine='" + sleepLine + '\'' +
                ", sleepDown=" + sleepDown +
                ", sleepUp=" + sleepUp +
                '}';
    }

    public SleepData(int caliFlag, int sleepQuality, int wakeCount,
                     int deepSleepTime, int lowSleepTime, int allSleepTime, String sleepLine, TimeData sleepDown, TimeData sleepUp) {
        this.date = formatTime(sleepDown);
        this.caliFlag = caliFlag;
        this.sleepQuality = sleepQuality;
        this.wakeCount = wakeCount;
        this.deepSleepTime = deepSleepTime;
        this.lowSleepTime = lowSleepTime;
        this.allSleepTime = allSleepTime;
        this.sleepLine = sleepLine;
        this.sleepDown = sleepDown;
        this.sleepUp = sleepUp;
    }

    public SleepData() {
    }
}
