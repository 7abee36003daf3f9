/*
 * Converts between scale byte frames and app data: hex string helpers, a five-byte user profile to
 * send, and decoding of received frames. decodeUpdata widens the bytes to 0–255 and calls
 * paraseData, which reads big-endian fields into the static fields. getEvaLuationResult then gives
 * weight, water percentage and the user's height, age and sex to OperationImp and copies its
 * metrics into an EvaluationResultBean. These static fields are shared by every caller and hold
 * only the last decoded frame. parseWeight reads a separate weight-only frame layout.
 */
package com.landatia.sdk.ble;

public class ScalesUtils {

	/**
	 * Each paraseData call overwrites these fields. Only Water, VisceralFat and weight are read
	 * afterwards.
	 */
	private static float weight;
	private static String Fat;
	private static String Water;
	private static String Bone;
	private static String Muscle;
	private static String VisceralFat;
	private static String Calorie;
	/**
	 * Masking with 0xFF turns each signed byte into 0–255, so (byte)0xC8 becomes 200 rather than
	 * -56. A null input returns null.
	 */
	private static int[] byteArrayToIntArray(byte[] bytes) {
		if (bytes == null)
			return null;
		int[] returnValue = new int[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			returnValue[i] = bytes[i] & 0xFF;
		}
		return returnValue;
	}

