/*
 * Pairs two lists from one response, areas and hospitals, where each entry is an int id with a
 * name, held in its own static nested class. Nothing here links an area to a hospital or checks
 * that ids are unique.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;
import java.util.List;

public class HealthRecordExplainBean implements Serializable {
    private List<AreasBean> areas;
    private List<HospitalsBean> hospitals;

    /**
     * Static, so it can be built on its own without an enclosing HealthRecordExplainBean.
     */
    public static class AreasBean {
        private String areaName;
        /**
         * Primitive, so an id never set reads as 0.
         */
        private int id;

        public String getAreaName() {
            return this.areaName;
        }

        public int getId() {
            return this.id;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * Mirrors AreasBean, with hospitalName in place of areaName; ids in the two lists are kept
     * apart and never cross-checked here.
     */
    public static class HospitalsBean {
        private String hospitalName;
        private int id;

        public String getHospitalName() {
            return this.hospitalName;
        }

        public int getId() {
            return this.id;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    public List<AreasBean> getAreas() {
        return this.areas;
    }

    public List<HospitalsBean> getHospitals() {
        return this.hospitals;
    }

    public void setAreas(List<AreasBean> areas) {
        this.areas = areas;
    }

    public void setHospitals(List<HospitalsBean> hospitals) {
        this.hospitals = hospitals;
    }
}
