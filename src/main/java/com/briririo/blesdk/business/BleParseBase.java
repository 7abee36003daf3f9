/*
 * Shared helpers for parsers that turn hex text from a BLE device into values and hand results to
 * a registered callback. Subclasses set callback and call notifyParse. The hex helpers return 0 or
 * "" on bad input instead of throwing. reverseByteOrder builds its result from safeSubstring
 * pieces, and padZeros widens hex text to a whole number of bytes.
 */
package com.briririo.blesdk.business;

import android.text.TextUtils;

import com.briririo.blesdk.business.interf.IParseBack;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BleParseBase {

    /**
     * Receives parse results. It may be null, and then notifyParse drops them.
     */
    protected IParseBack callback;

    protected void notifyParse(int type, Object result) {
        if (callback == null) {
            return;
        }
        callback.parseResp(type, result);
    }


    //解析hex数据转换为16进制
    protected int parseHex(String data) {
        int result = 0;
        try {
            // Uses radix 16, so "1A" gives 26. Null, non-hex text or a value beyond int range such
            // as "FFFFFFFF" throws NumberFormatException, which is caught, so 0 is returned.
            result = Integer.valueOf(data, 16);
        } catch (Exception e) {
            e.toString();
        }
        return result;
    }


    protected float roundFloat(float v) {
        float f = 0;
        try {
            // Formats to at most one decimal with US symbols, so the separator is always '.', then
            // parses the text back. For example 72.46 becomes "72.5" and then 72.5f. Any failure
            // returns 0.
            f = Float.parseFloat(new DecimalFormat("###.#", DecimalFormatSymbols.getInstance(Locale.US)).format(v));
        } catch (Exception e) {

        }

        return f;
    }

    //补0
    protected String padZeros( String value,int type) {

        if (value == null) {
            value = "";
        }
        int len;
        // type is a byte count: 1 gives 2 hex chars, 2 gives 4, 4 gives 8, and any other value
        // returns "".
        if (type == 1) {
            len = 2;
        } else if (type == 2) {
            len = 4;
        } else if (type == 4) {
            len = 8;
        } else {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        // For example "1f" with type 2 becomes "001f". A value already at or past the width gets
        // no padding and is not cut.
        for (int i = 0; i < len - value.length(); i++) {
            buffer.append("0");
        }
        return buffer.append(value).toString();
    }

    /*
    数据此为Little-Endian字节序需高低字节转换
    解析：小端序,即由低地址到高地址,数据的低位保存在内存的低地址中，高位保存在内存的高地址中
    */
    protected String reverseByteOrder(int len, String data) {

        if (TextUtils.isEmpty(data)) {
            return "";
        }

        StringBuffer stringBuffer = new StringBuffer();
        String temp;
        // len is a byte count, and the two-character pairs are emitted in reverse order, so len 2
        // turns "3412" into "1234". Pieces past the end of data come back as "", so len 4 with
        // "1234" gives "3412".
        if (len == 2) {
            temp = stringBuffer.append(safeSubstring(data, 2, 4)).append(safeSubstring(data, 0, 2)).toString();
        } else if (len == 3) {
            temp = stringBuffer.append(safeSubstring(data, 4, 6)).append(safeSubstring(data, 2, 4)).append(safeSubstring(data, 0, 2)).toString();
        } else if (len == 4) {
            temp = stringBuffer.append(safeSubstring(data, 6, 8)).append(safeSubstring(data, 4, 6)).append(safeSubstring(data, 2, 4)).append(safeSubstring(data, 0, 2)).toString();
        } else {
            temp = "";
        }

        return temp;
    }

    protected String safeSubstring(String hexString, int start, int end) {

        if (TextUtils.isEmpty(hexString)) {
            return "";
        }

        if (start >= end) {
            return "";
        }

        // A range that runs past the string returns "" instead of throwing, which lets
        // reverseByteOrder accept short input.
        if (hexString.length() < start || hexString.length() < end) {
            return "";
        }

        return hexString.substring(start, end);

    }
}
