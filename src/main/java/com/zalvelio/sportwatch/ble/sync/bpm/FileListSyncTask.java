/*
 * Requests the watch's file list and builds FileRecord entries from packets that start with the
 * ASCII header "FILE". Each packet holds a count byte followed by three five-byte entries, each
 * giving year, month, day and a two-byte size. Empty entries are skipped, and equal records are
 * kept only once. After four packets, parseResponse hands over to onSecondTimeout. deliverResult
 * sorts the collected records by date and passes them on.
 */
package com.zalvelio.sportwatch.ble.sync.bpm;

import com.zalvelio.sportwatch.ble.sync.BaseTask;
import com.zalvelio.sportwatch.ble.sync.bpm.model.FileRecord;
import com.zalvelio.sportwatch.ble.util.ByteReader;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;
import com.zalvelio.sportwatch.ble.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class FileListSyncTask extends BaseTask<List<FileRecord>> {
	private int receivedCount = 0;
	private List<FileRecord> files = new ArrayList<FileRecord>();
	private int fileCount = 0;
	private final int headerSize = 4;

	private FileListSyncTask() {
		setType(5);
	}
	
	public static FileListSyncTask create() {
		return new FileListSyncTask();
	}
	
	@Override
	public boolean matches(byte[] data) {
		// The data must hold at least four bytes or arraycopy throws. The header is decoded with
		// the platform default charset.
		byte[] rawBytes = new byte[headerSize];
		System.arraycopy(data, 0, rawBytes, 0, headerSize);
		String rawText = new String(rawBytes);
		if("FILE".equals(rawText)) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isLooping() {
		return true;
	}
	
	@Override
	public void onStart() {
		receivedCount = 0;
		files.clear();
	}

	@Override
	public void fillRequest(byte[] request) {
		request[0] = 67;
		request[1] = 33;
	}

	@Override
	public void parseResponse(byte[] data) {
		byte[] rawBytes = new byte[headerSize];
		System.arraycopy(data, 0, rawBytes, 0, headerSize);
		String rawText = new String(rawBytes);
		if(!"FILE".equals(rawText)) {
			return;
		}
		
		// The count in byte 4 is copied into every record from this packet.
		int count = ByteUtils2.toUnsigned(data[4]);
		// each packet carries three 5-byte file entries after the header
		for(int i=1;i<0x04;i++) {
			FileRecord file = new FileRecord();
			byte[] bytes = new byte[0x05];
			System.arraycopy(data, 0x05*i, bytes, 0, bytes.length);
			StringBuffer dateBuffer = new StringBuffer();
			int y = ByteUtils2.toUnsigned(bytes[0]);
			int m = ByteUtils2.toUnsigned(bytes[1]);
			int d = ByteUtils2.toUnsigned(bytes[2]);
			// Each part is padded to two digits before parsing, so year 24, month 3, day 7 becomes
			// "240307". If parsing fails, the record is still kept without a date.
			if(y < 10) {
				dateBuffer.append("0");
			}
			dateBuffer.append(y);
			if(m < 10) {
				dateBuffer.append("0");
			}
			dateBuffer.append(m);
			if(d < 10) {
				dateBuffer.append("0");
			}
			dateBuffer.append(d);
			SimpleDateFormat parseFormat = ByteUtils2.getDateFormat();
			try {
				Date date = parseFormat.parse(dateBuffer.toString());
				file.setDate(parseFormat, date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			file.setCount(count);
			file.setNameBytes(bytes);
			// Bytes 3 and 4 of the entry hold the file size.
			file.setSize(ByteReader.readShort(bytes, 3));

			String fileName = new String(bytes);
			Log.debug("fileName :" + fileName);
			
			// Ten zero hex digits mean all five bytes are zero, which marks an empty slot.
			// fileCount counts every non-empty entry, duplicates included.
			if(!"0000000000".equals(ByteUtils2.toHexString(bytes))) {
				fileCount++;
				
				boolean contain = false;
				for(int j=0;j<files.size();j++) {
					FileRecord temp = files.get(j);
					if(temp.equals(file)) {
						contain = true;
						break;
					}
				}
				
				if(!contain) {
					files.add(file);
				}
				
				// The record is already in the list, so init acts on the stored object.
				file.init();
			}
		}
		
		receivedCount++;
		
		if(receivedCount >= 0x04) {
			onSecondTimeout();
		}
		
	}

	@Override
	protected void deliverResult() {
		Collections.sort(files, new FileDateComparator(FileListSyncTask.this));
		onSuccess(files);
	}
}
