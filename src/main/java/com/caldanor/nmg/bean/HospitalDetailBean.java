/*
 * Mutable reply holder whose item is a list of hospital records, each with name, address, tel,
 * image and content strings. Both levels are Serializable, so the reply or a single record can
 * travel as an Intent extra. Nothing is defaulted, so the list and every string may be null.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Hospital introduction reply; item lists the hospitals (branches) shown.
 */
public class HospitalDetailBean implements Serializable {
    private int code;
    /**
     * A list, so one reply can describe several branches; check it for null before iterating.
     */
    private List<HospitalListBean> item;
    private String message;
    private String result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<HospitalListBean> getItem() {
        return item;
    }

    public void setItem(List<HospitalListBean> item) {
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

    public static class HospitalListBean implements Serializable {
        private String name;
        private String address;
        /**
         * A String, which keeps leading zeros and separators exactly as sent.
         */
        private String tel;
        /**
         * Kept as the string it was given, with no URL handling here.
         */
        private String image;
        private String content;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
