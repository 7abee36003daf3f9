/*
 * Wraps a single int exist that reads 0 until set, with no range check.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class IsApplyRegistrationCode implements Serializable {
    private int exist;

    public int getExist() {
        return exist;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }
}
