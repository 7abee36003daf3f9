/*
 * Stores packet payloads keyed by their packet number as text, together with the FileRecord they
 * belong to. A separate key list records each key once, in first-insertion order, and containsKey
 * reads that list. clear empties the map and the key list but leaves the file record in place.
 */
package com.zalvelio.sportwatch.ble.sync.bpm.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BpmPackageCache {
	private HashMap<String, List<Integer>> packages = new HashMap<String, List<Integer>>();
	private List<String> keys = new ArrayList<String>();
	private FileRecord fileList;
	
	private void addKey(String key) {
		if (!keys.contains(key)) {
			keys.add(key);
		}
	}
	
	public void put(String key, List<Integer> value) {
		packages.put(key, value);
		addKey(key);
	}
	
	public void clear() {
		packages.clear();
		keys.clear();
	}
	
	public boolean containsKey(String key) {
		return keys.contains(key);
	}
	
	public HashMap<String, List<Integer>> getPackages() {
		return packages;
	}
	
	public void setFileList(FileRecord fileList) {
		this.fileList = fileList;
	}
}
