package com.zalsarel.lib.core.scan;

import java.io.Serializable;
import java.util.List;

/**
 * Limits MODeviceScanner to the given MAC addresses and / or advertised names; a null list does
 * not filter.
 */
public class ScanFilter implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Null leaves MAC addresses unfiltered; targetName works the same for advertised names.
	 */
	private List<String> targetDevices;
	private List<String> targetName;

	public List<String> getTargetDevices() {
		return targetDevices;
	}

	public void setTargetDevices(List<String> targetDevices) {
		this.targetDevices = targetDevices;
	}

	public List<String> getTargetName() {
		return targetName;
	}

	public void setTargetName(List<String> targetName) {
		this.targetName = targetName;
	}
}
