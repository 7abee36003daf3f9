package com.caldanor.nmg.bean;

import java.io.Serializable;

/**
 * Code issued for a patient (item of BaseResult); barcode is the code text.
 */
public class QRCodeBean implements Serializable {
    /**
     * Null when the reply carries no code.
     */
    private String barcode;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
