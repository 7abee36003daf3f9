package com.caldanor.nmg.adapter;

import java.io.Serializable;

/**
 * Holds one cloud doctor entry; only name, specialty and fee are read by the adapters.
 */
public class CloudDoctorBean implements Serializable {

    /**
     * docSpeciality : 内分泌科
     * docImage :
     * docType : 0
     * regCount : 1
     * doc_title_code : 2
     * appointDate :
     * docTitle : 副主任医师
     * doctorId : 600050
     * regFee : 180
     * doc_speciality_code : xn
     */

    private String docSpeciality;
    private String doctorName;

    private String doctorId;
    private String regFee;


    public String getDocSpeciality() {
        return docSpeciality;
    }


    public String getDoctorName() {
        return doctorName;
    }

    public String getRegFee() {
        return regFee;
    }
}
