package com.landicorp.android.landibandb3sdk.emv;

import com.landicorp.android.landibandb3sdk.emv.bean.LDEMVTradeRecord;
import com.landicorp.android.landibandb3sdk.services.EmvOperations;
import com.landicorp.util.BERTLV;
import com.landicorp.util.TlvUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Reads the card's transaction log. The kernel returns one template (tag 70) per entry holding
 * 9A date, 9F21 time, 9F02 amount, 9F03 other amount, 9F1A country, 5F2A currency, 9F4E merchant
 * and 9C type.
 */
public class LDGetEMVLogOperator {
    private final EmvOperations ops;

    public LDGetEMVLogOperator(EmvOperations ops) {
        this.ops = ops;
    }

    /** The entries, oldest first as the card keeps them; null when the log cannot be read. */
    public List<LDEMVTradeRecord> start() {
        // Returns before the try, so stop is not called without a kernel.
        if (ops == null) return null;
        try {
            if (ops.init() != 0) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (ops.getTradeLog(out) != 0) return null;
            List<BERTLV> entries = TlvUtils.parseList(out.toByteArray());
            // Data that does not parse gives null. Data with no 70 entries gives an empty list.
            if (entries == null) return null;
            List<LDEMVTradeRecord> records = new ArrayList<>();
            for (BERTLV e : entries) {
                // Only tag 70 entries are records. Anything else in the log is skipped.
                if (!"70".equals(e.getTagString())) continue;
                Hashtable<String, BERTLV> t = TlvUtils.parseTLV(e.getValue());
                if (t == null) continue;
                LDEMVTradeRecord r = new LDEMVTradeRecord();
                r.setDate(EmvTags.digits(t, "9A"));
                r.setTime(EmvTags.digits(t, "9F21"));
                r.setAuthAmount(EmvTags.amount(t, "9F02"));
                r.setOtherAmount(EmvTags.amount(t, "9F03"));
                r.setCountryCode(EmvTags.digits(t, "9F1A"));
                r.setCurrencyCode(EmvTags.digits(t, "5F2A"));
                r.setMerchantName(EmvTags.ascii(t, "9F4E"));
                byte[] type = EmvTags.raw(t, "9C");
                // A missing or empty 9C gives type 0.
                r.setType(type == null || type.length == 0 ? 0 : type[0] & 0xFF);
                records.add(r);
            }
            return records;
        } finally {
            ops.stop();
        }
    }
}
