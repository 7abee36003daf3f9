package com.solmeza.multi.nativedatabase;

/**
 * Switch for the real-time sensor data stream, sent with ProtocolUtils.realTimeSensorDataStatus.
 */
public class RealTimeSensorDataStatus {
}
