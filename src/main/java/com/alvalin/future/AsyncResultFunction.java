package com.alvalin.future;

/**
 * Maps a result to a further task, for chaining asynchronous steps.
 */
public interface AsyncResultFunction<T, D> {
	// asynchronous out, returns a task that completes later
	Task<D> onResult(T res) throws Exception;
}
