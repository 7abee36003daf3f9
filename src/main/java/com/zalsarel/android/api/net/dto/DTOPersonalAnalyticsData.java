/*
 * Holds one analytics result: current body values (weight, BMI, body fat, muscle, water, bone,
 * metabolism), arrays of recent values, fetal data or the reason it is missing, and a nested
 * summary that groups each metric's health status, range, reference range and thresholds. Values
 * enter through setters and leave through getters, with no computation beyond formatting body fat
 * and wrapping arrays as lists. getHealthStatusByType maps a DataPoint.DataPointType to the
 * matching summary status. getStatusSummary recreates the summary whenever its field is null, so
 * it never returns null, and the list getters likewise never return null.
 */
package com.zalsarel.android.api.net.dto;

import com.zalsarel.android.api.utils.TextUtil;
import com.zalsarel.lib.core.BleScannerJB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DTOPersonalAnalyticsData extends BaseObject {
	private static final long serialVersionUID = 1L;
	/**
	 * The key is the simple class name, "DTOPersonalAnalyticsData", so renaming or moving the
	 * class changes it and any entry stored under the old key will not be found.
	 */
	public static final String CACHE_KEY = DTOPersonalAnalyticsData.class
			.getSimpleName();
	/**
	 * 健康状态摘要.
	 */
	public class HealthStatusSummary implements Serializable {
		/**
		 * HealthStatusSummary is a non-static inner class, so an instance can only be created
		 * through an enclosing DTOPersonalAnalyticsData, as the field initializer and
		 * getStatusSummary do. Java serialization of a summary also writes that enclosing object.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * Range is an inner class of HealthStatusSummary, so creating one needs a summary instance
		 * (summary.new Range()). Both bounds default to 0.0.
		 */
		public class Range implements Serializable {
			private static final long serialVersionUID = 1L;
			/**
			 * 下限.
			 */
			private double lower;
			/**
			 * 上限.
			 */
			private double upper;

			public double getLower() {
				return lower;
			}

			public double getUpper() {
				return upper;
			}

			/**
			 * The bounds are stored as given: nothing checks that lower is at most upper, and NaN
			 * or negative values are kept.
			 */
			public void setLower(double lower) {
				this.lower = lower;
			}

			public void setUpper(double upper) {
				this.upper = upper;
			}
		}

		/**
		 * RangeReference has the same two fields as Range but is a separate type. A Range cannot
		 * be passed to the setXxxReference methods, and values must be copied field by field to
		 * move between them.
		 */
		public class RangeReference implements Serializable {
			private static final long serialVersionUID = 1L;
			/**
			 * 下限.
			 */
			private double lower;
			/**
			 * 上限.
			 */
			private double upper;

			public double getLower() {
				return lower;
			}

			public double getUpper() {
				return upper;
			}

			public void setLower(double lower) {
				this.lower = lower;
			}

			public void setUpper(double upper) {
				this.upper = upper;
			}

		}

		/**
		 * BMI
		 */
		private HealthStatus bmi;
		/**
		 * 体脂率BFP
		 */
		private HealthStatus bfp;
		/**
		 * 胎儿体重
		 */
		private HealthStatus fetalWeight;
		/**
		 * 体重
		 */
		private HealthStatus weight;
		/**
		 * 相对增长率状态
		 */
		private HealthStatus growthStatus;
		/**
		 * 肌肉状态
		 */
		private HealthStatus muscle;

		/**
		 * 水分状态
		 */
		private HealthStatus water;

		/**
		 * 骨骼状态
		 */
		private HealthStatus bone;

		/**
		 * 基础代谢状态
		 */
		private HealthStatus metabolism;

		// =========================================
		//
		// HealthStatus Range
		//
		// =========================================
		/**
		 * BMI范围
		 */
		private Range bmiRange;
		/**
		 * 体脂率BFP范围
		 */
		private Range bfpRange;
		/**
		 * 胎儿体重范围
		 */
		private Range fetalWeightRange;
		/**
		 * 体重范围
		 */
		private Range weightRange;
		/**
		 * 胎儿体重参考范围
		 */
		private RangeReference fetalWeightReference;
		/**
		 * BMI参考范围
		 */
		private RangeReference bmiReference;
		/**
		 * 体重参考范围
		 */
		private RangeReference weightReference;
		/**
		 * 体脂率参考范围
		 */
		private RangeReference bfpReference;
		/**
		 * 肌肉范围
		 */
		private Range muscleRange;
		/**
		 * 肌肉参考范围
		 */
		private RangeReference muscleReference;
		/**
		 * 水分范围
		 */
		private Range waterRange;
		/**
		 * 水分参考范围
		 */
		private RangeReference waterReference;

		/**
		 * 骨骼范围
		 */
		private Range boneRange;
		/**
		 * 骨骼参考范围
		 */
		private RangeReference boneReference;

		/**
		 * 基础代谢范围
		 */
		private Range metabolismRange;

		/**
		 * 基础代谢参考范围
		 */
		private RangeReference metabolismReference;

		// =========================================
		//
		// Range Thresholds
		//
		// =========================================

		private ArrayList<Double> bmiThresholds;

		/**
		 * Each thresholds list is stored exactly as it was set. It is neither copied nor sorted
		 * nor checked for duplicates, and it stays null until its setter runs.
		 */
		private ArrayList<Double> bfpThresholds;

		private ArrayList<Double> weightThresholds;

		private ArrayList<Double> muscleThresholds;

		private ArrayList<Double> waterThresholds;

		private ArrayList<Double> boneThresholds;

		private ArrayList<Double> metabolismThresholds;

		private ArrayList<Double> fetalWeightThresholds;

		// =========================================
		//
		// Health Status getters
		//
		// =========================================

		public HealthStatus getBfp() {
			return bfp;
		}

		public Range getBfpRange() {
			return bfpRange;
		}

		public RangeReference getBfpReference() {
			return bfpReference;
		}

		/**
		 * Returns the stored list itself rather than a copy, so a caller that adds or removes
		 * items changes this summary. The same holds for every other thresholds getter here.
		 */
		public ArrayList<Double> getBfpThresholds() {
			return bfpThresholds;
		}

		public HealthStatus getBmi() {
			return bmi;
		}

		public Range getBmiRange() {
			return bmiRange;
		}

		public RangeReference getBmiReference() {
			return bmiReference;
		}

		public ArrayList<Double> getBmiThresholds() {
			return bmiThresholds;
		}

		public HealthStatus getBone() {
			return bone;
		}

		public Range getBoneRange() {
			return boneRange;
		}

		public RangeReference getBoneReference() {
			return boneReference;
		}

		public ArrayList<Double> getBoneThresholds() {
			return boneThresholds;
		}

		public HealthStatus getFetalWeight() {
			return fetalWeight;
		}

		public Range getFetalWeightRange() {
			return fetalWeightRange;
		}

		public RangeReference getFetalWeightReference() {
			return fetalWeightReference;
		}

		public ArrayList<Double> getFetalWeightThresholds() {
			return fetalWeightThresholds;
		}

		/**
		 * 获取(相对)增长态势
		 * 
		 * @return
		 */
		public HealthStatus getGrowthStatus() {
			// getHealthStatusByType has no case that returns growthStatus, so this getter is the
			// only way to read it.
			return growthStatus;
		}

		public HealthStatus getMetabolism() {
			return metabolism;
		}

		public Range getMetabolismRange() {
			return metabolismRange;
		}

		public RangeReference getMetabolismReference() {
			return metabolismReference;
		}

		public ArrayList<Double> getMetabolismThresholds() {
			return metabolismThresholds;
		}

		public HealthStatus getMuscle() {
			return muscle;
		}

		public Range getMuscleRange() {
			return muscleRange;
		}

		public RangeReference getMuscleReference() {
			return muscleReference;
		}

		public ArrayList<Double> getMuscleThresholds() {
			return muscleThresholds;
		}

		public HealthStatus getWater() {
			return water;
		}

		public Range getWaterRange() {
			return waterRange;
		}

		public RangeReference getWaterReference() {
			return waterReference;
		}

		public ArrayList<Double> getWaterThresholds() {
			return waterThresholds;
		}

		public HealthStatus getWeight() {
			return weight;
		}

		public Range getWeightRange() {
			return weightRange;
		}

		public RangeReference getWeightReference() {
			return weightReference;
		}

		public ArrayList<Double> getWeightThresholds() {
			return weightThresholds;
		}

		/**
		 * 设置体脂率状态
		 * 
		 * @param bfp
		 */
		public void setBfp(HealthStatus bfp) {
			this.bfp = bfp;
		}

		/**
		 * 设置体脂率参考范围
		 * 
		 * @param bfpReference
		 */
		public void setBfpReference(RangeReference bfpReference) {
			this.bfpReference = bfpReference;
		}

		/**
		 * 设置体脂率变化阈值
		 * 
		 * @param bfpThresholds
		 */
		public void setBfpThresholds(ArrayList<Double> bfpThresholds) {
			// Keeps the caller's list by reference, so later changes the caller makes to that list
			// show up here.
			this.bfpThresholds = bfpThresholds;
		}

		/**
		 * 设置BMI状态
		 * 
		 * @param bmi
		 */
		public void setBmi(HealthStatus bmi) {
			this.bmi = bmi;
		}

		/**
		 * 设置BMI参考范围
		 * 
		 * @param bmiReference
		 */
		public void setBmiReference(RangeReference bmiReference) {
			this.bmiReference = bmiReference;
		}

		/**
		 * 设置BMI变化阈值
		 * 
		 * @param bmiThresholds
		 */
		public void setBmiThresholds(ArrayList<Double> bmiThresholds) {
			this.bmiThresholds = bmiThresholds;
		}

		public void setBone(HealthStatus bone) {
			this.bone = bone;
		}

		public void setBoneReference(RangeReference boneReference) {
			this.boneReference = boneReference;
		}

		public void setBoneThresholds(ArrayList<Double> boneThresholds) {
			this.boneThresholds = boneThresholds;
		}

		/**
		 * 设置胎儿体重状态
		 * 
		 * @param fetalWeight
		 */
		public void setFetalWeight(HealthStatus fetalWeight) {
			this.fetalWeight = fetalWeight;
		}

		/**
		 * 设置胎儿体重参考范围
		 * 
		 * @param fetalWeightReference
		 */
		public void setFetalWeightReference(RangeReference fetalWeightReference) {
			this.fetalWeightReference = fetalWeightReference;
		}

		/**
		 * 设置胎儿体重变化阈值
		 * 
		 * @param fetalWeightThresholds
		 */
		public void setFetalWeightThresholds(
				ArrayList<Double> fetalWeightThresholds) {
			this.fetalWeightThresholds = fetalWeightThresholds;
		}

		public void setMetabolism(HealthStatus metabolism) {
			this.metabolism = metabolism;
		}

		public void setMetabolismReference(RangeReference metabolismReference) {
			this.metabolismReference = metabolismReference;
		}

		public void setMetabolismThresholds(ArrayList<Double> metabolismThresholds) {
			this.metabolismThresholds = metabolismThresholds;
		}

		public void setMuscle(HealthStatus muscle) {
			this.muscle = muscle;
		}

		public void setMuscleReference(RangeReference muscleReference) {
			this.muscleReference = muscleReference;
		}

		public void setMuscleThresholds(ArrayList<Double> muscleThresholds) {
			this.muscleThresholds = muscleThresholds;
		}

		public void setWater(HealthStatus water) {
			this.water = water;
		}

		public void setWaterReference(RangeReference waterReference) {
			this.waterReference = waterReference;
		}

		public void setWaterThresholds(ArrayList<Double> waterThresholds) {
			this.waterThresholds = waterThresholds;
		}

		public void setWeight(HealthStatus weight) {
			this.weight = weight;
		}

		public void setWeightReference(RangeReference weightReference) {
			this.weightReference = weightReference;
		}

		public void setWeightThresholds(ArrayList<Double> weightThresholds) {
			this.weightThresholds = weightThresholds;
		}

	}

	/**
	 * Records why the fetal weight is missing. It is set on the outer object through
	 * setFetalWeightError, independently of fetalWeight.
	 */
	public enum FetalWeightError {
		/**
		 * 没有产筛数据.
		 */
		NO_ANTENATAL_CHECK_DATA,
		/**
		 * 产筛数据不全.
		 */
		INVALID_DATA,
		/**
		 * 未定义的状态.
		 */
		UNKNOWN;
	}

	/**
	 * 母版体脂率及胎儿体重计算需要用到数据点的id.
	 */
	private String entityId;

	/**
	 * 母版胎儿健康状态摘要.
	 */
	private HealthStatusSummary statusSummary = new HealthStatusSummary();

	/**
	 * 胎儿ID.
	 */
	private String fetalId;

	/**
	 * 是否阻抗体成分：true为是，false为否
	 */
	private boolean scaleImpFlag;

	/**
	 * 胎儿体重.
	 */
	private double fetalWeight;
	/**
	 * 预产期.
	 */
	private long edc;

	/**
	 * 最近称重数据列表.
	 */
	private Double[] latestWeightList;

	/**
	 * 最近胎儿体重数据.
	 */
	private Double[] latestFetalWeightList;

	/**
	 * 体脂率.
	 */
	private double bfp;

	/**
	 * 是否提示用户录入产筛信息.
	 */
	private boolean notifyInputAntenatalCheckData;

	
	/**
	 * 体重（千克）.
	 */
	private double weight;
	
	/**BMI*/
	private double bmi;
	
	/**骨骼（千克）*/
	private double bodyBone;
	
	/**肌肉（百分数）*/
	private double bodyMuscle;
	
	/**水分（百分数）*/
	private double bodyWater;
	
	/**基础代谢*/
	private double basalMetabolism;

	/**
	 * 最近体脂率数据.
	 */
	private Double[] latestBfpList;
	
	/**增长率*/
	private Double[] latestGrowthPercentageList;

	/**
	 * 胎儿体重获取失败的原因. <br>
	 * 如果成功下面为null
	 */
	private FetalWeightError fetalWeightError;

	/** 异常标志 */
	private boolean abnormal;

	/** 测量时间 */
	private long measureTime;

	/** 磅秤 */
	private BleScannerJB.ScaleMode scaleMode;

	/**
	 * The primitive fields default to 0.0 when never set, so a returned 0 cannot be told apart
	 * from a value that was never supplied.
	 */
	public double getBasalMetabolism() {
		return basalMetabolism;
	}

	public double getBfp() {
		return bfp;
	}

	public double getBmi() {
		return bmi;
	}

	public double getBodyBone() {
		return bodyBone;
	}

	public double getBodyMuscle() {
		return bodyMuscle;
	}

	public double getBodyWater() {
		return bodyWater;
	}

	/**
	 * Formatting is delegated entirely to TextUtil.getDoubleFormat. When bfp was never set, this
	 * formats 0.0 rather than showing a blank.
	 */
	public String getDisplayedBfp() {
		return TextUtil.getDoubleFormat(bfp);
	}

	/**
	 * 预产期.
	 * 
	 * @return
	 */
	public long getEdc() {
		// Returns the stored long unchanged. It is 0 when never set.
		return edc;
	}

	public String getEntityId() {
		return entityId;
	}

	public String getFetalId() {
		return fetalId;
	}

	public double getFetalWeight() {
		return fetalWeight;
	}

	/**
	 * 胎儿体重获取失败的原因.
	 * 
	 * @return
	 */
	public FetalWeightError getFetalWeightError() {
		return fetalWeightError;
	}

	/**
	 * Goes through getStatusSummary rather than the field, so a summary that was set to null is
	 * recreated empty instead of causing a NullPointerException. For example, BODY_MUSCLE returns
	 * the summary's muscle status, which is null unless setMuscle was called.
	 */
	public HealthStatus getHealthStatusByType(DataPoint.DataPointType type) {
		// Returns null for a null type and for any type without a summary field, such as HEIGHT
		// or FETAL_DELTA. Callers must handle null as well as a set-but-null status.
		if (type != null && getStatusSummary() != null)
			switch (type) {
			case BMI:
				return getStatusSummary().getBmi();
			case BFP:
				return getStatusSummary().getBfp();
			case FETAL_WEIGHT:
				return getStatusSummary().getFetalWeight();
			case WEIGHT:
				return getStatusSummary().getWeight();
			case BODY_MUSCLE:
				return getStatusSummary().getMuscle();
			case BODY_WATER:
				return getStatusSummary().getWater();
			case BODY_BONE:
				return getStatusSummary().getBone();
			case BASAL_METABOLISM:
				return getStatusSummary().getMetabolism();
			// Every type without a case ends here. For example, HEART_RATE or B_GLUCOSE leave the
			// switch and fall through to return null.
			default:
				break;
			}
		return null;
	}

	/**
	 * When the array is set, the result is the fixed-size view from Arrays.asList, backed by that
	 * array. set() writes through to the array, while add or remove throws
	 * UnsupportedOperationException. When the array is null, a new empty ArrayList is returned;
	 * adding to it stores nothing in this object. For example, {55.0, 56.2} gives a list of size 2
	 * whose changes alter the stored array.
	 */
	public List<Double> getLatestBfpList() {
		if (latestBfpList != null)
			return Arrays.asList(latestBfpList);
		else
			return new ArrayList<Double>();
	}

	/**
	 * Same rules as getLatestBfpList: a write-through fixed-size view when set, and a detached
	 * empty list when null.
	 */
	public List<Double> getLatestFetalWeightList() {
		if (latestFetalWeightList != null)
			return Arrays.asList(latestFetalWeightList);
		else
			return new ArrayList<Double>();
	}

	/**
	 * Same rules as getLatestBfpList. The array stays null, and the list empty, unless it is
	 * assigned by means other than a setter in this class.
	 */
	public List<Double> getLatestGrowthPercentageList() {
		if (latestGrowthPercentageList != null)
			return Arrays.asList(latestGrowthPercentageList);
		else
			return new ArrayList<Double>();
	}

	/**
	 * Same rules as getLatestBfpList: a write-through fixed-size view when set, and a detached
	 * empty list when null.
	 */
	public List<Double> getLatestWeightList() {
		if (latestWeightList != null)
			return Arrays.asList(latestWeightList);
		else
			return new ArrayList<Double>();
	}

	public long getMeasureTime() {
		return measureTime;
	}

	/**
	 * Returns null when no scale mode was set, so callers that switch on the result must check for
	 * null first.
	 */
	public BleScannerJB.ScaleMode getScaleMode() {
		return scaleMode;
	}

	/**
	 * 获取母版胎儿状态摘要.
	 * 
	 * @return
	 */
	public HealthStatusSummary getStatusSummary() {
		// The field can become null through setStatusSummary(null) or through a deserializer
		// writing null. It is then replaced by a new summary whose statuses, ranges and thresholds
		// are all null. That new summary is kept, so later calls return the same instance.
		if (null == statusSummary) {
			statusSummary = new HealthStatusSummary();
		}
		return statusSummary;
	}

	public double getWeight() {
		return weight;
	}

	public boolean isAbnormal() {
		return abnormal;
	}

	public boolean isNotifyInputAntenatalCheckData() {
		return notifyInputAntenatalCheckData;
	}

	public boolean isScaleImpFlag() {
		return scaleImpFlag;
	}

	public void setAbnormal(boolean abnormal) {
		this.abnormal = abnormal;
	}

	public void setBasalMetabolism(double basalMetabolism) {
		this.basalMetabolism = basalMetabolism;
	}

	public void setBfp(double bfp) {
		this.bfp = bfp;
	}

	public void setBmi(double bmi) {
		this.bmi = bmi;
	}

	public void setBodyBone(double bodyBone) {
		this.bodyBone = bodyBone;
	}

	public void setBodyMuscle(double bodyMuscle) {
		this.bodyMuscle = bodyMuscle;
	}

	public void setBodyWater(double bodyWater) {
		this.bodyWater = bodyWater;
	}

	public void setEdc(long edc) {
		this.edc = edc;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public void setFetalId(String fetalId) {
		this.fetalId = fetalId;
	}

	/**
	 * Setting a weight does not clear fetalWeightError, and setting an error does not reset
	 * fetalWeight. Callers must keep the two consistent themselves.
	 */
	public void setFetalWeight(double fetalWeight) {
		this.fetalWeight = fetalWeight;
	}

	public void setFetalWeightError(FetalWeightError fetalWeightError) {
		this.fetalWeightError = fetalWeightError;

	}

	/**
	 * Stores the array by reference without copying. Lists returned earlier by getLatestBfpList
	 * view the old array, while the caller's later changes to this array show through new lists.
	 */
	public void setLatestBfpList(Double[] latestBfpList) {
		this.latestBfpList = latestBfpList;
	}

	/**
	 * Same sharing rules as setLatestBfpList. A null argument makes getLatestFetalWeightList
	 * return an empty list.
	 */
	public void setLatestFetalWeightList(Double[] latestFetalWeightList) {
		this.latestFetalWeightList = latestFetalWeightList;
	}

	/**
	 * Same sharing rules as setLatestBfpList. A null argument makes getLatestWeightList return an
	 * empty list.
	 */
	public void setLatestWeightList(Double[] latestWeightList) {
		this.latestWeightList = latestWeightList;
	}

	public void setMeasureTime(long measureTime) {
		this.measureTime = measureTime;
	}

	public void setNotifyInputAntenatalCheckData(
			boolean notifyInputAntenatalCheckData) {
		this.notifyInputAntenatalCheckData = notifyInputAntenatalCheckData;
	}

	/**
	 * 设置scaleImpFlag
	 * 
	 * @param scaleImpFlag
	 *            是否阻抗体成分：true为是，false为否
	 */
	public void setScaleImpFlag(boolean scaleImpFlag) {
		this.scaleImpFlag = scaleImpFlag;
	}

	/**
	 * 设置磅秤类型
	 * 
	 * @param scaleMode
	 */
	public void setScaleMode(BleScannerJB.ScaleMode scaleMode) {
		this.scaleMode = scaleMode;
	}

	/**
	 * Accepts null without complaint. The next getStatusSummary call then builds a fresh empty
	 * summary, so every status, range and threshold set on the previous summary is lost.
	 */
	public void setStatusSummary(HealthStatusSummary statusSummary) {
		this.statusSummary = statusSummary;
	}

	/**
	 * Stored as given, without unit conversion. The field comment gives kilograms as its unit.
	 */
	public void setWeight(double weight) {
		this.weight = weight;
	}
}
