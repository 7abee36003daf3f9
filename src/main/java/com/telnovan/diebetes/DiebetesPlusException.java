/*
 * Checked exception that pairs a DiebetesServiceExceptionCode with a message and an optional
 * cause, so callers can branch on getCode.
 */
package com.telnovan.diebetes;

/**
 * Failure of a DiebetesPlusService or DiebetesPlus call, with its reason code.
 */
public class DiebetesPlusException extends Exception {
	/**
	 * Set once by a constructor and never changed; neither constructor rejects null.
	 */
	private final DiebetesServiceExceptionCode code;

	public DiebetesPlusException(DiebetesServiceExceptionCode code, String message) {
		super(message);
		this.code = code;
	}

	public DiebetesPlusException(DiebetesServiceExceptionCode code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public DiebetesServiceExceptionCode getCode() {
		return code;
	}

	@Override
	public String toString() {
		// Prints the code and the message but not the cause.
		return "DiebetesPlusException [code=" + code + ", message=" + getMessage() + "]";
	}
}
