package app.watch.param;

/**
 * Which stored sleep days to read: the day to start from (0 = today, 1 = yesterday ...), whether
 * only that one day is wanted, and how many days the device keeps.
 */
public class SleepRange {
    /**
     * Counts back from today: 2 is the day before yesterday.
     */
    private int day;
    private boolean latestOnly;
    private int dayCount;

    /**
     * Values are stored as given. A day beyond dayCount is not rejected here.
     */
    public SleepRange(int day, boolean latestOnly, int dayCount) {
        this.day = day;
        this.latestOnly = latestOnly;
        this.dayCount = dayCount;
    }

    public int getDay() {
        return day;
    }

    public boolean isLatestOnly() {
        return latestOnly;
    }

    public int getDayCount() {
        return dayCount;
    }

    @Override
    public String toString() {
        return "SleepRange{" +
                "day=" + day +
                ", latestOnly=" + latestOnly +
                ", dayCount=" + dayCount +
                '}';
    }
}
