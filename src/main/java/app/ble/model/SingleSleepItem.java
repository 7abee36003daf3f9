/*
 * Immutable holder for one sleep entry: position, day index, count and text are fixed at
 * construction, and only content and sleepCount have getters.
 */
package app.ble.model;

public class SingleSleepItem {
    private int position;
    private int whichDay;
    private String content;
    private int sleepCount;

    /**
     * Argument order is position, sleepCount, whichday, content, which differs from the field
     * order; swapping the first two ints still compiles.
     */
    public SingleSleepItem(int position, int sleepCount, int whichday, String content) {
        this.position = position;
        this.sleepCount = sleepCount;
        this.whichDay = whichday;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public int getSleepCount() {
        return sleepCount;
    }

    @Override
    public String toString() {
        return "SingleSleepItem{" +
                "position=" + position +
                ", sleepCount=" + sleepCount +
                ", whichday=" + whichDay +
                ", content='" + content + '\'' +
                '}';
    }
}
