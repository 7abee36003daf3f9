package com.solmeza.multi.jsonprotocol;

/**
 * Answer of the watch to a blood pressure measurement command (SET_CMD_BP_MEASURE).
 */
public class BPMeasureReply {
}
