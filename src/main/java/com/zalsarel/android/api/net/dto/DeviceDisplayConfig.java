/*
 * Holds a device's screen settings: a city id, whether indoor and outdoor readings are shown, and
 * a sleep mode with start and end values. An instance is either built empty with the field
 * defaults or copied field by field from a DTODeviceConfig, and toString renders the settings as
 * labelled lines.
 */
package com.zalsarel.android.api.net.dto;

public class DeviceDisplayConfig extends BaseObject{

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to "0"; its setter has package access, so code outside this package sets it through
	 * the copying constructor.
	 */
	private String cityId = "0";
	
	private Boolean showInner = true;

	private Boolean showOutter = false;

	private int sleepStartTime = 60;

	private int sleepEndTime =  60;

	private boolean showSleepMode;
	
	public DeviceDisplayConfig() {
		super();
	}

	public String getCityId() {
		return cityId;
	}

	public Boolean getShowInner() {
		return showInner;
	}

	public Boolean getShowOutter() {
		return showOutter;
	}

	public int getSleepEndTime() {
		return sleepEndTime;
	}

	public int getSleepStartTime() {
		return sleepStartTime;
	}

	public boolean isShowSleepMode() {
		return showSleepMode;
	}

	void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setShowInner(Boolean showInner) {
		this.showInner = showInner;
	}

	public void setShowOutter(Boolean showOutter) {
		this.showOutter = showOutter;
	}
	
	public void setShowSleepMode(boolean showSleepMode) {
		this.showSleepMode = showSleepMode;
	}

	public void setSleepEndTime(int sleepEndTime) {
		this.sleepEndTime = sleepEndTime;
	}

	public void setSleepStartTime(int sleepStartTime) {
		this.sleepStartTime = sleepStartTime;
	}
	
	@Override
	public String toString() {
		// The city id is not part of this text.
		return "屏幕配置：\n "
		+ "是否显示室内信息:" + showInner + "\n"
		+ "是否显示室外信息:" + showOutter + "\n"
		+ "是否开始省电模式:" + showSleepMode + "\n"
		+ "省电模式开始时间:" + sleepStartTime + "\n"
		+ "省电模式结束时间:" + sleepEndTime;
	}
	
	public DeviceDisplayConfig(DTODeviceConfig dtoConfig) {
		// Runs the no-argument constructor first so the field initialisers apply, then overwrites
		// every field with the config's value; a null dtoConfig throws a NullPointerException on
		// the next line.
		this();
		this.cityId = dtoConfig.getCityId();
		this.showInner=dtoConfig.isShowInner();
		this.showOutter=dtoConfig.isShowOutter();
		this.showSleepMode = dtoConfig.isEnableSleepMode();
		this.sleepStartTime=dtoConfig.getSavePowerStart();
		this.sleepEndTime=dtoConfig.getSavePowerEnd();
	}

}
