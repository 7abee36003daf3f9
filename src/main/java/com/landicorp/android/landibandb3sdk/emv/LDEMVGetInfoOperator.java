package com.landicorp.android.landibandb3sdk.emv;

import com.landicorp.android.landibandb3sdk.emv.bean.LDEMVAccountInfo;
import com.landicorp.android.landibandb3sdk.services.EmvOperations;
import com.landicorp.util.BERTLV;
import com.landicorp.util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

/**
 * Reads the account data of a card application (balance enquiry): starts a query trade for the
 * AID, reads the account tags and stops the kernel again.
 */
public class LDEMVGetInfoOperator {
    /** Transaction type of a balance enquiry. */
    public static final int TRANS_TYPE_QUERY = 0x31;

    private final EmvOperations ops;
    private String aid;

    public LDEMVGetInfoOperator(EmvOperations ops) {
        this.ops = ops;
    }

    public void setAID(String aid) {
        this.aid = aid;
    }

    /** The account data, or null when the card or kernel refuses. */
    public LDEMVAccountInfo start() {
        // Returns before the try, so stop is not called when there is no kernel.
        if (ops == null) return null;
        try {
            if (ops.init() != 0) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A null or empty AID skips addAidItem.
            byte[] aidBytes = aid == null ? new byte[0] : ByteUtils.hexString2ByteArray(aid);
            if (aidBytes.length > 0) ops.addAidItem(aidBytes);
            int ret = ops.startTrade(TRANS_TYPE_QUERY, 0, EmvTags.amountBcd("0"), 60, out);
            // Result 1 asks for application selection. Here the first candidate, index 0, is taken
            // without asking anyone.
            if (ret == 1) {
                ret = ops.continueTrade(0, new ByteArrayOutputStream());
            }
            if (ret != 0) return null;
            Hashtable<String, BERTLV> t = EmvTags.read(ops, EmvTags.ACCOUNT_TAGS);
            if (t == null) return null;
            LDEMVAccountInfo info = new LDEMVAccountInfo();
            info.setPan(EmvTags.digits(t, "5A"));
            info.setPanSN(EmvTags.digits(t, "5F34"));
            info.setSecondTrackData(EmvTags.raw(t, "57"));
            info.setExpireDate(EmvTags.digits(t, "5F24"));
            info.setCurrencyCode(EmvTags.digits(t, "5F2A"));
            info.setOfflineBalance(EmvTags.amount(t, "9F79"));
            info.setAppVer(EmvTags.raw(t, "9F08") == null ? null : ByteUtils.byteArray2HexString(EmvTags.raw(t, "9F08")));
            return info;
        } finally {
            ops.stop();
        }
    }
}
