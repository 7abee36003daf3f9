package com.solmeza.multi.entity;

/**
 * GPS information of the watch (GET_GPS_INFO).
 */
public class GPSInfo {
}
