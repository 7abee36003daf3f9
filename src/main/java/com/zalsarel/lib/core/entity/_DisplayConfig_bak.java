/*
 * Holds the same display settings as DisplayConfig minus the daylight-saving fields, server index
 * and lastRetrieveTime, with text defaults for units, time format and time zone and int defaults
 * for refresh intervals and the power-saving window. DisplayConfigResponse takes a DisplayConfig,
 * not this type.
 */
package com.zalsarel.lib.core.entity;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class _DisplayConfig_bak implements Serializable {
    /**
     * Kept as text; cityId and timeZone hold numbers, while weightUnit, tempUnit and timeFormat
     * hold values from the option arrays below.
     */
    public String      cityId               = "2";

    public String      weightUnit           = "KG";

    public String      tempUnit             = "C";

    public String      timeFormat           = "24";

    public String      timeZone             = "480";

    /**
     * Boxed flags read by getWeatherPttern; a null in either throws NullPointerException on
     * unboxing there.
     */
    public Boolean     showInner            = true;

    public Boolean     showOutter           = false;

    public Boolean     enableBackgroundColor = false;

    /**
     * Defaults 7, 60 and 5; their setters store any int with no range check.
     */
    private int         timeSyncFreq         = 7;

    private int         outdoorFreq          = 60;

    private int         indoorFreq           = 5;

    // 背景颜色:W/B
    private String      backgroundColor      = "W";

    /**
     * Minutes; getPowerStart and getPowerEnd turn these into [minute of hour, hour] byte pairs, 60
     * giving {0, 1}.
     */
    private int         savePowerStart       = 60;

    private int         savePowerEnd         = 60;

    private int         baseTime;
    /**
     * Only stored and returned; nothing else in this class reads it.
     */
    private long        lastlastRetrieveTime;

    public static final String COLUMN_SCALE_MAC_ADDRESS          = "scaleMacAddress";        // Stores
                                                                                             // the
                                                                                             // mac
                                                                                             // of
                                                                                             // the
                                                                                             // scale
                                                                                             // ,which
                                                                                             // this
                                                                                             // model
                                                                                             // belongs
                                                                                             // to

    public static final String[] CONFIG_OPTION_TIME_FORMAT    = new String[] { "12", "24" };

    /**
     * Option lists for the matching string fields; every default above appears in its list.
     */
    public static final String[] CONFIG_OPTION_TEMPRETURE_UNIT = new String[] { "C", "F" };

    public static final String[] CONFIG_OPTION_WEIGHT_UNIT     = new String[] { "KG", "LB" };

    public static final String[] CONFIG_OPTION_BACKGROUND_THEME = new String[] { "W", "B" };

    private String      scaleMacAddress;

    public String getBackgroundColor () {
        return backgroundColor;
    }

    public int getBaseTime () {
        return baseTime;
    }

    public String getCityId () {
        return cityId;
    }

    public Boolean getEnableBackgroundColor () {
        return enableBackgroundColor;
    }

    public int getIndoorFreq () {
        return indoorFreq;
    }

    public long getLastlastRetrieveTime () {
        return lastlastRetrieveTime;
    }

    public int getOutdoorFreq () {
        return outdoorFreq;
    }

    /**
     * Both power getters allocate a new array per call, so callers may change the result without
     * affecting the stored minutes.
     */
    public byte [] getPowerEnd () {
        return toShortBytes(savePowerEnd);
    }

    public byte [] getPowerStart () {
        return toShortBytes(savePowerStart);
    }

    public String getScaleMacAddress () {
        return scaleMacAddress;
    }

    public Boolean getShowInner () {
        return showInner;
    }

    public Boolean getShowOutter () {
        return showOutter;
    }

    public String getTempUnit () {
        return tempUnit;
    }

    public String getTimeFormat () {
        return timeFormat;
    }

    public int getTimeSyncFreq () {
        return timeSyncFreq;
    }

    public String getTimeZone () {
        return timeZone;
    }

    /**
     * 天气数据显示模式:
     * 1. 显示室内数据
     * 2. 同时显示室内、室外数据
     * 3: 显示室外数据
     */
    public String getWeatherPttern () {
        // Both flags on gives pattern 2 before the single-flag checks run.
        if (showInner && showOutter) return "2";
        if (showInner) return "1";

        if (showOutter) return "3";
        // Both flags off gives 1, the same as indoor only.
        return "1";

    }

    public String getWeightUnit () {
        return weightUnit;
    }

    public void setBackgroundColor ( String backgroundColor ) {
        this.backgroundColor = backgroundColor;
    }

    public void setBaseTime ( int baseTime ) {
        this.baseTime = baseTime;
    }

    public void setIndoorFreq ( int indoorFreq ) {
        this.indoorFreq = indoorFreq;
    }

    public void setLastlastRetrieveTime (  long lastlastRetrieveTime ) {
        this.lastlastRetrieveTime = lastlastRetrieveTime;
    }

    public void setOutdoorFreq ( int outdoorFreq ) {
        this.outdoorFreq = outdoorFreq;
    }

    public void setSavePowerEnd ( int savePowerEnd ) {
        this.savePowerEnd = savePowerEnd;
    }

    public void setSavePowerStart ( int savePowerStart ) {
        this.savePowerStart = savePowerStart;
    }

    public void setScaleMacAddress ( String scaleMacAddress ) {
        this.scaleMacAddress = scaleMacAddress;
    }

    public void setTimeSyncFreq ( int timeSyncFreq ) {
        this.timeSyncFreq = timeSyncFreq;
    }

    private static final long   serialVersionUID = 1L;

    public _DisplayConfig_bak () {

    }

    // Splits a minute count into [minutes of the hour, hours]
    private static byte [] toShortBytes (  int minutes ) {
        // 90 minutes gives hours 1 and {30, 1}; 1440 gives {0, 24}.
        long hours = TimeUnit.MINUTES.toHours(minutes);
        return new byte [] { (byte) (minutes - hours * 60), (byte) hours };
    }

}
