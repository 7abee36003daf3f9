/*
 * Holds three String fields set and read through plain getters and setters. Each starts null, and
 * the class implements Serializable so instances can be passed as serialized objects.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class PlagueCountyBean implements Serializable {
    private String cod;
    private String typ;
    private String con;

    public String getCod() {
        return cod;
    }

    public String getCon() {
        return con;
    }

    public String getTyp() {
        return typ;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }

    public void setCon(String con) {
        this.con = con;
    }

    public void setTyp(String typ) {
        this.typ = typ;
    }
}
