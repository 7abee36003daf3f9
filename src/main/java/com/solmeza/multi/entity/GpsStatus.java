package com.solmeza.multi.entity;

/**
 * GPS state of the watch (GET_GPS_STATUS).
 */
public class GpsStatus {
}
