package com.zalsarel.android.api.net.dto;

import com.google.gson.annotations.Expose;

public class DataPoint extends BaseObject {
	private static final long serialVersionUID = 1L;
	public final static String COLUMN_TYPE = "type";
	public final static String COLUMN_TIME = "time";
	public final static String COLUMN_VALUE = "value";
	public final static String COLUMN_CLIENT_TIME_OF_DAY = "client_time_of_day";
	public final static String COLUMN_CLIENT_TARGET_ENTITY_ID = "targetEntityId";
	public final static String COLUMN_CLIENT_TARGET_ENTITY_TYPE = "targetEntityType";

	/**
	 * 数据点类型
	 */
	public enum DataPointType {
		WEIGHT, // 体重
		HEIGHT, // 身高
		BMI, // BMI
		HEART_RATE, // 心率
		IMPEDANCE5K, // 阻抗@5k
		IMPEDANCE50K, // 阻抗@50k
		BFP, // 体脂率
		B_GLUCOSE, // 血糖
		B_PRESSURE_HIGH, // 血压高压位
		B_PRESSURE_LOW, // 血压低压位
		FETAL_MV_1H, // 胎动1小时
		FETAL_MV_30M, // 胎动30分钟
		FETAL_MV_20M, // 胎动20分钟
		HGB, // 血红蛋白
		PARITY, // 胎次
		F_AC, // AC
		F_FL, // FL
		F_BPD, // BPD
		F_HC, // HC
		F_HL, // HL
		F_OFD, // OFD前后
		F_FH, // FH宫高/FH宫底
		F_SEX, // 性别
		S_AXILLA, // 皮脂,腋下
		S_BICEPS, // 皮脂,肱二头肌
		S_CALF, // 皮脂,小腿
		S_CHEST, // 皮脂,胸部
		S_ILIAC_CREST, // 皮脂,髂嵴
		S_TRICEPS, // 皮脂,肱三头肌后部
		S_SUBSCAPULAR, // 皮脂,肩胛骨下
		S_SUPRASPINALE, // 皮脂,棘上
		S_ABDOMINAL, // 皮脂,腹部
		S_SUPRAILIAC, // 皮脂,髂上
		S_THIGH, // 皮脂,大腿
		C_FOREARM, // 围,前臂
		C_GLUTEAL, // 围,臀部
		C_WAIST, // 围,腰部
		BODY_MUSCLE, // 肌肉
		BODY_WATER, // 水分
		BODY_BONE, // 骨骼
		BASAL_METABOLISM, // 基础代谢
		FETAL_DELTA, // 胎儿体重增长幅度
		FETAL_WEIGHT; // 胎儿体重
	}

	/**
	 * 数据点的id
	 */
	String id;
	/**
	 * 目标对象，关联属性id
	 */
	Entity target;
	/**
	 * 数据点所属对象的类型
	 */
	@Expose(serialize=false)
	String targetEntityType;
	/**
	 * 数据点所属对象的id
	 */
	@Expose(serialize=false)
	String targetEntityId;
	/**
	 * 数据点的时间
	 */
	long time;
	/**
	 * 数据点所属的日子
	 */
	@Expose(serialize=false)
	long timeOfDays;
	/**
	 * 数据点的类型
	 */
	DataPointType type;
	/**
	 * 数据点的值
	 */
	double value;

	public DataPoint() {
	}

	/**
	 * Shallow copy: target is shared with the original, not cloned.
	 */
	@Deprecated
	public DataPoint copy() {
		DataPoint copy = new DataPoint();
		copy.setId(this.id);
		copy.setTarget(this.target);
		copy.setTargetEntityId(this.targetEntityId);
		copy.setTargetEntityType(this.targetEntityType);
		copy.setTime(this.time);
		copy.setTimeOfDays(this.timeOfDays);
		copy.setType(this.type);
		copy.setValue(this.value);
		return copy;
	}

	public String getId() {
		return id;
	}

	public Entity getTarget() {
		return target;
	}

	public String getTargetEntityId() {
		// Returns the targetEntityId field when set, otherwise the id of target (null when target is null).
		if (targetEntityId != null) {
			return targetEntityId;
		}
		return target == null ? null : target.getId();
	}

	public String getTargetEntityType() {
		// Returns the targetEntityType field when set, otherwise the type name of target (or null).
		if (targetEntityType != null) {
			return targetEntityType;
		}
		return (target == null || target.getType() == null) ? null : target.getType().name();
	}

	public long getTime() {
		return time;
	}

	public DataPointType getType() {
		return type;
	}

	public double getValue() {
		return value;
	}

	/**
	 * 根据数据点类型设置值（目前主要涉及到kg与g单位转换或m与cm单位转换）
	 * 
	 * @param value
	 */
	public void setDisplayedValue(double value) {
		// Converts a displayed value to the stored unit: WEIGHT is multiplied by 1000, so 62.5 is
		// stored as 62500; HEIGHT is divided by 100, so 165 is stored as 1.65. Every other type is
		// stored unchanged. Set the type first, because a null type falls through to the unchanged
		// branch.
		if ((getType() == DataPointType.WEIGHT)) {
			this.value = value * 1000;
		} else {
			if (type == DataPointType.HEIGHT) {
				this.value = value / 100;
			} else {
				this.value = value;
			}
		}
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTarget(Entity target) {
		this.target = target;
	}

	public void setTargetEntityId(String targetEntityId) {
		this.targetEntityId = targetEntityId;
	}

	public void setTargetEntityType(String targetEntityType) {
		this.targetEntityType = targetEntityType;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTimeOfDays(long timeOfDays) {
		this.timeOfDays = timeOfDays;
	}

	public void setType(DataPointType type) {
		this.type = type;
	}

	public void setValue(double value) {
		this.value = value;
	}

	/**
	 * time is a boxed Long that is unboxed on assignment, so passing null throws
	 * NullPointerException. targetEntityId, targetEntityType and timeOfDays are left unset here.
	 */
	public DataPoint(Entity target, DataPointType type, Long time, double value) {
		this.target = target;
		this.type = type;
		this.time = time;
		this.value = value;
	}

}
