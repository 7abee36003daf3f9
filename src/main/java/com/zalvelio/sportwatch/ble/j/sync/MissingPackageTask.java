/*
 * Downloads one file as 80 numbered packages and keeps each package's payload in a
 * PackageDataStore keyed by its number. fillRequest starts the transfer for the file code, and
 * parseResponse stores each new "P" reply and reports progress. On each timeout, or as soon as all
 * 80 are present, onSecondTimeout either asks again for up to 18 missing package numbers or, when
 * none are missing, defers to the base timeout handling. Once more than three re-requests have
 * been sent, an unchanged re-request aborts the task.
 */
package com.zalvelio.sportwatch.ble.j.sync;

import com.zalvelio.sportwatch.ble.sync.BaseTask;
import com.zalvelio.sportwatch.ble.j.sync.model.FileInfo;
import com.zalvelio.sportwatch.ble.j.sync.model.PackageDataStore;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;
import com.zalvelio.sportwatch.ble.util.Log;

import java.util.ArrayList;
import java.util.List;

public  final class MissingPackageTask extends BaseTask<PackageDataStore>{
	
	private FileInfo fileInfo;
	private int receivedCount;// 已经收到的包的总数
	private PackageDataStore packageData;
	/**
	 * Package numbers 0 to 79 are expected; progress and the missing-package scan are measured
	 * against this count.
	 */
	private final int totalPackages = 80;
	/**
	 * Selects sub-commands 0x02/0x03 when set and 0x12/0x13 otherwise.
	 */
	private boolean fastMode;
	
	/**
	 * Re-requests sent since the last reset; it is compared with 3 before checking for a stalled
	 * transfer.
	 */
	private int retryCount;
	/**
	 * Copy of the last re-request, used to detect that the list of missing packages has stopped
	 * changing.
	 */
	private byte[] lastPacket;
	
	private MissingPackageTask(){
		retryCount = 0;
		fastMode = false;
		receivedCount = 0;
		setType(4);
		packageData = new PackageDataStore();
	}
	
	public static MissingPackageTask create(FileInfo fileInfo,boolean fastMode){
		MissingPackageTask task = new MissingPackageTask();
		task.fileInfo = fileInfo;
		task.fastMode = fastMode;
		return task;
	}
	
	@Override
	public boolean matches(byte[] value) {
		if("FILENAMEERROR".equals(ByteUtils2.readString(value, 13))){//包含一个特殊前缀
			return false;
		}
		String prefix = ByteUtils2.readString(value, 1);
		if("P".equals(prefix)){
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isLooping() {
		return true;
	}
	
	@Override
	public void onSecondTimeout() {
		// Holds at most 18 missing numbers, which fill the 18 bytes after the two-byte header of a
		// 20-byte request.
		byte[] data = new byte[18];
		int length = 0;
		for(int index = 0; index < totalPackages; index++){
			// HashMap<String, List<Integer>>
			if(packageData.getPackageMap().get(String.valueOf(index))==null){
				Log.info("misStepPkg :"+ index);
				// E.g. with only 5 and 9 missing in slow mode, the request is 0x43, 0x13, 5, 9
				// followed by zeros.
				data[length] = (byte) (index & 0xFF);
				length ++;
				// 出现 misStepPkg满了的时候就中断遍历
				if(length >= 0 + data.length){
					break;
				}
			}
		}
		
		if(length != 0){
			// 如果有缺失的包，则重新发送包信息
			byte[] request = new byte[20];
			request[0] = 67; // 0x43
			request[1] = fastMode ? (byte) 3 : (byte) 19; // 0x03 : 0x13
			System.arraycopy(data, 0, request, 2, data.length);
			
			// The first four re-requests (retryCount 0 to 3) are always sent. From the fifth on,
			// an identical request means no progress and aborts the task, while a changed one
			// resets the counter.
			if(lastPacket == null || retryCount <= 3){
				
			}else{
				// 如果是三次以上的话，发送的数据全是重复的，那么就认为是失败了
				int diff = 0;
				for(int i = 0; i < lastPacket.length; i++){
					if(request[i] != lastPacket[i]){
						diff += 1;
					}
				}
				if(diff == 0){
					Log.info("misStepPkg retry :"+retryCount+", fail");
					// 结束当前任务
					abort();
					return;
				}else{
					retryCount = 0;
				}
			}
			lastPacket = new byte[20];
			System.arraycopy(request, 0, lastPacket, 0, lastPacket.length);
			
			sendRaw(request);
			retryCount ++;
		}else{
			// 缺失的包为0，则调用父类中的方法实现
			super.onSecondTimeout();
		}
	}
	
	@Override
	public void onStart() {
		receivedCount = 0;
		// Clears packages from an earlier run so that a restarted task counts from zero.
		packageData.clear();
		super.onStart();
	}

	@Override
	public void fillRequest(byte[] request) {
		request[0] = 67;//0x43
		request[1] = fastMode ? (byte) 2 : (byte) 18;
		System.arraycopy(fileInfo.getFileCode(), 0, request, 2, 5);
	}

	@Override
	public void parseResponse(byte[] value) {
		  String prefix = ByteUtils2.readString(value, 1);
		  Log.debug("prefix :"+prefix);
		  if ("P".equals(prefix)){
			  // The package number is the unsigned second byte, and every byte from offset 2 to
			  // the end is stored as an unsigned value.
			  int packageNo = ByteUtils2.toUnsigned(value[1]);
			  if(!packageData.hasPackage(String.valueOf(packageNo))){
				  List<Integer> integers = new ArrayList<Integer>(18);
				  for(int i = 2;i<value.length;i++){
					  integers.add(ByteUtils2.toUnsigned(value[i]));
				  }
				  // 过滤掉重复包
				  packageData.putPackage(String.valueOf(packageNo), integers);
				  receivedCount = packageData.getPackageMap().size();
				  Log.debug("packageSum :"+receivedCount+", packageNo:"+packageNo);
				  // Progress is a percentage, e.g. 40 packages give 40*100/80 = 50.
				  notifyProgress(receivedCount*100/totalPackages);
			  }
		  }
		  if(receivedCount == totalPackages){
			  // 接收完数据包就没有必要再等超时了，直接调用onSecondTimeout()
			  onSecondTimeout();
		  }
	}
	
	@Override
	protected void deliverResult() {
		// Attaches the file so the result identifies which file the packages belong to.
		packageData.setFileInfo(fileInfo);
		onSuccess(packageData);
	}
}
