/*
 * Converts between byte arrays and hex text, decodes a scale's measurement frame into an
 * EvaluationResultBean, and builds outgoing frames that share a fixed header and trailer.
 * decodeUpdata reads 29 signed values, assigns them to bean fields by position, then passes
 * weight, the water ratio and the user's height, age and sex to OperationImp for derived values.
 * All members are static and keep no state.
 */
package com.landatia.sdk.ble;

public class Mini2ScalesUtils {  
		
		private static int[] byteArrayToIntArray(byte[] b){
			if(b==null){
				return null;
			}
			
		    int[] results = new int[b.length];
		    
		    for(int i=0;i<b.length;i++){
		    	// Masking with 0xff undoes sign extension, so byte -1 becomes 255 and every result
		    	// lies in 0..255.
		    	results[i]=b[i]&0xff;
		    }
		    
		    return results;
		}
		


	/**
	 * byte[] 转 16进制字符串
	 */
	 public static String bytesToHexString(byte[] src){   

	    StringBuilder stringBuilder = new StringBuilder("");  

	    // Null or empty input returns null rather than an empty string.
	    if (src == null || src.length <= 0) {  

	        return null;  

	    }  

	    for (int i = 0; i < src.length; i++) {  

	        int v = src[i] & 0xFF;  

	        String hv = Integer.toHexString(v);  

	        // Pads single-digit values to two characters, so 0x0A becomes "0a"; the output is
	        // lowercase.
	        if (hv.length() < 2) {  

	            stringBuilder.append(0);  

	        }  

	        stringBuilder.append(hv);  

	    }  

	    return stringBuilder.toString();  

	} 
	private static byte charToByte(char c) {
	   // The position in the table is the nibble value 0..15; a character not in the table gives
	   // -1.
	   return (byte) "0123456789ABCDEF".indexOf(c);
	}
	//16进制字符串转 byte[]
	public static byte[] hexStringToBytes(String hexString) {
	    if (hexString == null || hexString.equals("")) {
	        return null;
	    }
	    // Uppercasing first lets lowercase digits match the table. The length halves with integer
	    // division, so the last character of an odd-length string is dropped: "0a1" yields one
	    // byte, 0x0A.
	    hexString = hexString.toUpperCase();
	    int length = hexString.length() / 2;
	    char[] hexChars = hexString.toCharArray();
	    byte[] d = new byte[length];
	    for (int i = 0; i < length; i++) {
	        int pos = i * 2;
	        // High nibble shifted left by 4, OR low nibble: "A5" gives 10<<4 | 5 = 0xA5.
	        d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
	    }
	    return d;
	}


