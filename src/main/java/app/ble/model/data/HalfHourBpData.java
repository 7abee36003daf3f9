/*
 * One half-hour blood pressure reading with its high and low values, keyed by a TimeData and a
 * date string derived from it.
 */
package app.ble.model.data;

/**
 * @ClassName: HalfHourBpData
 * @Function: Original data of every half hour for blood
 */
public class HalfHourBpData {
    public String date;
    public TimeData time;
    public int highValue;
    public int lowValue;

    public HalfHourBpData(TimeData time, int highValue, int lowValue) {
        // The date comes from time.formatDate(), so time must not be null; a TimeData whose year
        // is 0 gets the current year here.
        this.date = time.formatDate();
        this.time = time;
        this.highValue = highValue;
        this.lowValue = lowValue;
    }

    @Override
    public String toString() {
        return "HalfHourBpData{" +
                "date='" + date + '\'' +
                ", time=" + time +
                ", highValue=" + highValue +
                ", lowValue=" + lowValue +
                '}';
    }
}
