/*
 * Holds heart-rate zone bounds for one record id: three thresholds and a maximum value.
 * HeartRateIntervalDao persists it with dId as the table's primary key. The one-argument
 * constructor fills fixed starting values, the five-argument one takes every value, and the
 * no-argument one leaves all fields 0.
 */
package com.solmeza.multi.nativedatabase;

/**

 <p>
 	心率：区间值表，存储各个心率值的区间和最大值
 </p>

 */
public class HeartRateInterval {
	/**
	 * This is the primary key. After an insert, the DAO writes the row id back into it.
	 */
	private long dId;
	private int  burnFatThreshold;
	private int  aerobicThreshold;
	private int  limintThreshold;
	private int  maxValue;
	//默认值
	private static final int DEFAULT_REGION_VALUE=225;
	//默认最大值
	private static final int DEFAULT_MAX_VALUE=220;
	
	public HeartRateInterval() {
	}

	public int getAerobicThreshold() {
		return aerobicThreshold;
	}

	public int getBurnFatThreshold() {
		return burnFatThreshold;
	}

	public long getDId() {
		return dId;
	}

	public int getLimintThreshold() {
		return limintThreshold;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public void setAerobicThreshold(int aerobicThreshold) {
		this.aerobicThreshold = aerobicThreshold;
	}

	public void setBurnFatThreshold(int burnFatThreshold) {
		this.burnFatThreshold = burnFatThreshold;
	}

	public void setDId(long dId) {
		this.dId = dId;
	}

	public void setLimintThreshold(int limintThreshold) {
		this.limintThreshold = limintThreshold;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	@Override
	public String toString() {
		return "HeartRateInterval [dId=" + dId + ", burnFatThreshold="
				+ burnFatThreshold + ", aerobicThreshold=" + aerobicThreshold
				+ ", limintThreshold=" + limintThreshold + ", maxValue="
				+ maxValue + "]";
	}

	/**
	 * The starting values rise in order, 112 < 157 < 191 < 195, so burnFat < aerobic < limint <
	 * max holds for a fresh object. The setters do not check this order.
	 */
	public HeartRateInterval( long dId  ) {
		super();
		this.dId = dId;
		this.burnFatThreshold = 112;
    	this.aerobicThreshold = 157;
    	this.limintThreshold  = 191;
    	this.maxValue = 195;
	}
	
	public HeartRateInterval( long dId   , int burnFatThreshold, int aerobicThreshold, int limintThreshold,
			int maxValue) {
		super();
		this.dId = dId;
		this.burnFatThreshold = burnFatThreshold;
		this.aerobicThreshold = aerobicThreshold;
		this.limintThreshold = limintThreshold;
		this.maxValue = maxValue;
	}


	
	
	
	
	
}
