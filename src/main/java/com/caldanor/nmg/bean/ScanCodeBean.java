/*
 * Wraps the reply about a scanned code: the usual code, message and result, plus an item that
 * names one person with short keys. Both levels are Serializable, so the item can be handed to
 * another screen in an Intent. A reply without an item leaves getItem() null.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

/**
 * Reply about a scanned third-party authorisation code; item is the person the code asks for.
 */
public class ScanCodeBean implements Serializable {
    private int code;
    /**
     * Check for null before reading the person's fields.
     */
    private ItemFamilyDataBean item;
    private String message;
    private String result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ItemFamilyDataBean getItem() {
        return item;
    }

    public void setItem(ItemFamilyDataBean item) {
        this.item = item;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Short keys: ren name, idc ID number, rel relation (SELF, FATHER ...), gen MALE/FEMALE, nan age.
     */
    public static class ItemFamilyDataBean implements Serializable {
        private String ren;
        private String idc;
        /**
         * Relation names such as SELF are text, so compare them with equals, not ==.
         */
        private String rel;
        /**
         * Gender arrives as words, unlike the "1"/"2" codes of RealAuthTwoBean, so the two cannot
         * be compared directly.
         */
        private String gen;
        /**
         * Age is kept as text; parse it before doing any arithmetic.
         */
        private String nan;

        public String getRen() {
            return ren;
        }

        public void setRen(String ren) {
            this.ren = ren;
        }

        public String getIdc() {
            return idc;
        }

        public void setIdc(String idc) {
            this.idc = idc;
        }

        public String getRel() {
            return rel;
        }

        public void setRel(String rel) {
            this.rel = rel;
        }

        public String getGen() {
            return gen;
        }

        public void setGen(String gen) {
            this.gen = gen;
        }

        public String getNan() {
            return nan;
        }

        public void setNan(String nan) {
            this.nan = nan;
        }
    }
}
