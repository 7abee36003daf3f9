// Stand-in for the vendor module "bluetoothlibrary" (com.example.bluetoothlibrary, BLT fetal Doppler /
// thermometer SDK, not in the tree and not published): Peripheral, the description of one found device.
package com.example.bluetoothlibrary.entity;

import java.io.Serializable;

public class Peripheral implements Serializable {
    private String bluetooth;
    private String preipheralMAC;
    private String model;
    private int webMode;
    private String preipheralSN;
    private String name;
    private String brand;
    private String manufacturer;
    private int isActivation;
    private float protocolVer;
    private String remark;

    public String getBluetooth() { return bluetooth; }
    public void setBluetooth(String bluetooth) { this.bluetooth = bluetooth; }
    public String getPreipheralMAC() { return preipheralMAC; }
    public void setPreipheralMAC(String preipheralMAC) { this.preipheralMAC = preipheralMAC; }
    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }
    public int getWebMode() { return webMode; }
    public void setWebMode(int webMode) { this.webMode = webMode; }
    public String getPreipheralSN() { return preipheralSN; }
    public void setPreipheralSN(String preipheralSN) { this.preipheralSN = preipheralSN; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getBrand() { return brand; }
    public void setBrand(String brand) { this.brand = brand; }
    public String getManufacturer() { return manufacturer; }
    public void setManufacturer(String manufacturer) { this.manufacturer = manufacturer; }
    public int getIsActivation() { return isActivation; }
    public void setIsActivation(int isActivation) { this.isActivation = isActivation; }
    public float getProtocolVer() { return protocolVer; }
    public void setProtocolVer(float protocolVer) { this.protocolVer = protocolVer; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }

    @Override
    public String toString() {
        return "Peripheral{bluetooth='" + bluetooth + "', mac='" + preipheralMAC + "', model='" + model + "', sn='" + preipheralSN + "'}";
    }
}
