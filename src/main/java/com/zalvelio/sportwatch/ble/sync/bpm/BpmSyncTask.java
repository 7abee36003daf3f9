/*
 * Downloads one file from the watch as numbered "P" packets, storing each packet's payload in a
 * BpmPackageCache keyed by packet number. fillRequest names the file with the five name bytes of
 * the given FileRecord, and parseResponse caches each new packet and reports progress out of 240.
 * onSecondTimeout asks for up to 18 missing packets to be resent, or hands over to the base
 * timeout handling once none are missing. onStart clears the cache before each run, and
 * deliverResult attaches the file record to the cache it returns.
 */
package com.zalvelio.sportwatch.ble.sync.bpm;

import com.zalvelio.sportwatch.ble.sync.BaseTask;
import com.zalvelio.sportwatch.ble.sync.bpm.model.BpmPackageCache;
import com.zalvelio.sportwatch.ble.sync.bpm.model.FileRecord;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;
import com.zalvelio.sportwatch.ble.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class BpmSyncTask extends BaseTask<BpmPackageCache> {
	private BpmPackageCache cache;
	private FileRecord fileList;
	private int packageCount = 0;
	private final int maxPackets = 240;
	private int retryCount = 0;
	private byte[] lastRequest;

	private BpmSyncTask() {
		setType(4);
		cache = new BpmPackageCache();
	}
	
	public static BpmSyncTask create(FileRecord fileList) {
		BpmSyncTask task = new BpmSyncTask();
		task.fileList = fileList;
		return task;
	}
	
	@Override
	public boolean matches(byte[] data) {
		// A reply whose leading text reads FILENAMEERROR is refused even though it might otherwise
		// pass the one-character "P" check below.
		String name = ByteUtils2.readString(data, 13);
		
		if("FILENAMEERROR".equals(name)) {
			return false;
		}
		
		String prefix = ByteUtils2.readString(data, 1);
		return "P".equals(prefix);
	}
	
	@Override
	public boolean isLooping() {
		return true;
	}
	
	@Override
	public void onSecondTimeout() {
		// The request has 20 bytes, so bytes 2 to 19 hold at most 18 missing packet numbers, and
		// the scan stops at 18. For example, if only 5 and 7 are absent, misBPMPkg starts 5, 7,
		// then zeros, and index is 2.
		byte[] misBPMPkg = new byte[18];
		int index = 0;
		for(int i=0;i<maxPackets;i++) {
			List<Integer> pkg = cache.getPackages().get(String.valueOf(i));
			if(pkg == null) {
				Log.warn("misBPMPkg :" + i);
				// Packet numbers 0 to 239 each fit in one unsigned byte.
				misBPMPkg[index] = (byte) ((byte)i & 0xff);
				index++;
			}
			
			if(index >= 0x12) {
				break;
			}
		}
		
		if(index != 0) {
			// ask the watch to resend the missing packets
			byte[] buffer = new byte[20];
			buffer[0] = 67;
			buffer[1] = 35;
			System.arraycopy(misBPMPkg, 0, buffer, 2, 18);
			// After more than three sends, a request identical to the last one means no missing
			// packet arrived, so the task aborts. Any change resets the count: the fifth identical
			// request aborts.
			if (lastRequest != null && retryCount > 3) {
				int difCount = 0;
				for (int i = 0; i < lastRequest.length; i++) {
					if (buffer[i] != lastRequest[i]) {
						difCount++;
					}
				}
				if (difCount == 0) {
					Log.warn("misBPMPkg retry :" + retryCount + ", fail");
					abort();
					return;
				} else {
					retryCount = 0;
				}
			}
			// A copy is kept so the next timeout can compare against it.
			lastRequest = new byte[buffer.length];
			System.arraycopy(buffer, 0, lastRequest, 0, buffer.length);
			retryCount++;
			sendRaw(buffer);
		} else {
			super.onSecondTimeout();
		}
	}
	
	
	@Override
	public void onStart() {
		packageCount = 0;
		cache.clear();
		super.onStart();
	}

	@Override
	public void fillRequest(byte[] request) {
		request[0] = 67;
		request[1] = 34;
		System.arraycopy(fileList.getNameBytes(), 0, request, 2, 5);
	}

	@Override
	public void parseResponse(byte[] data) {
		String prefix = ByteUtils2.readString(data, 1);
		Log.debug("prefix :" + prefix);
		if("P".equals(prefix)) {
			// Byte 1 is the unsigned packet number, and bytes 2 onward are the payload.
			int packageNo = ByteUtils2.toUnsigned(data[1]);
			// Resent duplicates are ignored, so they are not counted twice.
			if (!cache.containsKey(String.valueOf(packageNo))) {
				List<Integer> packages = new ArrayList<Integer>(0x12);
				for(int i=2;i<data.length;i++) {
					packages.add(ByteUtils2.toUnsigned(data[i]));
				}
				cache.put(String.valueOf(packageNo), packages);
				
				packageCount = cache.getPackages().size();
				Log.debug("packageSum :" + packageCount + ", packageNo:" + packageNo);
				
				// For example, 120 cached packets gives 120*100/240 = 50 percent.
				notifyProgress((packageCount*100)/maxPackets);
			}
		}
		// Once all 240 packets are present, the missing-packet scan finds nothing and goes
		// straight to base handling without waiting for a timer.
		if(packageCount == maxPackets) {
			onSecondTimeout();
		}
	}
	

	@Override
	protected void deliverResult() {
		cache.setFileList(fileList);
		onSuccess(cache);
	}

}
