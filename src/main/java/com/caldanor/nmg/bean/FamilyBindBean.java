/*
 * Serializable container for a list of ItemBean entries. Each entry holds one person's strings
 * (gender, names, identity and contact numbers, relation type, user id) plus a currented flag.
 * Values are only stored and returned, with no checks.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FamilyBindBean implements Serializable {


    /**
     * Declared as ArrayList rather than List, so setItems accepts only an ArrayList. ArrayList is
     * Serializable, so the list serializes with this bean when its entries do. It is null until
     * setItems is called.
     */
    private ArrayList<ItemBean> items;

    public ArrayList<ItemBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<ItemBean> items) {
        this.items = items;
    }

    /**
     * Static nested and Serializable, so entries can be built on their own and serialize as part
     * of the outer list.
     */
    public static class ItemBean implements Serializable {

        private String gender;
        private String healthCardNo;
        private String idCard;
        private String mobile;
        private String realName;
        private String relationType;
        /**
         * Primitive boolean, read through isCurrented; it is false until setCurrented(true), and
         * nothing here limits how many entries in a list have it set.
         */
        private boolean currented;
        private String userId;

        public String getGender() {
            return gender;
        }

        public String getHealthCardNo() {
            return healthCardNo;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getMobile() {
            return mobile;
        }

        public String getRealName() {
            return realName;
        }

        public String getRelationType() {
            return relationType;
        }

        public String getUserId() {
            return userId;
        }

        public boolean isCurrented() {
            return currented;
        }

        public void setCurrented(boolean currented) {
            this.currented = currented;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setHealthCardNo(String healthCardNo) {
            this.healthCardNo = healthCardNo;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setRelationType(String relationType) {
            this.relationType = relationType;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
