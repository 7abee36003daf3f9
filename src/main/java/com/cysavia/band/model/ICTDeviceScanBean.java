/*
 * Serializable record of one scan result: device name, MAC address, signal strength (RSSI), an
 * integer device type and a serial number. In equals, two results count as equal when type, serial
 * and MAC match, so the same device seen again with a different name or RSSI compares equal.
 */
package com.cysavia.band.model;

import java.io.Serializable;

public class ICTDeviceScanBean implements Serializable{
	private static final long serialVersionUID = -3101610455273965670L;
	private String deviceName;
	private String macAddress;
	/**
	 * Any int is accepted here; nothing checks the range.
	 */
	private int deviceRSSI;
	private int mICTDeviceType;
	private String serialNumber;
	
	@Override
	public boolean equals(Object o){
		if(o == null){
			return false;
		}else if(o instanceof ICTDeviceScanBean){
			ICTDeviceScanBean item = (ICTDeviceScanBean)o;
			// The int type is compared first, so the string comparisons run only when the types
			// match. This object's serial and MAC must then be non-null, or the call throws
			// NullPointerException.
			return (this.getmICTDeviceType() == item.getmICTDeviceType()
					&& this.getSerialNumber().equals(item.getSerialNumber())
					&& this.getMacAddress().equals(item.getMacAddress()));
		}
		return false;
	}
	
	public String getDeviceName() {
		return deviceName;
	}
	public int getDeviceRSSI(){
		return deviceRSSI;
	}
	public String getMacAddress() {
		return macAddress;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public int getmICTDeviceType(){
		return mICTDeviceType;
	}
	
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public void setDeviceRSSI(int deviceRSSI){
		this.deviceRSSI = deviceRSSI;
	}
	public void setMacAddress(String macAddress){
		this.macAddress = macAddress;
	}
	
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public void setmICTDeviceType(int mICTDeviceType){
		this.mICTDeviceType = mICTDeviceType;
	}
	
}
