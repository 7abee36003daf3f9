/*
 * Holds one device's display settings: units, time format and zone, which weather values to show,
 * two refresh frequencies, the linked scale's MAC address, background color and an optional sleep
 * window. copyToDisplayConfig turns these into the library's DisplayConfig. The getDisplayed*
 * methods format stored values as text. Field defaults come from the CONFIG_OPTION arrays, so a
 * new instance already carries a complete, valid set of codes.
 */
package com.zalsarel.android.api.net.dto;

import com.zalsarel.lib.core.entity.DisplayConfig;

import java.util.concurrent.TimeUnit;

public class DTODeviceConfig extends BaseObject {

    /**
     * Equals the name of the macAddress field, not the getScaleMacAddress accessor, so lookups by
     * field name must use this string.
     */
    public static final String COLUMN_SCALE_MAC_ADDRESS = "macAddress";

    private static final long serialVersionUID = 1L;

    /**
     * Each option array lists the accepted codes; the defaults below take index 0 of the weight,
     * temperature and theme arrays and index 1 of the time-format array, giving KG, C, 24 and W.
     */
    public static final String[] CONFIG_OPTION_WEIGHT_UNIT = {"KG", "LB" };
    public static final String[] CONFIG_OPTION_TEMPRETURE_UNIT = {"C", "F" };
    public static final String[] CONFIG_OPTION_TIME_FORMAT = {"12", "24" };
    /**
     * WHITE; BLACK
     */
    public static final String[] CONFIG_OPTION_BACKGROUND_THEME = {"W", "B" };
    private String deviceId;
    private DTOCityItem cityItem;

    private String cityId = "2"; 
    private String weightUnit = CONFIG_OPTION_WEIGHT_UNIT[0];
    private String tempUnit = CONFIG_OPTION_TEMPRETURE_UNIT[0];
    private String timeFormat = CONFIG_OPTION_TIME_FORMAT[1];
    private String timeZone = "480";
    /**
     * These three flags are boxed Booleans; a null in showInner or showOutter makes
     * getWeatherPttern throw NullPointerException when it unboxes them.
     */
    private Boolean showInner = true;
    private Boolean showOutter = false;
    private Boolean enableBackgroundColor = false;
    private int timeSyncFreq = 7;
    private int baseTime;
    private int outdoorFreq = 60;
    private int indoorFreq = 5;
    private String macAddress;
    private long lastlastRetrieveTime;
    private String backgroundColor = "W";

    /**
     * Only enableSleepMode decides whether copyToDisplayConfig passes on the sleep window;
     * showSleepMode is read only by isShowSleepMode and toString.
     */
    private boolean enableSleepMode;
    private boolean showSleepMode;
    /**
     * Both ends are minutes counted from midnight, which is how the display formatters read them;
     * the default of 60 shows as "01:00 ".
     */
    private int sleepStartTime = 60;
    private int sleepEndTime = 60;

    public DTODeviceConfig() {
    }

    /**
     * Builds a new DisplayConfig, copying the unit, time and flag fields directly and the rest
     * through its setters. The sleep window is copied only when enableSleepMode is true; otherwise
     * both power-save bounds are sent as 0, so a disabled window with start 60 and end 420 arrives
     * as 0 and 0. deviceId, cityItem and showSleepMode are not copied.
     */
    public DisplayConfig copyToDisplayConfig() {
        DisplayConfig result = new DisplayConfig();
        result.cityId = cityId;
        result.weightUnit = weightUnit;
        result.tempUnit = tempUnit;
        result.timeFormat = timeFormat;
        result.timeZone = timeZone;

        result.showInner = showInner;
        result.showOutter = showOutter;
        result.enableBackgroundColor = enableBackgroundColor;

        result.setTimeSyncFreq(timeSyncFreq);
        result.setBaseTime(baseTime);
        result.setOutdoorFreq(outdoorFreq);
        result.setIndoorFreq(indoorFreq);
        result.setScaleMacAddress(macAddress);
        result.setLastlastRetrieveTime(lastlastRetrieveTime);

        result.setBackgroundColor(backgroundColor);

        if (enableSleepMode) {
            result.setSavePowerStart(sleepStartTime);
            result.setSavePowerEnd(sleepEndTime);
        } else {
            result.setSavePowerStart(0);
            result.setSavePowerEnd(0);
        }

        return result;
    }

    /**
     * @return Returns the backgroundColor.
     */
    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getBaseTime() {
        return baseTime;
    }

    public String getCityId() {
        return cityId;
    }

