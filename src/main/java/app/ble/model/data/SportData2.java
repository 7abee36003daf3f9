/*
 * Mutable activity totals: step count, distance in kilometres, kcal and an int calcType, with
 * getters for the first three and toString prefixed SportData.
 */
package app.ble.model.data;

public class SportData2 {

    int step;
    /**
     * Held as a double, so fractional kilometres are kept.
     */
    double distanceKm;//km
    double kcal;
    int calcType;

    public double getDistanceKm() {
        return distanceKm;
    }

    public double getKcal() {
        return kcal;
    }

    public int getStep() {
        return step;
    }

    /**
     * calcType is only reachable through toString.
     */
    public void setCalcType(int calcType) {
        this.calcType = calcType;
    }

    public void setDistanceKm(double distanceKm) {
        this.distanceKm = distanceKm;
    }

    public void setKcal(double kcal) {
        this.kcal = kcal;
    }

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public String toString() {
        return "SportData{" +
                "step=" + step +
                ", dis(km)=" + distanceKm +
                ", kcal=" + kcal +
                ", calcType=" + calcType +
                '}';
    }
}
