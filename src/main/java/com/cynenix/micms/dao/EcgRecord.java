/*
 * Plain data holder for one stored ECG record. It carries a nullable row id, a device address, a
 * user flag, an int code, a data source string and a timestamp. EcgRecordDao reads and writes it
 * only through these getters and setters. The no-argument constructor lets a record be filled one
 * field at a time.
 */
package com.cynenix.micms.dao;

import java.util.Date;

public class EcgRecord {
    /**
     * Stays null until the record is inserted; a null id leaves _id unbound, so SQLite's
     * AUTOINCREMENT picks the key.
     */
    private Long rowId;

    private String deviceAddress;//命名规则 M_ + 字段名,下同
    private String userFlag;
    private int code;
    private String dataSrc;
    /**
     * Stored as Date.getTime() milliseconds in M_DATE, and a null date becomes SQL NULL.
     */
    private Date date;

    public EcgRecord(Long id, String deviceAddress, String userFlag, int code, String dataSrc, Date date) {
        this.rowId = id;
        this.deviceAddress = deviceAddress;
        this.userFlag = userFlag;
        this.code = code;
        this.dataSrc = dataSrc;
        this.date = date;
    }

    public int getCode() {
        return code;
    }

    public String getDataSrc() {
        return dataSrc;
    }

    public Date getDate() {
        return date;
    }

    public void setDataSrc(String dataSrc) {
        this.dataSrc = dataSrc;
    }

    public EcgRecord() {
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public String getUserFlag() {
        return userFlag;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setUserFlag(String userFlag) {
        this.userFlag = userFlag;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
