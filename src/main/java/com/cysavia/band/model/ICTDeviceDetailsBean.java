/*
 * Serializable description of one device: its name, battery level, MAC address, connection state
 * text, serial number, five firmware versions, hardware and protocol versions, manufacturer,
 * password and capability. Identity in equals rests only on the serial number and MAC address, so
 * two instances with different names, levels or states still compare equal. OperateState supplies
 * three display strings for the operateState field.
 */
package com.cysavia.band.model;

import java.io.Serializable;

public class ICTDeviceDetailsBean implements Serializable {
	private static final long serialVersionUID = -3101610455273965670L;
	public static interface OperateState{
		/**
		 * Nothing restricts operateState to these three strings; setOperateState accepts any
		 * value.
		 */
		public static final String FINDED_YES = "未连接";
		public static final String CONNECTING = "连接中";
		public static final String CONNECTED = "已连接";
	}
	private String deviceName;
	/**
	 * Stored as given, with no range check.
	 */
	private int elecLevel;
	private String macAddress;
	private String operateState;
	private String serialNumber;
	private String firmwareMAVersion; // 程序版本
	private String firmwareMBVersion; // 程序版本
	private String firmwareMCVersion; // 程序版本
	private String firmwareMDVersion; // 程序版本
	private String firmwareMEVersion; // 程序版本
	private String hWVersion; // 硬件版本
	private String protocolVersion; // 协议版本
	private String manufacture; // 厂商信息
	/**
	 * The password is kept as a plain String and returned unchanged by getPwd.
	 */
	private String pwd; // 设备密码
	private String capability; // 设备能力
	
	/**
	 * Returns false for null or for any object that is not this type or a subclass; otherwise it
	 * compares serial number and MAC.
	 */
	@Override
	public boolean equals(Object o){
		if(o == null){
			return false;
		}else if(o instanceof ICTDeviceDetailsBean){
			ICTDeviceDetailsBean item = (ICTDeviceDetailsBean)o;
			// The && short-circuits, so MAC addresses are compared only when the serial numbers
			// match; the same serial with a different MAC gives false. This object's serial and
			// MAC must be non-null, or the call throws NullPointerException, while a null on the
			// other object just yields false.
			return ( this.getSerialNumber().equals(item.getSerialNumber()) && this.getMacAddress().equals(item.getMacAddress()) );
		}
		return false;
	}
	
	public String getCapability() {
		return capability;
	}
	
	public String getDeviceName() {
		return deviceName;
	}
	
	public int getElecLevel() {
		return elecLevel;
	}

	public String getFirmwareMAVersion() {
		return firmwareMAVersion;
	}

	public String getFirmwareMBVersion() {
		return firmwareMBVersion;
	}

	public String getFirmwareMCVersion() {
		return firmwareMCVersion;
	}

	public String getFirmwareMDVersion() {
		return firmwareMDVersion;
	}

	public String getFirmwareMEVersion() {
		return firmwareMEVersion;
	}

	public String getMacAddress() {
		return macAddress;
	}
	
	public String getManufacture() {
		return manufacture;
	}
	
	public String getOperateState() {
		return operateState;
	}
	
	public String getProtocolVersion() {
		return protocolVersion;
	}

	public String getPwd() {
		return pwd;
	}

	public String getSerialNumber() {
		return serialNumber;
	}
	
	public String gethWVersion() {
		return hWVersion;
	}

	public void setCapability(String capability) {
		this.capability = capability;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setElecLevel(int elecLevel) {
		this.elecLevel = elecLevel;
	}

	public void setFirmwareMAVersion(String firmwareMAVersion) {
		this.firmwareMAVersion = firmwareMAVersion;
	}

	public void setFirmwareMBVersion(String firmwareMBVersion) {
		this.firmwareMBVersion = firmwareMBVersion;
	}

	public void setFirmwareMCVersion(String firmwareMCVersion) {
		this.firmwareMCVersion = firmwareMCVersion;
	}

	public void setFirmwareMDVersion(String firmwareMDVersion) {
		this.firmwareMDVersion = firmwareMDVersion;
	}

	public void setFirmwareMEVersion(String firmwareMEVersion) {
		this.firmwareMEVersion = firmwareMEVersion;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setManufacture(String manufacture) {
		this.manufacture = manufacture;
	}

	public void setOperateState(String operateState) {
		this.operateState = operateState;
	}

	public void setProtocolVersion(String protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void sethWVersion(String hWVersion) {
		this.hWVersion = hWVersion;
	}
}
