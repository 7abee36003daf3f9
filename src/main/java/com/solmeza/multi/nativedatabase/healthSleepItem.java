package com.solmeza.multi.nativedatabase;

import java.util.Date;

/**
 * One sample within a sleep record: a status at a minute offset, linked to its parent through
 * sleepDataId.
 */
public class healthSleepItem {

	/**
	 * No foreign key constraint exists, so nothing checks that this id matches a HEALTH_SLEEP row.
	 */
	private  long sleepDataId;		//对应的睡眠表Id
	private  boolean isUpload = false;			//是否上传数据到云端
	private  int offsetMinute;		//离开始时间的偏移分钟
	private  int sleepStatus;
	/**
	 * Can be null on a new object, and saving it through healthSleepItemDao in that state throws.
	 */
	private  Date date;	//日历，算出该记录对应的时刻时间
	/**
	 * @return the sleepDataId
	 */
	public long getSleepDataId() {
		return sleepDataId;
	}
	/**
	 * @param sleepDataId the sleepDataId to set
	 */
	public void setSleepDataId(long sleepDataId) {
		this.sleepDataId = sleepDataId;
	}
	/**
	 * @return the isUpload
	 */
	public boolean getIsUpload() {
		return isUpload;
	}
	/**
	 * @param isUpload the isUpload to set
	 */
	public void setIsUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}
	/**
	 * @return the offsetMinute
	 */
	public int getOffsetMinute() {
		return offsetMinute;
	}
	/**
	 * @param offsetMinute the offsetMinute to set
	 */
	public void setOffsetMinute(int offsetMinute) {
		this.offsetMinute = offsetMinute;
	}
	/**
	 * @return the sleepStatus
	 */
	public int getSleepStatus() {
		return sleepStatus;
	}
	/**
	 * @param sleepStatus the sleepStatus to set
	 */
	public void setSleepStatus(int sleepStatus) {
		this.sleepStatus = sleepStatus;
	}
	
	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}
	/**
	 * @param date the date to set
	 */
	public void setDate(Date date) {
		this.date = date;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "healthSleepItem [sleepDataId=" + sleepDataId + ", isUpload="
				+ isUpload + ", offsetMinute=" + offsetMinute
				+ ", sleepStatus=" + sleepStatus + ", date=" + date + "]";
	}
	public healthSleepItem(long sleepDataId, boolean isUpload,
			int offsetMinute, int sleepStatus, Date date) {
		this.sleepDataId = sleepDataId;
		this.isUpload = isUpload;
		this.offsetMinute = offsetMinute;
		this.sleepStatus = sleepStatus;
		this.date = date;
	}
	/**
	 * The no-arg constructor leaves date null and isUpload false.
	 */
	public healthSleepItem() {
	}
  
}
