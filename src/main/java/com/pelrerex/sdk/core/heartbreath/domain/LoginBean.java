/*
 * Carries a device's hardware version and device ID, both written through setters and readable
 * back only in the toString text.
 */
package com.pelrerex.sdk.core.heartbreath.domain;

import com.pelrerex.sdk.domain.BaseBean;

public class LoginBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String hardwareVersion;
	private String deviceId;

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	@Override
	public String toString() {
		// Fields that were never set print as "null".
		return "LoginBean [hardwareVersion=" + hardwareVersion + ", deviceId="
				+ deviceId + "]";
	}

}
