/*
 * Keeps TLV items keyed by tag in a HashMap, so a repeated tag keeps only the last item, and
 * toBytes writes items in hash order rather than insertion order.
 */
package com.landicorp.comm.tlv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TlvMap {

    public TlvMap() {
        tlvs = new HashMap<>();
        tlvs.clear();
    }

    /**
     * Parses items back to back from offset until one fails or the bytes run out, shrinking size
     * by what each item used. Returns how many were parsed, counting a repeated tag each time.
     */
    public int parseAll(byte[] data, int offset, int size) {
        int res = 0;

        res = 0;

        TlvItem tlv = new TlvItem();
        int tmp, off;
        off = offset;
        while ( (tmp=TlvItem.parseFrom(data, off, size, tlv)) > 0 ) {
            tlvs.put(tlv.tag, tlv);
            res++;
            off += tmp;
            size -= tmp;
            tlv = new TlvItem();
        }
        return res;
    }

    public void clear2() {
        tlvs.clear();
    }

    public void add(TlvItem t) {
        tlvs.put(t.tag, t);
    }

    public TlvItem get(short t) {
        return tlvs.get(t);
    }

    /**
     * Encodes every item, then concatenates the encodings into one array of their total size.
     */
    public byte[] toBytes() {
        byte[] res = null;
        List<byte[]> tmplist = new ArrayList<>();
        
        int size = 0;
        for (Map.Entry<Short, TlvItem> entry : tlvs.entrySet()) {
            byte[] tmp = entry.getValue().encode();
            size += tmp.length;
            tmplist.add(tmp);
        }

        res = new byte[size];

        int off = 0;
        for (int i=0; i<tmplist.size(); i++) {
            byte[] tmp = tmplist.get(i);
            System.arraycopy (tmp, 0, res, off, tmp.length);
            off += tmp.length;
        }

        return res;
    }

    public Map<Short, TlvItem> tlvs;
}
