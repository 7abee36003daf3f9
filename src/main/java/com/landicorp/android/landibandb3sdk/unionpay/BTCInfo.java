/*
 * Holds the values from which LDUnionPayServiceAPI.init assembles the BTC info string, as hex or
 * digit strings with default values. setBTCInfo copies every field out of an instance, so later
 * changes to the instance have no effect until it is passed again. batchNum and seId start null
 * and must be set before that copy, or init returns -1.
 */
package com.landicorp.android.landibandb3sdk.unionpay;

public class BTCInfo {


    // BTC服务终端需要生成一个ID号，当此ID号的BTC服务终端绑定卡片后，经上报交易平台验证通过此ID号与之前绑定的不相符，
// 交易平台将认为此卡片被盗拉，交易将被拒绝。终端设备上电初始化后该ID号在业务生命周期内不会改变。
    private String batchNum ;

    // 常量标识，默认取值：1812
    private String constantMark = "1812";

    //协议版本号 0105
    private String protocalVersionNo = "0105";

    //SE id，组装时取第10位 + 第13-19位
    private String seId;

    //COS信息
    private String cosInfo = "0001";

    //硬件配置标识
    private String hardwareConfigurationFlag = "03020000";

    //  载体发行厂商
    private String carrierIssuer = "4C616B616C61";

    // 安全载体类型
    private String securityCarrierType = "424C57";

    //商务实现模式 (01)
    private String businessImplementationModel = "01";

    // SE 制造商		03
    private String SEManufacturer = "03";


    public String getBatchNum() {
        return batchNum;
    }

    /**
     * Required: a null batch number makes init return -1. It is appended verbatim, so its length
     * shifts every later field of the assembled string.
     */
    public void setBatchNum(String batchNum) {
        this.batchNum = batchNum;
    }

    public String getConstantMark() {
        return constantMark;
    }

    public void setConstantMark(String constantMark) {
        this.constantMark = constantMark;
    }

    public String getProtocalVersionNo() {
        return protocalVersionNo;
    }

    public void setProtocalVersionNo(String protocalVersionNo) {
        this.protocalVersionNo = protocalVersionNo;
    }

    public String getSeId() {
        return seId;
    }

    /**
     * Must be at least 20 characters or init returns -1. init keeps index 9 and indices 12 to 18,
     * so "ABCDEFGHIJKLMNOPQRST" contributes "JMNOPQRS".
     */
    public void setSeId(String seId) {
        this.seId = seId;
    }

    public String getCosInfo() {
        return cosInfo;
    }

    public void setCosInfo(String cosInfo) {
        this.cosInfo = cosInfo;
    }

    public String getHardwareConfigurationFlag() {
        return hardwareConfigurationFlag;
    }

    public void setHardwareConfigurationFlag(String hardwareConfigurationFlag) {
        this.hardwareConfigurationFlag = hardwareConfigurationFlag;
    }

    public String getCarrierIssuer() {
        return carrierIssuer;
    }

    public void setCarrierIssuer(String carrierIssuer) {
        this.carrierIssuer = carrierIssuer;
    }

    public String getSecurityCarrierType() {
        return securityCarrierType;
    }

    public void setSecurityCarrierType(String securityCarrierType) {
        this.securityCarrierType = securityCarrierType;
    }

    public String getBusinessImplementationModel() {
        return businessImplementationModel;
    }

    public void setBusinessImplementationModel(String businessImplementationModel) {
        this.businessImplementationModel = businessImplementationModel;
    }

    public String getSEManufacturer() {
        return SEManufacturer;
    }

    /**
     * Appended last by init, after the business implementation model.
     */
    public void setSEManufacturer(String SEManufacturer) {
        this.SEManufacturer = SEManufacturer;
    }
}
