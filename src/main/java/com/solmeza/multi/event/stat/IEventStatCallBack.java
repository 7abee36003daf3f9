package com.solmeza.multi.event.stat;

/**
 * Outcome of an event upload that the caller wants to hear about (only feedback uses it).
 */
public interface IEventStatCallBack {
    /**
     * Neither method takes an argument, so a caller learns of a failure but gets no cause.
     */
    void onSuccess();

    void onFailed();
}
