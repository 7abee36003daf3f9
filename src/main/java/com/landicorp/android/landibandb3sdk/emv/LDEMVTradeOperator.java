/*
 * Drives one EMV trade as a chain of callbacks. start initialises the kernel, registers the AID
 * and starts the trade, then either asks the flow listener to pick an application or goes straight
 * to cardholder verification. Each request hands the flow listener one of the three inner
 * listeners, and calling that listener moves the trade one step on, ending with second issuance
 * and onEMVSuccess. The running flag is shared by all steps: fail, interrupt and success clear it
 * and stop the kernel, and each inner listener returns at once when it is clear. start reads the
 * AID, amount and type as they are set at that moment.
 */
package com.landicorp.android.landibandb3sdk.emv;

import android.os.Bundle;

import com.landicorp.android.landibandb3sdk.CompleteCardholderAuthenticationListener;
import com.landicorp.android.landibandb3sdk.CompleteOnlineAuthenticationListener;
import com.landicorp.android.landibandb3sdk.CompleteSelectApplicationListener;
import com.landicorp.android.landibandb3sdk.emv.bean.LDCandidateAID;
import com.landicorp.android.landibandb3sdk.emv.bean.LDCardHolderAuthenticationData;
import com.landicorp.android.landibandb3sdk.emv.bean.LDIssueData;
import com.landicorp.android.landibandb3sdk.emv.interfaces.LDEMVFlowListener;
import com.landicorp.android.landibandb3sdk.services.EmvOperations;
import com.landicorp.util.BERTLV;
import com.landicorp.util.ByteUtils;
import com.landicorp.util.TlvUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Runs one EMV trade on the band's kernel: start, application selection, cardholder verification,
 * online authorisation and second issuance. Each step that needs the caller is reported to the
 * flow listener with a listener that continues the trade; interrupt ends it.
 */
public class LDEMVTradeOperator {
    /**
     * Reason codes passed to onEMVFailed: a kernel call failed, interrupt was called, or second
     * issuance returned a non-zero result.
     */
    public static final int ERROR_KERNEL = -1;
    public static final int ERROR_INTERRUPTED = -2;
    public static final int ERROR_DECLINED = -3;

    private final EmvOperations ops;
    private String aid;
    private String amount;
    private int transType;
    private LDEMVFlowListener flowListener;
    /**
     * Candidates from the last start that offered a choice; the select listener maps the chosen
     * AID back to its index in this list.
     */
    private List<LDCandidateAID> candidates = new ArrayList<>();
    /**
     * Read by every inner listener and by interrupt; volatile so that a clear made on one thread
     * is seen by the others.
     */
    private volatile boolean running;

    private final CompleteSelectApplicationListener selectListener = new CompleteSelectApplicationListener() {
        @Override
        public void onCompleteSelectionApplication(LDCandidateAID chosen) {
            if (!running) return;
            // Index starts at 0, so a null choice or an AID not in the list continues with the
            // first candidate; with duplicate AIDs the last match wins, e.g. candidates A, B, A
            // and choice A give index 2.
            int index = 0;
            for (int i = 0; i < candidates.size(); i++) {
                if (chosen != null && Arrays.equals(candidates.get(i).getAID(), chosen.getAID())) {
                    index = i;
                }
            }
            if (ops.continueTrade(index, new ByteArrayOutputStream()) != 0) {
                fail(ERROR_KERNEL, "select application failed");
                return;
            }
            verifyCardholder();
        }
    };

    private final CompleteCardholderAuthenticationListener cardholderListener = new CompleteCardholderAuthenticationListener() {
        @Override
        public void onCompleteCardholderAuthentication() {
            if (!running) return;
            requestOnline();
        }
    };

    private final CompleteOnlineAuthenticationListener onlineListener = new CompleteOnlineAuthenticationListener() {
        @Override
        public void onCompleteOnlineAuthentication(LDIssueData issueData) {
            if (!running) return;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A null issue data is sent as an empty array; any non-zero result is reported as
            // ERROR_DECLINED rather than as a kernel error.
            int ret = ops.secondIssuance(issueData == null ? new byte[0] : issueData.getIssueData(), out);
            if (ret != 0) {
                fail(ERROR_DECLINED, "second issuance result " + ret);
                return;
            }
            // running is cleared before stop, so an interrupt arriving now finds no trade to end
            // and sends no failure after the success.
            running = false;
            ops.stop();
            Bundle result = new Bundle();
            // The scriptResult bytes are whatever secondIssuance wrote to out, possibly none.
            result.putByteArray("scriptResult", out.toByteArray());
            if (flowListener != null) flowListener.onEMVSuccess(result);
        }
    };

    public LDEMVTradeOperator(EmvOperations ops) {
        this.ops = ops;
    }

