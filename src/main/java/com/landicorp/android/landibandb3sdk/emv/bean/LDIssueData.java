package com.landicorp.android.landibandb3sdk.emv.bean;

/**
 * Issuer answer passed back into the trade: authorisation code, issuer authentication data and
 * scripts as one TLV list.
 */
public class LDIssueData {
    /**
     * Raw TLV bytes, handed along as given; null until set.
     */
    private byte[] issueData;

    public byte[] getIssueData() {
        return issueData;
    }

    public void setIssueData(byte[] issueData) {
        this.issueData = issueData;
    }
}
