/*
 * Header record for one sport session: date, start and stop TimeData, duration, steps, distance,
 * calories, counts, pause data, crc, pace and average heart rate. Values arrive through the
 * 15-argument constructor, two setters cover oxSportTimes and averageRate, compareTo sorts in
 * reverse of the start-time string order, and formatPace renders pace as minutes and seconds.
 */
package app.ble.model.data;

import androidx.annotation.NonNull;

public class SportModelOriginHeadData implements Comparable {

    String date;      /*日期*/
    private TimeData startTime;/*开始时间*/
    private TimeData stopTime;/*结束时间*/
    private int sportTime;  /*运动时长 单位：秒:*/
    private int stepCount; /*运动的步数*/
    private int sportCount;
    private double distance;  /*运动里程，单位：km*/
    private double kcals;  /*运动卡路里，单位：kcal*/
    private int recordCount; /*运动详细数据包数*/
    private int pauseCount;/*暂停次数*/
    private int pauseTime; /*暂停时长*/
    private int crc;       /*crc校验*/
    /**
     * Treated by formatPace as a total count of seconds, split with / 60 and % 60.
     */
    private int pace;    /*配速*/
    private int oxSportTimes;
    private int averageRate;/*平均心率*/

    public SportModelOriginHeadData() {

    }

    public int getCrc() {
        return crc;
    }

    /**
     * For pace 330, minute is 5 and the remainder 30; each passes through formatTwoBit and they
     * are joined with ' and ''. A negative pace yields negative parts because Java integer
     * division truncates toward zero.
     */
    public String formatPace() {
        int pace_ = pace;
        int minute = pace_ / 60;
        String minuteStr = TimeData.formatTwoBit(minute);
        pace_ = pace_ % 60;
        String second = TimeData.formatTwoBit(pace_);
        return (minuteStr + "\'" + second + "\'\'");
    }

    public TimeData getStartTime() {
        return startTime;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Casting throws ClassCastException for any other type, and a null startTime on either
        // side throws NullPointerException.
        SportModelOriginHeadData other = (SportModelOriginHeadData) o;
        //运动倒序
        return -this.startTime.formatDateTime().compareTo(other.getStartTime().formatDateTime());
    }

    public TimeData getStopTime() {
        return stopTime;
    }

    public void setAverageRate(int averageRate) {
        this.averageRate = averageRate;
    }

    public void setOxSportTimes(int oxSportTimes) {
        this.oxSportTimes = oxSportTimes;
    }

    @Override
    public String toString() {
        return "SportModelOriginHeadData{" +
                " crc=" + crc +
                ",date='" + date + '\'' +
                ", startTime=" + startTime +
                ", stopTime=" + stopTime +
                ", sportTime=" + sportTime + "(秒)" +
                ", stepCount=" + stepCount +
                ", distance=" + distance + "(km)" +
                ", kcals=" + kcals + "(kcal)" +
                ", sportCount=" + sportCount +
                ", recordCount=" + recordCount +
                ", pauseCount=" + pauseCount +
                "or pauseCount=" + formatPace() +
                ", pauseTime=" + pauseTime +
                ", peisu=" + pace +
                ", oxsporttimes=" + oxSportTimes +
                ", averRate=" + averageRate +
                '}';
    }

    /**
     * Parameters take stepCount before sportTime, the reverse of the field order, so both ints
     * must be passed in that position.
     */
    public SportModelOriginHeadData(String date, TimeData startTime, TimeData stopTime, int stepCount, int sportTime,
                                    int sportCount, double distance, double kcals, int recordCount, int pauseCount,
                                    int pauseTime, int crc, int pace, int oxSportTimes, int averageRate) {
        this.date = date;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.sportTime = sportTime;
        this.stepCount = stepCount;
        this.sportCount = sportCount;
        this.distance = distance;
        this.kcals = kcals;
        this.recordCount = recordCount;
        this.pauseCount = pauseCount;
        this.pauseTime = pauseTime;
        this.crc = crc;
        this.pace = pace;
        this.oxSportTimes = oxSportTimes;
        this.averageRate = averageRate;
    }
}
