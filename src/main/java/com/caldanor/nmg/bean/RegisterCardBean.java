package com.caldanor.nmg.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Electronic health card of a person (item of BaseResult). colrTag is the code colour
 * ("green", "yellow", "red", "gray", "black"); tips and res explain it.
 */
public class RegisterCardBean implements Serializable {
    /**
     * The getter is spelled with a capital E, but a JSON key that follows the field name is
     * eHealthCode. Renaming the field moves that key.
     */
    private String eHealthCode;
    private String colrTag;
    /**
     * Null when the reply has no tips.
     */
    private List<String> tips;
    private String res;

    public String getEHealthCode() {
        return eHealthCode;
    }

    public void setEHealthCode(String eHealthCode) {
        this.eHealthCode = eHealthCode;
    }

    public String getColrTag() {
        return colrTag;
    }

    public void setColrTag(String colrTag) {
        this.colrTag = colrTag;
    }

    public List<String> getTips() {
        return tips;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }
}
