/*
 * Holds one day's sport totals as a plain value object: a record id, an upload flag, step count,
 * active time, calories, distance and a date. HealthSportItemDao reads and writes it field by
 * field through the getters and setters, one field per column of HEALTH_SPORT_ITEM. The two full
 * constructors differ only in whether sportDataId is given; without it the id stays 0.
 */
package com.solmeza.multi.nativedatabase;

import java.util.Date;

/**
 * 当日的总计运动 数据
 */
public class HealthSportItem {
	/**
	 * The DAO does not treat this as a database key: it is flagged as a plain column, so several
	 * rows may hold the same value.
	 */
	private long  sportDataId;// 主键id

	private boolean isUpload;//对应服务端是否已经上传了
	private int stepCount; //步数
	private int activeTime;//运动 时间
	private int calory ;//卡路里
	private int distance;//运动距离

	
	/**
	 * Must be non-null before the object is persisted, because the DAO calls getTime on it
	 * directly. It is stored as epoch milliseconds, so a Date read back equals the written one to
	 * the millisecond.
	 */
	private Date date;// 日期

	public HealthSportItem() {
	}

	public int getActiveTime() {
		return activeTime;
	}

	public int getCalory() {
		return calory;
	}

	public Date getDate() {
		return date;
	}

	public int getDistance() {
		return distance;
	}

	public boolean getIsUpload() {
		return isUpload;
	}

	public long getSportDataId() {
		return sportDataId;
	}

	public int getStepCount() {
		return stepCount;
	}

	public void setActiveTime(int activeTime) {
		this.activeTime = activeTime;
	}

	public void setCalory(int calory) {
		this.calory = calory;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setIsUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}

	public void setSportDataId(long sportDataId) {
		this.sportDataId = sportDataId;
	}

	public void setStepCount(int stepCount) {
		this.stepCount = stepCount;
	}

	@Override
	public String toString() {
		return "HealthSportItem [sportDataId=" + sportDataId + ", isUpload="
				+ isUpload + ", stepCount=" + stepCount + ", activeTime="
				+ activeTime + ", calory=" + calory + ", distance=" + distance
				+ ", date=" + date + "]";
	}

	/**
	 * Used for new records: sportDataId keeps its default of 0 until it is set.
	 */
	public HealthSportItem(boolean isUpload, int stepCount,
			int activeTime, int calory , int distance , Date date) {
		super();
		this.isUpload = isUpload;
		this.stepCount = stepCount;
		this.activeTime = activeTime;
		this.calory = calory;
		this.distance = distance;
		this.date = date;
	}

	public HealthSportItem(long sportDataId, boolean isUpload,
			int stepCount, int activeTime, int calory ,int distance,Date date) {
		super();
		this.sportDataId = sportDataId;
		this.isUpload = isUpload;
		this.stepCount = stepCount;
		this.activeTime = activeTime;
		this.calory = calory;
		this.distance = distance;
		this.date = date;
	}

	
	
}
