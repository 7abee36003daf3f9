/*
 * Holds one body-composition evaluation as float, int and String fields, and can render most of
 * them as labelled multi-line text. Every data field except the text buffer has a plain getter and
 * setter. The class is Serializable so an instance can be stored or passed whole.
 * Mini2ScalesUtils.decodeUpdata creates one, fills it from a scale frame and from values computed
 * from the user, then returns it. Nothing here validates or links the fields: a Min/Max pair holds
 * whatever the setters were last given, and unset floats stay 0.
 */
package com.landatia.sdk.ble;

import java.io.Serializable;

public class EvaluationResultBean implements Serializable {

	
	/**
	 * Fixed so that serialized instances stay readable after compatible edits to the class;
	 * changing it makes earlier serialized forms fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -2048992680944109412L;

	/**
	 * Measured values with their Min/Max reference bounds, all 0 until set. In the decoder
	 * fatPercentage arrives as the raw value divided by 100, and fatWeightMin/Max are recomputed
	 * from it and from weight.
	 */
	private float weight, waterWeight, waterWeightMin, waterWeightMax, fatPercentage, fatPercentageMax, fatPercentageMin, boneWeight, boneWeightMin, boneWeightMax, score, fatWeight, fatWeightMin, fatWeightMax, fatControl, weightControl, muscleControl, muscleWeight, muscleWeightMin, muscleWeightMax, proteinWeight, proteinWeightMin, proteinWeightMax, lbm;

	/**
	 * Neither set nor read anywhere in the shown code, and toString does not print this trio.
	 */
	private float fatFreeBodyWeight, fatFreeBodyWeightMax, fatFreeBodyWeightMin;

	/**
	 * Integer outcomes that the decoder fills from OperationImp.judgeWeight and
	 * OperationImp.judgeBody.
	 */
	private int fatLevel, judgeBody;

	private float bmi, bmiMin, bmiMax, boneMuscleWeight, boneMuscleWeightMin, boneMuscleWeightMax;

	private float swMax, swMin, m_smm, obesity;
	/**
	 * The only object-typed data field; it stays null until set, and toString then prints the text
	 * "null".
	 */
	private String hepaticAdiposeInfiltration; 

	private float bodyAge, waterPercentage; 

	private float visceralFatPercentage; 


	private float bmr;

	private float sw;

	private float goalWeight;

	/**
	 * Scratch buffer that toString overwrites on each call. It is neither private nor transient,
	 * so the last rendered text is serialized along with the data.
	 */
	String txtInfo = "";

	//获取
	public float getBmi() {
		return bmi;
	}

	/**
	 * Each getter returns the stored value as-is; no value is derived on read.
	 */
	public float getBmiMax() {
		return bmiMax;
	}

	public float getBmiMin() {
		return bmiMin;
	}

	public float getBmr() {
		return bmr;
	}


	public float getBodyAge() {
		return bodyAge;
	}

	public float getBoneMuscleWeight() {
		return boneMuscleWeight;
	}
	public float getBoneMuscleWeightMax() {
		return boneMuscleWeightMax;
	}

	public float getBoneMuscleWeightMin() {
		return boneMuscleWeightMin;
	}

	public float getBoneWeight() {
		return boneWeight;
	}

	public float getBoneWeightMax() {
		return boneWeightMax;
	}

	public float getBoneWeightMin() {
		return boneWeightMin;
	}

	public float getFatControl() {
		return fatControl;
	}
	public float getFatFreeBodyWeight() {
		return fatFreeBodyWeight;
	}
	public float getFatFreeBodyWeightMax() {
		return fatFreeBodyWeightMax;
	}
	public float getFatFreeBodyWeightMin() {
		return fatFreeBodyWeightMin;
	}
	public int getFatLevel() {
		return fatLevel;
	}

	public float getFatPercentage() {
		return fatPercentage;
	}

	public float getFatPercentageMax() {
		return fatPercentageMax;
	}

	public float getFatPercentageMin() {
		return fatPercentageMin;
	}

	public float getFatWeight() {
		return fatWeight;
	}

	public float getFatWeightMax() {
		return fatWeightMax;
	}

	public float getFatWeightMin() {
		return fatWeightMin;
	}

	public float getGoalWeight() {
		return goalWeight;
	}

	public String getHepaticAdiposeInfiltration() {
		return hepaticAdiposeInfiltration;
	}

	public int getJudgeBody() {
		return judgeBody;
	}

	/**
	 * Widens the float field to double, so callers get a double even though setLbm takes a float.
	 */
	public double getLbm() {
		return lbm;
	}

	public float getM_smm() {
		return m_smm;
	}

	public float getMuscleControl() {
		return muscleControl;
	}

	public float getMuscleWeight() {
		return muscleWeight;
	}

	public float getMuscleWeightMax() {
		return muscleWeightMax;
	}

	public float getMuscleWeightMin() {
		return muscleWeightMin;
	}

	public float getObesity() {
		return obesity;
	}

