/*
 * Bundles a status code, a message and an enabled flag; the message and the flag have getters and
 * setters, while the code has only a setter.
 */
package com.zalvelio.sportwatch.ble.j.status;

public class StatusInfo {
	
	private int code;
	private String message;
	private boolean enabled;
	public String getMessage() {
		return message;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public void setCode(int code) {
		this.code = code;
	}
}
