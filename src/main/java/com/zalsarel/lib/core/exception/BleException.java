/*
 * Exception carrying either an int error code or a message; the message constructor leaves
 * getError at 0.
 */
package com.zalsarel.lib.core.exception;

public class BleException extends Exception {

	private static final long serialVersionUID = 1L;
	private int mError;

    public BleException(int e) {
        this.mError = e;
    }

    public BleException(String msg) {
        super(msg);
    }

    public int getError() {
        return this.mError;
    }
}