	public float getProteinWeight() {
		return proteinWeight;
	}

	public float getProteinWeightMax() {
		return proteinWeightMax;
	}

	public float getProteinWeightMin() {
		return proteinWeightMin;
	}

	public float getScore() {
		return score;
	}

	public float getSw() {
		return sw;
	}

	public float getSwMax() {
		return swMax;
	}

	public float getSwMin() {
		return swMin;
	}

	public float getVisceralFatPercentage() {
		return visceralFatPercentage;
	}

	public float getWaterPercentage() {
		return waterPercentage;
	}

	public float getWaterWeight() {
		return waterWeight;
	}

	public float getWaterWeightMax() {
		return waterWeightMax;
	}

	public float getWaterWeightMin() {
		return waterWeightMin;
	}

	public float getWeight() {
		return weight;
	}

	public float getWeightControl() {
		return weightControl;
	}

	//设置

	public void setBmi(float bmi) {
		this.bmi = bmi;
	}
	/**
	 * Setters store the value without range checks, so a Min larger than its Max is kept as given.
	 */
	public void setBmiMax(float bmiMax) {
		this.bmiMax = bmiMax;
	}
	public void setBmiMin(float bmiMin) {
		this.bmiMin = bmiMin;
	}

	public void setBmr(float bmr) {
		this.bmr = bmr;
	}

	public void setBodyAge(float bodyAge) {
		this.bodyAge = bodyAge;
	}
	public void setBoneMuscleWeight(float boneMuscleWeight) {
		this.boneMuscleWeight = boneMuscleWeight;
	}
	public void setBoneMuscleWeightMax(float boneMuscleWeightMax) {
		this.boneMuscleWeightMax = boneMuscleWeightMax;
	}
	public void setBoneMuscleWeightMin(float boneMuscleWeightMin) {
		this.boneMuscleWeightMin = boneMuscleWeightMin;
	}

	public void setBoneWeight(float boneWeight) {
		this.boneWeight = boneWeight;
	}

	public void setBoneWeightMax(float boneWeightMax) {
		this.boneWeightMax = boneWeightMax;
	}

	public void setBoneWeightMin(float boneWeightMin) {
		this.boneWeightMin = boneWeightMin;
	}

	public void setFatControl(float fatControl) {
		this.fatControl = fatControl;
	}
	public void setFatFreeBodyWeight(float fatFreeBodyWeight) {
		this.fatFreeBodyWeight = fatFreeBodyWeight;
	}

	public void setFatFreeBodyWeightMax(float fatFreeBodyWeightMax) {
		this.fatFreeBodyWeightMax = fatFreeBodyWeightMax;
	}

	public void setFatFreeBodyWeightMin(float fatFreeBodyWeightMin) {
		this.fatFreeBodyWeightMin = fatFreeBodyWeightMin;
	}
	public void setFatLevel(int fatLevel) {
		this.fatLevel = fatLevel;
	}

	public void setFatPercentage(float fatPercentage) {
		this.fatPercentage = fatPercentage;
	}

	public void setFatPercentageMax(float fatPercentageMax) {
		this.fatPercentageMax = fatPercentageMax;
	}

	public void setFatPercentageMin(float fatPercentageMin) {
		this.fatPercentageMin = fatPercentageMin;
	}

	public void setFatWeight(float fatWeight) {
		this.fatWeight = fatWeight;
	}

	public void setFatWeightMax(float fatWeightMax) {
		this.fatWeightMax = fatWeightMax;
	}

	public void setFatWeightMin(float fatWeightMin) {
		this.fatWeightMin = fatWeightMin;
	}

	public void setGoalWeight(float goalWeight) {
		this.goalWeight = goalWeight;
	}

	public void setHepaticAdiposeInfiltration(String hepaticAdiposeInfiltration) {
		this.hepaticAdiposeInfiltration = hepaticAdiposeInfiltration;
	}

	public void setJudgeBody(int judgeBody) {
		this.judgeBody = judgeBody;
	}

	/**
	 * Stored as float; reading it back through getLbm yields the same number widened to double.
	 */
	public void setLbm(float lbm) {
		this.lbm = lbm;
	}

	public void setM_smm(float m_smm) {
		this.m_smm = m_smm;
	}

	public void setMuscleControl(float muscleControl) {
		this.muscleControl = muscleControl;
	}

	public void setMuscleWeight(float muscleWeight) {
		this.muscleWeight = muscleWeight;
	}

	public void setMuscleWeightMax(float muscleWeightMax) {
		this.muscleWeightMax = muscleWeightMax;
	}

	public void setMuscleWeightMin(float muscleWeightMin) {
		this.muscleWeightMin = muscleWeightMin;
	}

	public void setObesity(float obesity) {
		this.obesity = obesity;
	}

	public void setProteinWeight(float proteinWeight) {
		this.proteinWeight = proteinWeight;
	}

	public void setProteinWeightMax(float proteinWeightMax) {
		this.proteinWeightMax = proteinWeightMax;
	}

