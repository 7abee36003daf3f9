/*
 * Stores package payloads by package-number key for one file, together with a list of keys in
 * first-arrival order. hasPackage checks that list, and putPackage replaces a payload without
 * moving its key. clear empties both so that a task can start over.
 */
package com.zalvelio.sportwatch.ble.j.sync.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PackageDataStore {
	
	private FileInfo fileInfo;
	private HashMap<String, List<Integer>> packageMap;
	
	// 存储该fileCode已经随机收到的包的id
	private List<String> packageOrder;
	
	public PackageDataStore(){
		packageMap = new HashMap<String, List<Integer>>();
		packageOrder = new ArrayList<String>();
	}
	
	private void addKey(String key){
		if(!packageOrder.contains(key)){
			packageOrder.add(key);
		}
	}
	
	public void putPackage(String key, List<Integer> value) {
		packageMap.put(key, value);
		addKey(key);
	}
	
	public void clear(){
		packageMap.clear();
		packageOrder.clear();
	}

	public boolean hasPackage(String key) {
		return packageOrder.contains(key);
	}
	
	public FileInfo getFileInfo() {
		return fileInfo;
	}

	public HashMap<String, List<Integer>> getPackageMap() {
		return packageMap;
	}

	public void setFileInfo(FileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}
}
