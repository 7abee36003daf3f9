package app.ble.model.data;

/**
 * One minute-slice of a sport-mode session read from the watch: the session date and start time,
 * the slice's start and end offsets, the check bits, heart rate at start, end and on average, the
 * steps, and the item and session CRCs that tie it to its header.
 */
public class SportItemData {
    private String date;
    private TimeData startTime;
    /**
     * Offsets of the slice, taken relative to the session's startTime.
     */
    private int relativeStart;
    private int relativeEnd;
    private int checkBits;
    private int bpmStart;
    private int bpmEnd;
    private int step;
    /**
     * The slice's average heart rate, alongside the bpmStart and bpmEnd readings.
     */
    private int rate;
    /**
     * crcItem belongs to this slice and crc to the session, so every slice of one session carries
     * the same crc.
     */
    private int crcItem;
    private int crc;

    /**
     * Values are stored as given. Nothing is range-checked, and neither CRC is compared with the
     * header here.
     */
    public SportItemData(String date, TimeData startTime, int relativeStart, int relativeEnd,
                         int checkBits, int bpmStart, int bpmEnd, int step, int rate,
                         int crcItem, int crc) {
        this.date = date;
        this.startTime = startTime;
        this.relativeStart = relativeStart;
        this.relativeEnd = relativeEnd;
        this.checkBits = checkBits;
        this.bpmStart = bpmStart;
        this.bpmEnd = bpmEnd;
        this.step = step;
        this.rate = rate;
        this.crcItem = crcItem;
        this.crc = crc;
    }

    public String getDate() {
        return date;
    }

    public TimeData getStartTime() {
        return startTime;
    }

    public int getRelativeStart() {
        return relativeStart;
    }

    public int getRelativeEnd() {
        return relativeEnd;
    }

    public int getCheckBits() {
        return checkBits;
    }

    public int getBpmStart() {
        return bpmStart;
    }

    public int getBpmEnd() {
        return bpmEnd;
    }

    public int getStep() {
        return step;
    }

    /** Average heart rate of the slice. */
    public int getRate() {
        return rate;
    }

    public int getCrcItem() {
        return crcItem;
    }

    public int getCrc() {
        return crc;
    }

    @Override
    public String toString() {
        return "SportItemData{" +
                "date='" + date + '\'' +
                ", startTime=" + startTime +
                ", relativeStart=" + relativeStart +
                ", relativeEnd=" + relativeEnd +
                ", checkBits=" + checkBits +
                ", bpmStart=" + bpmStart +
                ", bpmEnd=" + bpmEnd +
                ", step=" + step +
                ", rate=" + rate +
                ", crcItem=" + crcItem +
                ", crc=" + crc +
                '}';
    }
}
