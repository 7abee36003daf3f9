/*
 * Carries a hardware version and a device ID, set by setters and readable only through toString.
 * It has the same shape as the heartbreath LoginBean but is a separate type.
 */
package com.pelrerex.sdk.core.renrefen.domain;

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
		return "LoginBean [hardwareVersion=" + hardwareVersion + ", deviceId=" + deviceId + "]";
	}
	
	

}
