/*
 * Describes one paired device: id, DeviceType, model, Bluetooth and Wi-Fi MAC addresses, a time
 * value, name, manufacturer, click count and battery levels for the scale and the screen. Both
 * battery-image getters route through one private bucketing method, so changing its thresholds
 * changes the scale and screen results alike. toString prints every field for logging.
 */
package com.zalsarel.android.api.net.dto;

public class DTODevice extends BaseObject {

    private static final long serialVersionUID = 1L;

    public enum DeviceType {
        SCALE, DISPLAY, FAT_CLIP
    };

    private String id;
    private DeviceType type;
    private String model;
    private String btMac;
    private String wifiMac;
    private long time;

    private String name;
    private String manufacturer;
    /**
     * Starts at 3 unless setClickTimes or deserialization replaces it.
     */
    private int clickTimes = 3;
    private double scaleBattery;
    private double screenBattery;
    
    private int scaleLifeTime;
    private int screenLifeTime;
    
    private boolean isNewVersion;

    public String getBtMac() {
        return btMac;
    }

    public int getClickTimes() {
        return clickTimes;
    }

    public String getId() {
        return id;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public double getScaleBattery() {
        return scaleBattery;
    }

    /**
     * Returns the bucket index that getBatteryImage picks for the scale battery percentage.
     */
    public int getScaleBatteryImage() {
        return getBatteryImage(scaleBattery);
    }
    
    public int getScaleLifeTime() {
        return scaleLifeTime;
    }

    
    public double getScreenBattery() {
        return screenBattery;
    }

    /**
     * Uses the same buckets as the scale battery, applied to the screen percentage.
     */
    public int getScreenBatteryImage() {
        return getBatteryImage(screenBattery);
    }
    
    public int getScreenLifeTime() {
        return screenLifeTime;
    }

    public long getTime() {
        return time;
    }

    public DeviceType getType() {
        return type;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public boolean isNewVersion() {
        return isNewVersion;
    }

    public void setBtMac(String btMac) {
        this.btMac = btMac;
    }

    public void setClickTimes(int clickTimes) {
        this.clickTimes = clickTimes;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScaleBattery(double scaleBattery) {
        this.scaleBattery = scaleBattery;
    }

    public void setScreenBattery(double screenBattery) {
        this.screenBattery = screenBattery;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    @Override
    public String toString() {
        return "DTODevice [id=" + id + ", type=" + type + ", model=" + model + ", btMac=" + btMac
                + ", wifiMac=" + wifiMac + ", time=" + time + ", name=" + name + ", manufacturer="
                + manufacturer + ", clickTimes=" + clickTimes + ", scaleBattery=" + scaleBattery
                + ", screenBattery=" + screenBattery + ", scaleLifeTime=" + scaleLifeTime
                + ", screenLifeTime=" + screenLifeTime + ", isNewVersion=" + isNewVersion + "]";
    }

    /**
     * Tests upper bounds in order and the first match wins: 20 or less (strictly below 20 past the
     * first test) gives 0, up to 40 gives 3, up to 60 gives 4, up to 80 gives 5, anything higher
     * gives 6. For example 35 fails the first two tests and returns 3; exactly 40 still returns 3
     * and 40.5 returns 4. Negative values land in the first branch, nothing clamps the top so 150
     * returns 6, and NaN fails every comparison and also returns 6.
     */
    private int getBatteryImage(double percent) {
        int imageId;

        // 0 -> 10
        if (percent <= 10)
            imageId = 0;
        // 10 -> 20
        else if (percent < 20)
            imageId = 0;
        // 20 -> 40
        else if (percent <= 40) 
            imageId = 3;
        // 40 -> 60
        else if (percent <= 60)
            imageId = 4;
        // 60 -> 80
        else if (percent <= 80)
            imageId = 5;
        // above 80
        else
            imageId = 6;

        return imageId;
    }
}
