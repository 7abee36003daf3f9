/*
 * Holds a user id and a list of FeverDoctorIndexShowListBean entries. Each entry describes one
 * doctor: hospital and department, hospital and doctor ids, name, picture link, speciality, title,
 * praise rate, accept number, two state strings and an int wait number. The bean does no lookups
 * or arithmetic, so every value is stored and returned as set.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable; FeverDoctorIndexShowListBean implements Serializable as well, so the list
 * entries serialize with this bean.
 */
public class FeverDoctorBean implements Serializable {
    private String userId;
    /**
     * Null until set; the list is kept by reference, so edits through the returned list change
     * this bean.
     */
    private List<FeverDoctorIndexShowListBean> feverDoctorIndexShowList;

    public List<FeverDoctorIndexShowListBean> getFeverDoctorIndexShowList() {
        return feverDoctorIndexShowList;
    }

    public String getUserId() {
        return userId;
    }

    public void setFeverDoctorIndexShowList(List<FeverDoctorIndexShowListBean> feverDoctorIndexShowList) {
        this.feverDoctorIndexShowList = feverDoctorIndexShowList;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Static nested, so entries exist independently of any FeverDoctorBean instance.
     */
    public static class FeverDoctorIndexShowListBean implements Serializable {

        private String hospitalName;
        /**
         * acceptNum and praiseRate are strings. To use them as numbers a caller must parse them,
         * for example with Integer.parseInt, which throws NumberFormatException on non-numeric
         * text or null.
         */
        private String acceptNum;
        private String department;
        private String docName;
        private String docPicUrl;
        private String docSpeciality;
        private String doctorId;
        private String doctorTitle;
        private String hospitalId;
        /**
         * maxState and state are independent strings; no relation between them is enforced here.
         */
        private String maxState;
        private String praiseRate;
        private String state;
        /**
         * The only int in the entry; it reads 0 when never set, the same as an explicit zero.
         */
        private int waitNum;

        /**
         * These hospitalName accessors sit apart from the others, which follow in alphabetical
         * order; they behave the same way.
         */
        public String getHospitalName() {
            return hospitalName;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }

        public String getAcceptNum() {
            return acceptNum;
        }

        public String getDepartment() {
            return department;
        }

        public String getDocName() {
            return docName;
        }

        public String getDocPicUrl() {
            return docPicUrl;
        }

        public String getDocSpeciality() {
            return docSpeciality;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public String getDoctorTitle() {
            return doctorTitle;
        }

        public String getHospitalId() {
            return hospitalId;
        }

        public String getMaxState() {
            return maxState;
        }

        public String getPraiseRate() {
            return praiseRate;
        }

        public String getState() {
            return state;
        }

        public int getWaitNum() {
            return waitNum;
        }

        public void setAcceptNum(String acceptNum) {
            this.acceptNum = acceptNum;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public void setDocName(String docName) {
            this.docName = docName;
        }

        public void setDocPicUrl(String docPicUrl) {
            this.docPicUrl = docPicUrl;
        }

        public void setDocSpeciality(String docSpeciality) {
            this.docSpeciality = docSpeciality;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public void setDoctorTitle(String doctorTitle) {
            this.doctorTitle = doctorTitle;
        }

        public void setHospitalId(String hospitalId) {
            this.hospitalId = hospitalId;
        }

        public void setMaxState(String maxState) {
            this.maxState = maxState;
        }

        public void setPraiseRate(String praiseRate) {
            this.praiseRate = praiseRate;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setWaitNum(int waitNum) {
            this.waitNum = waitNum;
        }
    }
}
