/*
 * Holds a device's basic details as public fields with getters and setters: its id, MAC address,
 * name, clock value, firmware version and battery and alert levels. BasicInfosDao stores eleven of
 * them in the BASIC_INFOS table. bind_confirm_method and bind_confirm_timeout have no column,
 * getter, constructor parameter or toString entry, so they exist only in memory.
 */
package com.solmeza.multi.nativedatabase;

/**
 * 设备基本信息
*/
public class BasicInfos {
	public int bind_confirm_method;
	public int bind_confirm_timeout;
	/**
	 * Primary key; BasicInfosDao copies the SQLite row id here after an insert.
	 */
	public long dId;
	public int deivceId; // 设备ID
	/**
	 * Must be non-null before saving, since BasicInfosDao binds it to a NOT NULL column with
	 * bindString.
	 */
	public String macAddress; // MAC地址
	/**
	 * The only nullable column in the table; a null name is stored as SQL NULL.
	 */
	public String basicName; // 设备名字
	public long sysTime; // 系统时间
	public int firmwareVersion; // 固件版本号
	public int battStatus; // 电池的状态
	public int mode; // 00：low level 01：middle level 02：high level
	public int pairFlag; // pair code的状态
	public int reboot; // 00 未设置， 01 设置
	public int energe; // 电量

	public BasicInfos() {
	}

	/**
	 * Leaves macAddress null, so it must be set before the object is handed to BasicInfosDao.
	 */
	public BasicInfos(long dId) {
		this.dId = dId;
	}

	/**
	 * Parameters follow the table column order; BasicInfosDao.readEntity calls it with cursor
	 * columns offset+0 to offset+10.
	 */
	public BasicInfos(long dId, int deivceId, String macAddress,
			String basicName, long sysTime, int firmwareVersion,
			int battStatus, int mode, int pairFlag, int reboot, int energe) {
		this.dId = dId;
		this.deivceId = deivceId;
		this.macAddress = macAddress;
		this.basicName = basicName;
		this.sysTime = sysTime;
		this.firmwareVersion = firmwareVersion;
		this.battStatus = battStatus;
		this.mode = mode;
		this.pairFlag = pairFlag;
		this.reboot = reboot;
		this.energe = energe;
	}

	@Override
	public String toString() {
		return "BasicInfos [dId=" + dId + ", deivceId=" + deivceId
				+ ", macAddress=" + macAddress + ", basicName=" + basicName
				+ ", sysTime=" + sysTime + ", firmwareVersion="
				+ firmwareVersion + ", battStatus=" + battStatus + ", mode="
				+ mode + ", pairFlag=" + pairFlag + ", reboot=" + reboot
				+ ", energe=" + energe + "]";
	}

	public long getDId() {
		return dId;
	}

	public void setDId(long dId) {
		this.dId = dId;
	}

	public int getDeivceId() {
		return deivceId;
	}

	public void setDeivceId(int deivceId) {
		this.deivceId = deivceId;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getBasicName() {
		return basicName;
	}

	public void setBasicName(String basicName) {
		this.basicName = basicName;
	}

	public long getSysTime() {
		return sysTime;
	}

	public void setSysTime(long sysTime) {
		this.sysTime = sysTime;
	}

	public int getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(int firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public int getBattStatus() {
		return battStatus;
	}

	public void setBattStatus(int battStatus) {
		this.battStatus = battStatus;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getPairFlag() {
		return pairFlag;
	}

	public void setPairFlag(int pairFlag) {
		this.pairFlag = pairFlag;
	}

	public int getReboot() {
		return reboot;
	}

	public void setReboot(int reboot) {
		this.reboot = reboot;
	}

	public int getEnerge() {
		return energe;
	}

	public void setEnerge(int energe) {
		this.energe = energe;
	}

}
