package com.evmero.protocol.model.enums;

/**
 * What the device is busy with when a measurement is requested: free, or measuring blood pressure, heart rate, the automatic five-minute cycle, SpO2 or fatigue.
 */
public enum EDeviceStatus {
    FREE, DETECT_BP, DETECT_HEART, DETECT_AUTO_FIVE, DETECT_SP, DETECT_FTG
}
