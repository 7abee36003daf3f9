package com.yolanda.health.qnblesdk.constant;

import java.util.Arrays;
import java.util.List;

/**
 * 当前SDK支持的设备名称
 */
public interface SupportedDevices {
	/**
	 * 目前支持的所有体脂称型号
	 */
	List<String> scaleNames = Arrays.asList("QN-Scale", "QN-Scale1", "QN-S3");
}
