/*
 * Wraps a response with code, message, result and a Serializable nested ItemBean describing a
 * related person. ItemBean stores short field names such as adr, ren and rid but exposes them
 * through longer accessor names, so getAddress returns adr and getId returns rid. It keeps
 * bindUserId and userId as separate fields, unlike CustomBean, where both accessor pairs share one
 * field.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class CustomResultBean implements Serializable {

    private int code;
    /**
     * Null until setItem is called, so callers must handle a missing item.
     */
    private ItemBean item;
    private String message;
    private String result;

    public int getCode() {
        return code;
    }

    public ItemBean getItem() {
        return item;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setItem(ItemBean item) {
        this.item = item;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Implements Serializable, unlike the nested items of the other result beans here.
     */
    public static class ItemBean implements Serializable {
        //id是relationId ，userId全是userid
        private String bindUserId;// 关系人唯一标识id
        /**
         * Mapping to accessors: rel to getRelationType, adr to getAddress, agt to getAgeType, bir
         * to getBirthday, gen to getGender.
         */
        private String rel;
        private String adr;
        private String agt;
        private String bir;
        private String gen;
        private String healthCardNo;
        /**
         * rid is read by getId and written by setId; there is no field named id.
         */
        private String rid;
        private String idc;
        /**
         * mob maps to getMobile, nan to getNationId, pho to getProfilePhoto and ren to
         * getRealName, while idc maps to getIdCard.
         */
        private String mob;
        private String nan;
        private String pho;
        private String ren;
        /**
         * Separate from bindUserId, so setUserId leaves getBindUserId unchanged.
         */
        private String userId;
        /**
         * Starts false and is written by setCurrent.
         */
        private boolean isCurrent;

        public String getAddress() {
            return adr;
        }

        public String getAgeType() {
            return agt;
        }

        public String getBindUserId() {
            return bindUserId;
        }

        public String getBirthday() {
            return bir;
        }

        public String getGender() {
            return gen;
        }

        public String getHealthCardNo() {
            return healthCardNo;
        }

        public String getId() {
            return rid;
        }

        public String getIdCard() {
            return idc;
        }

        public String getMobile() {
            return mob;
        }

        public String getNationId() {
            return nan;
        }

        public String getProfilePhoto() {
            return pho;
        }

        public String getRealName() {
            return ren;
        }

        public String getRelationType() {
            return rel;
        }

        public String getUserId() {
            return userId;
        }

        public boolean isCurrent() {
            return isCurrent;
        }

        public void setAddress(String address) {
            this.adr = address;
        }

        public void setAgeType(String ageType) {
            this.agt = ageType;
        }

        public void setBindUserId(String bindUserId) {
            this.bindUserId = bindUserId;
        }

        public void setBirthday(String birthday) {
            this.bir = birthday;
        }

        public void setCurrent(boolean current) {
            isCurrent = current;
        }

        public void setGender(String gender) {
            this.gen = gender;
        }

        public void setHealthCardNo(String healthCardNo) {
            this.healthCardNo = healthCardNo;
        }

        public void setId(String id) {
            this.rid = id;
        }

        public void setIdCard(String idCard) {
            this.idc = idCard;
        }

        public void setMobile(String mobile) {
            this.mob = mobile;
        }

        public void setNationId(String nationId) {
            this.nan = nationId;
        }

        public void setProfilePhoto(String profilePhoto) {
            this.pho = profilePhoto;
        }

        public void setRealName(String realName) {
            this.ren = realName;
        }

        public void setRelationType(String relationType) {
            this.rel = relationType;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
