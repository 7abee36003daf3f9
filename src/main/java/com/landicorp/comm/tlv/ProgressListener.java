/*
 * Receives a transfer's progress fraction from 0 to 1, its success, or its error code.
 */
package com.landicorp.comm.tlv;

public interface ProgressListener {

	void onSuccess();
	void onProgress(float p);
	void onError(int errorCode);
}
