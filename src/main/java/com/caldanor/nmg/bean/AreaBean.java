package com.caldanor.nmg.bean;

import java.io.Serializable;

/**
 * Third level of the address tree (district); code is a 12-digit area code.
 */
public class AreaBean implements Serializable {
    /** Boxed like CityBean.code, so a missing code stays null. */
    private Long code;
    private String name;

    /**
     * Null when the data has no code. Unboxing it to long then throws. A 12-digit code can reach
     * 999,999,999,999, which is past the int limit of 2,147,483,647.
     */
    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
