/*
 * Carries colrTag, eHealthCode and a list of tip strings through plain accessors; unlike most
 * beans here it does not implement Serializable. The accessors getEHealthCode and setEHealthCode
 * capitalise the E of eHealthCode.
 */
package com.caldanor.nmg.bean;

import java.util.List;

public class ApplyCardBean {

    private String colrTag;
    private String eHealthCode;
    private List<String> tips;

    public String getColrTag() {
        return colrTag;
    }

    public String getEHealthCode() {
        return eHealthCode;
    }

    public List<String> getTips() {
        return tips;
    }

    public void setColrTag(String colrTag) {
        this.colrTag = colrTag;
    }

    public void setEHealthCode(String eHealthCode) {
        this.eHealthCode = eHealthCode;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }
}
