package com.caldanor.nmg.bean;

import java.io.Serializable;

/**
 * Item returned when a health declaration needs confirming; det is the text shown.
 */
public class VisitorInformationResultBean implements Serializable {
    /**
     * Text to show before the declaration is confirmed and sent again. It may be null.
     */
    private String det;

    public String getDet() {
        return det;
    }

    public void setDet(String det) {
        this.det = det;
    }
}
