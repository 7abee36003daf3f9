/*
 * Mutable drink setting holding start and wakeup TimeData, an int level and an allergy flag, each
 * set by its own setter.
 */
package app.ble.model.data;

public class DrinkData {
    private TimeData drinkStartTime;
    private TimeData drinkWakeupTime;
    private int drinkLevel;
    private boolean drinkAllergy;

    /**
     * Only the start time has a getter; wakeup time, level and allergy flag can be read only
     * through toString.
     */
    public TimeData getDrinkStartTime() {
        return drinkStartTime;
    }

    public void setDrinkAllergy(boolean drinkAllergy) {
        this.drinkAllergy = drinkAllergy;
    }

    public void setDrinkLevel(int drinkLevel) {
        this.drinkLevel = drinkLevel;
    }

    /**
     * The TimeData object is stored by reference, not copied.
     */
    public void setDrinkStartTime(TimeData drinkStartTime) {
        this.drinkStartTime = drinkStartTime;
    }

    public void setDrinkWakeupTime(TimeData drinkWakeupTime) {
        this.drinkWakeupTime = drinkWakeupTime;
    }

    @Override
    public String toString() {
        return "DrinkData{" +
                "drinkStartTime=" + drinkStartTime +
                ", drinkWakeupTime=" + drinkWakeupTime +
                ", drinkLevel=" + drinkLevel +
                ", isDrinkAllergy=" + drinkAllergy +
                '}';
    }
}
