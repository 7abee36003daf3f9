/*
 * Holds one HEALTH_GPS_ITEM row as plain fields, each with a getter and setter, built by
 * HealthGpsItemDao or by callers.
 */
package com.solmeza.multi.nativedatabase;

/**
 * One point of a GPS track, in decimal degrees.
 */
public class HealthGpsItem {

    private long dId;
    private long date;
    private double longitude;
    private double latitude;

    public HealthGpsItem() {
    }

    /**
     * Longitude comes before latitude. Both are double, so swapping them compiles and silently
     * transposes the point.
     */
    public HealthGpsItem(long dId, long date, double longitude, double latitude) {
        this.dId = dId;
        this.date = date;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public String toString() {
        // Prints all four fields, with longitude before latitude as in the constructor.
        return "HealthGpsItem [dId=" + dId + ", date=" + date + ", longitude=" + longitude + ", latitude=" + latitude + "]";
    }
}
