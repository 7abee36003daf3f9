package com.solmeza.multi.nativedatabase;

/**
 * Vibration motor parameters, sent with ProtocolUtils.setMotorParam.
 */
public class MotorParam {
}
