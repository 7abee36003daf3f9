/*
 * Holds the display settings that DisplayConfigResponse encodes into its configuration body:
 * units, time format, time zone, refresh intervals, weather pattern, power-saving window,
 * daylight-saving fields and server index. Most members are plain fields or getter/setter pairs.
 * The getters for the power window, DST offset and server index reshape the stored int into the
 * byte or byte pair the encoder writes. Several string fields hold numbers as text, so the
 * encoder's Integer.valueOf calls need cityId and timeZone to stay numeric.
 */
package com.zalsarel.lib.core.entity;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class DisplayConfig implements Serializable {
    /**
     * Parsed with Integer.valueOf and written as a two-byte short, so a non-numeric value throws
     * NumberFormatException when a DisplayConfigResponse is built.
     */
    public String      cityId = "2";

    public String      weightUnit = "KG";

    public String      tempUnit = "C";

    public String      timeFormat = "24";

    /**
     * Text of a signed number; the encoder takes its short value, so "480" is sent as 480 and
     * values past the short range wrap.
     */
    public String      timeZone = "480";

    /**
     * Boxed, so getWeatherPttern unboxes it; a null here or in showOutter throws
     * NullPointerException there.
     */
    public Boolean     showInner = true;

    public Boolean     showOutter = false;

    public Boolean     enableBackgroundColor = false;

    /**
     * Written as a single byte by the encoder, so only its low eight bits reach the device.
     */
    private int         timeSyncFreq = 7;

    /**
     * Outdoor and indoor frequencies are each sent as a short, keeping their low 16 bits.
     */
    private int         outdoorFreq = 60;

    private int         indoorFreq = 5;

    // 背景颜色:W/B
    private String      backgroundColor = "W";

    private long        lastRetrieveTime;

    /**
     * Minutes; getPowerStart and getPowerEnd split these into minute-of-hour and hour bytes, so
     * the default 60 becomes {0, 1}.
     */
    private int         savePowerStart = 60;

    private int         savePowerEnd = 60;

    private int         dstFrom;
    private int         dstTo;
    /**
     * Stored as int but handed out as one byte by getDstOffset, so only -128 to 127 survive
     * unchanged.
     */
    private int         dstOffset;
    /**
     * Sent as a four-byte int after the time zone.
     */
    private int         baseTime;
    /**
     * getServerIndex narrows this to one byte.
     */
    private int         serverIndex;
    private long        lastlastRetrieveTime;

    public static final String COLUMN_SCALE_MAC_ADDRESS = "scaleMacAddress";               // Stores the
                                                                                           // mac of
                                                                                           // the
                                                                                           // scale
                                                                                           // ,which
                                                                                           // this
                                                                                           // model
                                                                                           // belongs
                                                                                           // to

    public static final String[] CONFIG_OPTION_TIME_FORMAT = { "12", "24" };

    /**
     * DisplayConfigResponse sets a flag bit only for the second entry of each option list; "F" and
     * "LB" are matched ignoring case, "12" and "B" exactly.
     */
    public static final String[] CONFIG_OPTION_TEMPRETURE_UNIT = { "C", "F" };

    public static final String[] CONFIG_OPTION_WEIGHT_UNIT = { "KG", "LB" };

    public static final String[] CONFIG_OPTION_BACKGROUND_THEME = { "W", "B" };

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

    public int getDstFrom () {
        return dstFrom;
    }

    public byte getDstOffset () {
        return (byte) dstOffset;
    }

    public int getDstTo () {
        return dstTo;
    }

    public Boolean getEnableBackgroundColor () {
        return enableBackgroundColor;
    }

    public int getIndoorFreq () {
        return indoorFreq;
    }

    public long getLastRetrieveTime () {
        return lastRetrieveTime;
    }

    public long getLastlastRetrieveTime () {
        return lastlastRetrieveTime;
    }

    public int getOutdoorFreq () {
        return outdoorFreq;
    }

    /**
     * Returns {minutes % 60, hours}, which DisplayConfigResponse.byteToShort rejoins as hours *
     * 256 + minutes.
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

    public byte getServerIndex () {
        return (byte) serverIndex;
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
        // Both flags true is checked first and gives pattern 2.
        if (showInner && showOutter)
            return "2";
        if (showInner)
            return "1";

        if (showOutter)
            return "3";
        // Neither flag set falls back to 1, the same as indoor only.
        return "1";

    }

    public String getWeightUnit () {
        return weightUnit;
    }

    public void setBackgroundColor (String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBaseTime (int baseTime) {
        this.baseTime = baseTime;
    }

    public void setDstFrom (int dstFrom) {
        this.dstFrom = dstFrom;
    }

    public void setDstOffset (int dstOffset) {
        this.dstOffset = dstOffset;
    }

    public void setDstTo (int dstTo) {
        this.dstTo = dstTo;
    }

    public void setIndoorFreq (int indoorFreq) {
        this.indoorFreq = indoorFreq;
    }

    public void setLastRetrieveTime (long lastRetrieveTime) {
        this.lastRetrieveTime = lastRetrieveTime;
    }

    public void setLastlastRetrieveTime (long lastlastRetrieveTime) {
        this.lastlastRetrieveTime = lastlastRetrieveTime;
    }

    public void setOutdoorFreq (int outdoorFreq) {
        this.outdoorFreq = outdoorFreq;
    }

    public void setSavePowerEnd (int savePowerEnd) {
        this.savePowerEnd = savePowerEnd;
    }

    public void setSavePowerStart (int savePowerStart) {
        this.savePowerStart = savePowerStart;
    }

    public void setScaleMacAddress (String scaleMacAddress) {
        this.scaleMacAddress = scaleMacAddress;
    }

    public void setServerIndex (int serverIndex) {
        this.serverIndex = serverIndex;
    }

    public void setTimeSyncFreq (int timeSyncFreq) {
        this.timeSyncFreq = timeSyncFreq;
    }

    private static final long   serialVersionUID = 1L;

    public DisplayConfig () {

    }

    /**
     * Same split as toShortBytes; 150 minutes gives hours 2 and {30, 2}.
     */
    private static byte [] toIntBytes (int minutes) {
        long hours = TimeUnit.MINUTES.toHours(minutes);
        return new byte [] { (byte) (minutes - hours * 60), (byte) hours };
    }

    // Splits a minute count into [minutes of the hour, hours]
    private static byte [] toShortBytes (int minutes) {
        // TimeUnit truncates toward zero: 90 minutes gives hours 1 and {30, 1}, 1440 gives {0,
        // 24}; hours above 127 wrap in the byte cast.
        long hours = TimeUnit.MINUTES.toHours(minutes);
        return new byte [] { (byte) (minutes - hours * 60), (byte) hours };
    }

}