    public void setAID(String aid) {
        this.aid = aid;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    public void setEMVFlowListener(LDEMVFlowListener listener) {
        this.flowListener = listener;
    }

    public CompleteOnlineAuthenticationListener getCompleteOnlineAuthenticationListener() {
        return onlineListener;
    }

    public CompleteSelectApplicationListener getComplteSelectApplicationListener() {
        return selectListener;
    }

    /**
     * running is cleared first so that listeners called during or after stop return at once; the
     * kernel is stopped before the failure is reported.
     */
    private void fail(int reason, String description) {
        running = false;
        ops.stop();
        if (flowListener != null) flowListener.onEMVFailed(reason, description);
    }

    /** Ends the trade; the flow listener gets onEMVFailed(ERROR_INTERRUPTED). */
    public void interrupt() {
        // Only a running trade is ended, so an interrupt after success or failure does not send a
        // second onEMVFailed.
        if (!running) return;
        fail(ERROR_INTERRUPTED, "trade interrupted");
    }

    public void start() {
        // Set before init so the inner listeners accept calls; a failed init clears it again
        // through fail.
        running = true;
        if (ops.init() != 0) {
            fail(ERROR_KERNEL, "kernel init failed");
            return;
        }
        if (aid != null && !aid.isEmpty()) {
            ops.addAidItem(ByteUtils.hexString2ByteArray(aid));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int ret = ops.startTrade(transType, 0, EmvTags.amountBcd(amount), 60, out);
        // A result of 1 is handled as a pending application choice: out holds the candidate list,
        // start returns, and the trade resumes in selectListener.
        if (ret == 1) {
            candidates = parseCandidates(out.toByteArray());
            if (flowListener != null) flowListener.onRequestSelectApplication(candidates, selectListener);
            return;
        }
        if (ret != 0) {
            fail(ERROR_KERNEL, "start trade result " + ret);
            return;
        }
        // A result of 0 skips selection and goes straight to verification.
        verifyCardholder();
    }

    /** Candidates are templates (tag 61) holding 4F AID, 50 label and 87 priority. */
    private static List<LDCandidateAID> parseCandidates(byte[] data) {
        List<LDCandidateAID> list = new ArrayList<>();
        List<BERTLV> items = TlvUtils.parseList(data);
        if (items == null) return list;
        for (BERTLV item : items) {
            // Items other than 61 templates, and templates that do not parse, are skipped; the
            // returned list may be empty but is never null.
            if (!"61".equals(item.getTagString())) continue;
            Hashtable<String, BERTLV> t = TlvUtils.parseTLV(item.getValue());
            if (t == null) continue;
            LDCandidateAID c = new LDCandidateAID();
            c.setAID(EmvTags.raw(t, "4F"));
            c.setLabel(EmvTags.ascii(t, "50"));
            byte[] p = EmvTags.raw(t, "87");
            // Priority is the low four bits of tag 87, e.g. 0x82 gives 2; a missing or empty tag
            // gives 0.
            c.setPriority(p == null || p.length == 0 ? 0 : p[0] & 0x0F);
            list.add(c);
        }
        return list;
    }

    private void verifyCardholder() {
        Hashtable<String, BERTLV> t = EmvTags.read(ops, EmvTags.ACCOUNT_TAGS);
        if (t == null) {
            fail(ERROR_KERNEL, "card data not readable");
            return;
        }
        LDCardHolderAuthenticationData data = new LDCardHolderAuthenticationData();
        data.setPan(EmvTags.digits(t, "5A"));
        data.setPanSN(EmvTags.digits(t, "5F34"));
        data.setSecondTrackData(EmvTags.raw(t, "57"));
        data.setExpireDate(EmvTags.digits(t, "5F24"));
        data.setCurrencyCode(EmvTags.digits(t, "5F2A"));
        // CVM results (9F34): method 01/02/04 are PIN, 1E signature, anything else no verification.
        byte[] cvm = EmvTags.raw(t, "9F34");
        // Only the low six bits of the first byte are compared, e.g. 0x41 becomes 0x01 and maps to
        // PIN; a missing or empty 9F34 becomes 0x1F and maps to no verification.
        int method = cvm == null || cvm.length == 0 ? 0x1F : cvm[0] & 0x3F;
        if (method == 0x01 || method == 0x02 || method == 0x04) {
            data.setAuthMethod(LDCardHolderAuthenticationData.LDCardholderAuthMethod.LD_CARDHOLDER_AUTH_METHOD_PIN);
        } else if (method == 0x1E) {
            data.setAuthMethod(LDCardHolderAuthenticationData.LDCardholderAuthMethod.LD_CARDHOLDER_AUTH_METHOD_CREDENTIAL);
        } else {
            data.setAuthMethod(LDCardHolderAuthenticationData.LDCardholderAuthMethod.LD_CARDHOLDER_AUTH_METHOD_NO_AUTH);
        }
        if (flowListener != null) flowListener.onRequestCardholderAuthentication(data, cardholderListener);
    }

    private void requestOnline() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The field 55 bytes come from the kernel through a DOL built from FIELD55_TAGS and are
        // passed to onRequestOnlineAuthentication unchanged.
        if (ops.getDolData(EmvTags.dol(EmvTags.FIELD55_TAGS), out) != 0) {
            fail(ERROR_KERNEL, "field 55 not readable");
            return;
        }
        if (flowListener != null) flowListener.onRequestOnlineAuthentication(out.toByteArray(), onlineListener);
    }
}
