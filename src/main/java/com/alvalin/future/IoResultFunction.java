/*
 * Synchronous transform from one result to another that may throw IOException.
 */
package com.alvalin.future;

import java.io.IOException;

public interface IoResultFunction<T, D> {
	D onResult(T res) throws IOException;
}
