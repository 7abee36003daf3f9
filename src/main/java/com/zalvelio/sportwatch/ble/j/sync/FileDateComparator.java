/*
 * Orders FileInfo records by their file date, earliest first, so that FileListTask can sort the
 * list it has collected before delivering it.
 */
package com.zalvelio.sportwatch.ble.j.sync;

import com.zalvelio.sportwatch.ble.j.sync.model.FileInfo;

import java.util.Comparator;

/**
 * 按日期对文件进行排序
 */
final class FileDateComparator implements Comparator{
	final FileListTask task;
	
	FileDateComparator(FileListTask task) {
		this.task = task;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		FileInfo i1 = ((FileInfo) lhs);
		FileInfo i2 = ((FileInfo) rhs);
		if (i1.getFileDate().before(i2.getFileDate())) return -1;
		if (i1.getFileDate().after(i2.getFileDate())) return 1;
		return 0;
	}
}
