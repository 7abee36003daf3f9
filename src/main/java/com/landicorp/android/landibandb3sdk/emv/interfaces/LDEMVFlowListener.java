/*
 * Defines the callbacks of LDEMVTradeOperator: three requests that each carry the listener that
 * resumes the trade, and two end events, of which exactly one is sent per trade.
 */
package com.landicorp.android.landibandb3sdk.emv.interfaces;

import android.os.Bundle;

import com.landicorp.android.landibandb3sdk.CompleteCardholderAuthenticationListener;
import com.landicorp.android.landibandb3sdk.CompleteOnlineAuthenticationListener;
import com.landicorp.android.landibandb3sdk.CompleteSelectApplicationListener;
import com.landicorp.android.landibandb3sdk.emv.bean.LDCandidateAID;
import com.landicorp.android.landibandb3sdk.emv.bean.LDCardHolderAuthenticationData;

import java.util.List;

/**
 * Steps of an EMV trade run by LDEMVTradeOperator. Each request carries the listener that resumes
 * the trade.
 */
public interface LDEMVFlowListener {
    /**
     * reason is one of the operator's ERROR_ codes; after this call the trade is over and the
     * kernel has been stopped.
     */
    void onEMVFailed(int reason, String description);

    /**
     * tradeResult holds the second issuance output as a byte array under key scriptResult.
     */
    void onEMVSuccess(Bundle tradeResult);

    void onRequestCardholderAuthentication(LDCardHolderAuthenticationData authData,
                                           CompleteCardholderAuthenticationListener listener);

    /**
     * tlvData is the field 55 data built by the kernel from the operator's DOL.
     */
    void onRequestOnlineAuthentication(byte[] tlvData, CompleteOnlineAuthenticationListener listener);

    void onRequestSelectApplication(List<LDCandidateAID> appList, CompleteSelectApplicationListener listener);
}
