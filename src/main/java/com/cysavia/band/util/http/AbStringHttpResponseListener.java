package com.cysavia.band.util.http;

/**
 * Result of a request whose answer is read as text; called on the main thread.
 */
public abstract class AbStringHttpResponseListener {
    public abstract void onStart();

    public abstract void onFinish();

    public abstract void onSuccess(int statusCode, String content);

    /**
     * statusCode is -1 when no response arrived; error is null when the server answered with a
     * non-2xx status.
     */
    public abstract void onFailure(int statusCode, String content, Throwable error);
}
