/*
 * Callback that receives the Throwable when an operation fails.
 */
package com.alvalin.future;

public interface FailCallback {
	void onFail(Throwable e);
}
