/*
 * Holds the two integers of a device-bind reply, a return code and a length, with plain accessors
 * and a toString for logging; both fields stay 0 until set.
 */
package com.solmeza.multi.entity;

public class DeviceBindReply {
	/**
	 * Result-code constants with values 0 and 1; setBind_ret_code does not restrict the field to
	 * these, so any int can be stored.
	 */
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;

	private int bind_ret_code;
	private int auth_length;

	public int getAuth_length() {
		return auth_length;
	}

	public int getBind_ret_code() {
		return bind_ret_code;
	}

	public void setAuth_length(int auth_length) {
		this.auth_length = auth_length;
	}

	public void setBind_ret_code(int bind_ret_code) {
		this.bind_ret_code = bind_ret_code;
	}

	@Override
	public String toString() {
		return "DeviceBindReply [bind_ret_code=" + bind_ret_code + ", auth_length=" + auth_length + "]";
	}

}
