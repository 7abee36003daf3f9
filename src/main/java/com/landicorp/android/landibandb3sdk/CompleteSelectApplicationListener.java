package com.landicorp.android.landibandb3sdk;

import com.landicorp.android.landibandb3sdk.emv.bean.LDCandidateAID;

/** Resumes an EMV trade with the application the user chose. */
public interface CompleteSelectApplicationListener {
    /**
     * Pass the candidate the user chose so the trade can continue.
     */
    void onCompleteSelectionApplication(LDCandidateAID aid);
}
