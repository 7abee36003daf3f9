package com.solmeza.multi.jsonprotocol;

/**
 * Answer of the watch to the blood pressure calibration (SET_CMD_BP_CAL).
 */
public class BPCalibrationReply {
}
