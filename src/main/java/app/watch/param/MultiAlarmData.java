package app.watch.param;

/**
 * A mutable holder whose fields are public and also have setters, so a field can change without
 * passing through any setter.
 */
public class MultiAlarmData {
    /**
     * maFlag has a setter but no getter; it is read only through the public field or toString.
     */
    public String maFlag;
    public String bluetoothAddress;

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    /**
     * Neither constructor sets alarmId or bluetoothAddress; both stay at 0 and null until their
     * setters run.
     */
    public int alarmId;
    public int alarmHour;
    public int alarmMinute;

    /**
     * repeatStatus and unRepeatDate are opaque strings here; nothing in this class checks their
     * format.
     */
    public String repeatStatus;
    public String unRepeatDate;

    /**
     * Gets alarm id.
     *
     * @return the alarm id
     */
    public int getAlarmId() {
        return alarmId;
    }

    /**
     * Gets alarm hour.
     *
     * @return the alarm hour
     */
    public int getAlarmHour() {
        return alarmHour;
    }

    /**
     * Gets alarm minute.
     *
     * @return the alarm minute
     */
    public int getAlarmMinute() {
        return alarmMinute;
    }

    /**
     * Gets repeat status.
     *
     * @return the repeat status
     */
    public String getRepeatStatus() {
        return repeatStatus;
    }

    /**
     * Gets un repeat date.
     *
     * @return the un repeat date
     */
    public String getUnRepeatDate() {
        return unRepeatDate;
    }

    /**
     * Is open boolean.
     *
     * @return the boolean
     */
    public boolean isOpen() {
        return open;
    }

    public int scene;

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    /**
     * Declared after isOpen() uses it; a Java field may be declared anywhere in the class body.
     */
    public boolean open;


    /**
     * Values are stored as given, with no range check on hour, minute or scene.
     */
    public MultiAlarmData(int alarmHour, int alarmMinute, String repeatStatus, int scene, String unRepeatDate, boolean open) {
        this.alarmHour = alarmHour;
        this.alarmMinute = alarmMinute;
        this.repeatStatus = repeatStatus;
        this.scene = scene;
        this.unRepeatDate = unRepeatDate;
        this.open = open;
    }

    public MultiAlarmData() {

    }

    /**
     * Sets alarm hour.
     *
     * @param alarmHour the alarm hour
     */
    public void setAlarmHour(int alarmHour) {
        this.alarmHour = alarmHour;
    }

    /**
     * Sets alarm id.
     *
     * @param alarmId the alarm id
     */
    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    /**
     * Sets alarm minute.
     *
     * @param alarmMinute the alarm minute
     */
    public void setAlarmMinute(int alarmMinute) {
        this.alarmMinute = alarmMinute;
    }

    public void setMaFlag(String maFlag) {
        this.maFlag = maFlag;
    }

    /**
     * Sets open.
     *
     * @param open the open
     */
    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * Sets repeat status.
     *
     * @param repeatStatus the repeat status
     */
    public void setRepeatStatus(String repeatStatus) {
        this.repeatStatus = repeatStatus;
    }

    /**
     * Sets un repeat date.
     *
     * @param unRepeatDate the un repeat date
     */
    public void setUnRepeatDate(String unRepeatDate) {
        this.unRepeatDate = unRepeatDate;
    }

    /**
     * The leading newline puts each alarm on its own line when a list of these is printed.
     */
    @Override
    public String toString() {
        return "\n"+"MultiAlarmData{" +
                "MAFlag='"+maFlag+'\''+
                ", BluetoothAddress='" +bluetoothAddress+'\''+
                ", alarmId=" + alarmId +
                ", alarmHour=" + alarmHour +
                ", alarmMinute=" + alarmMinute +
                ", repeatStatus='" + repeatStatus + '\'' +
                ", unRepeatDate='" + unRepeatDate + '\'' +
                ", scene=" + scene +
                ", isOpen=" + open +
                '}';
    }
}
