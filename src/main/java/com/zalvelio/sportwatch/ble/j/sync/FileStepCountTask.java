/*
 * Requests the distance and calorie totals for one date file and returns them in a
 * FileStepCountData. The request carries sub-command 0x07 or 0x17 followed by the file's five-byte
 * code. matches accepts only replies with that same pair, so the protocol flag decides both sides.
 * fillRequest refreshes the flag from the connected device's info when that info is available,
 * overriding the value given to create.
 */
package com.zalvelio.sportwatch.ble.j.sync;

import com.zalvelio.sportwatch.ble.BleManager2;
import com.zalvelio.sportwatch.ble.sync.BaseTask;
import com.zalvelio.sportwatch.ble.j.sync.model.FileInfo;
import com.zalvelio.sportwatch.ble.j.sync.model.FileStepCountData;
import com.zalvelio.sportwatch.ble.util.ByteReader;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;
import com.zalvelio.sportwatch.ble.util.DeviceInfoUtils;
import com.zalvelio.sportwatch.ble.util.Log;
import com.zalvelio.sportwatch.ble.callback.BleDeviceInfo;

/**
 * 读取日期文件的距离和千卡
 */
public final class FileStepCountTask extends BaseTask<FileStepCountData>{
	
	private FileInfo fileInfo;
	private FileStepCountData stepCountData;
	private boolean isNewProtocol = false;
	
	private FileStepCountTask(){
		stepCountData = new FileStepCountData();
		setType(9);
	}
	
	public static FileStepCountTask create(FileInfo fileInfo,boolean isNewProtocol){
		FileStepCountTask task = new FileStepCountTask();
		task.fileInfo = fileInfo;
		task.isNewProtocol = isNewProtocol;
		return task;
	}
	
	@Override
	public boolean matches(byte[] value) {
		// A reply that starts with the 13 characters "FILENAMEERROR" is never taken as this task's
		// reply.
		if("FILENAMEERROR".equals(ByteUtils2.readString(value, 13))){// 包含一个特殊前缀
			return false;
		}
		String prefix = ByteUtils2.readString(value, 1);
		if(isNewProtocol){
			return ("C".equals(prefix) && value[1] == 0x07);
		}else{
			return ("C".equals(prefix) && value[1] == 0x17);
		}
		
	}

	@Override
	public void onStart() {
		stepCountData.setFileInfo(fileInfo);
	}

	@Override
	public void fillRequest(byte[] request) {
		BleDeviceInfo bleDeviceInfo = BleManager2.getInstance().getDeviceInfo();
		// Without device info, the flag given to create is kept.
		if(bleDeviceInfo != null){
			isNewProtocol = DeviceInfoUtils.isNewProtocol(bleDeviceInfo);
		}
		request[0] = 67;//0x43
		request[1] = isNewProtocol ? (byte) 7 : (byte) 23;
		// Bytes 2 to 6 carry the file code, so the code must be at least five bytes long.
		System.arraycopy(fileInfo.getFileCode(), 0, request, 2, 5);
	}

	@Override
	public void parseResponse(byte[] response) {
		String prefix = ByteUtils2.readString(response, 1);
		Log.debug("prefix :"+prefix);
		if ("C".equals(prefix)){
			// Distance is read from offset 2 and calories from offset 4. success is set only when
			// a "C" reply is parsed, so it stays false otherwise.
			int distance = ByteReader.readShort(response,2);
			int kcal = ByteReader.readInt(response,4);
			stepCountData.setDistance(distance);
			stepCountData.setKcal(kcal);
			stepCountData.setSuccess(true);
		}
	}
	
	@Override
	protected void deliverResult() {
		// The data is delivered even if no reply was parsed, in which case success remains false.
		onSuccess(stepCountData);
	}
}
