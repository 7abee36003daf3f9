package com.solmeza.multi.nativedatabase;

/**
 * Software version summary of the watch, reported by ProtocalCallBack.getDeviceSummarySoftInfo.
 */
public class DeviceSummarySoftVersionInfo {
}
