/*
 * Carries one HRV record from a multi-packet transfer: the date string and TimeData that locate
 * it, the packet position, a heart-rate string, the HRV value and an extra integer. The
 * constructor sets every value. The packet and value fields are also public and can be changed
 * directly, while date and time are private and have only getters.
 */
package app.ble.model.data;

/**
 * @ClassName: HRVOriginData
 * @Function: Hrv data model
 */
public class HRVOriginData {
    private String date;
    private TimeData time;
    /**
     * Together with currentPackNumber, this holds the total packet count and the index of this
     * packet as passed in; nothing checks that the index lies within the total.
     */
    public int allCurrentPackNumber;
    public int currentPackNumber;
    public String rate;
    public int hrvValue;
    public int tempOne;

    public HRVOriginData(String date, TimeData time, int allCurrentPackNumber, int currentPackNumber, String rate, int hrvValue, int tempOne) {
        this.date = date;
        this.time = time;
        this.allCurrentPackNumber = allCurrentPackNumber;
        this.currentPackNumber = currentPackNumber;
        this.rate = rate;
        this.hrvValue = hrvValue;
        this.tempOne = tempOne;
    }

    public int getAllCurrentPackNumber() {
        return allCurrentPackNumber;
    }

    public int getCurrentPackNumber() {
        return currentPackNumber;
    }

    public String getDate() {
        return date;
    }

    public TimeData getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "HRVOriginData{" +
                "date='" + date + '\'' +
                ", mTime=" + time +
                ", currentPackNumber=" + currentPackNumber +
                ", allCurrentPackNumber=" + allCurrentPackNumber +
                ", rate='" + rate + '\'' +
                ", hrvValue=" + hrvValue +
                ", tempOne=" + tempOne +
                '}';
    }
}
