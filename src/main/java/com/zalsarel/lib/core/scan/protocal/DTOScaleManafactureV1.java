/*
 * Holds the fields decoded from the shorter advertisement layout, filled one by one through its
 * setters by the MO parser in ScanUtils. Weight and impedance are the raw unsigned counts the
 * parser reads, widened to double and float with no scaling. The debug string is simply the
 * toString text.
 */
package com.zalsarel.lib.core.scan.protocal;

import android.content.Context;

/**
 * 电子称的MO的广播协议
 */
public class DTOScaleManafactureV1 extends DTOManafactureBase {

	private static final long serialVersionUID = 1L;
	private int deviceFlag;
	/**
	 * The whole first flag byte, kept alongside the three flags decoded from its low bits.
	 */
	private byte displayByte;
	private int dspFlag;

	private float impedance;

	private String mac;
	/**
	 * The whole second flag byte. Its six low bits also feed scaleModeFlag, statusFlag and
	 * deviceFlag.
	 */
	private byte scaleByte;
	private int scaleModeFlag;
	private int statusFlag;
	private int timeFlag;
	private double weight;

	private int wifiFlag;
	public DTOScaleManafactureV1() {
	}

	/**
	 * The context is not used, and the output matches toString.
	 */
	@Override
	public String getDebugDisplayedString(Context context) {
		return toString();
	}

	public int getDeviceFlag() {
		return deviceFlag;
	}

	public byte getDisplayByte() {
		return displayByte;
	}

	public int getDspFlag() {
		return dspFlag;
	}

	public float getImpedance() {
		return impedance;
	}

	public String getMac() {
		return mac;
	}

	public byte getScaleByte() {
		return scaleByte;
	}

	public int getScaleModeFlag() {
		return scaleModeFlag;
	}

	public int getStatusFlag() {
		return statusFlag;
	}

	public int getTimeFlag() {
		return timeFlag;
	}

	public double getWeight() {
		return weight;
	}

	public int getWifiFlag() {
		return wifiFlag;
	}

	public void setDeviceFlag(int deviceFlag) {
		this.deviceFlag = deviceFlag;
	}

	public void setDisplayByte(byte displayByte) {
		this.displayByte = displayByte;
	}

	public void setDspFlag(int dspFlag) {
		this.dspFlag = dspFlag;
	}

	public void setImpedance(float impedance) {
		this.impedance = impedance;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setScaleByte(byte scaleByte) {
		this.scaleByte = scaleByte;
	}

	public void setScaleModeFlag(int scaleModeFlag) {
		this.scaleModeFlag = scaleModeFlag;
	}

	public void setStatusFlag(int statusFlag) {
		this.statusFlag = statusFlag;
	}

	public void setTimeFlag(int timeFlag) {
		this.timeFlag = timeFlag;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public void setWifiFlag(int wifiFlag) {
		this.wifiFlag = wifiFlag;
	}

	@Override
	public String toString() {
		// Lists the decoded flags, weight, address and impedance one per line. displayByte and
		// scaleByte are not included.
		StringBuilder sb = new StringBuilder();
		sb.append("Parsed scanned manufacture info => ");
		sb.append("\n");
		sb.append("dspFlag:" + this.dspFlag);
		sb.append("\n");
		sb.append("timeFlag:" + this.timeFlag);
		sb.append("\n");
		sb.append("wifiFlag:" + this.wifiFlag);
		sb.append("\n");
		sb.append("scaleModeFlag:" + this.scaleModeFlag);
		sb.append("\n");
		sb.append("statusFlag:" + this.statusFlag);
		sb.append("\n");
		sb.append("deviceFlag:" + this.deviceFlag);
		sb.append("\n");
		sb.append("weight:" + this.weight);
		sb.append("\n");
		sb.append("mac address:" + this.mac);
		sb.append("\n");
		sb.append("impedance:" + this.impedance);
		return sb.toString();
	}

}
