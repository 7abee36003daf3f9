/*
 * Serializable holder of five independent fields: an order number, a version string, a file name,
 * a checksum string and a download URL string. Each field has one getter and one setter, and none
 * of them validates its value.
 */
package com.cysavia.band.model;

import java.io.Serializable;

/**
 * 手环固件下载信息
 */
public class FiremareModBean implements Serializable {

	/**
	 * This is a primitive int, so it reads 0 when never set, while the String fields read null.
	 */
	private int orderNO;
	private String version;
	private String fileName;
	/**
	 * The checksum is stored as text; nothing here computes it or compares it against a file.
	 */
	private String checkSum;
	private String downURL;

	public String getCheckSum() {
		return checkSum;
	}

	public String getDownURL() {
		return this.downURL;
	}

	public String getFileName() {
		return fileName;
	}

	public int getOrderNO() {
		return orderNO;
	}

	public String getVersion() {
		return version;
	}

	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}

	public void setDownURL(String downURL) {
		this.downURL = downURL;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setOrderNO(int orderNO) {
		this.orderNO = orderNO;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
