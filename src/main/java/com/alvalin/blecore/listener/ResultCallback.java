/*
 * Reports an asynchronous outcome either as a typed value or as a failure cause.
 */
package com.alvalin.blecore.listener;

public interface ResultCallback<T> {

    void onSuccess(T data);

    void onError(Throwable cause);
}
