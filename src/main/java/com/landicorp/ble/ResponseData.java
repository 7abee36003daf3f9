/*
 * Holds a response's type, status, length and message text in public fields.
 */
package com.landicorp.ble;

public class ResponseData {
	
	public int type;
	public int status;
	public int length;
	public String message;
}
