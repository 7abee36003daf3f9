/*
 * Serializable holder for one body measurement record: which parameter was measured, its nullable
 * numeric value, how it was gathered, and several source, time and flag fields. Values are read
 * and written only through plain getters and setters, with no validation. The nested interfaces
 * only supply integer constants meant for bodyParID and gatherType. Nothing here checks that a
 * stored id or gather type is one of those constants.
 */
package com.cysavia.band.model;

import java.io.Serializable;

public class BodyInfoBean implements Serializable{
	/**
	 * A fixed serialVersionUID makes Java serialization compare streams against this value instead
	 * of one computed from the class shape.
	 */
	private static final long serialVersionUID = 1930910048504599603L;
	
	/**
	 * Each flag is a distinct bit (1, 2, 4, 8, 16), so flags can be OR-ed together; for example
	 * 0x0001 | 0x0008 = 0x0009. GatherTypeAll sets all low 16 bits and therefore contains every
	 * flag.
	 */
	public static interface GatherType{
		//关注 心率、血氧、心电、血压
		public static final int GatherTypeNormalInMonitor = 0x0001;
		//紧急上报 心率、血氧、心电、血压
		public static final int GatherTypeEmergencyInMonitor  = 0x0002;
		//紧急上报 体温
		public static final int GatherTypeEmergencyWithoutMonitor = 0x0004;
		//手动测量 手动测量历史记录 心率、血氧、血压
		public static final int GatherTypeManual = 0x0008;
		//通用标签 体温、血糖
		public static final int GatherTypeByUser  = 0x0010;
		//所有
		public static final int GatherTypeAll = 0xFFFF;
	}
	
	/**
	 * The ids 0x01 through 0x1000 are each a single distinct bit, including 0x200, which is listed
	 * out of order.
	 */
	public static interface BODY_PAR_ID{
		public static final int BODY_PAR_ID_WRIST_TEMP = 0x01;				// 腕部体温
		public static final int BODY_PAR_ID_HEART_RATE = 0x02;				// 心率
		public static final int BODY_PAR_ID_SPO2 = 0x04;				    // 血氧
		public static final int BODY_PAR_ID_FOREHEAD_TEMP = 0x08;			// 额头体温
		public static final int BODY_PAR_ID_AXILLARY_TEMP = 0x10;			// 腋下体温
		public static final int BODY_PAR_ID_SYSTOLIC_BP = 0x20;			    // 收缩压
		public static final int BODY_PAR_ID_DIASTOLIC_BP = 0x40;			// 舒张压
		public static final int BODY_PAR_ID_BEFORE_MEAL_BS = 0x80;		    // 饭前血糖
		public static final int BODY_PAR_ID_AFTER_MEAL_BS = 0x100;			// 饭后血糖
		public static final int BODY_PAR_ID_SPORT_STEP_INDEX = 0x400;		// 运动-步数
		public static final int BODY_PAR_ID_SPORT_DISTANCE_INDEX = 0x800;	// 运动-距离
		public static final int BODY_PAR_ID_SPORT_CALORIE_INDEX = 0x1000;	// 运动-热量
		public static final int BODY_PAR_ID_MOVE_INDEX = 0x200;				// 运动指数

		/**
		 * 0x33 has several bits set, the same as the wrist temperature, heart rate, axillary
		 * temperature and systolic ids OR-ed together. A bit-mask test against it therefore also
		 * matches those ids, so equality is the only way to tell it apart.
		 */
		public static final int BODY_PAR_ID_SPORT = 0x33;  // 运动综合参数
		
		/**
		 * 0xFF sets the low eight bits, which cover every id from 0x01 to 0x80, so it can be
		 * recognised only by an equality check.
		 */
		public static final int BODY_PAR_ID_STOP = 0xFF;  					// 停止血压测试
		/**
		 * 0xFFFF sets all low 16 bits, so it contains every single-bit id above.
		 */
		public static final int BODY_PAR_ID_ALL = 0xFFFF;   			    // 所有参数ID
	}
	
	private int id;
	private String userName;
	private double operateTime;
	/**
	 * This is a boxed Double, so it stays null until set; unboxing a null from getBodyParValues
	 * into a double throws NullPointerException.
	 */
	private Double bodyParValues;
	private int bodyParID;	
	private int gatherType;
	private int synSource;
	private int isSaved;
	private String deviceSerialNumber;
	private int checkupSource;
	private int checkupRoute;
	private double gatherTime;
	private int isDaytime;

	public int getBodyParID(){
		return bodyParID;
	}
	
	public Double getBodyParValues(){
		return bodyParValues;
	}
	
	public int getCheckupRoute(){
		return checkupRoute;
	}
	
	public int getCheckupSource(){
		return checkupSource;
	}
	
	public String getDeviceSerialNumber(){
		return deviceSerialNumber;
	}
	
	public double getGatherTime(){
		return gatherTime;
	}
	
	public int getGatherType(){
		return gatherType;
	}
	
	public int getId(){
		return id;
	}
	
	public int getIsDaytime(){
		return isDaytime;
	}
	
	public int getIsSaved(){
		return isSaved;
	}
	
	public double getOperateTime(){
		return operateTime;
	}
	
	public int getSynSource(){
		return synSource;
	}
	
	public String getUserName(){
		return userName;
	}
	
	public void setBodyParID(int bodyParID){
		this.bodyParID = bodyParID;
	}
	
	public void setBodyParValues(Double bodyParValues){
		this.bodyParValues = bodyParValues;
	}
	
	public void setCheckupRoute(int checkupRoute){
		this.checkupRoute = checkupRoute;
	}
	
	public void setCheckupSource(int checkupSource){
		this.checkupSource = checkupSource;
	}

    public void setDeviceSerialNumber(String deviceSerialNumber) {
		this.deviceSerialNumber = deviceSerialNumber;
	}
	
	public void setGatherTime(double gatherTime){
		this.gatherTime = gatherTime;
	}
	
	public void setGatherType(int gatherType){
		this.gatherType = gatherType;
	}
	
	public void setId(int id){
		this.id = id;
	}
	
	public void setIsDaytime(int isDaytime){
		this.isDaytime = isDaytime;
	}
	
	public void setIsSaved(int isSaved){
		this.isSaved = isSaved;
	}
	
	public void setOperateTime(double operateTime){
		this.operateTime = operateTime;
	}
	
	public void setSynSource(int synSource){
		this.synSource = synSource;
	}
	
	public void setUserName(String userName){
		this.userName = userName;
	}
	
}
