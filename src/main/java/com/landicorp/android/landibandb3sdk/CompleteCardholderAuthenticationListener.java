package com.landicorp.android.landibandb3sdk;

/** Resumes an EMV trade after the cardholder has been verified. */
public interface CompleteCardholderAuthenticationListener {
    /**
     * Call this after cardholder verification to let the paused trade continue.
     */
    void onCompleteCardholderAuthentication();
}
