/*
 * A mutable holder for recorder status: run, pause and alarm switches, device identity strings,
 * connection state, an int level and a byte mode. Only running and paused can be read back through
 * getters; the other fields are write-only here.
 */
package com.cynenix.micms.model;

public class StatusFlags {
    private boolean running;
    private boolean alarmOn;
    private boolean paused;
    private String deviceName;
    private String model;
    private String serialNumber;
    private String firmwareVersion;
    private boolean connected;
    private int level;
    private byte mode;


    public boolean getRunning() {
        return running;
    }

    public boolean getPaused() {
        return paused;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setAlarmOn(boolean alarmOn) {
        this.alarmOn = alarmOn;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * True while the GATT link to the recorder is up.
     */
    public boolean isSuccess() {
        // Returns the same value as getRunning; the connected field is not read.
        return running;
    }
}
