/*
 * An immutable set of four read options (a day, a position, a one-day-only flag and a read count),
 * fixed by the constructor and exposed only through getters.
 */
package app.watch.param;

public class ReadOriginSetting {
    private int day;
    private int position;
    private boolean onlyReadOneDay;
    private int readCount;

    public int getDay() {
        return day;
    }

    public int getPosition() {
        return position;
    }

    public int getReadCount() {
        return readCount;
    }

    public boolean isOnlyReadOneDay() {
        return onlyReadOneDay;
    }

    public ReadOriginSetting(int day, int position, boolean onlyReadOneDay, int readCount) {
        this.day = day;
        this.position = position;
        this.onlyReadOneDay = onlyReadOneDay;
        this.readCount = readCount;
    }

    @Override
    public String toString() {
        // readCount is left out of the printed text, so two settings that differ only in count log
        // identically.
        return "ReadOriginSetting{" +
                "day=" + day +
                ", position=" + position +
                ", onlyReadOneDay=" + onlyReadOneDay +
                '}';
    }
}
