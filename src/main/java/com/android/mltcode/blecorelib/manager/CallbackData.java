/*
 * Generic pair of a CallbackMode tag and its payload, delivered through DataCallbackListener; both
 * fields are public and mutable.
 */
package com.android.mltcode.blecorelib.manager;

import com.android.mltcode.blecorelib.mode.CallbackMode;

public class CallbackData<T>{
    public CallbackMode mode;
    public T data;

    public CallbackData(CallbackMode mode, T data) {
        this.mode = mode;
        this.data = data;
    }
}
