/*
 * Holds thermometer connection details as strings: dtype, the hex frame in parse, and dId,
 * dStatus, dVer and dElec. The getters and setters only store and return values, with no checks or
 * conversion.
 */
package com.briririo.blesdk.business.bean;

public class TherConnectBean {

    private String dtype;
    private String parse;
    private String dId;
    private String dStatus;
    private String dVer;
    private String dElec;

    public String getDtype() {
        return dtype;
    }

    public String getParse() {
        return parse;
    }

    public String getdElec() {
        return dElec;
    }

    public String getdId() {
        return dId;
    }

    public String getdStatus() {
        return dStatus;
    }

    public String getdVer() {
        return dVer;
    }


    public void setDtype(String dtype) {
        this.dtype = dtype;
    }

    public void setParse(String parse) {
        this.parse = parse;
    }

    public void setdElec(String dElec) {
        this.dElec = dElec;
    }

    public void setdId(String dId) {
        this.dId = dId;
    }

    public void setdStatus(String dStatus) {
        this.dStatus = dStatus;
    }

    public void setdVer(String dVer) {
        this.dVer = dVer;
    }

}
