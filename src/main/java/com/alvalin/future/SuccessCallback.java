/*
 * Callback that receives the result value of a successful operation.
 */
package com.alvalin.future;

public interface SuccessCallback<T> {
	void onSuccess(T res);
}
