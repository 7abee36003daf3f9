/*
 * Bundles a start and an end time as separate hour and minute ints, plus two int levels; only
 * toString reads them back.
 */
package app.watch.param;

public class ScreenSetting {
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private int level;
    private int otherLevel;

    /**
     * Arguments map by position, with level before otherLevel; no range is checked, so any int is
     * stored as given.
     */
    public ScreenSetting(int startHour, int startMinute, int endHour, int endMinute, int level,int otherLevel) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.level = level;
        this.otherLevel=otherLevel;
    }

    @Override
    public String toString() {
        return "ScreenSetting{" +
                "startHour=" + startHour +
                ", startMinute=" + startMinute +
                ", endHour=" + endHour +
                ", endMinute=" + endMinute +
                ", level=" + level +
                ", otherLeverl="+otherLevel+
                '}';
    }
}
