/*
 * Plain holder for the weather values sent to the band: nine text fields, each read and written
 * through its own getter and setter, with no parsing or checks.
 */
package com.yc.pedometer.weather;

/**
 * Today's and tomorrow's weather, as sent to the band.
 */
public class WeatherInfo {
    /**
     * Every field stays null until its setter runs, and the getters return values as stored, so
     * callers passing them on must handle null.
     */
    private String todayWeather;
    private String todayCurrentWeather;
    /**
     * Temperatures are kept as text exactly as given, so no unit or range is enforced; the same
     * holds for tomorrow's maximum and minimum.
     */
    private String todayTmpMax;
    private String todayTmpMin;
    /**
     * PM2.5 and AQI are likewise strings, not numbers.
     */
    private String todayPM25;
    private String todayAqi;
    /**
     * Tomorrow has no current-weather, PM2.5 or AQI field, unlike today.
     */
    private String tommorrowWeather;
    private String tommorrowTmpMax;
    private String tommorrowTmpMin;

    public String getTodayWeather() {
        return todayWeather;
    }

    public void setTodayWeather(String todayWeather) {
        this.todayWeather = todayWeather;
    }

    public String getTodayCurrentWeather() {
        return todayCurrentWeather;
    }

    public void setTodayCurrentWeather(String todayCurrentWeather) {
        this.todayCurrentWeather = todayCurrentWeather;
    }

    public String getTodayTmpMax() {
        return todayTmpMax;
    }

    public void setTodayTmpMax(String todayTmpMax) {
        this.todayTmpMax = todayTmpMax;
    }

    public String getTodayTmpMin() {
        return todayTmpMin;
    }

    public void setTodayTmpMin(String todayTmpMin) {
        this.todayTmpMin = todayTmpMin;
    }

    public String getTodayPM25() {
        return todayPM25;
    }

    public void setTodayPM25(String todayPM25) {
        this.todayPM25 = todayPM25;
    }

    public String getTodayAqi() {
        return todayAqi;
    }

    public void setTodayAqi(String todayAqi) {
        this.todayAqi = todayAqi;
    }

    public String getTommorrowWeather() {
        return tommorrowWeather;
    }

    public void setTommorrowWeather(String tommorrowWeather) {
        this.tommorrowWeather = tommorrowWeather;
    }

    public String getTommorrowTmpMax() {
        return tommorrowTmpMax;
    }

    public void setTommorrowTmpMax(String tommorrowTmpMax) {
        this.tommorrowTmpMax = tommorrowTmpMax;
    }

    public String getTommorrowTmpMin() {
        return tommorrowTmpMin;
    }

    public void setTommorrowTmpMin(String tommorrowTmpMin) {
        this.tommorrowTmpMin = tommorrowTmpMin;
    }
}
