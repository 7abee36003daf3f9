/*
 * Describes one file on the device: its date, a name derived from that date, its five-byte code
 * and its index. setDate sets both the date and the name. equals treats two records as the same
 * when name and index match, and FileListTask relies on this to drop repeated entries.
 */
package com.zalvelio.sportwatch.ble.j.sync.model;

import com.zalvelio.sportwatch.ble.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FileInfo {
	private String fileName;
	private byte[] fileCode;
	private int index; 
	private Date fileDate;
	private void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public void logDetails() {
		Log.debug("fileDate :"+fileName+",fileNameCode:"+fileCode);
	}
	public Date getFileDate() {
		return fileDate;
	}
	public String getFileName() {
		return fileName;
	}
	public byte[] getFileCode() {
		return fileCode;
	}
	public int getIndex() {
		return index;
	}
	
	@Override
	public boolean equals(Object o) {
		if(o != null && o instanceof FileInfo){
			FileInfo fileInfo = (FileInfo)o;
			if(fileInfo.fileName.equals(this.fileName) && fileInfo.index == this.index){
				return true;
			}
		}
		return false;
	}
	
	public void setDate(SimpleDateFormat sdf,Date date) {
		fileDate = date;
		setFileName(sdf.format(fileDate));
	}
	public void setFileCode(byte[] fileCode) {
		this.fileCode = fileCode;
	}
	public void setIndex(int index) {
		this.index = index;
	}
}
