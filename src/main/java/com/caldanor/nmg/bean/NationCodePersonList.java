/*
 * Holds a response whose item nests one IncBean and a list of RepBean records, beside an int code
 * and a status string. Each class only stores and returns values through getters and setters, and
 * the boolean fields use is-prefixed getters. Nothing here filters, orders or validates the list.
 */
package com.caldanor.nmg.bean;

import java.util.List;

public class NationCodePersonList {

    private int code;
    /**
     * Null until setItem is called; callers must check it before calling getInc() or getRep() on
     * it.
     */
    private NationCodePerSonBean item;
    private String status;

    public int getCode() {
        return code;
    }

    public NationCodePerSonBean getItem() {
        return item;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setItem(NationCodePerSonBean item) {
        this.item = item;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public static class NationCodePerSonBean {
        private IncBean inc;
        /**
         * setRep keeps the caller's list itself rather than a copy, so later changes to that list
         * show through getRep(). It is null, not empty, when never set.
         */
        private List<RepBean> rep;

        public IncBean getInc() {
            return inc;
        }

        public List<RepBean> getRep() {
            return rep;
        }

        public void setInc(IncBean inc) {
            this.inc = inc;
        }

        public void setRep(List<RepBean> rep) {
            this.rep = rep;
        }

        public static class IncBean {
            private String typ;
            /**
             * Defaults to false when never set; read with isNea() and written with setNea.
             */
            private boolean nea;

            public String getTyp() {
                return typ;
            }

            public boolean isNea() {
                return nea;
            }

            public void setNea(boolean nea) {
                this.nea = nea;
            }

            public void setTyp(String typ) {
                this.typ = typ;
            }
        }

        /**
         * Holds seven String fields and one boolean. The strings start null and the boolean starts
         * false, and no field depends on another.
         */
        public static class RepBean {
            private String pub;
            private String rea;
            private String fro;
            private String col;
            private String sou;
            private String typCustomize;
            private String dat;
            /**
             * Read with isNeaCustomize(). It is separate from IncBean's nea field, and neither
             * updates the other.
             */
            private boolean neaCustomize;

            public String getCol() {
                return col;
            }

            public String getDat() {
                return dat;
            }

            public String getFro() {
                return fro;
            }

            public String getPub() {
                return pub;
            }

            public String getRea() {
                return rea;
            }

            public String getSou() {
                return sou;
            }

            public String getTypCustomize() {
                return typCustomize;
            }

            public boolean isNeaCustomize() {
                return neaCustomize;
            }

            public void setCol(String col) {
                this.col = col;
            }

            public void setDat(String dat) {
                this.dat = dat;
            }

            public void setFro(String fro) {
                this.fro = fro;
            }

            public void setNeaCustomize(boolean neaCustomize) {
                this.neaCustomize = neaCustomize;
            }

            public void setPub(String pub) {
                this.pub = pub;
            }

            public void setRea(String rea) {
                this.rea = rea;
            }

            public void setSou(String sou) {
                this.sou = sou;
            }

            public void setTypCustomize(String typCustomize) {
                this.typCustomize = typCustomize;
            }
        }
    }
}
