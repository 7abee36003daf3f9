package com.briririo.blesdk.business.bean;

/**
 * Reply of the thermometer to a setting command.
 */
public class CommonSetBean {
    private String parse;
    private boolean ok;

    public String getParse() {
        return parse;
    }

    public void setParse(String parse) {
        this.parse = parse;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }
}
