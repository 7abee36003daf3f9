/*
 * Builds tasks whose outcome is set at once, by settling a fresh Promise before returning its
 * task.
 */
package com.alvalin.future;

import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class Futures {
	public static <T> Task<T> failed(Throwable e) {
		Promise<T> p = new Promise<T>();
		p.reject(e);
		return p.getTask();
	}

	public static <T> Task<T> succeeded(T r) {
		Promise<T> p = new Promise<T>();
		p.resolve(r);
		return p.getTask();
	}
}
