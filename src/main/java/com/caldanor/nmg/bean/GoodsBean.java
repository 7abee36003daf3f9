/*
 * Mutable holder for twelve String fields describing one goods entry: names, id, mnemonic code,
 * bar code, approval number, maker, form, size, unit, sort and retail price. Every getter returns
 * the stored value and every setter replaces it. Nothing here converts or validates the text, so
 * any numeric or ordered use is up to the caller.
 */
package com.caldanor.nmg.bean;

public class GoodsBean {
    private String approvalNum;
    private String barCode;
    private String commonName;
    private String drugForm;
    private String manufacture;
    /**
     * mediId and barCode are separate strings; nothing here enforces uniqueness or relates the
     * two.
     */
    private String mediId;
    private String mediName;
    private String mneCode;
    /**
     * Text, not a number. To compute with it a caller must parse it, for example new
     * BigDecimal(retailPrice), which throws NumberFormatException on non-numeric text and
     * NullPointerException on null.
     */
    private String retailPrice;
    private String size;
    /**
     * A String, so if used for ordering it compares character by character: "10" sorts before "9".
     */
    private String sort;
    private String unit;

    public String getApprovalNum() {
        return approvalNum;
    }

    public String getBarCode() {
        return barCode;
    }

    public String getCommonName() {
        return commonName;
    }

    public String getDrugForm() {
        return drugForm;
    }

    public String getManufacture() {
        return manufacture;
    }

    public String getMediId() {
        return mediId;
    }

    public String getMediName() {
        return mediName;
    }

    public String getMneCode() {
        return mneCode;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public String getSize() {
        return size;
    }

    public String getSort() {
        return sort;
    }

    public String getUnit() {
        return unit;
    }

    public void setApprovalNum(String approvalNum) {
        this.approvalNum = approvalNum;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public void setDrugForm(String drugForm) {
        this.drugForm = drugForm;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    public void setMediId(String mediId) {
        this.mediId = mediId;
    }

    public void setMediName(String mediName) {
        this.mediName = mediName;
    }

    public void setMneCode(String mneCode) {
        this.mneCode = mneCode;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