	/**
	 * 
	 * @param bytes
	 *            要换成十六进制的string
	 * @return
	 */
	public static String bytesToHexString(byte[] bytes) {
		// Null or empty input returns null. Each byte gives exactly two lowercase hex digits, so
		// 0x0A becomes "0a" through the zero padding below.
		if (bytes == null || bytes.length <= 0)
			return null;
		StringBuilder stringBuilder = new StringBuilder("");
		for (int i = 0; i < bytes.length; i++)
		{    
			int v = bytes[i] & 0xFF;    
			String hv = Integer.toHexString(v);    
			if (hv.length() < 2)
				stringBuilder.append(0);    
			stringBuilder.append(hv); 
		}    
			
			return stringBuilder.toString();    
	}
	// 十六进制字符转换为数值
	private static byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}
	
	/**
	 * 16进制string转换bytes
	 * @param hexString
	 * @return
	 */
	public static byte[] hexStringToBytes(String hexString) {   
		if(hexString==null||hexString.equals(""))
			return null;
		// Upper-casing lets lowercase digits match the table in charToByte. A trailing odd
		// character is dropped because the length is halved, so "0A1" gives one byte, 0x0A.
		hexString = hexString.toUpperCase();
		int length = hexString.length()/2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			// The first character is the high nibble and the second the low one: "7F" gives 7<<4 |
			// 15 = 127.
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));}
		return d;}
	
	/*
	 *数据接收/包
	 */
	public static EvaluationResultBean decodeUpdata(byte[] data,User user){
		// data must not be null. x keeps the unsigned values that paraseData indexes.
		int []x=new int [data.length];
		for(int i=0;i<data.length;i++){
			  x[i]=data[i]&0xff;
			}
		return paraseData(x,user);
	}
	
	/*
	 *数据发送/包
	 */
	public static byte[] packageDownData(User user)
	   {
	     byte bytes[]=new byte[5];
	     // The frame is a fixed 16, the default id, an inverted sex flag (sex 1 sends 0, any other
	     // value sends 1), then age and height. byteValue keeps only the low 8 bits of age and
	     // height, so a height of 170 goes out as 0xAA.
	     bytes[0]=10+6;
	     bytes[1]=(byte)User.defaultId;
	     if(user.getSex()==1)
	       bytes[2]=0;
	     else{
	       bytes[2]=1;
	     }
	     bytes[3]=(Integer.valueOf(user.getAge())).byteValue();
	     bytes[4]=(Integer.valueOf(user.getHeight())).byteValue();
	     return bytes;
	   }
	public static EvaluationResultBean paraseData(int[] data,User init)
    {
		if(init==null)
			return null;
	      
	      // Weight is bytes 4–5, big-endian, in tenths: 0x02, 0x9E gives 670 / 10 = 67.0. A frame
	      // needs at least 8 values, and 17 unless it carries the 0xff marker.
	      weight = (float) ((data[4] * 256 + data[5])/ 10.0);
	      // 0xff in both fat bytes marks a frame with no body composition; all composition fields
	      // become empty strings, so the Float.valueOf calls in getEvaLuationResult throw and this
	      // method then returns null.
	      if(data[6] == 0xff && data[7] == 0xff)
	        {
	          Fat = "";
	          Water = "";
	          Bone = "";
	          Muscle = "";
	          VisceralFat = "";
	          Calorie = "";
	        } else
	        {
	          // Each two-byte field is divided by 10, so water bytes 0x02, 0x1C give "54.0".
	          // Visceral fat and calorie are used as they are.
	          Fat = String.valueOf((data[6] * 256 + data[7])/ 10.0);
	          Water= String.valueOf((data[8] * 256 + data[9])/ 10.0);
	          Bone= String.valueOf((data[10] * 256 + data[11])/ 10.0);
	          Muscle = String.valueOf((data[12] * 256 + data[13])/ 10.0);
	          VisceralFat= String.valueOf(data[14]);
	          Calorie =String.valueOf(data[15] * 256 + data[16]);
	        }
	      int height = Integer.valueOf(init.getHeight()).intValue();
	      int age = init.getAge();
	      int sex = init.getSex();
	      
			EvaluationResultBean result=getEvaLuationResult(Water,VisceralFat,weight, height, age,sex);
			return result;
	    }
	
	
	/**
	 * 
	 * @param water 水分
	 * @param weight 体重
	 * @param height 身高
	 * @param age 年龄
	 * @param sex 性别
	 * @return  EvaluationResultBean
	 */
	public static EvaluationResultBean getEvaLuationResult(String water,String vda,float weight,double height,int age,int sex){
		EvaluationResultBean databean = new EvaluationResultBean();
			float H2O;
			float VDAdata; 
		try {
			// The water percentage becomes a fraction, so "54.0" becomes 0.54. Any parse failure
			// prints the stack trace and returns null.
			H2O=Float.valueOf(water)/100f;
			VDAdata=Float.valueOf(vda);
			weight=Float.valueOf(weight);	
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
				
		OperationImp opl=new OperationImp(height, weight, age, H2O, sex);
		databean.setFatWeight((float) opl.getFatWeight());//脂肪
		databean.setFatControl((float) opl.getFatControl());//脂肪控制
		databean.setFatWeightMin((float) opl.getMinFatWeight());//最小脂肪值
		databean.setFatWeightMax((float) opl.getMaxFatWeight());//最大脂肪值
		databean.setFatPercentage((float) opl.getPbf());//脂肪百分比
		databean.setFatPercentageMin((float) opl.getMinFatPercentage());//最小脂肪百分比
		databean.setFatPercentageMax((float) opl.getMaxFatPercentage());//最大脂肪百分比
		
		databean.setWeight(weight);
		databean.setWeightControl((float) opl.getWeightControl());//体重控制
		
		databean.setSw((float) opl.getStandardWeight());//标准体重
		databean.setSwMin((float) opl.getMinWeight());//最小体重
		databean.setSwMax((float) opl.getMaxWeight());//最大体重
		
		databean.setWaterPercentage(H2O);
		databean.setWaterWeightMax((float) opl.getMaxWaterPercentage());//最大水含量
		databean.setWaterWeightMin((float) opl.getMinWaterPercentage());//最小水含量
		// These two calls replace the values set on the two lines above, so the bean keeps
		// minWater and maxWater.
		databean.setWaterWeightMin((float) opl.minWater());
		databean.setWaterWeightMax((float) opl.maxWater());
		
		databean.setWaterWeight((float) opl.getWaterWeight());//水
		
		databean.setBoneWeight((float) opl.getBoneWeight());//骨重
		databean.setBoneWeightMax((float) opl.getMaxBoneWeight());//最大骨重
		databean.setBoneWeightMin((float) opl.getMinBoneWeight());//最小骨重
		
		databean.setMuscleWeight((float) opl.getMuscleWeight());//肌肉
		databean.setMuscleControl((float) opl.getMuscleControl());//肌肉控制
		databean.setM_smm((float) opl.getStandardMuscle());//标准肌肉
		databean.setMuscleWeightMax((float) opl.getMaxMuscleWeight());//最大肌肉量
		databean.setMuscleWeightMin((float) opl.getMinMuscleWeight());//最小肌肉量
		
		databean.setProteinWeight((float) opl.getProteinWeight());//蛋白质
		databean.setProteinWeightMax((float) opl.getMaxProteinWeight());//最大蛋白质
		databean.setProteinWeightMin((float) opl.getMinProteinWeight());//最小蛋白质
		
		databean.setBoneMuscleWeight((float) opl.getSkeletalMuscleWeight());//骨骼肌量
		databean.setBoneMuscleWeightMax((float) opl.getMaxSkeletalMuscleWeight());//最大骨骼肌量
		databean.setBoneMuscleWeightMin((float) opl.getMinSkeletalMuscleWeight());//最小骨骼肌量
		
		databean.setVisceralFatPercentage(VDAdata);//内脏脂肪
		databean.setScore((float) opl.calcGrades());//综合评分
		databean.setBodyAge(opl.calcBodyAge());//身体年龄
		databean.setBmi((float) opl.getBMI());//bmi
		// The BMI bounds are the fixed 18.5–24 range and are not taken from OperationImp.
		databean.setBmiMax(24f);
		databean.setBmiMin(18.5f);
		databean.setBmr((float) opl.getBMR());//基础代谢
		databean.setJudgeBody(opl.judgeBody());
		databean.setLbm((float) opl.getLBM());
		databean.setFatLevel(opl.judgeWeight());
		return databean;		
	}
	
	
	
	public static float parseWeight(byte[] data) {
		// Null input or input shorter than 5 bytes returns 0.
		if ((data == null) || (data.length < 5))
			return 0.0F;
		float weight = 0.0F;
		int[] recvData = byteArrayToIntArray(data);
		// The low nibble of byte 0 is a power-of-ten divisor, and bytes 1–4 form a big-endian
		// integer. Byte 0 = 0x01 with bytes 00 00 02 9E gives 670 / 10 = 67.0.
		double factor = Math.pow(10.0D, recvData[0] & 0xF);
		weight = (float) ((float) (recvData[1] * 16777216 + recvData[2] * 65536
				+ recvData[3] * 256 + recvData[4]) / factor);
		return weight;
	}
}
