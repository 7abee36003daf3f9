package com.landicorp.android.landibandb3sdk.emv.interfaces;

import android.os.Bundle;

import com.landicorp.android.landibandb3sdk.bean.LDPBOCAccountInfo;

/**
 * EMV trade events as the Lakala controller reports them to the app.
 */
public interface LDLKLEMVFlowListener {
    void otherError(int reason, String description);

    /**
     * success separates a completed trade from a failed one, and result carries the trade data.
     */
    void onEmvFinished(boolean success, Bundle result);

    void onRequestOnline(LDPBOCAccountInfo accountInfo);

    void onRequestSelectApplication(LDPBOCAccountInfo accountInfo);
}
