package com.zalsarel.lib.core.exception;

/**
 * The link to the scale dropped while a request was in progress.
 */
public class DisconnectException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Only a message is kept; no cause is chained.
	 */
	public DisconnectException(String message) {
		super(message);
	}
}
