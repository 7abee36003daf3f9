/*
 * Holds one heart-rate reading as a plain serializable value: a data id, an upload flag, a minute
 * offset, the rate value and a date, which HealthHeartRateItemDao writes to and reads from
 * HEALTH_HEART_RATE_ITEM in that same column order.
 */
package com.solmeza.multi.nativedatabase;

import java.io.Serializable;
import java.util.Date;

/** Entity mapped to table HEALTH_HEART_RATE_ITEM. */
/*
 * 
 * 心率详细实体类
 */
public class HealthHeartRateItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private long rateDataId;// 数据ID
	private boolean isUpload;// 是否上传
	private int offsetMinute;// 根据开始时间记录的偏移分钟数
	/**
	 * The getter, the setter and HealthHeartRateItemDao.Properties all keep this capitalised
	 * spelling "HeartRaveValue", so a rename must touch all of them.
	 */
	private int HeartRaveValue;// 心率数据
	/**
	 * Must be non-null before the item is saved, because HealthHeartRateItemDao.bindValues calls
	 * getTime on it.
	 */
	private Date date;// 日期

	

	public HealthHeartRateItem() {
	}

	public Date getDate() {
		return date;
	}

	public int getHeartRaveValue() {
		return HeartRaveValue;
	}

	public boolean getIsUpload() {
		return isUpload;
	}

	public int getOffsetMinute() {
		return offsetMinute;
	}

	public long getRateDataId() {
		return rateDataId;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setHeartRaveValue(int HeartRaveValue) {
		this.HeartRaveValue = HeartRaveValue;
	}

	public void setIsUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}

	public void setOffsetMinute(int offsetMinute) {
		this.offsetMinute = offsetMinute;
	}

	public void setRateDataId(long rateDataId) {
		this.rateDataId = rateDataId;
	}

	@Override
	public String toString() {
		return "HealthHeartRateItem [rateDataId=" + rateDataId + ", isUpload=" + isUpload + ", offsetMinute=" + offsetMinute + ", HeartRaveValue="
				+ HeartRaveValue + ", date=" + date + "]";
	}

	/**
	 * The parameter order matches the column order that HealthHeartRateItemDao.readEntity reads,
	 * offsets 0 to 4.
	 */
	public HealthHeartRateItem(long rateDataId, boolean isUpload, int offsetMinute, int HeartRaveValue, Date date) {
		this.rateDataId = rateDataId;
		this.isUpload = isUpload;
		this.offsetMinute = offsetMinute;
		this.HeartRaveValue = HeartRaveValue;
		this.date = date;
	}

}
