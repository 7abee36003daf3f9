/*
 * Holds one fitness record: two primitive long ids, a MAC address string and several readings. The
 * readings use Integer and Long wrapper types so they can be null. FitnessDataDao relies on that
 * nullability to store a missing reading as SQL NULL rather than 0, and to read NULL back as null.
 */
package com.solmeza.multi.nativedatabase;

public class FitnessData {
	/**
	 * Not a primary key here: FITNESS_DATA declares D_ID only as NOT NULL, so several rows can
	 * share a value.
	 */
	private long dId;//id
	private long fitnessDataId;//历史数据id
	private String macAddress;
	/**
	 * Null means the STATUS column holds NULL.
	 */
	private Integer status;//状态
	private Integer sportData;//运动数据
	private Integer heartRate;//心率
	private Integer calory;//卡路里
	/**
	 * Long, so a missing date stays null instead of becoming 0.
	 */
	private Long date;//日期

	public FitnessData() {
	}

	/**
	 * Argument order matches the column order FitnessDataDao.readEntity reads in.
	 */
	public FitnessData(long dId, long fitnessDataId, String macAddress, Integer status, Integer sportData, Integer heartRate, Integer calory, Long date) {
		this.dId = dId;
		this.fitnessDataId = fitnessDataId;
		this.macAddress = macAddress;
		this.status = status;
		this.sportData = sportData;
		this.heartRate = heartRate;
		this.calory = calory;
		this.date = date;
	}

	@Override
	public String toString() {
		// Omits dId, fitnessDataId and date.
		return "FitnessData{" +
				"macAddress='" + macAddress + '\'' +
				", status=" + status +
				", sportData=" + sportData +
				", heartRate=" + heartRate +
				", calory=" + calory +
				'}';
	}

	public Integer getCalory() {
		return calory;
	}

	public long getDId() {
		return dId;
	}

	public Long getDate() {
		return date;
	}

	public long getFitnessDataId() {
		return fitnessDataId;
	}

	public Integer getHeartRate() {
		return heartRate;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public Integer getSportData() {
		return sportData;
	}

	public Integer getStatus() {
		return status;
	}

	public void setCalory(Integer calory) {
		this.calory = calory;
	}

	public void setDId(long dId) {
		this.dId = dId;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public void setFitnessDataId(long fitnessDataId) {
		this.fitnessDataId = fitnessDataId;
	}

	public void setHeartRate(Integer heartRate) {
		this.heartRate = heartRate;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setSportData(Integer sportData) {
		this.sportData = sportData;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
