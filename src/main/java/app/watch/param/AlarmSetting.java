/*
 * Holds an alarm time as one int plus an on/off flag; toString splits the int by 60, so 450 prints
 * as 7:30.
 */
package app.watch.param;

public class AlarmSetting {
    private int alarmTime;
    private boolean open;

    public AlarmSetting(int alarmTime, boolean open) {
        this.alarmTime = alarmTime;
        this.open = open;
    }

    @Override
    public String toString() {
        return "AlarmSetting{" +
                "alarmTime=" + alarmTime / 60 + ":" + alarmTime % 60 +
                ", isOpen=" + open +
                '}';
    }
}
