package com.zalsarel.android.api.net.error;

import java.io.Serializable;

/**
 * One entry of an API error answer: {"&lt;field&gt;": {"code": 1001, "message": "..."}}.
 */
public class DTOApiError implements Serializable {
	/**
	 * Serializable like the DTOs, so an error can be stored or passed whole.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * code stays 0 and message stays null until the setters fill them.
	 */
	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
