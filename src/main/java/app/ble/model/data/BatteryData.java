/*
 * Mutable holder for one int battery level, 0 until setBatteryLevel runs, shown only through
 * toString.
 */
package app.ble.model.data;

public class BatteryData {

    int batteryLevel;

    public BatteryData() {

    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    @Override
    public String toString() {
        return "BatteryData{" +
                "batteryLevel=" + batteryLevel +
                '}';
    }
}
