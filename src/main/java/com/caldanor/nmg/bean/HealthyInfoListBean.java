/*
 * Carries one page of a list: page number, page size, an end flag and that page's items. Each
 * ItemBean keeps its fields under short names, all plain strings except one int, with no parsing
 * or checks. ItemBean is an inner, non-static class, so every instance is tied to an enclosing
 * HealthyInfoListBean and cannot be created without one.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HealthyInfoListBean implements Serializable {
    /**
     * curPage and curSize are independent ints; nothing here ties them to each other or to the
     * length of items.
     */
    private int curPage;
    private int curSize;
    /**
     * Primitive flag read through isEnd; it defaults to false when never set.
     */
    private boolean end;
    /**
     * Declared as ArrayList rather than List, so setItems accepts only an ArrayList; stays null
     * until set.
     */
    private ArrayList<ItemBean> items;

    /**
     * Non-static inner class: building one needs an outer instance, as in page.new ItemBean(), and
     * each instance keeps a hidden reference to that outer object, which Java serialization writes
     * out along with it.
     */
    public class ItemBean implements Serializable {
        private String aut;
        /**
         * The only numeric field of an item; it reads as 0 when never set, while the String fields
         * read as null.
         */
        private int clc;
        private String con;
        private String cou;
        private String cov;
        private String id;
        private String nam;
        private String pla;
        private String sho;
        private String sou;
        private String type;
        private String upt;

        public String getAut() {
            return this.aut;
        }

        public int getClc() {
            return this.clc;
        }

        public String getCon() {
            return this.con;
        }

        public String getCou() {
            return this.cou;
        }

        public String getCov() {
            return this.cov;
        }

        public String getId() {
            return this.id;
        }

        public String getNam() {
            return this.nam;
        }

        public String getPla() {
            return this.pla;
        }

        public String getSho() {
            return this.sho;
        }

        public String getSou() {
            return this.sou;
        }

        public String getType() {
            return this.type;
        }

        public String getUpt() {
            return this.upt;
        }

        public void setAut(String aut) {
            this.aut = aut;
        }

        public void setClc(int clc) {
            this.clc = clc;
        }

        public void setCon(String con) {
            this.con = con;
        }

        public void setCou(String cou) {
            this.cou = cou;
        }

        public void setCov(String cov) {
            this.cov = cov;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNam(String nam) {
            this.nam = nam;
        }

        public void setPla(String pla) {
            this.pla = pla;
        }

        public void setSho(String sho) {
            this.sho = sho;
        }

        public void setSou(String sou) {
            this.sou = sou;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUpt(String upt) {
            this.upt = upt;
        }
    }

    public int getCurPage() {
        return this.curPage;
    }

    public int getCurSize() {
        return this.curSize;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this page's items.
     */
    public ArrayList<ItemBean> getItems() {
        return this.items;
    }

    public boolean isEnd() {
        return this.end;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public void setCurSize(int curSize) {
        this.curSize = curSize;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public void setItems(ArrayList<ItemBean> items) {
        this.items = items;
    }
}
