package com.landicorp.android.landibandb3sdk;

import com.landicorp.android.landibandb3sdk.emv.bean.LDIssueData;

/** Resumes an EMV trade with the issuer's answer to the online authorisation. */
public interface CompleteOnlineAuthenticationListener {
    /**
     * issueData carries the issuer's answer that the trade continues with.
     */
    void onCompleteOnlineAuthentication(LDIssueData issueData);
}
