/*
 * One half-hour sport record holding steps, sport amount, calories and distance, keyed by time.
 */
package app.ble.model.data;

/**
 * @ClassName: HalfHourSportData
 * @Function: Original data of every half hour for sport
 */
public class HalfHourSportData {
    public String date;
    public TimeData time;
    public int stepValue;
    public int sportValue;
    double calValue;
    double disValue;

    public HalfHourSportData(TimeData time, int stepValue, int sportValue,double calValue,double disValue) {
        // The date string comes from time.formatDate(), so time must be non-null; a time whose
        // year is 0 gets the current year from Calendar.
        this.date = time.formatDate();
        this.time = time;
        this.stepValue = stepValue;
        this.sportValue = sportValue;
        this.calValue = calValue;
        this.disValue = disValue;

    }

    @Override
    public String toString() {
        return "HalfHourSportData{" +
                "date='" + date + '\'' +
                ", time=" + time +
                ", stepValue=" + stepValue +
                ", sportValue=" + sportValue +
                '}';
    }
}
