/*
 * Holds one raw record read from the band: date, packet count and index, time, heart rate, sport
 * amount, steps, blood pressure, a wear flag, two extra integers, distance, calories and a
 * calculation type. Values arrive through one of two constructors. Afterwards only the packet
 * fields, distance, calories and calcType can change, through setters or, for the last three,
 * through public field access. Most fields have getters, but wear, tempOne, tempTwo and calcType
 * show only in toString.
 */
package app.ble.model.data;

/**
 * @Function: 手环原始的数据
 */
public class OriginData {
	private String date;
	private int allPackage;
	private int packageNumber;
	private TimeData mTime;
	private int rateValue;//心率
	private int sportValue;//运动量
	private int stepValue;//步数
	private int highValue;//高压
	private int lowValue;//低压
	private int wear;//是否佩戴
	private int tempOne;
	private int tempTwo;
	public double disValue;
	public double calValue;
	public int calcType;

	/**
	 * Leaves every field at its Java default: date and mTime are null and all numbers are zero.
	 */
	public OriginData() {}

	public int getAllPackage() {
		return allPackage;
	}

	public double getCalValue() {
		return calValue;
	}

	public String getDate() {
		return date;
	}

	public double getDisValue() {
		return disValue;
	}

	public int getHighValue() {
		return highValue;
	}

	public int getLowValue() {
		return lowValue;
	}

	public int getPackageNumber() {
		return packageNumber;
	}

	public int getRateValue() {
		return rateValue;
	}

	public int getSportValue() {
		return sportValue;
	}

	public int getStepValue() {
		return stepValue;
	}

	/**
	 * Returns the stored TimeData itself rather than a copy, so changes made through its setters
	 * show up in this record.
	 */
	public TimeData getMTime() {
		return mTime;
	}

	public void setAllPackage(int allPackage) {
		this.allPackage = allPackage;
	}

	public void setCalValue(double calValue) {
		this.calValue = calValue;
	}

	/**
	 * Neither constructor touches calcType, so it stays 0 unless it is set here or through the
	 * public field.
	 */
	public void setCalcType(int calcType) {
		this.calcType = calcType;
	}

	public void setDisValue(double disValue) {
		this.disValue = disValue;
	}

	public void setPackageNumber(int packageNumber) {
		this.packageNumber = packageNumber;
	}

	@Override
	public String toString() {
		return "OriginData{" +
				"date='" + date + '\'' +
				", allPackage=" + allPackage +
				", packageNumber=" + packageNumber +
				", mTime=" + mTime +
				", rateValue=" + rateValue +
				", sportValue=" + sportValue +
				", stepValue=" + stepValue +
				", highValue=" + highValue +
				", lowValue=" + lowValue +
				", wear=" + wear +
				", tempOne=" + tempOne +
				", tempTwo=" + tempTwo +
				", calValue=" + calValue +
				", disValue=" + disValue +
				", calcType=" + calcType +
				'}';
	}

	/**
	 * This shorter constructor stores currentPackage as packageNumber. It leaves wear, tempOne and
	 * tempTwo at 0, distance and calories at 0.0, and calcType at 0.
	 */
	public OriginData(String date, int allPackage, int currentPackage,
					  TimeData mTime, int rateValue, int sportValue,
					  int stepValue, int highValue, int lowValue) {
		super();
		this.date = date;
		this.allPackage = allPackage;
		this.packageNumber = currentPackage;
		this.mTime = mTime;
		this.rateValue = rateValue;
		this.sportValue = sportValue;
		this.stepValue = stepValue;
		this.highValue = highValue;
		this.lowValue = lowValue;
	}
	/**
	 * The full constructor sets every field except calcType.
	 */
	public OriginData(String date, int allPackage,
					  int packageNumber, TimeData mTime, int rateValue,
					  int sportValue, int stepValue, int highValue, int lowValue,
					  int wear, int tempOne, int tempTwo, double disValue,
					  double calValue) {
		super();
		this.allPackage=allPackage;
		this.packageNumber = packageNumber;
		this.date=date;
		this.mTime=mTime;
		this.rateValue=rateValue;
		this.sportValue=sportValue;
		this.stepValue=stepValue;
		this.highValue=highValue;
		this.lowValue=lowValue;
		this.wear=wear;
		this.tempOne=tempOne;
		this.tempTwo=tempTwo;
		this.disValue=disValue;
		this.calValue=calValue;
	}




}