	/**
	 *  体脂秤向 手机发送
	 */
	public static EvaluationResultBean decodeUpdata(byte[] resByte, User currentUserInfo) {

		if(resByte==null){
			return null;
		}
		
		// Any exception, such as a frame shorter than 120 bytes or a null user, is printed and
		// turns into a null result.
		try {
			EvaluationResultBean result=new EvaluationResultBean();

			float bodyFatData[] = new float[29];
			// 每项 4 字节：符号、百位、个位、百分位
			for (int i = 0; i < 29; i++) {
				// Value i occupies bytes 4+4i to 7+4i as sign, hundreds, units and hundredths.
				// Bytes 0,1,2,50 give 100+2+0.50 = 102.5, and sign 1 makes it -102.5. The bytes
				// are read as signed Java bytes.
				int index = 4 + i*4;
				byte sign = resByte[index];
				int a = resByte[i*4+4+1] * 100;
				int b = resByte[i*4+4+2];
				float c = resByte[i*4+4+3] / 100.0f;
				if (sign == 1)
					bodyFatData[i] = 0 - (a + b + c);
				else
					bodyFatData[i] = a + b + c;
				
			}
			
			result.setWeight(bodyFatData[0]);
			result.setScore(bodyFatData[1]);
			result.setVisceralFatPercentage(bodyFatData[2]);
			result.setBmr(bodyFatData[3]);
			result.setBodyAge(bodyFatData[4]);
			result.setMuscleWeight(bodyFatData[5]);
			result.setMuscleWeightMin(bodyFatData[6]);
			result.setMuscleWeightMax(bodyFatData[7]);
			result.setProteinWeight(bodyFatData[8]);
			result.setProteinWeightMin(bodyFatData[9]);
			result.setProteinWeightMax(bodyFatData[10]);
			result.setBoneWeight(bodyFatData[11]);
			result.setBoneWeightMin(bodyFatData[12]);
			result.setBoneWeightMax(bodyFatData[13]);
			result.setWaterWeight(bodyFatData[14]);
			result.setWaterWeightMin(bodyFatData[15]);
			result.setWaterWeightMax(bodyFatData[16]);
			//脂肪重量，百分比，重量范围上下限
			result.setFatWeight(bodyFatData[17]);
			result.setFatWeightMin(bodyFatData[18]);
			result.setFatWeightMax(bodyFatData[19]);
			
			// The raw value is divided by 100, so a raw 25.3 is stored as 0.253.
			result.setFatPercentage(bodyFatData[20] / 100.0f);
			result.setFatPercentageMin(bodyFatData[21] / 100.0f);
			result.setFatPercentageMax(bodyFatData[22] / 100.0f);
			
			// These overwrite the bounds just set from slots 18 and 19 with fraction × weight; for
			// example, 0.10 × 70 gives 7.0.
			result.setFatWeightMin(result.getFatPercentageMin()*result.getWeight());
			result.setFatWeightMax(result.getFatPercentageMax()*result.getWeight());
			//BMI，下限，上限
			result.setBmi(bodyFatData[23]);
			result.setBmiMin(bodyFatData[24]);
			result.setBmiMax(bodyFatData[25]);
			//骨骼肌含量，下限，上限
			result.setBoneMuscleWeight(bodyFatData[26]);
			result.setBoneMuscleWeightMin(bodyFatData[27]);
			result.setBoneMuscleWeightMax(bodyFatData[28]);
			
			// The water ratio is float division, so a weight of 0 yields Infinity or NaN rather
			// than an exception.
			OperationImp opera = new OperationImp(
					currentUserInfo.getHeight(), //身高
					bodyFatData[0],// 体重kg
					currentUserInfo.getAge(),// 年龄
					bodyFatData[14]/bodyFatData[0], // 水分重量 / 体重
					currentUserInfo.getSex()// 性别
					);
			
			// This call is given raw slot 20, not the value divided by 100.
			result.setHepaticAdiposeInfiltration(opera.getHAIStr(bodyFatData[20]));
			
			result.setSwMin((float) opera.getMinWeight());
			result.setSwMax((float) opera.getMaxWeight());
			result.setJudgeBody(opera.judgeBody());
			result.setLbm((float) opera.getLBM());
			result.setFatLevel(opera.judgeWeight());
			
			return result;
			
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		

	}

	/**
	 * 数据打包
	 * 
	 * @return
	 */
	public static byte[] packageInfoDownData(User info) {
		// Index 1 is never assigned and stays 0.
		byte[] data_info = new byte[11];

		int height = info.getHeight();

		data_info[0] = Integer.valueOf(0xBC).byteValue();// 协议头:0xBC
		data_info[2] = Integer.valueOf(0x81).byteValue();// 命令码:0x81
		data_info[3] = Integer.valueOf(3).byteValue();
		data_info[4] = 1;
		// The casts keep only the low 8 bits, so a height of 180 is sent as the byte 0xB4.
		data_info[5] = (byte) info.getAge();// 年龄
		data_info[6] = (byte) height;// 身高

		data_info[7] = Integer.valueOf(0xd4).byteValue();// 尾码
		data_info[8] = Integer.valueOf(0xc6).byteValue();// 尾码
		data_info[9] = Integer.valueOf(0xc8).byteValue();// 尾码
		data_info[10] = Integer.valueOf(0xd4).byteValue();// 尾码

		bytesToHexString(data_info);
		return data_info;
	}

	/**
	 * 结果码数据打包
	 */
	public static byte[] parseResultCodeData(int errCode) {
		byte[] data_Out;
		data_Out = new byte[8];

		data_Out[0] = Integer.valueOf(0xBC).byteValue();// 协议头:0xBC
		data_Out[1] = Integer.valueOf(0x01).byteValue();// 命令码:0x01
		// Only the low 8 bits of errCode are kept.
		data_Out[2] = Integer.valueOf(errCode).byteValue();// 状态码
		data_Out[3] = Integer.valueOf(0).byteValue();
		data_Out[4] = Integer.valueOf(0xd4).byteValue();// 尾码
		data_Out[5] = Integer.valueOf(0xc6).byteValue();// 尾码
		data_Out[6] = Integer.valueOf(0xc8).byteValue();// 尾码
		data_Out[7] = Integer.valueOf(0xd4).byteValue();// 尾码

		return data_Out;
	}

}
