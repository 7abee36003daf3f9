package com.solmeza.multi.nativedatabase;

/**
 * Parameters of the heart rate sensor, sent with ProtocolUtils.setHRSensorParam and reported by ProtocalCallBack.onHrSensorParam.
 */
public class HrSensorParam {
}