    public DTOCityItem getCityItem() {
        return cityItem;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Returns null whenever no city item is attached, even if cityId is set, because the name
     * comes only from cityItem.
     */
    public String getDisplayedCity() {
        return cityItem != null ? cityItem.getName() : null;
    }
    
    /**
     * Splits the minute count into whole hours and leftover minutes, formats both with two digits
     * and appends a trailing space; 450 gives 7 hours and 30 minutes, shown as "07:30 ". Hours are
     * not wrapped at 24, so 1500 gives "25:00 ".
     */
    public String getDisplayedEndTime() {
        long hour = TimeUnit.MINUTES.toHours(sleepEndTime);
        long minute = sleepEndTime - TimeUnit.HOURS.toMinutes(hour);

        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%02d:%02d ", hour, minute));
        return sb.toString();
    }

    /**
     * Same conversion as getDisplayedEndTime, applied to sleepStartTime.
     */
    public String getDisplayedStartTime() {
        long hour = TimeUnit.MINUTES.toHours(sleepStartTime);
        long minute = sleepStartTime - TimeUnit.HOURS.toMinutes(hour);

        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%02d:%02d ", hour, minute));
        
        return sb.toString();
    }

    /**
     * @return Returns the enableBackgroundColor.
     */
    public Boolean getEnableBackgroundColor() {
        return enableBackgroundColor;
    }

    public int getIndoorFreq() {
        return indoorFreq;
    }

    public long getLastlastRetrieveTime() {
        return lastlastRetrieveTime;
    }

    public int getOutdoorFreq() {
        return outdoorFreq;
    }

    /**
     * The save-power getters and setters read and write sleepEndTime and sleepStartTime; there is
     * no separate save-power field.
     */
    public int getSavePowerEnd() {
        return sleepEndTime;
    }

    public int getSavePowerStart() {
        return sleepStartTime;
    }

    /**
     * Gets the MAC address of the scale this device is linked to.
     */
    public String getScaleMacAddress() {
        return macAddress;
    }

    public String getTempUnit() {
        return tempUnit;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public int getTimeSyncFreq() {
        return timeSyncFreq;
    }

    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Encodes which weather values show: both flags give "2", only showInner gives "1", only
     * showOutter gives "3", and neither falls back to "1", the same as showInner alone.
     */
    @Deprecated
    public String getWeatherPttern() {
        if (showInner && showOutter)
            return "2";
        else if (showInner)
            return "1";
        else if (showOutter)
            return "3";
        
        return "1";
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public boolean isEnableSleepMode() {
        return enableSleepMode;
    }

    public Boolean isShowInner() {
        return showInner;
    }

    public Boolean isShowOutter() {
        return showOutter;
    }

    /**
     * @return Returns the showSleepMode.
     */
    public boolean isShowSleepMode() {
        return showSleepMode;
    }

    /**
     * @param backgroundColor The backgroundColor to set.
     */
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBaseTime(int baseTime) {
        this.baseTime = baseTime;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityItem(DTOCityItem cityItem) {
        this.cityItem = cityItem;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * @param enableBackgroundColor The enableBackgroundColor to set.
     */
    public void setEnableBackgroundColor(Boolean enableBackgroundColor) {
        this.enableBackgroundColor = enableBackgroundColor;
    }

    public void setEnableSleepMode(boolean enableSleepMode) {
        this.enableSleepMode = enableSleepMode;
    }

    public void setIndoorFreq(int indoorFreq) {
        this.indoorFreq = indoorFreq;
    }

    public void setLastlastRetrieveTime(long lastlastRetrieveTime) {
        this.lastlastRetrieveTime = lastlastRetrieveTime;
    }

    public void setOutdoorFreq(int outdoorFreq) {
        this.outdoorFreq = outdoorFreq;
    }

    public void setSavePowerEnd(int savePowerEnd) {
        this.sleepEndTime = savePowerEnd;
    }

    public void setSavePowerStart(int savePowerStart) {
        this.sleepStartTime = savePowerStart;
    }

    public void setScaleMacAddress(String scaleMacAddress) {
        this.macAddress = scaleMacAddress;
    }

    public void setShowInner(Boolean showInner) {
        this.showInner = showInner;
    }

    public void setShowOutter(Boolean showOutter) {
        this.showOutter = showOutter;
    }

    public void setTempUnit(String tempUnit) {
        this.tempUnit = tempUnit;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setTimeSyncFreq(int timeSyncFreq) {
        this.timeSyncFreq = timeSyncFreq;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    @Override
    public String toString() {
        return "DTODeviceConfig [deviceId=" + deviceId + ", cityItem=" + cityItem + ", cityId="
                + cityId + ", weightUnit=" + weightUnit + ", tempUnit=" + tempUnit
                + ", timeFormat=" + timeFormat + ", timeZone=" + timeZone + ", showInner="
                + showInner + ", showOutter=" + showOutter + ", enableBackgroundColor="
                + enableBackgroundColor + ", timeSyncFreq=" + timeSyncFreq + ", baseTime="
                + baseTime + ", outdoorFreq=" + outdoorFreq + ", indoorFreq=" + indoorFreq
                + ", scaleMacAddress=" + macAddress + ", lastlastRetrieveTime="
                + lastlastRetrieveTime + ", backgroundColor=" + backgroundColor
                + ", enableSleepMode=" + enableSleepMode + ", showSleepMode=" + showSleepMode
                + ", sleepStartTime=" + sleepStartTime + ", sleepEndTime=" + sleepEndTime + "]";
    }
}
