/*
 * Holds a response with an int returnCode, descriptive text, a signature string, a timestamp
 * string and one nested data object of seven text fields, all stored and returned unchanged
 * through getters and setters.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

/**
 * Serializable response whose nested DatasBean is also Serializable.
 */
public class NMQRCodeBean implements Serializable {

    /**
     * Null until setDatas is called; callers must check it before reading any nested field.
     */
    private DatasBean datas;
    /**
     * Stays 0 when never set, so a default object and a response whose code is 0 look the same.
     */
    private int returnCode;
    private String returnDesc;
    /**
     * Kept as received; nothing in this class computes it or checks it against the other fields.
     */
    private String signString;
    /**
     * A String, not a date type. It is never parsed here, so its format is whatever the setter was
     * given.
     */
    private String timestamp;

    public DatasBean getDatas() {
        return datas;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getReturnDesc() {
        return returnDesc;
    }

    public String getSignString() {
        return signString;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setReturnDesc(String returnDesc) {
        this.returnDesc = returnDesc;
    }

    public void setSignString(String signString) {
        this.signString = signString;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }


    public static class DatasBean implements Serializable {
        private String idPhoto;
        private String idCode;
        private String name;
        private String nation;
        private String sex;
        /**
         * qrCodePicture and qrCode are separate fields; setting one does not derive or update the
         * other.
         */
        private String qrCodePicture;
        private String qrCode;

        public String getIdPhoto() {
            return idPhoto;
        }

        public String getIdCode() {
            return idCode;
        }

        public String getName() {
            return name;
        }

        public String getNation() {
            return nation;
        }

        public String getSex() {
            return sex;
        }

        public String getQrCodePicture() {
            return qrCodePicture;
        }

        public String getQrCode() {
            return qrCode;
        }

        public void setIdPhoto(String idPhoto) {
            this.idPhoto = idPhoto;
        }

        public void setIdCode(String idCode) {
            this.idCode = idCode;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNation(String nation) {
            this.nation = nation;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setQrCodePicture(String qrCodePicture) {
            this.qrCodePicture = qrCodePicture;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }
    }
}
