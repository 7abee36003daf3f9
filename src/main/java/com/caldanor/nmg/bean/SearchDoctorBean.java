/*
 * Maps the doctor search reply to a status number and a list with one BdyBean per doctor.
 * SearchHospitalBean has the same cod and bdy shape and its own nested BdyBean with id, name,
 * level and iconUrl, but the two nested classes are separate types and cannot be swapped.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the doctor search service: cod 200 means success, bdy holds the page of doctors.
 */
public class SearchDoctorBean implements Serializable {
    /**
     * As an int it reads 0 when the key is missing, and 0 is not 200, so such a reply counts as a
     * failure.
     */
    private int cod;
    /**
     * Can be null as well as empty; a caller that only checks size() fails on null.
     */
    private List<BdyBean> bdy;

    public int getCod() {
        return cod;
    }

    public void setCod(int cod) {
        this.cod = cod;
    }

    public List<BdyBean> getBdy() {
        return bdy;
    }

    public void setBdy(List<BdyBean> bdy) {
        this.bdy = bdy;
    }

    public static class BdyBean implements Serializable {
        private String id;
        private String name;
        /**
         * Level is text exactly as sent; no ranking order is defined here.
         */
        private String level;
        private String hospitalName;
        private String expertise;
        /**
         * Image address of the doctor, which may be null when the reply has none.
         */
        private String iconUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }

        public String getExpertise() {
            return expertise;
        }

        public void setExpertise(String expertise) {
            this.expertise = expertise;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }
    }
}
