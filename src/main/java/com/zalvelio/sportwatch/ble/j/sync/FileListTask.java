/*
 * Sends the device the request for the step file list, then collects file entries from every reply
 * that starts with "FILE" and delivers them sorted by date. Each reply carries three five-byte
 * entries. parseResponse turns them into FileInfo records, skips empty and repeated ones, and
 * counts the replies. After four replies it calls onSecondTimeout itself instead of waiting.
 * deliverResult then sorts the list with FileDateComparator and passes it to onSuccess. Instances
 * come only from create, since the constructor is private.
 */
package com.zalvelio.sportwatch.ble.j.sync;

import com.zalvelio.sportwatch.ble.sync.BaseTask;
import com.zalvelio.sportwatch.ble.j.sync.model.FileInfo;
import com.zalvelio.sportwatch.ble.util.ByteReader;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;
import com.zalvelio.sportwatch.ble.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 读取步数文件列表
 */
public final class FileListTask extends BaseTask<List<FileInfo>>{
	
	/**
	 * Number of replies after which the list is treated as complete.
	 */
	private final int maxPackets = 4;
	private List<FileInfo> files ;
	private int fileCount;
	// 接收4次内容之后 进行 onSecondTimeout 操作
	private int packetCount;
	private boolean isFullList;
	
	private FileListTask(){
		files = new ArrayList<FileInfo>();
		fileCount = 0;
		isFullList = false;
		packetCount = 0;
		setType(5);
	}
	
	/**
	 * @param isFullList 是否读取所有文件
	 */
	public static FileListTask create(boolean isFullList){
		FileListTask task = new FileListTask();
		task.isFullList = isFullList;
		return task;
	}
	
	@Override
	public boolean matches(byte[] value) {
		// Only the first four bytes are compared, so value must hold at least four bytes.
		byte[] data = new byte[4];
		System.arraycopy(value, 0, data, 0, data.length);
		if("FILE".equals(new String(data))){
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
		// Only the reply counter and the list are reset here; fileCount keeps its value across
		// starts.
		packetCount = 0;
		files.clear();
	}

	@Override
	public void fillRequest(byte[] request) {
		request[0] = 67; // 0x43
		if(isFullList){
			request[1] = 1; // 0x43 0x01
		}else{
			request[1] = 17; // 0x43 0x11
		}
	}
	
	// 解析蓝牙返回的数据
	@Override
	public void parseResponse(byte[] value) {
		byte[] beginFile = new byte[4];
		System.arraycopy(value, 0, beginFile, 0, 4);
		// FILE
		if((new String(beginFile)).equals("FILE")){ 
			// 文件总数，此处未使用
			ByteUtils2.toUnsigned(value[4]);

			for (int i = 1; i < 4; i++) { // 本来就只有3个数据，还象征性的循环一下
				FileInfo fileInfo = new FileInfo();
				byte[] data = new byte[5];
				// 前四个字节是FILE表明是文件头信息没用，第五个字节表示 文件的总数量了所以也没有用
				// 每个文件信息5个字节，前3个是日期，后两个是编号
				System.arraycopy(value, i * 5, data, 0, 5);
				StringBuffer sb = new StringBuffer();
				int year = ByteUtils2.toUnsigned(data[0]);
				int month = ByteUtils2.toUnsigned(data[1]);
				int day = ByteUtils2.toUnsigned(data[2]);
				
				// Each field is padded to two digits, e.g. bytes 24, 3 and 7 give "240307" for the
				// shared date format to parse.
				if(year < 10){
					// 加上0是为了 日期 的格式 更好看 + 规范
					sb.append("0");
				}
				sb.append(year);
				
				if(month < 10){
					sb.append("0");
				}
				sb.append(month);
				
				if(day < 10){
					sb.append("0");
				}
				sb.append(day);

				SimpleDateFormat sdf = ByteUtils2.getDateFormat();
				// If parsing fails, the stack trace is printed and the date and name stay unset,
				// but the entry is still processed below.
				try {
					fileInfo.setDate(sdf, sdf.parse(sb.toString()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				fileInfo.setFileCode(data);
				// The last two bytes of the entry give the file index.
				fileInfo.setIndex(ByteReader.readShort(data,3));
				Log.debug("fileName :"+new String(data));
				// An entry made entirely of zero bytes is an empty slot and is neither counted nor
				// stored.
				if(!("0000000000".equals(ByteUtils2.toHexString(data)))){
					fileCount ++;
					boolean isExist = false;
					// Duplicates are found with FileInfo.equals, meaning the same formatted date
					// and index; fileCount still rises for them.
					for(int j = 0; j < files.size(); j++){
						if(files.get(j).equals(fileInfo)){
							isExist = true;
							break;
						}
					}
					// 过滤重复文件
					if(!isExist){
						files.add(fileInfo);
					}
					fileInfo.logDetails();
				}
			}
			
			packetCount += 1;
			// 收到四次回复后直接调用超时下的方法进而跳转到下一步
			if (packetCount >= maxPackets) {
				onSecondTimeout();
			}
		}
	}
	
	@Override
	protected void deliverResult() {
		// Sorts in place, earliest date first, before handing the same list to the caller.
		Collections.sort(files, new FileDateComparator(this));
		onSuccess(files);
	}
}
