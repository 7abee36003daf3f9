/*
 * Built once through the constructor and read back through getters or the fields themselves. The
 * date and time are private and can be reached only through getMessage and getExtraData. Every
 * measurement and package field is public, so any holder can change it after construction.
 * toString shows only part of the values, and it prints pressure and package position as pairs.
 */
package app.ble.model.data;

/**
 * One stored blood-oxygen record read back from the watch: date and time of the record, the
 * oxygen, heart-rate, pressure, ECG and breathing values it carries, and the package position
 * (current package of all packages) it came in.
 */
public class UpgradeData {
    private String date;
    private TimeData time;
    public int bloodOxygenMin;
    public int bloodOxygenMax;
    public int lowestHeartRate;
    public int averageHeartRate;
    public int firstRecordLastHours;
    public int pressureDiastolic;
    public int pressureSystolic;
    public int pressureAverage;
    public int ecgResult;
    public int bloodOxygenAverage;
    public int respirationRate;
    public int invalidDataAverage;
    public int allPackage;
    public int originPackageNumber;

    /**
     * Stores each argument as given, with no range or null check. allPackage comes before
     * originPackageNumber, and pressureDiastolic comes before pressureSystolic, so swapped
     * arguments still compile.
     */
    public UpgradeData(String date, TimeData time, int bloodOxygenMin, int bloodOxygenMax,
                       int lowestHeartRate, int averageHeartRate, int firstRecordLastHours,
                       int pressureDiastolic, int pressureSystolic, int pressureAverage,
                       int ecgResult, int bloodOxygenAverage, int respirationRate,
                       int invalidDataAverage, int allPackage, int originPackageNumber) {
        this.date = date;
        this.time = time;
        this.bloodOxygenMin = bloodOxygenMin;
        this.bloodOxygenMax = bloodOxygenMax;
        this.lowestHeartRate = lowestHeartRate;
        this.averageHeartRate = averageHeartRate;
        this.firstRecordLastHours = firstRecordLastHours;
        this.pressureDiastolic = pressureDiastolic;
        this.pressureSystolic = pressureSystolic;
        this.pressureAverage = pressureAverage;
        this.ecgResult = ecgResult;
        this.bloodOxygenAverage = bloodOxygenAverage;
        this.respirationRate = respirationRate;
        this.invalidDataAverage = invalidDataAverage;
        this.allPackage = allPackage;
        this.originPackageNumber = originPackageNumber;
    }

    /** The record's date (yyyy-MM-dd), sent along with the package position. */
    public String getMessage() {
        // Returns the same string the constructor received, which may be null.
        return date;
    }

    /** The record's time; reported to the listener only when present. */
    public TimeData getExtraData() {
        // Returns the stored reference as it is, null included.
        return time;
    }

    public int getAllPackage() {
        return allPackage;
    }

    public int getOriginPackageNumber() {
        return originPackageNumber;
    }

    public int getBloodOxygenAverage() {
        return bloodOxygenAverage;
    }

    @Override
    public String toString() {
        // Pressure prints systolic first and the package prints as current over total. For
        // example, diastolic 80, systolic 120, originPackageNumber 2 and allPackage 5 give
        // "pressure=120/80" and "package=2/5". firstRecordLastHours, pressureAverage, ecgResult
        // and invalidDataAverage are not printed.
        return "UpgradeData{" +
                "date='" + date + '\'' +
                ", time=" + time +
                ", bloodOxygenMin=" + bloodOxygenMin +
                ", bloodOxygenMax=" + bloodOxygenMax +
                ", bloodOxygenAverage=" + bloodOxygenAverage +
                ", lowestHeartRate=" + lowestHeartRate +
                ", averageHeartRate=" + averageHeartRate +
                ", pressure=" + pressureSystolic + "/" + pressureDiastolic +
                ", respirationRate=" + respirationRate +
                ", package=" + originPackageNumber + "/" + allPackage +
                '}';
    }
}