	public void setProteinWeightMin(float proteinWeightMin) {
		this.proteinWeightMin = proteinWeightMin;
	}

	/**
	 * Score is stored like any other float; the decoder copies it straight from slot 1 of the
	 * frame.
	 */
	public 	void setScore(float score) {
		this.score = score;
	}

	public void setSw(float sw) {
		this.sw = sw;
	}

	public void setSwMax(float swMax) {
		this.swMax = swMax;
	}

	public void setSwMin(float swMin) {
		this.swMin = swMin;
	}

	public void setVisceralFatPercentage(float visceralFatPercentage) {
		this.visceralFatPercentage = visceralFatPercentage;
	}

	public void setWaterPercentage(float waterPercentage) {
		this.waterPercentage = waterPercentage;
	}

	public void setWaterWeight(float waterWeight) {
		this.waterWeight = waterWeight;
	}

	public void setWaterWeightMax(float waterWeightMax) {
		this.waterWeightMax = waterWeightMax;
	}

	public void setWaterWeightMin(float waterWeightMin) {
		this.waterWeightMin = waterWeightMin;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public void setWeightControl(float weightControl) {
		this.weightControl = weightControl;
	}

	@Override
	public String toString() {
		// The first step is an assignment rather than an append, so each call discards the
		// previous text. Each line is a label, a long dash, the value and "\n"; for example, bmi
		// 22.5 gives "BMI——22.5\n". Floats print through Float.toString, so an unset value shows
		// as 0.0.
		txtInfo = "BMI——" + bmi + "\n";
		txtInfo += "bmiMax——"+ bmiMax + "\n";
		txtInfo += "bmiMin——" + bmiMin + "\n";
		txtInfo += "骨骼肌boneMuscleWeight——" + boneMuscleWeight + "\n";
		txtInfo += "boneMuscleWeightMax——" + boneMuscleWeightMax + "\n";
		txtInfo += "boneMuscleWeightMin——" + boneMuscleWeightMin + "\n";
		txtInfo += "骨质boneWeight——" + boneWeight + "\n";
		txtInfo += "boneWeightMax——" + boneWeightMax + "\n";
		txtInfo += "boneWeightMin——" + boneWeightMin + "\n";
		txtInfo += "体脂率fatPercentage——" + fatPercentage + "\n";
		txtInfo += "fatPercentageMax——" + fatPercentageMax + "\n";
		txtInfo += "fatPercentageMin——" + fatPercentageMin + "\n";
		txtInfo += "脂肪重fatWeight——" + fatWeight + "\n";
		txtInfo += "fatWeightMax——" + fatWeightMax + "\n";
		txtInfo += "fatWeightMin——" + fatWeightMin + "\n";
		// Prints the String directly, which yields "null" when the decoder never set it.
		txtInfo += "脂肪肝hepaticAdiposeInfiltration——" + hepaticAdiposeInfiltration + "\n";
		txtInfo += "肌肉控制量muscleControl——" + muscleControl + "\n";
		txtInfo += "肌肉重muscleWeight——" + muscleWeight + "\n";
		txtInfo += "muscleWeightMax——" + muscleWeightMax + "\n";
		txtInfo += "muscleWeightMin——" + muscleWeightMin + "\n";
		txtInfo += "蛋白质proteinWeight——" + proteinWeight + "\n";
		txtInfo += "proteinWeightMax——" + proteinWeightMax + "\n";
		txtInfo += "proteinWeightMin——" + proteinWeightMin + "\n";
		txtInfo += "分数score——" + score + "\n";
		txtInfo += "标准体重sw——" + sw + "\n";
		txtInfo += "swMax——" + swMax + "\n";
		txtInfo += "swMin——" + swMin + "\n";
		txtInfo += "内脏脂肪指数visceralFatPercentage——" + visceralFatPercentage + "\n";
		txtInfo += "水分waterWeight——" + waterWeight + "\n";
		txtInfo += "waterWeightMax——" + waterWeightMax + "\n";
		txtInfo += "waterWeightMin——" + waterWeightMin + "\n";
		txtInfo += "体重weight——" + weight + "\n";
		txtInfo += "水分率waterPercentage——" + waterPercentage + "\n";
		txtInfo += "体重控制weightControl——" + weightControl + "\n";
		txtInfo += "脂肪控制量fatControl——" + fatControl + "\n";
		txtInfo += "肥胖等级fatLevel——" + fatLevel + "\n";
		// Concatenates the float field, so this line shows float precision rather than the double
		// returned by getLbm.
		txtInfo += "去脂体重lbm——" + lbm + "\n";
		txtInfo += "基础代谢率bmr——" + bmr + "\n";
		txtInfo += "身体年龄bodyAge——" + bodyAge + "\n";
		// Returns the same string that is now held in txtInfo. Fields such as judgeBody,
		// goalWeight, m_smm, obesity and the fat-free body weight trio are not included.
		return txtInfo;
	}


}
