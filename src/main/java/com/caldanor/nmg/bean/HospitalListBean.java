/*
 * Wraps a list response: a description, an int returnCode and a list of hospitals, each with a
 * string id, city id and name. HospitalBean is an inner, non-static class, so it can only be
 * created through an enclosing HospitalListBean, as in list.new HospitalBean().
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;
import java.util.List;

public class HospitalListBean implements Serializable {
    private String description;
    private List<HospitalBean> result;
    /**
     * Primitive, so it reads 0 when never set; nothing here relates it to description or to
     * whether result is null.
     */
    private int returnCode;

    public class HospitalBean {
        /**
         * All three fields are kept as text, so the ids are never parsed as numbers here.
         */
        private String cityId;
        private String hosName;
        private String id;

        public String getCityId() {
            return this.cityId;
        }

        public String getHosName() {
            return this.hosName;
        }

        public String getId() {
            return this.id;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public void setHosName(String hosName) {
            this.hosName = hosName;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Returns the stored list itself, or null when never set.
     */
    public List<HospitalBean> getResult() {
        return this.result;
    }

    public int getReturnCode() {
        return this.returnCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setResult(List<HospitalBean> result) {
        this.result = result;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }
}
