/*
 * Holds a login response as a three-level tree of plain getter/setter objects: the outer object
 * carries a numeric code, a text message and a result, its item describes the session, and the
 * item's detail describes the account. No method computes or checks anything. Each getter returns
 * exactly what the matching setter last stored, so a field never set keeps Java's default: null
 * for references, 0 for code and false for the boolean flags. The outer class implements
 * Serializable, while the nested classes declare no interface.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {
    /**
     * Read with getCode(). It stays 0 until setCode is called, so a zero cannot be told apart from
     * a missing value.
     */
    private int code;
    /**
     * The nested session record is null until setItem is called, so callers must check it before
     * reading getItem().getToken() or the detail below it.
     */
    private ItemBean item;
    private String message;
    /**
     * Text result reported alongside code and message; this class attaches no fixed set of values
     * to it.
     */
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
     * Session data grouped under item. Every field is a String, including times such as loginTime
     * and expireTime, which are kept as text and never parsed here.
     */
    public static class ItemBean {
        private String appId;
        private DetailBean detail;
        private String deviceId;
        private String expireTime;
        /**
         * getHashCode() returns this stored string. It does not override Object.hashCode(), so
         * equality and hashing of ItemBean stay identity-based.
         */
        private String hashCode;
        /**
         * Separate from DetailBean's own id; the two are stored independently and nothing links
         * them.
         */
        private String id;
        private String ip;
        private String loginTime;
        private String name;
        private String roleType;
        private String token;

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setDetail(DetailBean detail) {
            this.detail = detail;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public void setHashCode(String hashCode) {
            this.hashCode = hashCode;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setLoginTime(String loginTime) {
            this.loginTime = loginTime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRoleType(String roleType) {
            this.roleType = roleType;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getAppId() {
            return appId;
        }

        public DetailBean getDetail() {
            return detail;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public String getHashCode() {
            return hashCode;
        }

        public String getId() {
            return id;
        }

        public String getIp() {
            return ip;
        }

        public String getLoginTime() {
            return loginTime;
        }

        public String getName() {
            return name;
        }

        public String getRoleType() {
            return roleType;
        }

        public String getToken() {
            return token;
        }

        /**
         * Account profile nested under the session item. Text fields are stored as given, and the
         * five boolean flags default to false when never set.
         */
        public static class DetailBean {
            private String account;
            private String address;
            private boolean bindFlag;
            private String birthDay;
            private String createTime;
            private String gender;
            private String id;
            private boolean ifAlipay;
            private boolean ifWechat;
            private String ihn;
            private String imagePath;
            private String lastLoginTime;
            private String mobile;
            private String nationId;
            private String nickName;
            private String password;
            /**
             * Has no isRealAuth accessor. It is read only through getRealAuth(), which boxes it,
             * and written only through setRealAuth(Boolean).
             */
            private boolean realAuth;
            private String refereeMobile;
            // 是否人脸用户
            private boolean ifFaceUser;

            public boolean isBindFlag() {
                return bindFlag;
            }

            public boolean isIfAlipay() {
                return ifAlipay;
            }

            public boolean isIfFaceUser() {
                return ifFaceUser;
            }

            /**
             * Boxed view of the same primitive field as isIfFaceUser(), so it never returns null
             * and both accessors always agree.
             */
            public Boolean getIfFaceUser() {
                return ifFaceUser;
            }

            public boolean isIfWechat() {
                return ifWechat;
            }

            public void setIfFaceUser(boolean ifFaceUser) {
                this.ifFaceUser = ifFaceUser;
            }

            /**
             * Overload of setIfFaceUser(boolean) that writes the same field. The argument is
             * unboxed, so it must not be null or a NullPointerException is thrown.
             */
            public void setIfFaceUser(Boolean b) {
                ifFaceUser = b;
            }

            public void setAccount(String account) {
                this.account = account;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setBindFlag(boolean bindFlag) {
                this.bindFlag = bindFlag;
            }

            public void setBirthDay(String birthDay) {
                this.birthDay = birthDay;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIfAlipay(boolean ifAlipay) {
                this.ifAlipay = ifAlipay;
            }

            public void setIfWechat(boolean ifWechat) {
                this.ifWechat = ifWechat;
            }

            public void setIhn(String ihn) {
                this.ihn = ihn;
            }

            public void setImagePath(String imagePath) {
                this.imagePath = imagePath;
            }

            public void setLastLoginTime(String lastLoginTime) {
                this.lastLoginTime = lastLoginTime;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public void setNationId(String nationId) {
                this.nationId = nationId;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setPassword(String password) {
                this.password = password;
            }

            /**
             * Unboxes its argument into the primitive field, so passing null throws
             * NullPointerException instead of clearing the flag.
             */
            public void setRealAuth(Boolean b) {
                realAuth = b;
            }

            public void setRefereeMobile(String refereeMobile) {
                this.refereeMobile = refereeMobile;
            }

            public String getAccount() {
                return account;
            }

            public String getAddress() {
                return address;
            }

            public String getBirthDay() {
                return birthDay;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getGender() {
                return gender;
            }

            public String getId() {
                return id;
            }

            public String getIhn() {
                return ihn;
            }

            public String getImagePath() {
                return imagePath;
            }

            public String getLastLoginTime() {
                return lastLoginTime;
            }

            public String getMobile() {
                return mobile;
            }

            public String getNationId() {
                return nationId;
            }

            public String getNickName() {
                return nickName;
            }

            public String getPassword() {
                return password;
            }

            /**
             * Wraps the primitive field, so the result is Boolean.TRUE or Boolean.FALSE and never
             * null.
             */
            public Boolean getRealAuth() {
                return realAuth;
            }

            public String getRefereeMobile() {
                return refereeMobile;
            }
        }
    }
}
