package com.alvalin.future;

public interface Task<T> {
	// apply io transform on result value
	<D> Task<D> thenApply(IoResultFunction<T, D> v);

	// asynchronous transform, flattened into the returned task
	<D> Task<D> flatMap(AsyncResultFunction<T, D> v);

	/**
	 * Runs the callback when this task fails, with the failure cause.
	 */
	Task<T> catchError(FailCallback f);

	Task<T> whenSuccess(SuccessCallback<T> v);
}
