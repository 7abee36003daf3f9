/*
 * Carries the distance and calorie values read for one file, plus a success flag. toString reads
 * the file's name, so setFileInfo must be called first, as FileStepCountTask does in onStart.
 */
package com.zalvelio.sportwatch.ble.j.sync.model;

public class FileStepCountData{
	private FileInfo fileInfo;
	private int kcal;
	private int distance;
	private boolean success;
	
	public int getDistance() {
		return distance;
	}
	public int getKcal() {
		return kcal;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public void setFileInfo(FileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}
	public void setKcal(int kcal) {
		this.kcal = kcal;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	
	@Override
	public String toString() {
		return "FileStepCountDataHolder [date=" + fileInfo.getFileName() + ", kcal="
				+ kcal + ", distance=" + distance + ", isSuccess=" + success
				+ "]";
	}
	
}
