package com.solmeza.multi.nativedatabase;

/**
 * Parameters of the acceleration sensor, sent with ProtocolUtils.setGSensorParam and reported by ProtocalCallBack.onGsensorParam.
 */
public class GsensorParam {
}
