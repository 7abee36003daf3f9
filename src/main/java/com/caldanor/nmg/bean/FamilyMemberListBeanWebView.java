/*
 * Mutable holder for a result string, a message, an int code and a list of FamiliyWebviewItemsBean
 * entries. Each entry describes one person with string fields, several Object fields and a
 * currented flag. No method here transforms data: setters store references and getters hand back
 * the same ones. A list obtained from getItems is therefore the bean's own list.
 */
package com.caldanor.nmg.bean;

import java.util.List;

public class FamilyMemberListBeanWebView {

    private String result;
    private String message;
    /**
     * Defaults to 0 when never set; nothing here maps code values to meanings.
     */
    private int code;
    /**
     * Null until setItems runs, and kept by reference, so later changes the caller makes to that
     * list show up through getItems.
     */
    private List<FamiliyWebviewItemsBean> items;

    public int getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }
    public String getResult() {
        return result;
    }
    public List<FamiliyWebviewItemsBean> getItems() {
        return items;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setItems(List<FamiliyWebviewItemsBean> items) {
        this.items = items;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Static nested, so an entry can be built without an outer instance. Neither it nor the outer
     * class implements Serializable, so writing either with ObjectOutputStream throws
     * NotSerializableException.
     */
    public static class FamiliyWebviewItemsBean {

        private String userId;
        private String relationType;
        private String realName;
        private String idCard;
        private String mobile;
        private String gender;
        /**
         * healthCardNo, profilePhoto, address, nationId, nationName, birthday, ageType, createTime
         * and id are typed Object and accept any value. A caller must check the runtime type
         * before casting, since a wrong cast throws ClassCastException, while null passes any
         * cast.
         */
        private Object healthCardNo;
        /**
         * A separate String from userId; nothing in this class links or compares the two.
         */
        private String bindUserId;
        private Object profilePhoto;
        private Object address;
        private Object nationId;
        private Object nationName;
        private Object birthday;
        private Object ageType;
        private Object createTime;
        private Object id;
        /**
         * Primitive boolean read through isCurrented, false until set; no check here limits how
         * many entries in a list carry it.
         */
        private boolean currented;

        public Object getAddress() {
            return address;
        }

        public Object getAgeType() {
            return ageType;
        }

        public String getBindUserId() {
            return bindUserId;
        }

        public Object getBirthday() {
            return birthday;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public String getGender() {
            return gender;
        }

        public Object getHealthCardNo() {
            return healthCardNo;
        }

        public Object getId() {
            return id;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getMobile() {
            return mobile;
        }

        public Object getNationId() {
            return nationId;
        }

        public Object getNationName() {
            return nationName;
        }

        public Object getProfilePhoto() {
            return profilePhoto;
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

        public void setAddress(Object address) {
            this.address = address;
        }

        public void setAgeType(Object ageType) {
            this.ageType = ageType;
        }

        public void setBindUserId(String bindUserId) {
            this.bindUserId = bindUserId;
        }

        public void setBirthday(Object birthday) {
            this.birthday = birthday;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public void setCurrented(boolean currented) {
            this.currented = currented;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setHealthCardNo(Object healthCardNo) {
            this.healthCardNo = healthCardNo;
        }

        public void setId(Object id) {
            this.id = id;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setNationId(Object nationId) {
            this.nationId = nationId;
        }

        public void setNationName(Object nationName) {
            this.nationName = nationName;
        }

        public void setProfilePhoto(Object profilePhoto) {
            this.profilePhoto = profilePhoto;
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
