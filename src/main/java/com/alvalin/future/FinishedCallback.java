/*
 * Callback with no arguments, run once an operation is finished.
 */
package com.alvalin.future;

public interface FinishedCallback {
	void onFinished();
}
