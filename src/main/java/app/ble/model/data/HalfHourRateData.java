package app.ble.model.data;

/**
 * @ClassName: HalfHourRateData
 * @Function: Original data of every half hour for heart rate
 */
public class HalfHourRateData {
    public TimeData time;
    public String date;
    public int rateValue;

    public HalfHourRateData(TimeData time, int rateValue) {
        this.time = time;
        // Needs a non-null time; date is fixed at construction time.
        this.date = time.formatDate();
        this.rateValue = rateValue;
    }

    @Override
    public String toString() {
        return "HalfHourRateData{" +
                "date='" + date + '\'' +
                ", time=" + time +
                ", rateValue=" + rateValue +
                '}';
    }
}
